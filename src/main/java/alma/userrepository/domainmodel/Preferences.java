/*
 * Declares four untyped string preference slots, each with a getter and a setter. The interface
 * gives no slot a meaning, so callers must agree on what each one holds.
 */
package alma.userrepository.domainmodel;

/**
 * Holder class for general user preferences, kept as four strings.
 */
public interface Preferences {

	public abstract String getPreference1();

	public abstract String getPreference2();

	public abstract String getPreference3();

	public abstract String getPreference4();

	public abstract void setPreference1(final String inPreference1);

	public abstract void setPreference2(final String inPreference2);

	public abstract void setPreference3(final String inPreference3);

	public abstract void setPreference4(final String inPreference4);

}
