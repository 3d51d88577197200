package alma.userrepository.domainmodel;

import java.util.List;

/**
 * Used as a wrapper for user data in the database.
 */
public interface AddressBookEntry {

	public abstract User getUser();

	public abstract void setUser(final User inUser);

	/**
	 * An entry holds one user and one preferences object but any number of addresses.
	 */
	public abstract List<Address> getAddresses();

	public abstract void setAddresses(final List<Address> inAddresses);

	public abstract Preferences getPreferences();

	public abstract void setPreferences(final Preferences inPreferences);

}
