package obreto.ewaf.plugin;

import obreto.ewaf.EwafException;

/**
 * Raised when a plug-in cannot be initialised.
 */
public class PlugInException extends EwafException {

	private static final long serialVersionUID = 1L;

	public PlugInException(String message) {
		super(message);
	}
}
