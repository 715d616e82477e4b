/*
 * Singleton that keeps up to eight sampled positions from location and map-matching callbacks and
 * writes them as a "<p>" fragment in buildXml. Samples are thinned: each sampled call adds speed +
 * 1 to a counter, and a position is stored only when the counter reaches 100, so faster movement
 * stores more often. The moving flag records whether the last sample came from onLocationUpdate.
 * Changing between the two kinds of sample, or a stop-like status, empties the history. It listens
 * to either the primary transport or PositionManager, and the switch methods swap between them.
 */
package unnamed;

public final class TrailRecorder implements LocationListener2, MatchListener {
    private static TrailRecorder instance;
    public byte[] xmlBytes;
    private PositionProvider altSource;
    private Transport primarySource;
    private boolean moving;
    private int pointCount = 0;
    /**
     * Starting at 100000 makes the first sample after start or a kind change stored at once.
     */
    private int sampleCounter = 100000;
    /**
     * Newest first; only the first pointCount entries belong to the current trail.
     */
    private GpsFix[] history = new GpsFix[8];

    private TrailRecorder() {
        this.xmlBytes = null;
        this.altSource = null;
        this.primarySource = null;
        switchToPrimarySource();
    }

    @Override // LocationListener2
    public final void onLocationChanged(Transport source, GpsFix fix) {
        if (fix.valid) {
            addSample(fix.getMotion().latitude, fix.getMotion().longitude, fix.speed, false, fix.valid);
        }
    }

    @Override // LocationListener2
    public final void onProviderStateChanged(Transport source, int state) {
        // Any provider state other than 1 empties the history. The counter is set to 0, so the
        // next sample of the same kind must build up to 100 first.
        if (state != 1) {
            this.moving = false;
            this.sampleCounter = 0;
            this.pointCount = 0;
        }
    }

    @Override // MatchListener
    public final void onDualLocationUpdate(ProjectedPoint primaryFix, ProjectedPoint refinedFix, MapNode nearest, double distance, boolean usable, long age, float speed, float heading, boolean available) {
        addSample(refinedFix.getLatitude(), refinedFix.getLongitude(), speed, false, true);
    }

    @Override // MatchListener
    public final void onFix(ProjectedPoint quality, MapNode category) {
    }

    @Override // MatchListener
    public final void onLocationUpdate(ProjectedPoint upos, MapNode pos, boolean valid, long history, long time, float speed, float course, boolean valid2) {
        addSample(upos.getLatitude(), upos.getLongitude(), speed, true, true);
    }

    @Override // MatchListener
    public final void onHeading(ProjectedPoint fix, float speed, float heading, int stoplight) {
    }

    @Override // MatchListener
    public final void onStatusChanged(int status) {
        if (status == 4 || status == 3) {
            this.moving = false;
            this.sampleCounter = 0;
            this.pointCount = 0;
        }
    }

    @Override // MatchListener
    public final void onEvent(int type) {
    }

    private void addSample(double lat, double lon, float speed, boolean manual, boolean sampled) {
        // A latitude or longitude of exactly 0 is treated as no position and dropped.
        if (lat == 0.0d || lon == 0.0d) {
            return;
        }
        // A change between onLocationUpdate samples and the other callbacks starts a fresh trail
        // and stores the next point at once.
        if (this.moving != manual) {
            this.pointCount = 0;
            this.sampleCounter = 100000;
        }
        this.moving = manual;
        if (sampled) {
            if (!Float.isNaN(speed)) {
                // Example: at speed 9 each call adds 10, so after a store the tenth call reaches
                // 100 and stores again. A NaN speed adds nothing and stores only if the counter is
                // already at 100 or more.
                this.sampleCounter = (int) (this.sampleCounter + (speed + 1.0f));
            }
            if (this.sampleCounter < 100) {
                return;
            }
            this.sampleCounter = 0;
            // The oldest GpsFix object is reused and shifted in at index 0, so a full history
            // allocates nothing new.
            GpsFix recycle = this.history[7];
            System.arraycopy(this.history, 0, this.history, 1, 7);
            GpsFix sample = recycle != null ? recycle : new GpsFix();
            sample.enableMotion();
            sample.getMotion().setLatitude(lat);
            sample.getMotion().setLongitude(lon);
            this.history[0] = sample;
            if (this.pointCount < 8) {
                this.pointCount++;
            }
        }
    }

