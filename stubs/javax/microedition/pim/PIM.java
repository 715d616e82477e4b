/*
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIM,
 * with only the members the program calls.
 *
 * The contact list is read from the text file named by the system property
 * "pim.contacts.file"; the format is described in FileContactList. Without the
 * property the list is empty.
 */
package javax.microedition.pim;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    /** Name of the system property that names the contacts file. */
    static final String FILE_PROPERTY = "pim.contacts.file";

    private static PIM instance;

    protected PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM() {
                public PIMList openPIMList(int pimListType, int mode) throws PIMException {
                    if (pimListType != CONTACT_LIST) {
                        throw new PIMException("list type not supported: " + pimListType);
                    }
                    return new FileContactList(System.getProperty(FILE_PROPERTY));
                }
            };
        }
        return instance;
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
