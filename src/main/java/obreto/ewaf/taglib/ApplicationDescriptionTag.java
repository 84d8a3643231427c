/*
 * Writes the configured application description into the page at the end of the tag, read from the
 * shared configuration singleton on each use.
 */
package obreto.ewaf.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.servlet.model.EwafConfigModel;

import org.apache.log4j.Logger;

public class ApplicationDescriptionTag extends TagSupport{

	Logger logger = Logger.getLogger(ApplicationDescriptionTag.class);


	@Override
	public int doEndTag() throws JspException {

		EwafConfigModel conf = EwafConfigSingleton.getInstance();		

		try {			
			pageContext.getOut().write(conf.getApplicationInfo().getApplicationDescription());			
			
		}catch(IOException ioEx) {
			// Write errors are logged as warnings and not rethrown, so page rendering goes on.
			logger.warn("IOException : "+ioEx.getMessage());
		}

		return super.doEndTag();
	}

}
