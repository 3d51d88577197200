package alma.userrepository.errors;

/**
 * Checked base of every error that the user repository reports.
 */
public class UserRepositoryException extends Exception {

	private static final long serialVersionUID = 6029383214710471301L;

	public UserRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserRepositoryException(String message) {
		super(message);
	}

	public UserRepositoryException(Throwable cause) {
		super(cause);
	}
}
