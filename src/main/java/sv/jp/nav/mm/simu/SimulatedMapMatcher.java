/*
 * Wraps the application's path source in a shared instance that switches between real and
 * simulated locations while keeping one observer list. It starts by observing the source from
 * PathSourceHolder. setEnabled(true) detaches from that source and observes a new SimulationThread
 * instead, and setEnabled(false) stops the thread and reattaches to the source. Every location,
 * route, mode and state callback it receives from the attached source is relayed to its own
 * listeners, and getMode reports the attached source's mode.
 */
package sv.jp.nav.mm.simu;

import java.util.Vector;

import sv.jp.location.LocationProviderHolder;
import sv.jp.location.Location2;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.PathSource;
import sv.jp.nav.mm.PathSourceHolder;
import sv.jp.nav.mapmatch.impl.MapMatcher;

public final class SimulatedMapMatcher implements PathSource, LocationListener2 {
    // singleton instance
    private static SimulatedMapMatcher instance = null;

    /**
     * Source of real positions, observed whenever simulation is off.
     */
    private PathSource delegate;

    private boolean enabled = false;

    /**
     * Non-null only while simulation is enabled; each enable builds a fresh thread.
     */
    private SimulationThread simulationThread;

    private Vector listeners = new Vector(2);

    private GeoPoint currentPosition = new GeoPoint(0, 0, 0);

    private SimulatedMapMatcher() {
        delegate = PathSourceHolder.getInstance();
        delegate.addObserver(this);
    }

    public static final SimulatedMapMatcher getInstance() {
        if (instance == null)
            instance = new SimulatedMapMatcher();

        return instance;
    }

    public final int getMode() {
        return (enabled) ? simulationThread.getMode() : delegate.getMode();
    }

    /**
     * Detaching from one source before attaching to the other keeps listeners from getting real
     * and simulated updates at once. stop only clears a flag, so the old thread may still be
     * finishing a pass, but its updates no longer reach these listeners once this observer is
     * removed from it.
     */
    public final void setEnabled(boolean sm) {
        if (sm != enabled) {
            if (enabled) {
                if (simulationThread != null) {
                    simulationThread.stop();
                    simulationThread.removeObserver(this);
                    simulationThread = null;
                }

                delegate.addObserver(this);
            } else {
                delegate.removeObserver(this);

                simulationThread = new SimulationThread();
                simulationThread.addObserver(this);
                simulationThread.start();
            }

            enabled = sm;
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice for each event.
     */
    public final void addObserver(LocationListener2 l) {
        listeners.addElement(l);
    }

    public final void removeObserver(LocationListener2 l) {
        listeners.removeElement(l);
    }

    public final void updateLocation(GeoPoint pos,
                                     RoadLink link,
                                     boolean forward,
                                     long routeOffset,
                                     long linkOffset,
                                     float speed,
                                     float heading,
                                     boolean valid) {
        // Listeners are called in the order they were added, on whatever thread raised the event;
        // while simulation is on, that is the SimulationThread.
        for (int i = 0; i < listeners.size(); i++) {
            LocationListener2 l =
                    (LocationListener2) listeners.elementAt(i);
            l.updateLocation(pos,
                    link,
                    forward,
                    routeOffset,
                    linkOffset,
                    speed,
                    heading,
                    valid);
        }
    }

    public final void updateRoute(GeoPoint start,
                                  GeoPoint end,
                                  RoadLink link,
                                  double dist,
                                  boolean forward,
                                  long timestamp,
                                  float heading,
                                  float speed,
                                  boolean valid) {
        for (int i = 0; i < listeners.size(); i++) {
            LocationListener2 l =
                    (LocationListener2) listeners.elementAt(i);
            l.updateRoute(start, end, link, dist, forward, timestamp, heading, speed, valid);
        }
    }

    public final void updateAt(GeoPoint pos,
                               float speed,
                               float heading,
                               int item) {
        for (int i = 0; i < listeners.size(); i++) {
            LocationListener2 l =
                    (LocationListener2) listeners.elementAt(i);
            l.updateAt(pos, speed, heading, item);
        }
    }

    public final void onModeChanged(int cnst) {
        for (int i = 0; i < listeners.size(); i++) {
            LocationListener2 l =
                    (LocationListener2) listeners.elementAt(i);
            l.onModeChanged(cnst);
        }
    }

    public final void onStateChanged(int cnst) {
        for (int i = 0; i < listeners.size(); i++) {
            LocationListener2 l =
                    (LocationListener2) listeners.elementAt(i);
            l.onStateChanged(cnst);
        }
    }

    /**
     * Reads the provider's current location and writes its latitude and longitude into one reused
     * point, so every call returns the same object and overwrites values a caller may still be
     * holding.
     */
    public final GeoPoint getBounds() {
        Location2 lc = LocationProviderHolder.getInstance().getProvider().getLocation();

        double lon = lc.getCoordinates().getLongitude();
        double lat = lc.getCoordinates().getLatitude();

        currentPosition.setLatLon(lat, lon);

        return currentPosition;
    }

    /**
     * Positions are forwarded to the real matcher only while simulation is off; the delegate is
     * cast to MapMatcher, so PathSourceHolder must supply one.
     */
    public final void setPosition(double x, double y) {
        if (!enabled) {
            ((MapMatcher) delegate).setPosition(x, y);
        }
    }
}
