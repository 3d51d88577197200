package alma.userrepository.domainmodel;

import alma.userrepository.roledirectory.Role;
import alma.userrepository.roledirectory.RoleDirectory;

/**
 * Holder class for user data.
 */
public interface User {

	public abstract String getFirstName();

	public abstract void setFirstName(final String inFirstName);

	/**
	 * Full name has its own setter, so it is stored as given rather than built here from first
	 * name and surname.
	 */
	public abstract String getFullName();

	public abstract void setFullName(final String inFullName);

	public abstract String getNotes();

	public abstract void setNotes(final String inNotes);

	/**
	 * Roles come back as a RoleDirectory, while hasRole tests a single role.
	 */
	public abstract RoleDirectory getRoles();

	/**
	 * Tells if the user has the specified role.
	 * 
	 * @param inRole
	 *            the role to be looked for
	 * @return true or false accordingly
	 */
	public abstract boolean hasRole(final Role inRole);

	public abstract String getSurname();

	public abstract void setSurname(final String inSurname);

	public abstract String getUid();

	public abstract void setUid(final String inUid);

}
