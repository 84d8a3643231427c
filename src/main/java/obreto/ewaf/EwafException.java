package obreto.ewaf;

/**
 * Base exception of the EWAF framework.
 */
public class EwafException extends Exception {

	private static final long serialVersionUID = 1L;

	public EwafException(String message) {
		super(message);
	}
}