    public static final TrailRecorder getInstance() {
        if (instance == null) {
            instance = new TrailRecorder();
        }
        return instance;
    }

    public final byte[] buildXml(GpsFix gpsFix) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<p ");
        buffer.append("s=\"");
        // s is "1" only when no fix is passed and the last sample came from onLocationUpdate.
        if (gpsFix != null || !this.moving) {
            buffer.append("0");
        } else {
            buffer.append("1");
        }
        buffer.append("\"");
        buffer.append(">");
        if (gpsFix == null) {
            GpsFix lastFix;
            boolean samePos = false;
            int i = 0;
            // When moving, the first point is the matched position if its latitude is non-zero,
            // then the transport fix if ready, and only then history[0], which advances i so that
            // entry is not repeated.
            if (this.moving) {
                ProjectedPoint fix;
                if ((fix = PositionProviderHolder.getInstance().getPosition()) != null && fix.getLatitude() != 0.0d) {
                    lastFix = new GpsFix(new GeoPoint(fix.getLatitude(), fix.getLongitude(), 0.0f));
                } else if (LocationProviderHolder.getProvider().transport.isReady()) {
                    lastFix = LocationProviderHolder.getProvider().transport.getStore();
                } else {
                    lastFix = this.history[i++];
                }
            } else if ((lastFix = LocationProviderHolder.getProvider().transport.getStore()).getMotion().latitude == 0.0d) {
            }
            while (lastFix != null) {
                if (lastFix.getMotion().latitude != 0.0d) {
                    if (!samePos) {
                        appendPoint(buffer, lastFix);
                    }
                    GpsFix nextFix = null;
                    if (i < this.pointCount) {
                        nextFix = this.history[i++];
                    }
                    // A comma is written only when the next point differs from the last one, and
                    // samePos suppresses writing a repeated point, so runs of equal positions
                    // collapse into one.
                    if (nextFix != null && lastFix != null && !(samePos = nextFix.getMotion().sameAs(lastFix.getMotion()))) {
                        buffer.append(",");
                    }
                    lastFix = nextFix;
                } else {
                    lastFix = this.history[i++];
                }
            }
        } else {
            appendPoint(buffer, gpsFix);
        }
        buffer.append("</p>");
        this.xmlBytes = buffer.toString().getBytes();
        return this.xmlBytes;
    }

    private void appendPoint(StringBuffer buf, GpsFix node) {
        // Each point is four comma-separated integers: longitude and latitude times 100000,
        // truncated toward zero (13.40495 becomes 1340495), the course or 367 when speed is 0 or
        // -1, and 0.
        buf.append(formatCoord(node.getMotion().longitude));
        buf.append(",");
        buf.append(formatCoord(node.getMotion().latitude));
        buf.append(",");
        if (node.speed == 0.0f || node.speed == -1.0f) {
            buf.append("367");
        } else {
            buf.append(Integer.toString((int) node.course));
        }
        buf.append(",");
        buf.append("0");
    }

    public static final String formatCoord(double d) {
        return Long.toString((long) (d * 100000.0d));
    }

    public final void allocateBuffer() {
        this.xmlBytes = new byte[100];
    }

    public final void releaseBuffer() {
        this.xmlBytes = null;
    }

    /**
     * At most one registration per source is held, and the other source is detached, so callbacks
     * never arrive from both. The constructor starts on the primary source.
     */
    public final void switchToAltSource() {
        if (this.altSource == null) {
            this.altSource = PositionManager.getInstance();
            this.altSource.addListener(this);
        }
        if (this.primarySource != null) {
            this.primarySource.removeListener(this);
            this.primarySource = null;
        }
    }

    public final void switchToPrimarySource() {
        if (this.primarySource == null) {
            this.primarySource = LocationProviderHolder.getProvider().transport;
            this.primarySource.addListener(this);
        }
        if (this.altSource != null) {
            this.altSource.removeListener(this);
            this.altSource = null;
        }
    }

    public final GpsFix getLastPoint() {
        GpsFix fix = null;
        // Falls back to the transport's stored fix while the history is empty.
        if (this.pointCount > 0) {
            fix = this.history[0];
        } else {
            fix = LocationProviderHolder.getProvider().transport.getStore();
        }
        return fix;
    }
}
