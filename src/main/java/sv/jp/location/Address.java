/*
 * Holds up to 13 place-name strings in a fixed array indexed by part number, with slot 10 doubling
 * as the address name. Direct part changes reset the origin code to 0, while setName keeps it.
 * toString, describe and sameAs treat null and empty parts alike. load writes every slot plus the
 * origin into a PrefStore under keys "0" to "12" and "addrorigin", and store reads them back.
 */
package sv.jp.location;

import sv.jp.sys.db.Storable;
import sv.jp.sys.prs.PrefStore;

/**
 * Combines place names. Supports names from generic to specific.
 *
 */
public final class Address implements Storable {
    
    /**
     * Only indexes 0 to 12 are valid for getPart and setPart; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] parts = new String[13];
    /**
     * Part indexes joined by toString, in this sequence; slots 0, 1, 5 and 7 are never shown
     * there.
     */
    private static int[] displayOrder = {
        10,
        11,
        4,
        3,
        12,
        2,
        9,
        6,
        8
    };
    
    /**
     * Identification.
     */
    private String label = null;
    
    /**
     * origin type
     */
    private int origin = 0;
    
    public final String getPart(int addressPart) {
        return parts[addressPart];
    }
    
    /**
     * Any direct change marks the origin as unknown (0), so a caller that wants to keep it must
     * set it again afterwards or use setName.
     */
    public final void setPart(int addressPart, String part) {
        parts[addressPart] = part;
        // no longer same origin.
        origin = 0;
    }
    
    /**
     * Clears all parts.
     */
    public final void clear() {
        for (int i = 0; i < parts.length; i++) {
            parts[i] = null;
        }
        origin = 0;
    }
    
    public final String toString() {
        // a named address will always be set
        if (getName() != null && ! getName().equals("")) {
            return getName();
        }
        // If not provide a custom string
        StringBuffer sb = new StringBuffer();
        // Only reached when slot 10 is empty, so its entry in displayOrder adds nothing here; for
        // example parts 4 = "A" and 2 = "B" give "A - B", because 4 comes before 2 in the order.
        for (int i = 0; i < this.displayOrder.length; i++) {
            if (getPart(this.displayOrder[i]) != null && ! getPart(this.displayOrder[i]).equals("")) {
                if (sb.length() != 0) {
                    sb.append(" - ");
                }
                sb.append(this.getPart(this.displayOrder[i]));
            }
        }
        return sb.toString();
    }
    
    
    public final String describe() {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (i = 0; i < parts.length; i++) {
            // Each non-empty slot becomes two spaces, its index, a colon and the text, so slot 3
            // holding "X" gives "  3:X".
            if (getPart(i) != null && ! getPart(i).equals("") ) {
                sb.append("  ");
                sb.append(Integer.toString(i));
                sb.append(":");
                sb.append(getPart(i));
            }
        }
        return sb.toString();
    }
    
    /**
     * Compares this address to the specified one 'lite'.
     */
    public final boolean sameAs(Address addr) {
        for (int i = 0; i < parts.length; i++) {
            // Check for null par description
            if (parts[i] == null || parts[i].equals("")) {
                if (addr.parts[i] != null && ! addr.parts[i].equals("")) {
                    return false;
                }
                continue;
            }
            // At this point parts[i] is non-empty, so a null or different string in addr fails the
            // match; origin is not compared.
            if (!parts[i].equals(addr.parts[i])) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Copies everything from the specified address.
     */
    public final void copyFrom(Address addr) {
        for (int i = 0; i < parts.length; i++) {
            parts[i] = addr.parts[i];
        }
        origin = addr.origin;
    }
    
    // -- Storable interface
    public final String getId() {
        return label;
    }
    
    public final void setId(String id) {
        this.label = id;
    }
    
    public final void load(PrefStore storage) {
        // origin type
        storage.setInt("addrorigin", origin);
        // Null slots are written as empty strings, so every key from "0" to "12" exists in
        // storage.
        for (int i = 0; i < parts.length; i++) {
            if (getPart(i) != null) {
                storage.setString(Integer.toString(i), this.getPart(i));
            } else {
                storage.setString(Integer.toString(i), "");
            }
        }
    }
    
    public final void store(PrefStore storage) {
        for (int i = 0; i < parts.length; i++) {
            String addrpart = storage.getString(Integer.toString(i), "");
            // Empty stored values are skipped, so a slot already set here keeps its value instead
            // of being cleared.
            if (!addrpart.equals("")) {
                setPart(i, addrpart);
            }
        }
        // Origin is read after the loop because each setPart call above resets it to 0.
        origin = storage.getInt("addrorigin", 0);
    }
    
    // -- getter and setter
    public final int getOrigin() {
        return origin;
    }
    
    public final void setOrigin(int origin) {
        this.origin = origin;
    }
    
    public final String getName() {
        return getPart(10);
    }
    
    /**
     * Sets the name, keeping the current origin.
     */
    public final void setName(String name) {
        // setPart zeroes the origin, so the value is saved here and restored after the call.
        int org = origin;
        setPart(10, name);
        origin = org;
    }    
    
}
