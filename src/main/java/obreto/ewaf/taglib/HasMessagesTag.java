/*
 * Shows its body only when error messages are stored as request attributes under the
 * ewaf.error.message. prefix. With a name, only that one key is checked; without a name, any
 * attribute carrying the prefix is enough. The evaluated body is then printed once to the
 * enclosing writer.
 */
package obreto.ewaf.taglib;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class HasMessagesTag extends BodyTagSupport {

	private String name = null;

	public int doAfterBody() throws JspException {

		String body = bodyContent.getString();
		try {
			JspWriter out = bodyContent.getEnclosingWriter();
			out.println(body);
		} 
		catch (IOException e) {				
		}

		return SKIP_BODY;
	}



	public int doStartTag() {

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();		

		if(name != null){

			Object obj = request.getAttribute("ewaf.error.message."+name);
			if(obj == null) return SKIP_BODY;

			return EVAL_BODY_BUFFERED;					
		}

		/* 
		 * check if any messages exists 
		 */
		boolean hasMessages = false;
		Enumeration attributeNames = request.getAttributeNames();

		// The loop stops at the first matching attribute name, since one match decides the result.
		while(attributeNames.hasMoreElements() && !hasMessages){
			String attName = (String)attributeNames.nextElement();
			if(attName.startsWith("ewaf.error.message.")){				
				hasMessages=true;
			}
		}

		if(hasMessages) return EVAL_BODY_BUFFERED;

		return SKIP_BODY;
	}



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
