/*
 * Marks a bad search filter as a subtype of InvalidAttributeException. The three constructors pass
 * the message, the cause or both straight to that parent.
 */
package alma.userrepository.errors;

public class InvalidSearchFilterException extends
		InvalidAttributeException {

	private static final long serialVersionUID = 1711602265015470106L;

	public InvalidSearchFilterException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidSearchFilterException(String message) {
		super(message);
	}

	public InvalidSearchFilterException(Throwable cause) {
		super(cause);
	}
}
