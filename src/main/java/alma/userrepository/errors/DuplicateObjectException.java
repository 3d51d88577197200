package alma.userrepository.errors;

/**
 * The object to be added is already in the directory.
 */
public class DuplicateObjectException extends UserRepositoryException {

	private static final long serialVersionUID = 1350327094125853476L;

	public DuplicateObjectException(String message, Throwable cause) {
		super(message, cause);
	}
}
