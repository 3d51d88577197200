package alma.userrepository.projectdirectory;

import alma.archive.projectcode.ProjectCode;
import alma.archive.projectcode.TypeCode;
import alma.userrepository.errors.UserRepositoryException;
import alma.userrepository.shared.DirectorySession;

import java.util.List;
import java.util.Map;

/**
 * A session on the project directory.
 */
public interface ProjectDirectorySession extends DirectorySession {

	/**
	 * Assigns the user to the project with the specified role.
	 * 
	 * @param member Assigned user
	 * @param projectId project identifier
	 * @param role The role to which the user is associated
	 * @throws UserRepositoryException
	 */
	public abstract void assignProjectRole(final String member, final ProjectCode projectId,
			final ProjectRole role) throws UserRepositoryException;

	/**
	 * Create a new project in the directory
	 * 
	 * @param projectId project identifier object
	 * @throws UserRepositoryException
	 */
	public abstract void createNewProject(final ProjectCode projectId) throws UserRepositoryException;

	/**
	 * Removes the project from the directory.
	 * 
	 * @param projectId project identifier object
	 * @throws UserRepositoryException 
	 */
	public abstract void removeProject(final ProjectCode projectId) throws UserRepositoryException;

	/**
	 * Checks if the project exists.
	 * 
	 * @param projectId project identifier object
	 * @return true if the project exists
	 * @throws UserRepositoryException 
	 */
	public abstract boolean exists(final ProjectCode projectId) throws UserRepositoryException;

	/**
	 * Gives the True or False on whether the user has the specified role
	 * on the specified project
	 * 
	 * @param member Searched user
	 * @param projectId project identifier
	 * @param role The role to which the user is associated to on the specified project 
	 * @return true if the user has the role on the project
	 * @throws UserRepositoryException
	 */
	public abstract boolean isMember(final String member, final ProjectCode projectId, 
			final ProjectRole role) throws UserRepositoryException;

	/**
	 * Lists members associated with a particular role within a project. 
	 * 
	 * @param projectId project identifier
	 * @param role role you wish to examine on this project
	 * @return list of members
	 * @throws UserRepositoryException
	 */
	public abstract List<String> listMembers(final ProjectCode projectId, final ProjectRole role) 
	throws UserRepositoryException;

	/**
	 * Lists all the projects in the repository.
	 *  
	 * @return List of projects
	 */
	public abstract List<ProjectCode> listProjects()  throws UserRepositoryException;

	/**
	 * Lists all the projects in the repository matching the year and semester.
	 *  
	 * @return List of projects
	 */
	public abstract List<ProjectCode> listProjects(final int year, final int semester) throws UserRepositoryException;

	/**
	 * Gets a map of all ArchiveIdentifier types and the maximum sequence number for that type
	 * in a specific year and semester
	 * 
	 * @param year the year for which to as for the max sequence numbers
	 * @param semester the semester to as for the max sequence numbers for
	 * @return map of max numbers for archive identifiers
	 */
	public abstract Map<TypeCode, Integer> getMaxSequenceNumbers(final int year, final int semester) throws UserRepositoryException;

	/**
	 * Removes the user from the specified role on the specified project.
	 * 
	 * @param member Assigned user
	 * @param projectId project identifier 
	 * @param role role which the user is associated with
	 * @throws UserRepositoryException
	 */
	public abstract void revokeProjectRole(final String member, final ProjectCode projectId, 
			final ProjectRole role) throws UserRepositoryException;
}
