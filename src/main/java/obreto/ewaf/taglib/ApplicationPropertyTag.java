/*
 * Writes the value of one application property, chosen by the name attribute, from the shared
 * configuration into the page when the tag closes.
 */
package obreto.ewaf.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.servlet.model.EwafConfigModel;

import org.apache.log4j.Logger;

public class ApplicationPropertyTag extends TagSupport{
	
	Logger logger = Logger.getLogger(ApplicationPropertyTag.class);
	
	private String name = null;

	@Override
	public int doEndTag() throws JspException {		
			    
		try{
			
			EwafConfigModel conf = EwafConfigSingleton.getInstance();
			String value = conf.getApplicationProperty(name);
			
			// A missing property gives a warning and an empty string, so write is always handed a
			// non-null value.
			if(value==null){ 
				logger.warn("Attribute "+name+" not found in applicationProperties.");
				value = "";				
			}					
			pageContext.getOut().write(value);
			
		}catch(IOException ioEx) {
			logger.warn("IOException : "+ioEx.getMessage());
		}

		return super.doEndTag();
	}



	public void setName(String s){
		this.name = s;
	}

	public String getName() {
		return this.name;
	}
}
