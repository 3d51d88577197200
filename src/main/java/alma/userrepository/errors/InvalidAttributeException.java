package alma.userrepository.errors;

/**
 * A value given to the directory is of an invalid form.
 */
public class InvalidAttributeException extends UserRepositoryException {

	private static final long serialVersionUID = 8519042773180946520L;

	public InvalidAttributeException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidAttributeException(String message) {
		super(message);
	}

	public InvalidAttributeException(Throwable cause) {
		super(cause);
	}
}
