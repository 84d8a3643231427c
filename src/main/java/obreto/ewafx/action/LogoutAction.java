/*
 * Ends the caller's HTTP session and reports "OK"; validation returns null.
 */
package obreto.ewafx.action;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.servlet.EwafAction;

/**
 * Standard logout action
 * does "request.getSession().invalidate()" and return "OK"
 *
 */
public class LogoutAction extends EwafAction {

	@Override
	public String executeAction(Map<String, String> config, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// getSession() creates a session when none exists, so invalidate always has a session to
		// act on.
		request.getSession().invalidate();
		return "OK";
	}


	@Override
	protected String validate(Map<String, String> config, HttpServletRequest request, HttpServletResponse response) {
		return null;
	}

	
}
