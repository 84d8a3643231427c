/*
 * Renders its body only when the session holds an EwafUserProfile under
 * "ewaf.session.EWAF_UserProfile" that passes a role test built from roleName plus either andRule
 * or orRule. doStartTag decides, returning EVAL_BODY_BUFFERED to buffer the body, and doAfterBody
 * then copies that buffered text once to the enclosing writer. With no session or no profile the
 * body is skipped.
 */
package obreto.ewaf.taglib;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import obreto.ewaf.security.EwafUserProfile;

/**
 * This tag includes its body only if the user profile in session has the given
 * role (optionally combined with the roles listed in andRule or orRule).
 */
public class IfUserProfileHasRuleTag extends BodyTagSupport {


	private String roleName = null;
	private String elseInclude = null;
	private String andRule = null;
	private String orRule = null;



	  /**
	   * Runs after the buffered body is evaluated; println adds a line break after the copied
	   * text, and SKIP_BODY stops the body from repeating.
	   */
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
		  if(session==null){
			  return SKIP_BODY;
		  }else{

			  EwafUserProfile up = (EwafUserProfile)session.getAttribute("ewaf.session.EWAF_UserProfile");
			  if(up==null){
				  return SKIP_BODY;
			  }else{
				  // andRule takes precedence over orRule: roleName and every whitespace-separated
				  // token must be held, so roleName "admin" with andRule "edit view" needs all
				  // three roles, and an empty andRule leaves only roleName to decide.
				  if(andRule!=null){
					  if(!up.hasRole(roleName))
						  return SKIP_BODY;
					  StringTokenizer stk = new StringTokenizer(andRule);
					  while(stk.hasMoreTokens()){
						  String token = stk.nextToken();
						  if(up.hasRole(token)){
							  continue;
						  }else{
							  return SKIP_BODY;
						  }
					  }
					  return EVAL_BODY_BUFFERED;
				  }else if(orRule!=null){
					  if(up.hasRole(roleName))
						  return EVAL_BODY_BUFFERED;
					  StringTokenizer stk = new StringTokenizer(orRule);
					  while(stk.hasMoreTokens()){
						  String token = stk.nextToken();
						  if(up.hasRole(token)){
							  return EVAL_BODY_BUFFERED;
						  }
					  }
					  return SKIP_BODY;
				  }

				  // Only this path, with neither rule set, uses elseInclude.
				  if(up.hasRole(roleName)){
					  return EVAL_BODY_BUFFERED;
				  }else {
					  // Check the else include.
					  if(elseInclude!=null){
						  try{
					      	  // A failed include is only logged to standard output, and the body
					      	  // is still skipped.
					      	  pageContext.include( elseInclude );
						  }catch(Exception e){
							  System.out.println("[Ewaf][ifUserHasRuleTag] : Error including URI " + elseInclude);
						  }
					  }
				  }
			  }
		  }

	      return SKIP_BODY;

	  }

	  public void setRoleName(String newRoleName) {
	    roleName = newRoleName;
	  }

	  public void setElseInclude(String elseIncludePage){
		  elseInclude = elseIncludePage;
	  }

	  public void setAndRule(String andRule){
		  this.andRule = andRule;
	  }

	  public void setOrRule(String orRule){
		  this.orRule = orRule;
	  }

}
