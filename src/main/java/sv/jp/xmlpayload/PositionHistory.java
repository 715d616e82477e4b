/*
 * Samples positions from either the location provider or the simulated map matcher into an
 * eight-slot history, newest first, and turns them into a coordinate list inside a <p> element. A
 * position is stored only after enough speed has accumulated since the last stored one. Switching
 * between guided (map-matched) and unguided input clears the history. Only one source is attached
 * at a time: the constructor attaches the provider, and attachSimulator and attachLocationSource
 * swap between the two. buildPayload combines the history with the live provider, while
 * currentPosition prefers the newest stored sample.
 */
package sv.jp.xmlpayload;

import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.mm.PathSource;
import sv.jp.nav.mm.PathSourceHolder;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;

public final class PositionHistory implements LocationListener2,
        sv.jp.nav.mm.LocationListener2 {
    /**
     * Created on the first getInstance call, which also registers it with the provider.
     */
    private static PositionHistory instance = null;

    /**
     * True when the last accepted input came through updateLocation, the guided path; it selects
     * s="1" in buildPayload.
     */
    private boolean active;

    /**
     * Number of valid entries at the front of history, from 0 to 8.
     */
    private int count;

    /**
     * Speed-based progress accumulated since the last stored point; the value 100000 forces the
     * next valid point to be stored at once.
     */
    private int distance;

    private Location2[] history;

    byte[] payload;

    private PathSource simulator;

    private LocationProvider2 locationSource;

    private PositionHistory() {
        this.count = 0;
        this.distance = 100000;
        this.history = new Location2[8];
        this.payload = null;
        this.simulator = null;
        this.locationSource = null;
        attachLocationSource();
    }

    /**
     * Invalid fixes are dropped here, so from this source appendPoint only sees valid unguided
     * points.
     */
    public final void onLocationChanged(LocationProvider2 provider,
            Location2 loc) {
        if (loc.isValid())
            appendPoint(loc.getCoordinates().getLatitude(),
                    loc.getCoordinates().getLongitude(), loc.getSpeed(), false,
                    loc.isValid());
    }

    /**
     * Any provider state other than 1 clears the history and the guided flag. For further unguided
     * input, distance 0 makes sampling start over instead of storing the next point at once.
     */
    public final void onStateChanged(LocationProvider2 provider, int state) {
        if (state != 1) {
            this.active = false;
            this.distance = 0;
            this.count = 0;
        }
    }

    public final void updateLocation(GeoPoint matchedPoint, RoadLink road,
            boolean override, long remainingTime, long elapsedTime,
            float speed, float course, boolean remainingTimeAccurate) {
        appendPoint(matchedPoint.getLatitude(), matchedPoint.getLongitude(),
                speed, true, true);
    }

    public final void updateRoute(GeoPoint accessPoint,
            GeoPoint nearestPoint, RoadLink road, double linkOffset,
            boolean override, long remainingTime, float speed,
            float course, boolean remainingTimeAccurate) {
        appendPoint(nearestPoint.getLatitude(), nearestPoint.getLongitude(),
                speed, false, true);
    }

    public final void updateAt(GeoPoint simPoint, float speed,
            float simulationSpeed, int nextEvent) {
    }

    /**
     * Simulator states 3 and 4 reset the history the same way the provider listener does.
     */
    public final void onStateChanged(int state) {
        if (state == 4 || state == 3) {
            this.active = false;
            this.distance = 0;
            this.count = 0;
        }
    }

    public final void onModeChanged(int mode) {
    }

    /**
     * A zero latitude or longitude is ignored entirely. Each valid update adds speed + 1 (a NaN
     * speed adds nothing), and a point is stored once the total reaches 100. Example: after a
     * reset to 0 with speed 30 the total runs 31, 62, 93, 124, so the fourth update is stored and
     * the total returns to 0.
     */
    private void appendPoint(double lat, double lng, float speed,
            boolean guiding, boolean valid) {
        if (lat == 0.0D || lng == 0.0D)
            return;
        // A change between guided and unguided input discards the old samples and arms immediate
        // storage.
        if (this.active != guiding) {
            this.count = 0;
            this.distance = 100000;
        }
        this.active = guiding;
        if (valid) {
            if (!Float.isNaN(speed))
                this.distance = (int) (this.distance + (speed + 1.0F));
            if (this.distance < 100)
                return;
            this.distance = 0;
            // shift the history by one and reuse the oldest entry as the newest
            Location2 next = this.history[7];
            System.arraycopy(this.history, 0, this.history, 1, 7);
            if (next == null)
                next = new Location2();
            // Because the slot object is reused, a Location2 returned earlier by currentPosition
            // changes once it reaches the last slot and is recycled.
            next.enableCoordinates();
            next.getCoordinates().setLatitude(lat);
            next.getCoordinates().setLongitude(lng);
            this.history[0] = next;
            if (this.count < 8)
                this.count++;
        }
    }

    public static final PositionHistory getInstance() {
        if (instance == null)
            instance = new PositionHistory();
        return instance;
    }

    /**
     * With forcedPos, only that point is written and s is "0". Otherwise a starting point is
     * chosen and followed by the stored samples, comma-separated, skipping points with zero
     * latitude and runs of identical coordinates. The result is also kept in the payload field.
     */
    final byte[] buildPayload(Location2 forcedPos) {
        StringBuffer payload = new StringBuffer();
        payload.append("<p ");
        payload.append("s=\"");
        if (forcedPos == null && this.active) {
            payload.append("1");
        } else {
            payload.append("0");
        }
        payload.append("\"");
        payload.append(">");
        if (forcedPos != null) {
            appendPointXml(payload, forcedPos);
        } else {
            boolean identical = false;
            Location2 cur = null;
            int i = 0;
            // In guided mode the start is the matcher's bounds point if it has a non-zero
            // latitude. Failing that, the newest sample is used when the provider is stopped, so
            // the loop continues from index 1. Otherwise the live fix is used.
            if (this.active) {
                GeoPoint gp;
                if ((gp = PathSourceHolder.getInstance().getBounds()) != null
                        && gp.getLatitude() != 0.0D) {
                    cur = new Location2(new Coordinates(gp.getLatitude(), gp
                            .getLongitude(), 0.0F));
                } else if (!LocationProviderHolder.getInstance().getProvider()
                        .isRunning()) {
                    cur = this.history[i++];
                } else {
                    cur = LocationProviderHolder.getInstance().getProvider()
                            .getLocation();
                }
            } else {
                cur = LocationProviderHolder.getInstance().getProvider()
                        .getLocation();
                if (cur.getCoordinates().getLatitude() == 0.0D) {
                    // a zero position is replaced from the history in the loop below
                }
            }
            Location2 next;
            for (; cur != null; cur = next) {
                // entries without a position are skipped
                if (cur.getCoordinates().getLatitude() == 0.0D) {
                    next = i < this.count ? this.history[i++] : null;
                    continue;
                }
                // When identical is true this point equals the one just written, so it is not
                // written and no comma was added before it.
                if (!identical)
                    appendPointXml(payload, cur);
                if (i < this.count) {
                    next = this.history[i++];
                } else {
                    next = null;
                    cur = null;
                }
                if (next != null && cur != null) {
                    identical = next.getCoordinates().sameAs(
                            cur.getCoordinates());
                    if (!identical)
                        payload.append(",");
                }
            }
        }
        payload.append("</p>");
        this.payload = payload.toString().getBytes();
        return this.payload;
    }

    /**
     * Writes longitude, latitude, a heading and a trailing 0, and a speed of zero or -1 writes 367
     * in place of the course. Example: lon 14.5, lat 50.5, speed 10 and course 90 give
     * 1450000,5050000,90,0.
     */
    private void appendPointXml(StringBuffer b, Location2 loc) {
        b.append(formatCoord(loc.getCoordinates().getLongitude()));
        b.append(",");
        b.append(formatCoord(loc.getCoordinates().getLatitude()));
        b.append(",");
        if (loc.getSpeed() == 0.0F || loc.getSpeed() == -1.0F) {
            b.append("367");
        } else {
            b.append(Integer.toString((int) loc.getCourse()));
        }
        b.append(",");
        b.append("0");
    }

    /**
     * Scales by 100000 and truncates toward zero, so -0.123456 becomes -12345.
     */
    static final String formatCoord(double dbl) {
        double scaled = dbl * 100000.0D;
        long scaledLong = (long) scaled;
        return Long.toString(scaledLong);
    }

    /**
     * Replaces any previous payload with an empty 100-byte array; buildPayload overwrites it
     * again.
     */
    final void allocateBuffer() {
        this.payload = new byte[100];
    }

    final void releaseBuffer() {
        this.payload = null;
    }

    /**
     * Registers with the simulator only once and detaches from the provider, so updates come from
     * one source.
     */
    public final void attachSimulator() {
        if (this.simulator == null) {
            this.simulator = SimulatedMapMatcher.getInstance();
            this.simulator.addObserver(this);
        }
        if (this.locationSource != null) {
            this.locationSource.removeListener(this);
            this.locationSource = null;
        }
    }

    public final void attachLocationSource() {
        if (this.locationSource == null) {
            this.locationSource = LocationProviderHolder.getInstance().getProvider();
            this.locationSource.addListener(this);
        }
        if (this.simulator != null) {
            this.simulator.removeObserver(this);
            this.simulator = null;
        }
    }

    /**
     * Returns the newest stored sample, which may be older than the live fix, and falls back to
     * the provider when nothing is stored.
     */
    public final Location2 currentPosition() {
        Location2 current = null;
        if (this.count > 0) {
            current = this.history[0];
        } else {
            current = LocationProviderHolder.getInstance().getProvider().getLocation();
        }
        return current;
    }
}
