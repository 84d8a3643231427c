package obreto.ewaf.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Questo tag utilizza il nome di oggetti passato come attributi di request, il cui nome è ewaf.error.message.[name] per inserirne nella pagina il valore
 *
 */
public class ShowMessageTag extends TagSupport {

	private String name = null;


    public int doEndTag() throws JspException {
      try {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		// Without a name, the lookup key is just the prefix ending in the dot. The field keeps
		// this value afterwards.
		if(name == null)
			name="";

		// The attribute must be a String, or a ClassCastException is thrown. The message is
		// written as is, without escaping.
		String msg = (String)request.getAttribute("ewaf.error.message."+name );

		if(msg!=null){
			  pageContext.getOut().write(msg);
	      }

      } catch(IOException ioe) {
        // Write failures are only logged, and the page continues.
        System.err.println("Error executing tag " + this.getClass().getName());
      }
      return SKIP_BODY;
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

}
