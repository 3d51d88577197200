package alma.userrepository.errors;

/**
 * The operation is not allowed on the given arguments.
 */
public class InvalidOperationException extends UserRepositoryException {

	private static final long serialVersionUID = 4401912755623489081L;

	public InvalidOperationException(String message) {
		super(message);
	}
}
