package alma.archive.projectcode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A project code, written year.semester.sequence.type, for example 2011.0.00001.S: a four-digit
 * year, a one-digit semester, a five-digit sequence number and a type letter.
 */
public class ProjectCode {

	private static final Pattern FORMAT = Pattern.compile("(\\d{4})\\.(\\d)\\.(\\d{5})\\.([A-Z])");

	private final String code;

	private final int sequenceNumber;

	private final TypeCode typeCode;

	/**
	 * @param code the text of the code
	 * @throws IllegalArgumentException if the text is not of the form year.semester.sequence.type
	 */
	public ProjectCode(String code) {
		Matcher m = FORMAT.matcher(code);
		if (!m.matches()) {
			throw new IllegalArgumentException("Not a project code: '" + code + "'");
		}
		this.code = code;
		this.sequenceNumber = Integer.parseInt(m.group(3));
		// valueOf throws IllegalArgumentException for a letter that is no type
		this.typeCode = TypeCode.valueOf(m.group(4));
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public TypeCode getTypeCode() {
		return typeCode;
	}

	@Override
	public String toString() {
		return code;
	}
}
