/*
 * Logs a user in by asking the framework for a user profile and turns that profile's role into the
 * action's result string. Any failure records an error message on the request and returns ERROR.
 */
package obreto.ewafx.action;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.security.EwafUserProfile;
import obreto.ewaf.servlet.EwafAction;
import obreto.ewaf.util.StringHelper;

public class LoginAction extends EwafAction {

	@Override
	public String executeAction(Map<String, String> config, HttpServletRequest request, HttpServletResponse response) throws Exception {
		EwafUserProfile userProfile = null;
		String userName = request.getParameter("userName");
		
		// Any exception from the lookup is shown to the user as a wrong credential combination,
		// whatever its real cause, and only the log keeps the details.
		try {
			userProfile = getUserProfile(request, response);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception getting userProfile: "+e.getMessage());
			addMessage(request, ERROR, "Wrong Username/Email and Password combination.");
			return ERROR;
		}
		
		// A null profile gets a different message that names the requested user.
		if (userProfile==null) {
			addMessage(request,ERROR,"user profile not found for user "+userName);
			return ERROR;
		}
		// When StringHelper.isEmpty reports the role empty, the result falls back to "user";
		// otherwise the role name itself, e.g. "editor", is returned.
		String ruolo = userProfile.getRoleName();
		String userRole = "user";
		if (!StringHelper.isEmpty(ruolo)) userRole = ruolo;  
		
		return userRole;
	}

	
	@Override
	protected String validate(Map<String, String> config, HttpServletRequest request, HttpServletResponse response) {
		return null;
	}

	

}
