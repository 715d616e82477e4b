/*
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.ContactList;
 * FileContactList implements it.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
