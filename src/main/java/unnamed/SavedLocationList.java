/*
 * Bounded list of fl locations held in a Vector and mirrored in RecordStoreRepository under
 * listName. start loads the stored list once. add, remove and setLocked either call their
 * synchronized worker directly or run it on a background thread. Inserting first removes any
 * matching entry and then evicts one entry when at capacity, so re-adding a location moves it to
 * the newest end. newestFirst decides whether new entries go to the front or the back, and
 * matching is by name, by sameAs or by equals.
 */
package unnamed;

import java.util.Vector;

public final class SavedLocationList implements Mailbox, Pausable {
    /**
     * Replaced wholesale by start with whatever loadAll returns.
     */
    public Vector locations = new Vector();
    public String listName;
    private int maxSize = 10;
    private boolean matchByName = false;
    private boolean loaded = false;
    private boolean newestFirst;
    private boolean matchByDistance;
    /**
     * Static cache of the class passed to loadAll, resolved on the first start of any list.
     */
    public static Class locationClass;

    public SavedLocationList(String listName, int maxSize, boolean matchByName,
                             boolean newestFirst, boolean matchByDistance) {
        this.listName = listName;
        this.maxSize = maxSize;
        this.matchByName = matchByName;
        this.newestFirst = newestFirst;
        this.matchByDistance = matchByDistance;
    }

    /**
     * Returns the capacity, not the number of stored entries.
     */
    public final int count() {
        return maxSize;
    }

    public final Vector items() {
        return locations;
    }

    /**
     * With synchronous false, the insert runs on its own thread, so the caller returns before the
     * list or storage changes. Concurrent inserts are serialized by insertLocation's lock, but
     * their order is not fixed.
     */
    public final void add(final fl location, boolean synchronous) {
        if (synchronous) {
            insertLocation(location);
        } else {
            Runnable task;
            NamedThread thread;
            (thread = new NamedThread("addLoc", task = new Runnable() {
                private fl pending;
                public final SavedLocationList owner;

                {
                    owner = SavedLocationList.this;
                    pending = location;
                }

                public final void run() {
                    owner.insertLocation(pending);
                }
            })).setPriority(1);
            thread.start();
        }
    }

    /**
     * Example with maxSize 3 and newestFirst: from [C, B, A], inserting D deletes A (index 2) from
     * both the list and the repository, giving [D, C, B]. With newestFirst false, [A, B, C] drops
     * A at index 0 and gives [B, C, D].
     */
    public final synchronized void insertLocation(fl location) {
        int index;
        // An existing match is removed from storage as well, so the new copy replaces it instead
        // of duplicating it.
        if ((index = indexOfLocation(location)) != -1) {
            removeLocation((fl) locations.elementAt(index));
        }
        RecordStoreRepository repository = RecordStoreRepository.getInstance();
        // When full, drop the oldest entry before storing the new one.
        if (locations.size() >= maxSize) {
            fl dropped;
            if (newestFirst) {
                dropped = (fl) locations.elementAt(maxSize - 1);
                locations.removeElementAt(maxSize - 1);
            } else {
                dropped = (fl) locations.elementAt(0);
                locations.removeElementAt(0);
            }
            repository.delete(listName, dropped);
        }
        // Storage is written before the in-memory list changes.
        repository.save(listName, location, newestFirst);
        if (newestFirst) {
            locations.insertElementAt(location, 0);
        } else {
            locations.addElement(location);
        }
    }

    /**
     * Same threading choice as add, running removeLocation.
     */
    public final void remove(final fl location, boolean synchronous) {
        if (synchronous) {
            removeLocation(location);
        } else {
            Runnable task;
            NamedThread thread;
            (thread = new NamedThread("deleteLoc", task = new Runnable() {
                private fl pending;
                public final SavedLocationList owner;

                {
                    owner = SavedLocationList.this;
                    pending = location;
                }

                public final void run() {
                    owner.removeLocation(pending);
                }
            })).setPriority(1);
            thread.start();
        }
    }

    /**
     * Null is ignored. The stored instance found by matching, not the argument, is what gets
     * deleted from the repository.
     */
    public final synchronized void removeLocation(fl location) {
        int index;
        if (location == null) {
            return;
        }
        if ((index = indexOfLocation(location)) != -1) {
            fl stored = (fl) locations.elementAt(index);
            locations.removeElementAt(index);
            RecordStoreRepository repository;
            (repository = RecordStoreRepository.getInstance()).delete(listName, stored);
        }
    }

    /**
     * Clears every location, either directly or on a low-priority background thread.
     */
    public final void setLocked(boolean synchronous) {
        if (synchronous) {
            clearLocations();
        } else {
            Runnable task;
            NamedThread thread;
            (thread = new NamedThread("deleteAllLoc", task = new Runnable() {
                public final SavedLocationList owner;

                {
                    owner = SavedLocationList.this;
                }

                public final void run() {
                    owner.clearLocations();
                }
            })).setPriority(1);
            thread.start();
        }
    }

    /**
     * Deletes from the repository first, then empties the in-memory list.
     */
    public final synchronized void clearLocations() {
        RecordStoreRepository storageAdapter;
        (storageAdapter = RecordStoreRepository.getInstance()).deleteAll(listName);

        locations.removeAllElements();
    }

    /**
     * Tries name matching, then sameAs, then Vector.indexOf (equals), each only when enabled; the
     * first hit wins, and equals is the fallback when no enabled rule finds one.
     */
    private int indexOfLocation(fl location) {
        if (matchByName) {
            int i = locations.size();
            for (int j = 0; j < i; j++) {
                if (location.getName().equals(((fl) locations.elementAt(j)).getName())) {
                    return j;
                }
            }
        }
        if (matchByDistance) {
            int i = locations.size();
            for (int j = 0; j < i; j++) {
                if (location.sameAs((fl) locations.elementAt(j))) {
                    return j;
                }
            }
        }
        return locations.indexOf(location);
    }

    public final void start() {
        if (loaded) {
            return;
        }
        RecordStoreRepository storageAdapter = RecordStoreRepository.getInstance();
        String listName2 = listName;
        // Class.forName runs only while the static cache is empty, and a failure is rethrown as
        // NoClassDefFoundError.
        Class locClass = locationClass;
        if (locClass == null) {
            try {
                locClass = Class.forName("unnamed.fl");
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
            locationClass = locClass;
        }
        locations = storageAdapter.loadAll(listName2, locClass);
        // Set only after loadAll returns, so a throwing load is retried on the next start.
        loaded = true;
    }

    /**
     * Nothing to flush, because every change is written to the repository as it happens.
     */
    public final void stop() {
    }

    /**
     * Delegates to start, so after the first successful load it does nothing.
     */
    public final void reload() {
        start();
    }
}
