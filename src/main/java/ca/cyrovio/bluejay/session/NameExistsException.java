package ca.cyrovio.bluejay.session;

/**
 * Thrown when the user already has an investigation with the requested name.
 */
public class NameExistsException extends Exception {
	public NameExistsException(String message) {
		super(message);
	}
}
