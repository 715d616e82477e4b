/*
 * Stands in front of one swappable Transport, forwarding each call to it and returning fixed
 * defaults when none is set. Listeners are kept in the proxy's own list and re-registered on
 * whichever provider is current, so callers never subscribe again after a switch. Before a
 * provider is replaced or flushed, its fix is copied into the static lastValidLocation if it is
 * valid with non-zero latitude, and getStore falls back to that value. The chosen provider and the
 * last position are written to Storage records.
 */
package unnamed;

import java.util.Vector;

public final class LocationProxy implements Transport {

    /**
     * Registered listeners, kept here so they can be moved from one provider to the next;
     * addListener lets each appear at most once.
     */
    private Vector listeners = new Vector();
    private Transport provider;
    /**
     * Shared by every proxy instance; starts as a fix at (0, 0) and is the fallback that getStore
     * returns.
     */
    public static  GpsFix lastValidLocation = new GpsFix(new GeoPoint(0.0, 0.0, 0.0F));
    public ValueKey providerInfo = new ValueKey("", -1, "");

    /**
     * Selecting the current provider again only sends state 1 to listeners. Otherwise the old
     * provider's fix is captured before flush is called, each listener moves from old to new, and
     * info and provider are assigned before saveProvider, which reads name, count and label from
     * the new provider.
     */
    public final void setProvider(Transport newProvider, ValueKey info) {
        if (newProvider == provider) {
            notifyListeners(1);

        } else {
            GpsFix location;

            if (provider != null) {
                if ((location = provider.getStore()) != null && location.valid && location.getMotion().latitude != 0.0) {
                    lastValidLocation = location;
                }

                provider.flush();
            }

            for (int i = 0; i < listeners.size(); ++i) {
                if (provider != null) {
                    provider.removeListener((LocationListener2) listeners.elementAt(i));
                }

                if (newProvider != null) {
                    newProvider.addListener((LocationListener2) listeners.elementAt(i));
                }
            }

            providerInfo = info;
            provider = newProvider;
            saveProvider();
        }
    }

    public final ValueKey getEntries() {
        return providerInfo;
    }

    public final String getName() {
        return provider != null ? provider.getName() : "";
    }

    /**
     * With no provider this reports 3; the other forwarding getters report "", -1 or false
     * instead.
     */
    public final int getSize() {
        return provider != null ? provider.getSize() : 3;
    }

    /**
     * A listener already in the list is ignored, so this proxy never registers it twice on the
     * provider.
     */
    public final void addListener(LocationListener2 l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);

            if (provider != null) {
                provider.addListener(l);
            }
        }

    }

    public final void removeListener(LocationListener2 l) {
        listeners.removeElement(l);

        if (provider != null) {
            provider.removeListener(l);
        }

    }

    /**
     * Keeps the provider's last good fix, flushes it, then clears the stored provider record; the
     * provider reference itself stays set.
     */
    public final void flush() {
        if (provider != null) {
            GpsFix store;
            if ((store = provider.getStore()) != null && store.valid && store.getMotion().latitude != 0.0) {
                lastValidLocation = store;
            }

            provider.flush();
        }

        removeSavedProvider();
    }

    public final void setTitle(String newTitle) {
        if (provider != null) {
            provider.setTitle(newTitle);
        }

        saveProvider();
    }

    public final int getCount() {
        return provider != null ? provider.getCount() : -1;
    }

    public final String getLabel() {
        return provider != null ? provider.getLabel() : "";
    }

    public final void setLastValidLocation(GpsFix location) {
        lastValidLocation = location;
    }

    /**
     * Prefers the provider's fix; a missing fix or one at latitude 0 is replaced by
     * lastValidLocation. Any Throwable raised here, including while logging, is logged and turns
     * into a null result.
     */
    public final GpsFix getStore() {
        try {
            GpsFix location = null;

            if (provider != null) {
                location = provider.getStore();
            }

            if (location == null || location != null && location.getMotion().latitude == 0.0) {
                location = lastValidLocation;
            }

            Logger.trace("********LOC/LocationProxy.getLastValidLocation = " + location.describe());
            Logger.trace("********LOC/LocationProxy.getLastValidLocation = (" + location.getMotion().latitude + ", " + location.getMotion().longitude + ')');

            return location;
        } catch (Throwable e) {
            Logger.trace("getLastValidos EXC:" + e.toString());

            return null;
        }
    }

    public final long getTimestamp() {
        return provider != null ? provider.getTimestamp() : -1L;
    }

    /**
     * Passes this proxy, not the underlying provider, as the source of the event.
     */
    private void notifyListeners(int state) {
        for (int i = 0; i < listeners.size(); ++i) {
            ((LocationListener2) listeners.elementAt(i)).onProviderStateChanged(this, state);
        }

    }

    /**
     * Goes through getStore, so the saved position may be the fallback fix; a fix at latitude 0 is
     * never written.
     */
    public final void saveLastPosition() {
        GpsFix lastLocation = getStore();

        try {
            if (lastLocation != null && lastLocation.getMotion() != null && lastLocation.getMotion().latitude != 0.0) {
                StorageRecord record = Storage.getInstance().openRecord("lastposition", 0);
                record.put("lat", lastLocation.getMotion().latitude);
                record.put("long", lastLocation.getMotion().longitude);
                record.save();

            }
        } catch (StorageException e) {
            e.printStackTrace();

        }
    }

    /**
     * Overwrites the lastprovider record from the current getters, so with no provider it stores
     * "", -1 and "".
     */
    public final void saveProvider() {
        Storage storage = Storage.getInstance();

        try {
            StorageRecord record = storage.openRecord("lastprovider", 0);
            record.put("name", getName());
            record.put("type", getCount());
            record.put("uri", getLabel());
            record.put("info", providerInfo.extra);
            record.save();
        } catch (StorageException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public final void removeSavedProvider() {
        Storage storage;
        if ((storage = Storage.getInstance()) == null) {
            return;
        }

        try {
            StorageRecord record;
            if ((record = storage.openRecord("lastprovider", 0)) != null) {
                record.clear();
            }

            record.save();
        } catch (StorageException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Only clears the reference and info: the old provider is not flushed, listeners are not
     * unregistered from it, and nothing is saved.
     */
    public final void reset() {
        provider = null;
        providerInfo = new ValueKey("", -1, "");
    }

    public final boolean isReady() {
        return provider != null ? provider.isReady() : false;
    }
}
