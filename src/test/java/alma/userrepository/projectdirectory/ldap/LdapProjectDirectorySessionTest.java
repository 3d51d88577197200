/*
 * Starts a fresh in-memory LDAP server for each test, loads the shipped LDIF into it and opens a
 * session on a JNDI context pointed at the server. Each test drives the session and checks its
 * answers, sometimes by reading or writing the server directly. The server is shut down after each
 * test and JUnit builds a new instance per test method, so no directory state or flag carries from
 * one test to the next. Failures are checked by the repository exception type each case must
 * raise.
 */
package alma.userrepository.projectdirectory.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alma.archive.projectcode.ProjectCode;
import alma.archive.projectcode.TypeCode;
import alma.userrepository.errors.DuplicateObjectException;
import alma.userrepository.errors.InvalidAttributeException;
import alma.userrepository.errors.InvalidOperationException;
import alma.userrepository.errors.ObjectNotFoundException;
import alma.userrepository.projectdirectory.ProjectRole;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the session against an in-memory LDAP server loaded from the shipped LDIF, on a context
 * opened as a caller opens it, so the shipped jndi.properties supplies the group factories.
 */
public class LdapProjectDirectorySessionTest {

	private static final String ALICE = "uid=alice,ou=people,dc=alma,dc=info";
	private static final String BOB = "uid=bob,ou=people,dc=alma,dc=info";

	private final ProjectCode code = new ProjectCode("2011.0.00001.S");
	private InMemoryDirectoryServer server;
	private LdapProjectDirectorySession session;
	/**
	 * Set only by the close override of the wrapped context, so it shows whether the session's
	 * close reached the context.
	 */
	private boolean closed;

