/*
 * Declares a reloadable store of GpsFix entries with counting, listing, adding, removing and
 * locking; changes may throw IllegalAccessException.
 */
package unnamed;

import java.util.Vector;

public interface Mailbox {
    int count();

    Vector items();

    void add(GpsFix fix, boolean allowDuplicates) throws IllegalAccessException;

    void remove(GpsFix fix, boolean persist) throws IllegalAccessException;

    void setLocked(boolean locked) throws IllegalAccessException;

    void reload();
}
