/*
 * A key whose equality depends on its int type and never looks at name. Keys of different types
 * never match. Keys of type 0 or 1 match any key of the same type, types 3 and 4 compare value,
 * and type 2 compares value unless either value is null, when it compares extra.
 */
package unnamed;

/**
 * Key with a name, a type and type-dependent values; equality depends on the
 * type.
 */
public final class ValueKey {
    public String name;
    public int type;
    public String value;
    /**
     * Set only by the four-argument constructor; otherwise it stays null.
     */
    public String extra;

    public ValueKey(String id, int type, String label) {
        this.name = id;
        this.type = type;
        this.value = label;
    }

    public ValueKey(String id, int type, String label, String detail) {
        this(id, type, label);
        this.extra = detail;
    }

    public final boolean equals(Object rhs) {
        // Identity matches for any type, even one the switch rejects.
        if (rhs == this) {
            return true;
        }
        if (!(rhs instanceof ValueKey)) {
            return false;
        }
        ValueKey e = (ValueKey) rhs;
        if (e.type != type) {
            return false;
        }
        switch (type) {
            // For types 0 and 1, a matching type alone makes two keys equal, whatever their
            // strings.
            case 1:
                if (e.type == 1) {
                    return true;
                }
                return false;
            case 0:
                if (e.type == 0) {
                    return true;
                }
                return false;
            case 2:
                // For example, ("a",2,null,"x") equals ("b",2,"v","x") because extra decides once
                // either value is null.
                if (this.value == null || e.value == null) {
                    return extra.equals(e.extra);
                }
                return this.value.equals(e.value);
            case 3:
                return value.equals(e.value);
            case 4:
                return value.equals(e.value);
            // Any other type equals only itself.
            default:
                return false;
        }
    }

    public final String toString() {
        // Gives name - extra - value; for example, ("a",2,"v") gives "a - null - v".
        return new StringBuffer(String.valueOf(name)).append(" - ").append(extra)
                .append(" - ").append(value).toString();
    }
}
