/*
 * Signals expired data as a kind of SynchronisationException, so catch blocks written for that
 * parent also catch it.
 */
package alma.userrepository.errors;

public class DataExpiredException extends SynchronisationException {

	private static final long serialVersionUID = 2103936694124256344L;
	

	public DataExpiredException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataExpiredException(Throwable cause) {
		super(cause);
	}
	
	public DataExpiredException(String message) {
		super(message);
	}
}
