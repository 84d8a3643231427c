package obreto.ewaf.servlet;

import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.security.EwafSecurityException;
import obreto.ewaf.security.EwafSecurityProvider;
import obreto.ewaf.security.EwafUserProfile;

import org.apache.log4j.Logger;

/**
 * Base class of the actions run by the EwafServlet. The result of
 * executeAction names the output mapping of the action; null means that the
 * action wrote the response itself.
 */
public abstract class EwafAction {

	/** Result (and message name) of a failed action. */
	public static final String ERROR = "ERROR";

	protected Logger logger = Logger.getLogger(getClass());

	protected ServletContext servletContext;

	protected ServletConfig servletConfig;

	protected EwafServlet ewafServlet;

	protected boolean traceMode;

	/**
	 * Called once, when the servlet creates the action.
	 *
	 * @param config the configProperties of the action.
	 * @param context the servlet context.
	 */
	public void init(Map<String, String> config, ServletContext context) {
	}

	public abstract String executeAction(Map<String, String> config, HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * @return null when the request is valid, else the result to route to.
	 */
	protected abstract String validate(Map<String, String> config, HttpServletRequest request, HttpServletResponse response);

	/**
	 * Stores a message for the page (read by the hasMessages and showMessage tags).
	 */
	protected void addMessage(HttpServletRequest request, String name, String text) {
		request.setAttribute("ewaf.error.message." + name, text);
	}

	/**
	 * Loads the user profile through the configured security provider and
	 * stores it in the session.
	 *
	 * @return the profile, or null when the provider found none.
	 */
	protected EwafUserProfile getUserProfile(HttpServletRequest request, HttpServletResponse response) throws EwafSecurityException {
		EwafSecurityProvider provider = (EwafSecurityProvider) servletContext.getAttribute("ewaf.session.EWAF_SecurityProvider");
		if (provider == null) {
			throw new EwafSecurityException("No security provider configured.");
		}
		EwafUserProfile up = provider.loadUserProfile(request, response);
		if (up != null) {
			request.getSession().setAttribute("ewaf.session.EWAF_UserProfile", up);
		}
		return up;
	}
}
