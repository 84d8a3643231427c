/*
 * Shows its body only when a session already exists and holds a non-null profile under
 * "ewaf.session.EWAF_UserProfile"; getSession(false) keeps the check from creating a session.
 * doStartTag returns EVAL_BODY_BUFFERED in that case, and doAfterBody writes the buffered body
 * once to the enclosing writer and ends with SKIP_BODY.
 */
package obreto.ewaf.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import obreto.ewaf.security.EwafUserProfile;

public class IfUserProfilePresentTag extends BodyTagSupport {

	  public int doAfterBody() throws JspException {
		    // get the content of the evaluated body (with already evaluated nested tags)
		    String tmp = bodyContent.getString();
		    // output the body again
		    try {
		      JspWriter out = bodyContent.getEnclosingWriter();
		      out.println(tmp);
		    } catch (IOException e){
		      throw new JspException("ewaf> IOException error " + e);
		    }
		    // just execute the tag body once
		    return SKIP_BODY;
	  }

	  public int doStartTag(){
		  	HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		  	HttpSession session = request.getSession(false);
		  	if(session!=null){

				  EwafUserProfile up = (EwafUserProfile)session.getAttribute("ewaf.session.EWAF_UserProfile");
		  		if(up!=null){
		  			return EVAL_BODY_BUFFERED;
		  		}
		  	}

			return  SKIP_BODY;

	  }
}
