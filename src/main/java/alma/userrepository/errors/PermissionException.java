package alma.userrepository.errors;

/**
 * The session lacks the permission for the operation.
 */
public class PermissionException extends UserRepositoryException {

	private static final long serialVersionUID = 2958201734457301367L;

	public PermissionException(String message, Throwable cause) {
		super(message, cause);
	}
}
