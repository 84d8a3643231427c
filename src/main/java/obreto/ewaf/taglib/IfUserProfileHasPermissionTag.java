/*
 * Reads the user profile from the session attribute ewaf.session.EWAF_UserProfile and shows the
 * body only when the permission rules pass; no session is created. A shown body is buffered and
 * printed once to the enclosing writer. When the profile exists but access is refused, the page at
 * elseInclude, if set, is included instead.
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
 * Evaluates if the user profile has the required permission for a tag body to
 * be printed out.
 * 
 */
public class IfUserProfileHasPermissionTag extends BodyTagSupport {
	
	private String permissionName = null;

	private String elseInclude = null;
	
	private String andPermission = null;
	
	private String orPermission = null;

	public int doAfterBody() throws JspException {
		String body = bodyContent.getString(); 
		 try {
			JspWriter out = bodyContent.getEnclosingWriter();
			out.println(body);
			
			return SKIP_BODY;
		}
		catch(IOException e) {
			throw new JspException("ewaf> IOException error "+e );
		}
	}

	
	public int doStartTag() {
		
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		HttpSession session = request.getSession(false);
		
		// Without a session or a profile the body is skipped and elseInclude is not used.
		if(session == null) return SKIP_BODY;
		
		EwafUserProfile up = (EwafUserProfile)session.getAttribute("ewaf.session.EWAF_UserProfile");
		
		if(up==null) return SKIP_BODY;
		
		/*
		 * Verifies if it has (permisions && andPermissions || orPermissions) 
		 */
		boolean granted = up.hasPermission(permissionName);
        // Every whitespace-separated name in andPermission must also be held; otherwise granted is
        // cleared even if permissionName passed.
        if(andPermission!=null) {   
      
        	/*
        	 * Verifies andPermissions  
        	 */
        	StringTokenizer stk = new StringTokenizer(andPermission);
        	while(stk.hasMoreTokens()) {
        		String perm = stk.nextToken();
        		if(up.hasPermission(perm)==false) granted = false; 
        	}      	
        }
        // orPermission is checked only after a refusal, and any one held name admits the body;
        // e.g. with permissionName A, andPermission "B C" and orPermission D, a user holding A, B
        // and D fails on C but passes on D.
        if(orPermission!=null && !granted) {
        	
        	/*
        	 * Verifies orPermission  
        	 */
        	StringTokenizer stk = new StringTokenizer(orPermission);
        	while(stk.hasMoreTokens()) {
        		String perm = stk.nextToken();
        		if(up.hasPermission(perm)) return EVAL_BODY_BUFFERED;        	
        	}
        }
      	
       /*
        * Verifies permissionName (and andPermissions)
        */
		if(granted) return EVAL_BODY_BUFFERED;
		
		if(elseInclude != null) {
			// try to include 
			try {				
				pageContext.include(elseInclude);
			}catch(Exception e){
				System.out.println("[Ewaf][ifUserHasPermissionTag] : Error including URI "+elseInclude);
			}
		}
		
		return SKIP_BODY;
	}
	

	public void setPermissionName(String newPermissionName) {
		permissionName = newPermissionName;
	}
	
	public void setElseInclude(String elseIncludePage) {
		elseInclude = elseIncludePage;
	}
	
	public void setAndPermission(String andPermission) {
		this.andPermission = andPermission;
	}
	
	public void setOrPermission(String orPermission) {
		this.orPermission = orPermission;
	}
}
