/*
 * Holds an address as thirteen indexed string fields plus a separate title, with slot 10 also
 * serving as a display label. Writing a field through setField resets origin to 0, while setLabel
 * keeps it, and copyFrom and removeListener take it from their source. toString prefers the label
 * and otherwise joins fields in displayOrder, and the listener methods save the fields and origin
 * to a StorageRecord and read them back.
 */
package unnamed;

public final class Address
implements Titled {
    // Field indices joined, in this order, when the address has no label
    private static int[] displayOrder = new int[]{
        10, 11, 4, 3, 12, 2, 9, 6, 8
    };
    private String[] fields;
    private String name;
    public int origin;

    public final String getField(int idx) {
        return fields[idx];
    }

    public final void setField(int fieldIndex, String value) {
        fields[fieldIndex] = value;
        origin = 0;
    }

    public final void clear() {
        for (int i = 0; i < fields.length; i++) {
            fields[i] = null;
        }

        origin = 0;
    }

    /**
     * Falls back to joining when the label is null or empty; with no label, field 11 "A", field 4
     * "B" and the rest empty, the result is "A - B".
     */
    public final String toString() {
        if (getLabel() != null && !getLabel().equals("")) {
            return getLabel();
        } else {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < displayOrder.length; i++) {
                if (getField(displayOrder[i]) != null && !getField(displayOrder[i]).equals("")) {
                    // The separator goes only between two non-empty parts, so empty fields leave
                    // no stray dashes.
                    if (sb.length() != 0) {
                        sb.append(" - ");
                    }
                    sb.append(getField(displayOrder[i]));
                }
            }

            return sb.toString();
        }
    }

    /**
     * Lists each non-empty field as two spaces, its index, a colon and the value, so field 3 "X"
     * gives "  3:X".
     */
    public final String describe() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < fields.length; i++) {
            if (getField(i) != null && !getField(i).equals("")) {
                sb.append("  ");
                sb.append(Integer.toString(i));
                sb.append(":");
                sb.append(getField(i));
            }
        }

        return sb.toString();
    }

    /**
     * A null field and an empty one count as equal; otherwise values must match exactly, index by
     * index.
     */
    public final boolean matches(Address other) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null && !fields[i].equals("")) {
                if (!fields[i].equals(other.fields[i])) {
                    return false;
                }
            } else if (other.fields[i] != null && !other.fields[i].equals("")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shares the source's strings and origin but leaves the title untouched.
     */
    public final void copyFrom(Address other) {
        for (int i = 0; i < fields.length; i++) {
            fields[i] = other.fields[i];
        }

        origin = other.origin;
    }

    public final String getTitle() {
        return name;
    }

    /**
     * Null fields are stored as "" so every index key from 0 to 12 is written.
     */
    public final void addListener(StorageRecord store) {
        store.setInt("addrorigin", origin);

        for (int i = 0; i < fields.length; i++) {
            if (getField(i) != null) {
                store.setString(Integer.toString(i), getField(i));
            } else {
                store.setString(Integer.toString(i), "");
            }
        }

    }

    /**
     * Empty stored values leave the current field in place; non-empty ones go through setField,
     * which zeroes origin, so origin is read from the store last.
     */
    public final void removeListener(StorageRecord store) {
        for (int i = 0; i < fields.length; i++) {
            String value = store.getString(Integer.toString(i), "");
            if (!value.equals("")) {
                setField(i, value);
            }
        }

        origin = store.getInt("addrorigin", 0);
    }

    public final void setTitle(String title) {
        name = title;
    }

    public final String getLabel() {
        return getField(10);
    }

    /**
     * setField would zero origin, so it is saved and restored around the write.
     */
    public final void setLabel(String label) {
        int saved = origin;
        setField(10, label);
        origin = saved;
    }

    public Address() {
        fields = new String[13];
        name = null;
        origin = 0;
    }
}
