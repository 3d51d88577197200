package alma.userrepository.projectdirectory.ldap;

import alma.archive.projectcode.ProjectCode;
import alma.archive.projectcode.TypeCode;
import alma.userrepository.errors.DuplicateObjectException;
import alma.userrepository.errors.InvalidAttributeException;
import alma.userrepository.errors.InvalidOperationException;
import alma.userrepository.errors.ObjectNotFoundException;
import alma.userrepository.errors.PermissionException;
import alma.userrepository.errors.UserRepositoryException;
import alma.userrepository.projectdirectory.ProjectDirectorySession;
import alma.userrepository.projectdirectory.ProjectRole;

import com.sun.jndi.ldap.obj.GroupOfNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Project directory on an LDAP context. Each project is a group entry under the projects base,
 * with one child group per concrete role holding member dns.
 */
public class LdapProjectDirectorySession implements ProjectDirectorySession {

	/**
	 * Placeholder member put into every new role group. listMembers strips it from its results.
	 */
	private final static String nullMember = "uid=nobody";

	protected Log log = LogFactory.getLog(this.getClass());

	DirContext ctx = null;

	@SuppressWarnings("unused")
	private LdapProjectDirectorySession() {
	}

	/**
	 * Every call goes through this context, and close() closes it.
	 */
	public LdapProjectDirectorySession(DirContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * Assigns the member to the specified role on the specified project. This will add new user to
	 * the group.
	 * 
	 * @param member
	 * @param projectCode
	 * @param projectRole
	 * @throws UserRepositoryException
	 */
	@SuppressWarnings("deprecation")
	public void assignProjectRole(String member, ProjectCode projectCode, ProjectRole projectRole)
			throws UserRepositoryException {

		// ANY maps to the project entry, whose members are role dns, so users may only be added to
		// a concrete role.
		if (projectRole.equals(ProjectRole.ANY)) {
			throw new InvalidOperationException("Must add user to a specific role");
		}

		String roleDn = projectRole.getDn(projectCode);

		try {
			// The cast requires the context to return role entries as GroupOfNames objects. Any
			// other object fails with ClassCastException, which is not mapped below.
			GroupOfNames group = (GroupOfNames) ctx.lookup(roleDn);
			try {
				group.addMember(member);
			} finally {
				group.close();
			}
		}
		// Thrown from GroupOfNames.addMember() if the user is already a member of the group.
		catch (AttributeInUseException e) {
			throw new DuplicateObjectException("The member '" + member
					+ "' already belongs to the project", e);
		} catch (NameNotFoundException e) {
			throw new ObjectNotFoundException("The role '" + projectRole + "' was not found.", e);
		} catch (NoPermissionException e) {
			throw new PermissionException("Insufficient permission to add member to project '"
					+ projectCode + "'", e);
		} catch (InvalidAttributeValueException e) {
			throw new InvalidAttributeException("The member '" + member
					+ "' is of invalid format.", e);
		} catch (NamingException e) {
			throw new UserRepositoryException(
					"Unexpected error occurred while adding member to project");
		}
	}

	/**
	 * The error is logged and rethrown. The context is not meant to be used after this call in
	 * either case.
	 */
	public void close() throws UserRepositoryException {
		try {
			ctx.close();
		} catch (NamingException e) {
			if (log.isErrorEnabled()) {
				log.error("Couldn't close session: ", e);
			}
			throw new UserRepositoryException("Couldn't close session: ", e);
		}
	}

	/**
	 * Creates a new project in the directory. This only creates an empty project. Users need to be
	 * added separately.
	 * 
	 * @param projectCode
	 * @throws UserRepositoryException
	 */
	public void createNewProject(ProjectCode projectCode) throws UserRepositoryException {

		// Collect every concrete role and its dn. The project entry lists these role dns as its
		// members.
		List<ProjectRole> roles = new ArrayList<ProjectRole>();
		Set<String> roleDns = new HashSet<String>();
		for (ProjectRole role : ProjectRole.values()) {
			if (role.equals(ProjectRole.ANY)) {
				continue;
			}
			roles.add(role);
			roleDns.add(role.getDn(projectCode));
		}

		GroupOfNames project = new GroupOfNames(roleDns);

		// The project entry is bound before the role groups because their dns sit beneath it.
		// NameAlreadyBoundException on it means the project already exists.
		try {
			// The all-encompassing project group holds the dns of all its roles as members
			ctx.bind(ProjectRole.ANY.getDn(projectCode), project);

			// So the roles sub-contexts don't throw any exceptions if you try
			// to list members they have to have at least the uid=nobody -> treated
			// as null member ....
			for (ProjectRole role : roles) {
				Set<String> nullSet = new HashSet<String>();
				nullSet.add(nullMember);
				GroupOfNames newRole = new GroupOfNames(nullSet);
				ctx.bind(role.getDn(projectCode), newRole);
			}
		} catch (NameAlreadyBoundException e) {
			throw new DuplicateObjectException("Project " + projectCode + " already exists", e);
		} catch (NoPermissionException e) {
			throw new PermissionException("Insufficient permission to create project", e);
		} catch (InvalidNameException e) {
			throw new InvalidAttributeException(
					"Cannot create valid LDAP dn from project id", e);
		} catch (NamingException e) {
			throw new UserRepositoryException("Error creating project", e);
		}
	}

	public void removeProject(ProjectCode projectCode) throws UserRepositoryException {

		// A subtree search from the project entry finds the entry itself and all its role groups.
		// No attributes are fetched because only dns are needed.
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(new String[] {});
		String filter = "(cn=*)";
		
		NamingEnumeration<SearchResult> ne = null;
		try {
			// If the project is missing, the method returns quietly, so removing an absent project
			// is not an error.
			ne = ctx.search(ProjectRole.ANY.getDn(projectCode), filter, controls);
		} catch (NameNotFoundException e) {
			//continue to return
			return;
		} catch (NamingException e) {
			throw new UserRepositoryException("Unexpected error occurred while searching for project " + projectCode, e);
		}

		// entries grouped by the depth of their dn, so the deepest can be removed first
		Map<Integer, List<String>> deleteMap = new HashMap<Integer, List<String>>();
		try {
			while (ne.hasMoreElements()) {
				SearchResult result = ne.next();
				String name = result.getNameInNamespace();
				// Depth is the number of comma-separated parts.
				// cn=PIs,cn=C,ou=projects,ou=master,dc=alma,dc=info gives 6, and the project entry
				// gives 5.
				int length = name.split(",").length;
				List<String> nameList = deleteMap.get(length);
				if (nameList == null) {
					nameList = new ArrayList<String>();
					deleteMap.put(length, nameList);
				}
				nameList.add(name);
			}
		} catch (NamingException e) {
			throw new UserRepositoryException("Unexpected error occurred while fetching roles.", e);
		}

		try {
			List<Integer> keys = new ArrayList<Integer>(deleteMap.keySet());
			// Deletion goes by descending depth so children go before their parent, since LDAP
			// refuses to delete an entry that still has children.
			Collections.sort(keys);
			Collections.reverse(keys);

			for (Integer key : keys) {
				for (String name : deleteMap.get(key)) {
					ctx.destroySubcontext(name);
				}
			}
		} catch (NameNotFoundException e) {
			// nothing to do. the project does not exist
		} catch (NoPermissionException e) {
			throw new PermissionException("Insufficient permission to remove project", e);
		} catch (NamingException e) {
			throw new UserRepositoryException("Unexpected error occurred while removing project", e);
		}
	}

	public boolean exists(ProjectCode projectCode) throws UserRepositoryException {
		SearchControls controls = new SearchControls();
		// This is a one-level search under the projects base for an exact cn. Any hit means the
		// project exists.
		controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		NamingEnumeration<SearchResult> results;
		try {
			if (log.isDebugEnabled()) {
				log.debug("exists(): Searching for project with uid '" + projectCode + "'.");
			}
			String filter = "(cn=" + projectCode + ")";
			results = ctx.search("ou=projects,ou=master,dc=alma,dc=info", filter, controls);
		} catch (NamingException e) {
			if (log.isErrorEnabled()) {
				log.error("exists(): Unexpected error occured during search.");
			}
			throw new UserRepositoryException("Error searching for project", e);
		}

		boolean found = results.hasMoreElements();
		try {
			results.close();
		} catch (NamingException e) {
			throw new UserRepositoryException("Error searching for project", e);
		}
		return found;
	}

	/**
	 * If the project role exists for a user
	 * 
	 * @param member
	 * @param projectCode
	 * @param projectRole
	 * @return true if the member has the role on the project
	 * @throws UserRepositoryException
	 */
	public boolean isMember(String member, ProjectCode projectCode, ProjectRole projectRole)
			throws UserRepositoryException {

		String searchBaseDn = projectRole.getDn(projectCode);
		// Escaping makes characters like * or ( in the member match literally instead of widening
		// the filter.
		String searchFilter = "(member=" + escapeFilterValue(member) + ")";
		SearchControls controls = new SearchControls();
		// With ANY the base is the project entry, so the subtree search matches the member in any
		// of its roles.
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		List<String> results = null;
		try {
			results = searchReturnResultList(searchBaseDn, searchFilter, controls);
		} catch (NamingException e) {
			throw new UserRepositoryException("Error while searching for project member", e);
		}
		// Any returned attribute value means at least one group under the base lists the member.
		if (results.isEmpty()) {
			return false;
		}
		return true;
	}

	public List<String> listMembers(ProjectCode projectCode, ProjectRole projectRole)
			throws UserRepositoryException {

		String searchBaseDn = projectRole.getDn(projectCode);
		// Gets full DN on results
		String searchFilter = "(member=*)";
		String[] searchAttributes = { "member" };
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(searchAttributes);

		List<String> results = null;
		try {
			results = searchReturnResultList(searchBaseDn, searchFilter, controls);
		} catch (NameNotFoundException e) {
			// A missing role or project entry is reported as not found rather than as an empty
			// list.
			throw new ObjectNotFoundException("Project '" + projectCode + "' not found", e);
		} catch (NamingException e) {
			e.printStackTrace();
			throw new UserRepositoryException("Error searching for members", e);
		}

		// remove everything that shouldn't be returned
		List<String> removables = new ArrayList<String>();
		// With ANY the project entry's members are the role dns. These and the placeholder are
		// removed wherever they occur, but a member in several roles stays listed once per role.
		for (ProjectRole r : ProjectRole.values()) {
			removables.add(r.getDn(projectCode));
		}
		removables.add(nullMember);
		results.removeAll(removables);

		return results;
	}

	public List<ProjectCode> listProjects() throws UserRepositoryException {
		// "*" gives the filter (cn=*), which matches every project entry.
		return listProjects("*");
	}

	public List<ProjectCode> listProjects(final int inYear, final int inSemester)
			throws UserRepositoryException {
		// Year Y and semester S give (cn=Y.S.*), a prefix match on the project code text.
		String cn = inYear + "." + inSemester + ".*";
		return listProjects(cn);
	}
	
	private List<ProjectCode> listProjects(final String inCN) throws UserRepositoryException {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		String[] searchAttributes = { "cn" };
		// Only cn is returned, so each result string is the text of one project code.
		controls.setReturningAttributes(searchAttributes);

		String filter = "(cn=" + inCN + ")";

		List<String> resultList;
		try {
			if (log.isDebugEnabled()) {
				log.debug("listProjects(): asking for projects with filter '" + filter + "'");
			}
			resultList = searchReturnResultList("ou=projects,ou=master,dc=alma,dc=info", filter, controls);
		} catch (NamingException e) {
			if (log.isErrorEnabled()) {
				log.error("listProjects(): Unexpected error occured during search.");
			}
			throw new UserRepositoryException("Error searching for projects", e);
		}

		List<ProjectCode> outResultList = new ArrayList<ProjectCode>();
		for (String result : resultList) {
			try {
				// A cn that does not parse as a ProjectCode is logged and skipped, so the rest of
				// the listing is still returned.
				outResultList.add(new ProjectCode(result));
			} catch (IllegalArgumentException e) {
				log.error("Error when creating ProjectCode object using [" + result + "].", e);
			}
		}
		return outResultList;
	}

	public Map<TypeCode, Integer> getMaxSequenceNumbers(int inYear, int inSemester)
			throws UserRepositoryException {
		// Each type code in use in that year and semester, mapped to its highest sequence number
		Map<TypeCode, Integer> outMap = new HashMap<TypeCode, Integer>();
		for (ProjectCode code : listProjects(inYear, inSemester)) {
			Integer max = outMap.get(code.getTypeCode());
			if (max == null || code.getSequenceNumber() > max) {
				outMap.put(code.getTypeCode(), code.getSequenceNumber());
			}
		}
		return outMap;
	}

	/**
	 * Removes the user from the role on the project.
	 * 
	 * @param member
	 * @param projectCode
	 * @param projectRole
	 * @throws UserRepositoryException
	 */
	@SuppressWarnings("deprecation")
	public void revokeProjectRole(String member, ProjectCode projectCode, ProjectRole projectRole)
			throws UserRepositoryException {

		// Same rule as for assigning: the project entry's members are role dns, so ANY is refused.
		if (projectRole.equals(ProjectRole.ANY)) {
			throw new InvalidOperationException("Must remove from a specific role");
		}

		String roleDn = projectRole.getDn(projectCode);

		try {
			GroupOfNames group = (GroupOfNames) ctx.lookup(roleDn);
			try {
				group.removeMember(member);
			} finally {
				group.close();
			}
		}
		// Thrown when you are trying to remove a user that doesn't exist from a group
		catch (NoSuchAttributeException e) {
			throw new InvalidAttributeException("'" + member + "' is not a member.", e);
		} catch (NameNotFoundException e) {
			throw new ObjectNotFoundException("The role was not found.", e);
		} catch (NoPermissionException e) {
			throw new PermissionException("Insufficient permission to remove member from role", e);
		} catch (NamingException e) {
			throw new UserRepositoryException(
					"Unexpected error occurred while removing member from project", e);
		}
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search filter value.
	 * A null value is returned as is.
	 */
	private static String escapeFilterValue(String value) {
		// Null passes through, and the caller then builds the literal filter (member=null).
		if (value == null) {
			return null;
		}
		// For example, a*b becomes a\2ab and (x) becomes \28x\29.
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			// The backslash is escaped as well, so escapes already in the input are not read as
			// escape sequences.
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns list of all the attributes found by the search. It doesn't care which attribute it is
	 * -- beware!
	 * 
	 * @param searchBase
	 * @param searchFilter
	 * @param controls
	 * @return values of all attributes of all results
	 * @throws NamingException
	 */
	private List<String> searchReturnResultList(String searchBase, String searchFilter,
			SearchControls controls) throws NamingException {

		// Values of every attribute of every entry go into one flat list in search order. Every
		// value must be a String for the cast below to succeed.
		List<String> results = new ArrayList<String>();

		// A NamingException from the search itself goes to the caller, which maps it.
		NamingEnumeration<SearchResult> ne = ctx.search(searchBase, searchFilter, controls);

		while (ne.hasMoreElements()) {
			SearchResult result = ne.next();
			Attributes resultAttrs = result.getAttributes();

			NamingEnumeration<? extends Attribute> resultAttr = resultAttrs.getAll();
			while (resultAttr.hasMoreElements()) {
				Attribute attr = resultAttr.nextElement();
				NamingEnumeration<?> vals = attr.getAll();

				while (vals.hasMore()) {
					results.add((String) vals.next());
				}
			}
		}
		return results;
	}
}
