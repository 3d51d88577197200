package alma.userrepository.errors;

/**
 * The data in the directory and the caller's copy are out of step.
 */
public class SynchronisationException extends UserRepositoryException {

	private static final long serialVersionUID = 3864172508223307118L;

	public SynchronisationException(String message, Throwable cause) {
		super(message, cause);
	}

	public SynchronisationException(Throwable cause) {
		super(cause);
	}

	public SynchronisationException(String message) {
		super(message);
	}
}
