package ca.cyrovio.bluejay.session;

/**
 * Thrown when the password given at login is not the account's.
 */
public class PasswordMismatchException extends Exception {
	public PasswordMismatchException(String message) {
		super(message);
	}
}
