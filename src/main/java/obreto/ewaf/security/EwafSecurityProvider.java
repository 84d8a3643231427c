package obreto.ewaf.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.servlet.model.EwafActionXmlModel;
import obreto.ewaf.util.XProperties;

import org.apache.log4j.Logger;

/**
 * Base class of the security providers configured in ewaf.xml.
 */
public abstract class EwafSecurityProvider {

	public boolean traceMode;

	public String providerName;

	protected Logger logger = Logger.getLogger(getClass());

	/**
	 * @param confProperties the params of the provider's configuration.
	 */
	public abstract void init(XProperties confProperties) throws EwafSecurityException;

	/**
	 * @return the profile of the user that the request names, or null.
	 */
	public abstract EwafUserProfile loadUserProfile(HttpServletRequest request, HttpServletResponse response) throws EwafSecurityException;

	/**
	 * Raises EwafSecurityException when the user may not run the action.
	 */
	public abstract void canExecuteAction(EwafActionXmlModel actionModel, EwafUserProfile up) throws EwafSecurityException;
}
