package ca.cyrovio.bluejay.session;

/**
 * Thrown when the name given at login has no account.
 */
public class UserDoesNotExistException extends Exception {
	public UserDoesNotExistException(String message) {
		super(message);
	}
}
