/*
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.Contact,
 * with only the members the program calls. A contact has a formatted name and
 * any number of ADDR values (String[7]: pobox, extra, street, locality, region,
 * postal code, country).
 */
package javax.microedition.pim;

import java.util.Vector;

public class Contact {
    public static final int ADDR = 100;
    public static final int FORMATTED_NAME = 105;
    public static final int NAME = 106;

    public static final int ADDR_EXTRA = 1;
    public static final int ADDR_STREET = 2;
    public static final int ADDR_LOCALITY = 3;
    public static final int ADDR_REGION = 4;
    public static final int ADDR_POSTALCODE = 5;
    public static final int ADDR_COUNTRY = 6;

    static final int ADDR_SIZE = 7;

    private final String name;
    private final Vector addresses;

    Contact(String name, Vector addresses) {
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
