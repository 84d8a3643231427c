/*
 * Writes navigation HTML for the paged session list named by name. doStartTag includes the body so
 * nested param tags can add entries through setProperty, and doEndTag then loads the renderer
 * class by name and writes what getNavigationView returns for name, the request and those
 * properties. Nothing is written if the session attribute is missing or not a List.
 */
package obreto.ewaf.taglib;

import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import obreto.ewaf.util.PageByPageDefaultNavigationRenderer;
import obreto.ewaf.util.PageByPageNavigationViewRenderer;

public class PageByPageNavigator  extends TagSupport  implements PropertableTag{


    private String name = null;
    private String navigationViewRenderer = null;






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
	 * @return the navigationViewRenderer
	 */
	public String getNavigationViewRenderer() {
		return navigationViewRenderer;
	}



	/**
	 * @param navigationViewRenderer the navigationViewRenderer to set
	 */
	public void setNavigationViewRenderer(String navigationViewRenderer) {
		this.navigationViewRenderer = navigationViewRenderer;
	}



	public int doStartTag()
		throws JspException
	{
		// Nested tags run before doEndTag, so the properties they set are in place when the
		// renderer is called.
		return EVAL_BODY_INCLUDE;
	}



	public int doEndTag()
		throws JspException
	{
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		Object objList = request.getSession().getAttribute(name);
		if(objList != null && objList instanceof List) {
			try{
				PageByPageNavigationViewRenderer viewRenderer = null;
				// The field keeps this default afterwards.
				if(navigationViewRenderer == null)
					navigationViewRenderer = PageByPageDefaultNavigationRenderer.class.getName();
				// An unknown class, a failed instantiation, a class of the wrong type or a write
				// error all end up as a JspException.
				viewRenderer = (PageByPageNavigationViewRenderer)Class.forName(navigationViewRenderer).newInstance();
				String html = viewRenderer.getNavigationView(name, request, properties);
				pageContext.getOut().write(html);
			}catch(Exception err){
				throw new JspException("ewaf> IOException error " + err);
			}
		}
		return SKIP_BODY;
	}



    //Properties
    private Properties properties = new Properties();

    public String getProperty(String key){
    	return properties.getProperty(key);
    }


    /**
     * Called by enclosing param tags; a later value for the same key replaces an earlier one.
     */
    public void setProperty(String name, String value){
    	properties.setProperty(name, value);
    }

}
