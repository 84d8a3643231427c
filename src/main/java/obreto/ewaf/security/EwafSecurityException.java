package obreto.ewaf.security;

import obreto.ewaf.EwafException;

/**
 * Raised when a security check fails or a user profile cannot be loaded.
 */
public class EwafSecurityException extends EwafException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; no cause is passed to the superclass.
	 */
	public EwafSecurityException(String message) {
		super(message);
	}
}
