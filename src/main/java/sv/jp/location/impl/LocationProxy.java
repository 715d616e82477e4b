/*
 * Forwards every LocationProvider2 call to one switchable provider, and keeps its own listener
 * list so that listeners move across when the provider changes. A static lastLocation holds the
 * latest valid fix with nonzero latitude, taken from the outgoing provider on a switch or stop,
 * and getLocation falls back to it. Provider details are written to the "lastprovider" preference
 * store on a switch and on setKey, and released on stop. saveLastPosition writes coordinates to
 * "lastposition". With no provider, the getters return neutral defaults.
 */
package sv.jp.location.impl;

import java.util.Vector;

import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.ProviderId;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;
import sv.jp.sys.trc.TraceLog;

public final class LocationProxy implements LocationProvider2 {
    private LocationProvider2 provider;
    private Vector listeners = new Vector();
    /**
     * Shared by all proxy instances. Its starting point at latitude 0.0 counts as no fix
     * everywhere in this class.
     */
    protected static Location2 lastLocation = new Location2(new Coordinates(0.0D, 0.0D, 0.0F));
    private ProviderId currentInfo = new ProviderId("", -1, "");

    public final void setProvider(LocationProvider2 prov, ProviderId info) {
        // Setting the same provider again, including null to null, only notifies listeners with
        // state 1. It ignores info and persists nothing.
        if (prov == this.provider) {
            this.notifyListeners(1);
        } else {
            if (this.provider != null) {
                Location2 loc;
                // Latitude exactly 0.0 counts as no fix, so a fix on the equator is not kept.
                if ((loc = this.provider.getLocation()) != null && loc.isValid() && loc.getCoordinates().getLatitude() != 0.0D) {
                    lastLocation = loc;
                }

                this.provider.stop();
            }

            // This runs before provider is reassigned, so the old provider is still reachable for
            // removeListener while the new one gains each listener.
            for(int i = 0; i < this.listeners.size(); ++i) {
                if (this.provider != null) {
                    this.provider.removeListener((LocationListener2)this.listeners.elementAt(i));
                }

                if (prov != null) {
                    prov.addListener((LocationListener2)this.listeners.elementAt(i));
                }
            }

            this.currentInfo = info;
            this.provider = prov;
            // saveState reads through the provider field, so it must run after the new provider is
            // assigned.
            this.saveState();
        }
    }

    public final ProviderId getProviderId() {
        return this.currentInfo;
    }

    public final String getInfo() {
        return this.provider != null ? this.provider.getInfo() : "";
    }

    public final int getMode() {
        return this.provider != null ? this.provider.getMode() : 3;
    }

    public final void addListener(LocationListener2 list) {
        // A listener already in the list is ignored, so the provider registers it only once.
        if (!this.listeners.contains(list)) {
            this.listeners.addElement(list);
            if (this.provider != null) {
                this.provider.addListener(list);
            }
        }

    }

    public final void removeListener(LocationListener2 list) {
        this.listeners.removeElement(list);
        if (this.provider != null) {
            this.provider.removeListener(list);
        }

    }

    public final void stop() {
        if (this.provider != null) {
            Location2 loc;
            if ((loc = this.provider.getLocation()) != null && loc.isValid() && loc.getCoordinates().getLatitude() != 0.0D) {
                lastLocation = loc;
            }

            this.provider.stop();
        }

        // The provider field stays set, so the getters keep forwarding to the stopped provider
        // until reset or setProvider is called.
        this.clearState();
    }

    public final int getType() {
        return this.provider != null ? this.provider.getType() : -1;
    }

    public final void setKey(String key) {
        if (this.provider != null) {
            this.provider.setKey(key);
        }

        this.saveState();
    }

    public final void setLastLocation(Location2 loc) {
        // No validity check is made here, unlike the capture paths, and the change affects every
        // instance.
        lastLocation = loc;
    }

    public final Location2 getLocation() {
        try {
            Location2 loc = null;
            if (this.provider != null) {
                loc = this.provider.getLocation();
            }

            // A null result or zero latitude falls back to lastLocation, and isValid is not
            // consulted here. For example, a provider fix of (0.0, 12.5) returns lastLocation
            // instead.
            if (loc == null || loc != null && loc.getCoordinates().getLatitude() == 0.0D) {
                loc = lastLocation;
            }

            // If lastLocation was set to null, describe throws, and the catch below returns null.
            TraceLog.print("********LOC/LocationProxy.getLastValidLocation = " + loc.describe());
            TraceLog.print("********LOC/LocationProxy.getLastValidLocation = (" + loc.getCoordinates().getLatitude() + ", " + loc.getCoordinates().getLongitude() + ')');
            return loc;
        } catch (Throwable e) {
            TraceLog.print("getLastValidos EXC:" + e.toString());
            return null;
        }
    }

    public final long getTimestamp() {
        return this.provider != null ? this.provider.getTimestamp() : -1L;
    }

    private void notifyListeners(int state) {
        for(int i = 0; i < this.listeners.size(); ++i) {
            ((LocationListener2)this.listeners.elementAt(i)).onStateChanged(this, state);
        }

    }

    final void saveLastPosition() {
        // getLocation may return lastLocation, so the stored fallback can be saved even with no
        // provider set.
        Location2 loc = this.getLocation();

        try {
            if (loc != null && loc.getCoordinates() != null && loc.getCoordinates().getLatitude() != 0.0D) {
                PrefFactory pfactory = PrefFactory.getInstance();
                PrefStore locStore = pfactory.open("lastposition", 0);
                locStore.setDouble("lat", loc.getCoordinates().getLatitude());
                locStore.setDouble("long", loc.getCoordinates().getLongitude());
                locStore.save();
            }
        } catch (PrefException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes name = getInfo, type = getType, uri = getName and info = the description, the keys
     * restoreLastState reads. This runs on each provider switch and each setKey.
     */
    final void saveState() {
        PrefFactory pfactory = PrefFactory.getInstance();

        try {
            PrefStore pstore = pfactory.open("lastprovider", 0);
            pstore.setString("name", this.getInfo());
            pstore.setInt("type", this.getType());
            pstore.setString("uri", this.getName());
            pstore.setString("info", this.getProviderId().getDescription());
            pstore.save();
        } catch (PrefException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    final void clearState() {
        PrefFactory pfactory;
        if ((pfactory = PrefFactory.getInstance()) == null) {
            return;
        }

        try {
            PrefStore pstore;
            // When open returns null, release is skipped and the save below throws
            // NullPointerException, which the Throwable branch catches and prints.
            if ((pstore = pfactory.open("lastprovider", 0)) != null) {
                pstore.release();
            }

            pstore.save();
        } catch (PrefException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public final void reset() {
        // The old provider is neither stopped nor stripped of its listeners. Persisted state and
        // lastLocation stay as they were.
        this.provider = null;
        this.currentInfo = new ProviderId("", -1, "");
    }

    public final boolean isRunning() {
        return this.provider != null ? this.provider.isRunning() : false;
    }

    public final String getName() {
        return this.provider != null ? this.provider.getName() : "";
    }
}
