package alma.archive.projectcode;

/**
 * The type letter that ends a project code.
 */
public enum TypeCode {
	S, L, T, V
}
