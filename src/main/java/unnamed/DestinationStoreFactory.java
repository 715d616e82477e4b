/*
 * Lazily builds and caches one Mailbox per store type 0 to 4, so repeated calls return the same
 * instance. A type outside that range throws ArrayIndexOutOfBoundsException at the first array
 * access. Types 0, 1, 2 and 4 are SavedLocationList stores with different keys and settings.
 */
package unnamed;

public final class DestinationStoreFactory {
    private Mailbox[] stores = new Mailbox[5];

    public final Mailbox getStore(int type) {
        if (this.stores[type] != null) {
            return this.stores[type];
        }
        switch (type) {
            case 0:
                this.stores[0] = new SavedLocationList("sv.jp.favdest", 20, true, false, false);
                break;
            case 1:
                this.stores[1] = new SavedLocationList("sv.jp.lastdest", 20, false, true, true);
                break;
            case 2:
                this.stores[2] = new SavedLocationList("sv.jp.prefered", 1, false, false, false);
                break;
            case 3:
                // Type 3 is built only when the PIM class loads; otherwise null is returned and
                // nothing is cached, so each later call tries again.
                try {
                    Class.forName("javax.microedition.pim.PIM");
                } catch (Throwable th) {
                    return null;
                }
                this.stores[3] = new ContactLoader();
                break;
            case 4:
                this.stores[4] = new SavedLocationList("sv.jp.typeddest", 1, false, false, false);
                break;
        }
        return this.stores[type];
    }
}
