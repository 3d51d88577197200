package alma.userrepository.errors;

/**
 * The object that the call names is not in the directory.
 */
public class ObjectNotFoundException extends UserRepositoryException {

	private static final long serialVersionUID = 7236688130147740551L;

	public ObjectNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
