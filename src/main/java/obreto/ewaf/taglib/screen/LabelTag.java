/*
 * Writes the request attribute "ewaf.screen.property." plus name into the page when the tag ends.
 * A missing attribute is logged as a warning and written as an empty string, and an IOException
 * from the writer is logged rather than propagated.
 */
package obreto.ewaf.taglib.screen;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class LabelTag extends TagSupport 
{
	
	Logger logger = Logger.getLogger(LabelTag.class);
	
	private String name = null;
	
	public int doEndTag() throws JspException {
	
		try
		{
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

			String value = (String) request.getAttribute("ewaf.screen.property." + name);
			if(value == null){
				logger.warn("Attribute "+name+" not found in request.");
				value = "";
			}
			
			pageContext.getOut().write(value);
			
		}catch(IOException ioEx){
			logger.warn("IOException : "+ioEx.getMessage());
		}
		
		return super.doEndTag();
	}


	public void setName(String name)
	{
		this.name = name;
	}


	public String getName()
	{
		return name;
	}
	
	
	
	

}
