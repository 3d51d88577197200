/*
 * Runs one fixed walk through the project directory over a JNDI LDAP context, printing each result
 * as it goes. The session is built on a context aimed at the first argument or the default URL,
 * then used in this order: create the project, assign a PI and a CoI, query membership and
 * listings, revoke the CoI, remove the project and close. The project must exist before roles are
 * assigned, and removal and close come last.
 */
package alma.userrepository.example;

import alma.archive.projectcode.ProjectCode;
import alma.userrepository.projectdirectory.ProjectDirectorySession;
import alma.userrepository.projectdirectory.ProjectRole;
import alma.userrepository.projectdirectory.ldap.LdapProjectDirectorySession;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

/**
 * Makes a project with two members in the directory at the URL given as argument (default
 * ldap://localhost:10389), shows it and removes it again.
 */
public class ProjectDirectoryExample {

	public static void main(String[] args) throws Exception {
		Hashtable<String, String> env = new Hashtable<String, String>();
		// The JDK's LDAP provider; the object and state factories come from the shipped jndi.properties
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// Only the first argument is read; any further arguments are ignored.
		env.put(Context.PROVIDER_URL, args.length > 0 ? args[0] : "ldap://localhost:10389");
		ProjectDirectorySession session = new LdapProjectDirectorySession(new InitialDirContext(env));

		ProjectCode code = new ProjectCode("2011.0.00001.S");
		String pi = "uid=alice,ou=people,dc=alma,dc=info";
		String coi = "uid=bob,ou=people,dc=alma,dc=info";

		// Creating a code that already exists raises DuplicateObjectException, so if a run stops
		// before removeProject, the next run fails here until that entry is deleted.
		session.createNewProject(code);
		System.out.println("created " + code + ", exists: " + session.exists(code));
		session.assignProjectRole(pi, code, ProjectRole.PI);
		session.assignProjectRole(coi, code, ProjectRole.COI);
		System.out.println("assigned PI " + pi + " and CoI " + coi);
		System.out.println("isMember(" + pi + ", PI): " + session.isMember(pi, code, ProjectRole.PI));
		// Prints false, because alice holds only the PI role.
		System.out.println("isMember(" + pi + ", COI): " + session.isMember(pi, code, ProjectRole.COI));
		// ANY gathers the members of every role, so both DNs appear.
		System.out.println("members: " + session.listMembers(code, ProjectRole.ANY));
		System.out.println("projects: " + session.listProjects());
		session.revokeProjectRole(coi, code, ProjectRole.COI);
		System.out.println("revoked CoI, CoIs: " + session.listMembers(code, ProjectRole.COI));
		session.removeProject(code);
		System.out.println("removed " + code + ", exists: " + session.exists(code));
		session.close();
		System.out.println("closed");
	}
}
