/*
 * Renders a screen property into the JSP output when the tag ends. The value stored in the request
 * under "ewaf.screen.property." plus src is included as a servlet resource when it starts with
 * "/", and printed literally otherwise. Missing values and I/O or servlet failures are logged,
 * never thrown.
 */
package obreto.ewaf.taglib.screen;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class IncludeTag extends TagSupport
{
	Logger logger = Logger.getLogger(IncludeTag.class);
	
	private String src = null;

	public int doEndTag() throws JspException {
	
		String value = null;
		try
		{
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

			value = (String) request.getAttribute("ewaf.screen.property." + src);
			// A missing attribute produces no output, because the empty string assigned here is
			// never written.
			if(value == null){ // in realta è un warning..
				logger.warn("Attribute " + src + " not found in request.");
				value = "";
			}else{
				// Flushing first keeps page text that is already buffered ahead of the included
				// resource's output.
				pageContext.getOut().flush();
				if(value.startsWith("/")){ // relative path ...
					pageContext.getServletConfig().getServletContext().getRequestDispatcher(value).include(request, response);
					
				}else{
					pageContext.getOut().print(value); // return as is...
				}	
			}
			
		}catch(IOException ioEx){
			logger.warn("IOException : "+ioEx.getMessage());
		}catch(ServletException sEx){
			logger.warn("ServletException : Unable to include source "+value+": ExceptionMesage is "+sEx.getMessage());
		}
		
		return super.doEndTag();
	}

	
	public void setSrc(String src) {
		this.src = src;
	}

	
	public String getSrc() {
		return src;
	}
	

}
