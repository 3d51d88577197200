package alma.userrepository.roledirectory;

/**
 * The roles held by a user.
 */
public interface RoleDirectory {

}
