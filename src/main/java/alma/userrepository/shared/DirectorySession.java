package alma.userrepository.shared;

import alma.userrepository.errors.UserRepositoryException;

/**
 * A session on one of the directories of the user repository.
 */
public interface DirectorySession {

	/**
	 * Ends the session and releases its connection.
	 * 
	 * @throws UserRepositoryException
	 */
	public abstract void close() throws UserRepositoryException;

}
