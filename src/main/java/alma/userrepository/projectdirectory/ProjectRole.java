package alma.userrepository.projectdirectory;

import alma.archive.projectcode.ProjectCode;

/**
 * Each of the user roles on the projects, and their ldap dn basedir.
 * 
 */
public enum ProjectRole {

	ANY(""),
	PI("cn=PIs,"),
	COI("cn=CoIs,"),
	SYSTEM("cn=Administrators,");
	
	private final String rdn;
	
	private ProjectRole( String rdn ) {
		this.rdn = rdn;
	}
	
	/**
	 * For a code whose text is C, PI gives cn=PIs,cn=C,ou=projects,... and ANY gives the project
	 * entry itself.
	 */
	public String getDn( ProjectCode code ) {
		return rdn + "cn=" + code + ",ou=projects,ou=master,dc=alma,dc=info";
	}
	
}
