/*
 * Part of the JSR-75 (PIM optional package) stand-in: a contact of FileContactList. It has a
 * formatted name and any number of ADDR values (String[7]: pobox, extra, street, locality,
 * region, postal code, country).
 */
package javax.microedition.pim;

import java.util.Vector;

final class FileContact implements Contact {
    static final int ADDR_SIZE = 7;

    private final String name;
    private final Vector addresses;

    FileContact(String name, Vector addresses) {
        this.name = name;
        this.addresses = addresses;
    }

    public int countValues(int field) {
        if (field == ADDR) {
            return addresses.size();
        }
        return (field == FORMATTED_NAME || field == NAME) ? 1 : 0;
    }

    public String getString(int field, int index) {
        if (field != FORMATTED_NAME || index != 0) {
            throw new IndexOutOfBoundsException();
        }
        return name;
    }

    public String[] getStringArray(int field, int index) {
        if (field == ADDR) {
            return (String[]) addresses.elementAt(index);
        }
        if (field == NAME && index == 0) {
            return new String[] { name };
        }
        throw new IndexOutOfBoundsException();
    }
}
