package alma.userrepository.roledirectory;

/**
 * A role that a user can hold.
 */
public interface Role {

}
