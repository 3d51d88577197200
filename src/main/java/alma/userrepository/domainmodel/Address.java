/*
 * Declares a contact-address record as pairs of string getters and setters, one pair per field,
 * with no behaviour of its own. Implementations decide how the values are stored. Nothing here
 * constrains values, nulls or formats.
 */
package alma.userrepository.domainmodel;

/**
 * Combined address object from everything returned from the database.
 */
public interface Address {

	/**
	 * Every accessor deals in plain strings, so phone, fax and email fields get no format checks
	 * at this level.
	 */
	public abstract String getCity();

	public abstract void setCity(final String inCity);

	public abstract String getCountry();

	public abstract void setCountry(final String inCountry);

	public abstract String getDepartment();

	public abstract void setDepartment(final String inDepartment);

	public abstract String getEmail();

	public abstract void setEmail(final String inEmail);

	public abstract String getFax();

	public abstract void setFax(final String inFax);

	public abstract String getJobTitle();

	public abstract void setJobTitle(final String inJobTitle);

	public abstract String getMobile();

	public abstract void setMobile(final String inMobile);

	public abstract String getOrganization();

	public abstract void setOrganization(final String inOrganization);

	public abstract String getPager();

	public abstract void setPager(final String inPager);

	public abstract String getPhone();

	public abstract void setPhone(final String inPhone);

	public abstract String getPostcode();

	public abstract void setPostcode(final String inPostcode);

	public abstract String getRegion();

	public abstract void setRegion(final String inRegion);

	public abstract String getStreetAddress();

	public abstract void setStreetAddress(final String inStreetAddress);

	/**
	 * An Address carries its own uid, separate from the uid of the User held beside it in an
	 * AddressBookEntry.
	 */
	public abstract String getUid();

	public abstract void setUid(final String inUid);

	public abstract String getWebsite();

	public abstract void setWebsite(final String inWebsite);

}
