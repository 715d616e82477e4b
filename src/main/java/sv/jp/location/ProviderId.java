/*
 * Identifies a location provider by name, type, key and an optional description, with equality
 * decided first by type. equals ignores the name and looks at key or description only for some
 * types.
 */
package sv.jp.location;

public final class ProviderId {

    private String name;
    private int type;
    private String key;
    private String description;

    public ProviderId(String name, int type, String key) {
        this.name = name;
        this.type = type;
        this.key = key;
    }

    public ProviderId(String name, int type, String key, String description) {
        this(name, type, key);
        this.description = description;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getType() {
        return type;
    }

    public final String getKey() {
        return key;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof ProviderId) {
            ProviderId p = (ProviderId)o;
            if (p.getType() != type) return false;
            // Types 0 and 1 match on type alone; type 2 compares keys when both are set and
            // otherwise compares descriptions, treating two nulls as equal; types 3 and 4 compare
            // keys; any other type matches only the same instance. For example, two type-2 ids
            // with keys "a" and null and no descriptions are equal.
            switch (type) {
                case 0:
                    if (p.getType() == 0) return true;
                    break;
                case 1:
                    if (p.getType() == 1) return true;
                    break;
                case 2:
                    if ((key != null && p.getKey() != null)) {
                        return key.equals(p.getKey());
                    } else {
                        return description == null ? p.getDescription() == null : description.equals(p.getDescription());
                    }
                case 3:
                    return key.equals(p.getKey());
                case 4:
                    return key.equals(p.getKey());
            }
        }
        return false;
    }

    public final String toString() {
        // Null fields appear as the text "null".
        return name + " - " + description + " - " + key;
    }

}
