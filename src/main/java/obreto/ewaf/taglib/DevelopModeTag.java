/*
 * Shows its body only when the ewaf.developMode configuration property equals the exact,
 * case-sensitive string true; otherwise the body is skipped and nothing is written.
 */
package obreto.ewaf.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.servlet.model.EwafConfigModel;

public class DevelopModeTag extends BodyTagSupport {

	@Override
	public int doStartTag() throws JspException {

		boolean res = getDevMode();		
		
		if(res == false) return SKIP_BODY;
		
		return EVAL_BODY_BUFFERED;
	}		
	
	@Override
	public int doAfterBody() throws JspException {


		String text = bodyContent.getString();
		try {
			// The buffered body is copied to the enclosing writer once; super.doAfterBody()
			// returns SKIP_BODY, so the body is not evaluated again.
			bodyContent.getEnclosingWriter().write(text);
		} catch (IOException e) {
		}

		return super.doAfterBody();
	}	

	
	private boolean getDevMode() {

		EwafConfigModel config = EwafConfigSingleton.getInstance();
		String devMode = config.getEwafProperty("ewaf.developMode");

		return "true".equals(devMode);
	}
}
