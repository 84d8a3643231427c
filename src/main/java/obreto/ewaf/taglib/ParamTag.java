package obreto.ewaf.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * This tag can used only inside a tag that support dynamic properties like mytag-ng. Example :
 * <mytag><ewaf:param name=".." value=".."/></mytag>
 *
 */
public class ParamTag extends TagSupport{

    private static Logger logger = Logger.getLogger(ParamTag.class);

    private String  name;
    private String  value;


    public int doStartTag()
    throws JspException
    {
    	PropertableTag propertableTag = null;

    	// walk up the enclosing tags until a PropertableTag is found
    	Object parent = this;
    	// Skips ancestors that are not PropertableTag. The nearest PropertableTag ancestor
    	// receives the value, not necessarily the direct parent.
    	while(parent != null && propertableTag == null){
    		parent = ((Tag) parent).getParent();
    		if(parent == null)
    			break;
    		if(parent instanceof PropertableTag){
    			propertableTag = (PropertableTag) parent;
    		}
    	}

    	// A missing PropertableTag ancestor is only logged, so the page still renders.
    	if(propertableTag == null){
    		logger.error("No PropertableTag parent. This tag must be used only inside a tag that support properties.");
    	}else{
    		// Both name and value must be set. A java.util.Properties implementation throws
    		// NullPointerException on a null key or value.
    		propertableTag.setProperty(name, value);
    	}

    	return EVAL_PAGE;
    }

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
