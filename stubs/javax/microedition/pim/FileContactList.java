/*
 * Part of the JSR-75 (PIM optional package) stand-in: the contact list that PIM.openPIMList
 * returns, read from a file.
 *
 * Contacts file (system property "pim.contacts.file", UTF-8): one contact a line,
 *   name|extra;street;locality;region;postalcode;country[|next address ...]
 * Blank lines and lines starting with '#' are skipped. No file: no contacts.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

final class FileContactList implements ContactList {
    private final Vector contacts = new Vector();

    FileContactList(String path) throws PIMException {
        if (path == null) {
            return;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] parts = line.split("\\|");
                    Vector addresses = new Vector();
                    for (int i = 1; i < parts.length; i++) {
                        String[] f = parts[i].split(";", -1);
                        String[] addr = new String[FileContact.ADDR_SIZE];
                        for (int k = 0; k < f.length && k + 1 < addr.length; k++) {
                            addr[k + 1] = f[k].trim();
                        }
                        addresses.addElement(addr);
                    }
                    contacts.addElement(new FileContact(parts[0].trim(), addresses));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
    }

    public boolean isSupportedField(int field) {
        return field == Contact.ADDR || field == Contact.FORMATTED_NAME;
    }

    public boolean isSupportedArrayElement(int field, int element) {
        return field == Contact.ADDR && element >= 0 && element < FileContact.ADDR_SIZE;
    }

    public Enumeration items() throws PIMException {
        return contacts.elements();
    }

    /**
     * Does nothing, so items() keeps working afterwards, whereas a closed JSR-75 list throws
     * PIMException on later calls.
     */
    public void close() throws PIMException {
    }
}
