/*
 * Stand-in for the JDK interface java.security.acl.Group, which JDK 14 and later removed.
 * com.sun.jndi.ldap.obj.GroupOfNames (ldapbp) implements it and cannot load without it. Compiled
 * apart to target/stubs and put on the boot class path with -Xbootclasspath/a, since a class of a
 * java.* package cannot load from the class path. Nothing calls its members, so it has none.
 */
package java.security.acl;

public interface Group extends java.security.Principal {
}