	@Before
	public void startServer() throws Exception {
		// The base DN under which the in-memory server accepts entries; the LDIF and the added
		// misc entry both sit below it.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=alma,dc=info");
		// Port 0 lets the system choose a free port, which the URL below reads back with
		// getListenPort; the null argument gives a plain, unencrypted listener.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		// The true argument clears any existing entries before the import, so every test starts
		// from exactly the LDIF's contents.
		server.importFromLDIF(true, new LDIFReader(getClass().getResourceAsStream("/projectdirectory.ldif")));
		server.startListening();

		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getListenPort());
		// The anonymous subclass records the close and still calls the real close, so the
		// connection is released and closeClosesTheContext can check the flag.
		session = new LdapProjectDirectorySession(new InitialDirContext(env) {
			@Override
			public void close() throws NamingException {
				closed = true;
				super.close();
			}
		});
	}

	@After
	public void stopServer() {
		server.shutDown(true);
	}

	/**
	 * Compares codes by their text, since ProjectCode declares no equals and list equality would
	 * otherwise compare object identity.
	 */
	private static List<String> texts(List<ProjectCode> codes) {
		List<String> out = new ArrayList<String>();
		for (ProjectCode c : codes) {
			out.add(c.toString());
		}
		return out;
	}

	@Test
	public void createdProjectExists() throws Exception {
		assertFalse(session.exists(code));
		session.createNewProject(code);
		assertTrue(session.exists(code));
	}

	@Test
	public void assignedMemberIsMemberOfItsRoleAndOfAny() throws Exception {
		session.createNewProject(code);
		session.assignProjectRole(ALICE, code, ProjectRole.PI);
		assertTrue(session.isMember(ALICE, code, ProjectRole.PI));
		// ANY matches a member of any role, so holding PI is enough; BOB holds no role and fails
		// even for ANY.
		assertTrue(session.isMember(ALICE, code, ProjectRole.ANY));
		assertFalse(session.isMember(ALICE, code, ProjectRole.COI));
		assertFalse(session.isMember(BOB, code, ProjectRole.ANY));
	}

	@Test
	public void listMembersOfRoleAndOfAny() throws Exception {
		session.createNewProject(code);
		// A new project has no members in any role, and the result is an empty list, not null.
		assertEquals(Arrays.asList(), session.listMembers(code, ProjectRole.ANY));
		session.assignProjectRole(ALICE, code, ProjectRole.PI);
		session.assignProjectRole(BOB, code, ProjectRole.COI);
		assertEquals(Arrays.asList(ALICE), session.listMembers(code, ProjectRole.PI));
		List<String> all = session.listMembers(code, ProjectRole.ANY);
		assertEquals(2, all.size());
		assertTrue(all.containsAll(Arrays.asList(ALICE, BOB)));
	}

	@Test
	public void revokedMemberIsNoLongerMember() throws Exception {
		session.createNewProject(code);
		session.assignProjectRole(ALICE, code, ProjectRole.PI);
		session.revokeProjectRole(ALICE, code, ProjectRole.PI);
		assertFalse(session.isMember(ALICE, code, ProjectRole.PI));
		assertEquals(Arrays.asList(), session.listMembers(code, ProjectRole.PI));
	}

	@Test
	public void listProjectsAllAndBySemesterSkippingCnsThatAreNoCode() throws Exception {
		session.createNewProject(code);
		session.createNewProject(new ProjectCode("2011.1.00002.L"));
		session.createNewProject(new ProjectCode("2012.0.00003.T"));
		// Adds an entry under the projects branch whose cn is not a project code, so listProjects
		// must skip it and report three projects, not four.
		server.add("dn: cn=misc,ou=projects,ou=master,dc=alma,dc=info", "objectClass: groupOfNames",
				"cn: misc", "member: uid=nobody");
		List<String> all = texts(session.listProjects());
		assertEquals(3, all.size());
		assertTrue(all.containsAll(Arrays.asList("2011.0.00001.S", "2011.1.00002.L", "2012.0.00003.T")));
		// Filtering on year 2011 and semester 0 leaves out 2011.1.00002.L and 2012.0.00003.T.
		assertEquals(Arrays.asList("2011.0.00001.S"), texts(session.listProjects(2011, 0)));
	}

	@Test
	public void removeProjectRemovesEntryAndRoleGroupsAndIgnoresUnknownProject() throws Exception {
		session.createNewProject(code);
		session.assignProjectRole(ALICE, code, ProjectRole.PI);
		session.removeProject(code);
		assertFalse(session.exists(code));
		// getEntry returns null for a DN with no entry, so this checks that the group DN of each
		// role is gone along with the project.
		for (ProjectRole role : ProjectRole.values()) {
			assertNull(server.getEntry(role.getDn(code)));
		}
		// Removing a project that no longer exists must not throw.
		session.removeProject(code);
	}

	@Test
	public void maxSequenceNumbersPerTypeInYearAndSemester() throws Exception {
		// In 2011 semester 0, type S has 3 and 10 and type L has 2, so the maxima are S=10 and
		// L=2. 2012.1 is another semester, and a type with no project gets no key.
		for (String text : new String[] { "2011.0.00003.S", "2011.0.00010.S", "2011.0.00002.L",
				"2012.1.00050.S" }) {
			session.createNewProject(new ProjectCode(text));
		}
		Map<TypeCode, Integer> expected = new HashMap<TypeCode, Integer>();
		expected.put(TypeCode.S, 10);
		expected.put(TypeCode.L, 2);
		assertEquals(expected, session.getMaxSequenceNumbers(2011, 0));
		assertEquals(new HashMap<TypeCode, Integer>(), session.getMaxSequenceNumbers(2013, 1));
	}

	@Test
	public void closeClosesTheContext() throws Exception {
		session.close();
		assertTrue(closed);
	}

	@Test
	public void anyIsRefusedByAssignAndRevoke() throws Exception {
		session.createNewProject(code);
		// ANY can only be queried; assigning or revoking it raises InvalidOperationException.
		assertThrows(InvalidOperationException.class,
				() -> session.assignProjectRole(ALICE, code, ProjectRole.ANY));
		assertThrows(InvalidOperationException.class,
				() -> session.revokeProjectRole(ALICE, code, ProjectRole.ANY));
	}

	@Test
	public void duplicatesAreRefused() throws Exception {
		session.createNewProject(code);
		assertThrows(DuplicateObjectException.class, () -> session.createNewProject(code));
		session.assignProjectRole(ALICE, code, ProjectRole.PI);
		assertThrows(DuplicateObjectException.class,
				() -> session.assignProjectRole(ALICE, code, ProjectRole.PI));
	}

	@Test
	public void revokingNonMemberIsInvalidAttribute() throws Exception {
		session.createNewProject(code);
		// Revoking a role the user never held raises InvalidAttributeException, not
		// ObjectNotFoundException.
		assertThrows(InvalidAttributeException.class,
				() -> session.revokeProjectRole(ALICE, code, ProjectRole.PI));
	}

	@Test
	public void unknownProjectIsNotFound() throws Exception {
		// No project is created here, so both the write and the read fail with
		// ObjectNotFoundException.
		assertThrows(ObjectNotFoundException.class,
				() -> session.assignProjectRole(ALICE, code, ProjectRole.PI));
		assertThrows(ObjectNotFoundException.class, () -> session.listMembers(code, ProjectRole.PI));
	}

	@Test
	public void projectCodeRejectsTextOfWrongForm() {
		// Each text breaks one rule: no dotted form, a one-digit sequence, a two-digit year, X is
		// no TypeCode, and an extra part defeats the whole-string match. The text is passed as the
		// assertion message to name the failing case.
		for (String text : new String[] { "misc", "2011.0.1.S", "11.0.00001.S", "2011.0.00001.X",
				"2011.0.00001.S.1" }) {
			assertThrows(text, IllegalArgumentException.class, () -> new ProjectCode(text));
		}
	}
}
