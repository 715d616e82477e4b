/*
 * Snaps position fixes onto the links of a road graph on a dedicated thread that the singleton
 * starts in its constructor, and reports each result to the registered MatchListener objects
 * through notifyListeners. Location callbacks turn a usable fix, or a dead-reckoned step along the
 * matched link, into targetPoint and hand it over under pointLock through the pointReady and
 * waiting flags; waitForTarget copies it into smoothPoint for matchLoop. Each round runs under
 * stateLock, waiting there while active is false. A round re-projects a pool of fifteen Candidate
 * entries onto nearby links and keeps the pool ordered so that the chosen entry is first. It then
 * lets tryMatch follow the current link, or lets matchPoint scan and score everything; a set of
 * flags carries these decisions into the next round, and pause clears the match and forces the
 * next round to scan.
 */
package unnamed;

import java.util.Vector;

/**
 * Matches position fixes to road links. The matching runs on its own "MapMatcher" thread and the
 * results are passed on to the registered listeners.
 */
public final class MapMatcher implements PositionProvider, Lifecycle, LocationListener2,
    Runnable {
    /**
     * Created by the static initializer, so loading the class builds the one instance and starts
     * its matching thread; getInstance returns this object.
     */
    private static MapMatcher instance = null;

    /**
     * Runs run(), which calls init() and then matchLoop(); it is started from the constructor
     * under the name "MapMatcher".
     */
    public NamedThread matcherThread;

    /**
     * Road data source taken from DataManager in init() on the matching thread; matchPoint and
     * tryMatch read its mode, and nearestLinks and collectLinks query its nodes and cells.
     */
    public WorldState roadMap;

    /**
     * Thresholds read throughout matching: speed limit, tolerance, buffer size, maximum, near and
     * offset distances, heading threshold and dead-reckoning limits; set in init() like roadMap.
     */
    public MapMatcherConfig settings;

    /**
     * MatchListener entries, notified in insertion order; a listener added twice is notified
     * twice, since a Vector keeps duplicates.
     */
    private Vector listeners;

    /**
     * Pool of Candidate objects created once in init(). Entries are reused rather than added, and
     * the Vector is kept ordered so that index 0 holds the chosen match. sortCandidates replaces
     * the Vector object itself, so no code should hold the old Vector across a sort.
     */
    private Vector candidates;

    /**
     * Pool size, set to 15 in init() before the pool is filled.
     */
    private int candidateCount;

    /**
     * Scratch projection reused for every segment test: setSegment fills heading, distance,
     * snapped point, onSegment and offset, and callers read them before the next setSegment
     * overwrites them.
     */
    public Probe probe;

    /**
     * Matched link from before the latest link change, also refreshed every third round while the
     * link stays the same; the choose methods keep the current link rather than move back onto
     * this one.
     */
    private MapNode previousLink;

    /**
     * Value of rightSide recorded together with previousLink.
     */
    private boolean previousSide;

    /**
     * Layer of previousLink, -1 until one is recorded; a full scan in matchPoint gives 5 points to
     * candidates on the same layer.
     */
    public byte roadClass;

    /**
     * True after onLocationChanged produced a dead-reckoned point. While it is set, a fix with
     * zero speed does not overwrite speed, and a stationary fix still hands over a fresh point.
     */
    private boolean deadReckoning;

    /**
     * Dead-reckoned steps since the last fix with motion; no further step is taken once it reaches
     * settings.maxDeadReckoningSteps.
     */
    private int deadReckoningSteps;

    /**
     * Counts decisions that kept or redirected the match at a link end instead of moving on;
     * chooseLink allows one bypass and chooseAtTurn two, and tryMatch resets it whenever the end
     * is not reached.
     */
    public short sideSteps;

    /**
     * Set when the current link is kept at its end, so the next tryMatch treats the point as at a
     * turn again; chooseAtTurn clears it on every call.
     */
    public boolean bypassing;

    /**
     * Forwarded to listeners with codes 7 and 8; false only when a slow fix has no remembered
     * heading to fall back to.
     */
    public boolean headingValid;

    /**
     * Current match result, created in init() and reset by pause(); mapMatch stays null until the
     * first match.
     */
    private PositionState matchState;

    /**
     * Speed from the latest fix, capped while dead reckoning and set to 3 by setTarget. It is NaN
     * until then, so every comparison against it is false at first.
     */
    private float speed;

    /**
     * First coordinate of the latest fix, passed as the first argument of setLatLon.
     */
    private double fixX;

    /**
     * Second coordinate of the latest fix.
     */
    private double fixY;

    /**
     * Travel heading in degrees, NaN until a fix with a course arrives or the first match sets it
     * from the link; it is converted to radians for every comparison with link headings.
     */
    private float heading;

    /**
     * Heading remembered at the first match and at each fast round; -1 means none, and slow rounds
     * fall back to it.
     */
    private float lastHeading;

    /**
     * Direction of travel along the currently matched link.
     */
    private boolean rightSide;

    /**
     * Consecutive rounds in which the best candidate stayed on the matched link; it counts up to 2
     * before previousLink is refreshed.
     */
    public short stuckCount;

    /**
     * Copy of targetPoint taken by waitForTarget; it is the point actually matched in a round, so
     * producers may overwrite targetPoint meanwhile.
     */
    private ProjectedPoint smoothPoint;

    /**
     * Returned by getPosition(); the same object is overwritten on each call.
     */
    private ProjectedPoint currentPosition;

    /**
     * First end of the matched link, used by collectLinks as an extra probe point after the first
     * fix.
     */
    private ProjectedPoint lastSnap;

    /**
     * True once waitForTarget has handed a point to the loop; pause() and resume() clear it, which
     * makes the next round skip matching.
     */
    private boolean hasSnap;

    /**
     * Set by a producer together with notify on pointLock; waitForTarget keeps waiting until it is
     * true and then clears it.
     */
    private boolean pointReady;

    /**
     * When false, the next notification with code 7, 8 or 10 is suppressed; each of those codes
     * sets it back to true.
     */
    private boolean renderPending;

    /**
     * matchLoop waits on stateLock while this is false; resume() sets it and pause() clears it.
     */
    public boolean active;

    /**
     * Condition of the while loop in matchLoop.
     */
    private boolean looping;

    /**
     * Six reusable probe positions for collectLinks: the point itself, four corners 30 units off,
     * and lastSnap.
     */
    public ProjectedPoint[] probePoints;

    /**
     * True while the matching thread is waiting in waitForTarget, and also set by resume();
     * onLocationChanged hands over a new point only while it is true.
     */
    public boolean waiting;

    /**
     * Forces matchPoint to scan and score all nearby links; set by pause() and when tryMatch finds
     * nothing, and cleared by every scan.
     */
    public boolean fallback;

    /**
     * Number of slow fixes in a row reported with code 9 instead of being handed over; see
     * onLocationChanged.
     */
    public int retryCount;

    /**
     * True until the first match, which takes its heading from the matched link instead of the
     * fix; collectLinks leaves lastSnap out while it is true.
     */
    public boolean firstFix;

    /**
     * Length left on the matched link in the travel direction, computed in tryMatch; 37 when no
     * link follows in that direction.
     */
    public int distanceToEnd;

    /**
     * Set when tryMatch finds the end of the link reached; it changes the role points in
     * pickBestLink.
     */
    public boolean offRoute;

    /**
     * Set when the match moves to a link other than the current one, and cleared when it settles
     * back; pickBestLink and tryMatch switch their reference links on it.
     */
    public boolean altRoad;

    /**
     * Set by tryMatch when the link end lies within twice the speed, or lies close while the
     * heading turns away.
     */
    public boolean nearEnd;

    /**
     * Set by chooseForkLink when the best link does not touch the current one; matchLoop then
     * skips reporting that round and clears it.
     */
    public boolean skipNext;

    /**
     * Whether listeners have received notifyMode(100) since the last pause().
     */
    public boolean notified;

    /**
     * Guards targetPoint, smoothPoint, pointReady, waiting and hasSnap; waitForTarget waits on it.
     */
    public Object pointLock;

    /**
     * Guards active and the matching state; matchLoop holds it for a whole round and waits on it
     * while inactive.
     */
    public Object stateLock;

    /**
     * Latest fix as a map point, sent with codes 0, 6 and 9.
     */
    public ProjectedPoint mapPoint;

    /**
     * Next point to match; written under pointLock by setTarget, resume, onLocationChanged and
     * dead reckoning.
     */
    public ProjectedPoint targetPoint;

    /**
     * Best scored candidate from pickBestLink, or null when it found no link.
     */
    public Candidate bestCandidate;

    /**
     * Best candidate whose link is not connected to the reference links; pickBestLink returns its
     * link if it leads by 10 or more.
     */
    public Candidate altCandidate;

    /**
     * Motion flag of the latest fix, also set by provider state changes; on a restart, matchLoop
     * reports code 6 only while it is true.
     */
    public boolean onTrack;

    /**
     * Four reusable slots filled by nearestLinks; that method returns this array, which is
     * overwritten on the next call.
     */
    public MapNode[] linkBuffer;

    /**
     * Forces a full scan in matchPoint, as fallback does, and makes matchLoop report code 10; fast
     * fixes clear it.
     */
    public boolean detour;

    static {
        instance = new MapMatcher();
    }

    public static final MapMatcher getInstance() {
        return instance;
    }

    /**
     * Sets the initial state and starts the matching thread; the rest of the setup runs in init()
     * on that thread, so roadMap, settings, candidates and matchState stay null until it has run.
     */
    private MapMatcher() {
        this.listeners = new Vector<Object>(2);
        this.previousLink = null;
        this.previousSide = true;
        this.roadClass = -1;
        this.deadReckoning = false;
        this.deadReckoningSteps = 0;
        this.sideSteps = 0;
        this.bypassing = false;
        this.headingValid = true;
        this.speed = Float.NaN;
        this.fixX = Double.NaN;
        this.fixY = Double.NaN;
        this.heading = Float.NaN;
        this.lastHeading = -1.0F;
        this.rightSide = true;
        this.stuckCount = 0;
        this.smoothPoint = new ProjectedPoint(0L, 0L, 0.0F);
        this.currentPosition = new ProjectedPoint(0L, 0L, 0.0F);
        this.lastSnap = new ProjectedPoint(0L, 0L, 0.0F);
        this.hasSnap = false;
        this.pointReady = false;
        this.renderPending = true;
        this.active = false;
        this.looping = true;
        this.waiting = false;
        this.fallback = false;
        this.retryCount = 0;
        this.firstFix = true;
        this.distanceToEnd = 0;
        this.offRoute = false;
        this.altRoad = false;
        this.nearEnd = false;
        this.skipNext = false;
        this.notified = false;
        this.pointLock = new Object();
        this.stateLock = new Object();
        this.mapPoint = new ProjectedPoint(0L, 0L, 0.0F);
        this.targetPoint = new ProjectedPoint(0L, 0L, 0.0F);
        this.onTrack = true;
        this.linkBuffer = new MapNode[4];
        this.detour = false;
        this.matcherThread = new NamedThread("MapMatcher", this);
        this.matcherThread.start();
        this.probePoints = new ProjectedPoint[6];
        this.probePoints[0] = new ProjectedPoint(0L, 0L, 0.0F);
        this.probePoints[1] = new ProjectedPoint(0L, 0L, 0.0F);
        this.probePoints[2] = new ProjectedPoint(0L, 0L, 0.0F);
        this.probePoints[3] = new ProjectedPoint(0L, 0L, 0.0F);
        this.probePoints[4] = new ProjectedPoint(0L, 0L, 0.0F);
        this.probePoints[5] = new ProjectedPoint(0L, 0L, 0.0F);
        this.probe = new Probe();
    }

    /**
     * Any exception that escapes init or matchLoop ends the thread without any report, after which
     * no more matching takes place.
     */
    public final void run() {
        try {
            init();
            matchLoop();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the matching thread. It builds the candidate pool and the match state, and registers
     * with the location provider last, so fixes arrive only once both exist.
     */
    private void init() {
        this.roadMap = DataManager.getInstance();
        this.settings = MapMatcherConfig.getInstance();
        // Also registers as a listener of the road data.
        this.roadMap.addListener(this);
        this.candidateCount = 15;
        this.candidates = new Vector(this.candidateCount);
        for (int i = 0; i < this.candidateCount; i++)
            this.candidates.addElement(new Candidate());
        // Marks every pool entry free (no link, distance -1); placeOnLink relies on this to find
        // slots.
        resetCandidates();
        this.matchState = new PositionState();
        LocationProviderHolder.getProvider().provider.addListener(this);
    }

    public final void addListener(MatchListener listener) {
        this.listeners.addElement(listener);
    }

    /**
     * Removes only the first occurrence of the listener.
     */
    public final void removeListener(MatchListener listener) {
        this.listeners.removeElement(listener);
    }

    /**
     * Places the target at the given coordinates and wakes the matching thread; speed is set to 3,
     * above the value 2 that heading scoring in matchPoint and scoreCandidate requires.
     */
    public final void setTarget(double lat, double lon) {
        synchronized (this.pointLock) {
            this.settings.getClass();
            this.speed = 2.0F + 1.0F;
            this.targetPoint.setLatLon(lat, lon);
            this.pointReady = true;
            this.pointLock.notify();
        }
    }

    /**
     * Drops any point already handed over. Under stateLock, so it waits for a running round to
     * finish, it deactivates the loop, clears the match and the candidates, and sets fallback so
     * that the next match starts with a full scan.
     */
    public final void pause() {
        synchronized (this.pointLock) {
            this.hasSnap = false;
        }
        synchronized (this.stateLock) {
            this.active = false;
            this.notified = false;
            this.fallback = true;
            this.matchState.reset();
            resetCandidates();
        }
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    /**
     * Activates the loop and wakes it. A stored target is handed over again, hasSnap is cleared
     * and waiting is set, so that the next fix is handed over as well.
     */
    public final void resume() {
        synchronized (this.stateLock) {
            this.active = true;
            synchronized (this.pointLock) {
                // A target with both coordinates 0 is not handed over; any other target is set
                // again from its own projected coordinates and marked ready.
                if (this.targetPoint.a != 0L || this.targetPoint.b != 0L) {
                    this.targetPoint.setProjected(this.targetPoint.a, this.targetPoint.b);
                    this.pointReady = true;
                    this.pointLock.notify();
                }
                this.hasSnap = false;
                this.waiting = true;
            }
            this.stateLock.notify();
        }
        // Listeners get notifyMode(100) once per resume following a pause; the flag is checked
        // outside the locks.
        if (!this.notified) {
            for (int i = 0; i < this.listeners.size(); i++) {
                MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                listener.notifyMode(100);
            }
            this.notified = true;
        }
    }

    /**
     * Called by the location provider for each fix. A fix with motion updates speed and heading,
     * then either hands a new point to the matching thread or, while that thread is busy, reports
     * the raw fix; a fix without motion may instead advance a dead-reckoned point along the
     * matched link.
     */
    public final void onLocationChanged(Transport source, GpsFix gpsFix) {
        double distance = 0.0D;
        this.onTrack = gpsFix.motion;
        if (this.onTrack) {
            this.deadReckoningSteps = 0;
            this.fixX = gpsFix.getLocation().a;
            this.fixY = gpsFix.getLocation().b;
            this.mapPoint.setLatLon(this.fixX, this.fixY);
            // Distance from the fix to the last handed-over target; used below to accept a course
            // change or to force a hand-over.
            distance = GeoMath.distance(this.mapPoint, this.targetPoint);
            synchronized (this.stateLock) {
                // While dead reckoning, a zero speed is ignored so that the speed in use survives.
                if (!this.deadReckoning || (this.deadReckoning && gpsFix.speed > 0.0F))
                    this.speed = gpsFix.speed;
                // A course of exactly 0 counts as no course. Above the speed limit the course is
                // taken as is; below it, only if it lies within the configured tolerance of the
                // current heading or the fix is farther than the buffer size from the target.
                // Example with tolerance 30: heading 90 and course 110 give cos 20° = 0.94 > cos
                // 30° = 0.87, so the course is accepted. While heading is NaN, only the distance
                // test can accept a course.
                if (gpsFix.course != 0.0F)
                    if (this.speed > this.settings.getSpeedLimit()) {
                        this.heading = gpsFix.course;
                    } else if (Math.cos(Math.toRadians(this.heading - gpsFix.course)) > Math.cos(Math.toRadians(this.settings.getTolerance())) || distance > this.settings.getBufferSize()) {
                        this.heading = gpsFix.course;
                    }
            }
            // Hand-over decision, taken only while the matching thread is waiting.
            synchronized (this.pointLock) {
                if (this.waiting) {
                    if (this.hasSnap) {
                        // Handled when moving (with a positive tolerance or far from the target),
                        // or when more than 100 away from the target.
                        if (this.speed > 0.0F && (0.0D < this.settings.getTolerance() || distance > this.settings.getBufferSize()) || distance > 100.0D) {
                            // Fast or far: hand over at once and clear the slow-fix counter.
                            if (this.speed > this.settings.getSpeedLimit() || distance > 100.0D) {
                                this.detour = false;
                                this.retryCount = 0;
                                this.targetPoint.setLatLon(this.fixX, this.fixY);
                                this.pointReady = true;
                                this.pointLock.notify();
                            } else if (this.retryCount < 8 && !this.detour) {
                                // Slow: report the fix with code 9 up to 8 times, then hand one
                                // over and restart the count at 1. Trace from 0: fixes 1 to 8
                                // report code 9, fix 9 is handed over, then 7 more reports come
                                // before the next hand-over.
                                this.retryCount++;
                                notifyListeners(this.matchState, 9);
                            } else {
                                this.retryCount = 0;
                                this.targetPoint.setLatLon(this.fixX, this.fixY);
                                this.pointReady = true;
                                this.pointLock.notify();
                                this.retryCount++;
                            }
                        } else if (this.deadReckoning || this.detour) {
                            // Standing still: hand over only to replace a dead-reckoned point or
                            // during a detour.
                            this.retryCount = 0;
                            this.targetPoint.setLatLon(this.fixX, this.fixY);
                            this.pointReady = true;
                            this.pointLock.notify();
                        }
                        // Any fix with motion while a point is matched ends dead reckoning.
                        this.deadReckoning = false;
                    } else {
                        // First point since start or resume: hand it over unconditionally.
                        this.targetPoint.setLatLon(this.fixX, this.fixY);
                        this.pointReady = true;
                        this.pointLock.notify();
                    }
                } else {
                    // Matching thread busy: report the raw fix, with code 0 while active and 6
                    // otherwise.
                    this.pointLock.notify();
                    if (this.active) {
                        notifyListeners(this.matchState, 0);
                    } else {
                        notifyListeners(this.matchState, 6);
                    }
                }
            }
            return;
        }
        // Without a usable fix, move along the matched link at a speed capped by the road layer.
        if (!this.settings.deadReckoningEnabled || this.matchState.mapMatch == null || this.matchState.mapMatch.index != 0 || this.deadReckoningSteps >= this.settings.maxDeadReckoningSteps)
            return;
        // Reached only with dead reckoning enabled, a link matched whose index is 0, and fewer
        // than maxDeadReckoningSteps steps since the last fix with motion; each step is counted.
        synchronized (this.pointLock) {
            this.deadReckoningSteps++;
            this.deadReckoning = true;
            // Layers 0 to 8 give caps from 35 down to 7. Any other layer leaves 0, which caps a
            // positive speed to 0. Example: layer 3 and speed 30 give speed 22. The variable is
            // reused below for a distance.
            int corridorWidth = 0;
            switch (this.matchState.mapMatch.layer) {
                case 0:
                case 1:
                    corridorWidth = 35;
                    break;
                case 2:
                    corridorWidth = 25;
                    break;
                case 3:
                    corridorWidth = 22;
                    break;
                case 4:
                    corridorWidth = 20;
                    break;
                case 5:
                    corridorWidth = 17;
                    break;
                case 6:
                    corridorWidth = 14;
                    break;
                case 7:
                    corridorWidth = 10;
                    break;
                case 8:
                    corridorWidth = 7;
                    break;
            }
            if (this.speed > corridorWidth)
                this.speed = corridorWidth;
            ProjectedPoint from = this.matchState.position;
            // The heading comes from the matched link direction, stored in radians in
            // matchState.altitude.
            this.heading = (float)Math.toDegrees(this.matchState.altitude);
            ProjectedPoint to;
            // The target is the shape point that closes the current segment, or the link's last
            // end when the segment index equals the path length. If the position already sits on
            // that shape point (the distance truncates to 0), the point after it is taken instead
            // and the state is marked valid.
            if (this.matchState.mapMatch.path != null) {
                if (this.matchState.segmentIndex == this.matchState.mapMatch.path.length) {
                    to = this.matchState.mapMatch.getPosition();
                } else {
                    to = this.matchState.mapMatch.path[this.matchState.segmentIndex];
                    int pathDistance = (int)GeoMath.distance(from, to);
                    if (pathDistance == 0) {
                        this.matchState.valid = true;
                        if (this.matchState.segmentIndex + 1 == this.matchState.mapMatch.path.length) {
                            to = this.matchState.mapMatch.getPosition();
                        } else {
                            to = this.matchState.mapMatch.path[this.matchState.segmentIndex + 1];
                        }
                    }
                }
            } else {
                // Without shape points, the link's last end is the target.
                this.matchState.valid = true;
                to = this.matchState.mapMatch.getPosition();
            }
            // Whole-unit distance from the matched position to that target.
            corridorWidth = (int)GeoMath.distance(from, to);
            // Only while the matching thread waits for a point and one has been matched; a
            // distance of 0 would give no usable fraction.
            if (this.waiting && this.hasSnap && corridorWidth > 0) {
                this.retryCount = 0;
                // Moves speed units toward the target: with distance 100 and speed 20 the point
                // lands a fifth of the way along, and a speed above the distance places it beyond
                // the target.
                long x = (long)(from.a + (to.a - from.a) * this.speed / corridorWidth);
                long y = (long)(from.b + (to.b - from.b) * this.speed / corridorWidth);
                this.targetPoint.setProjected(x, y);
                // Unless every position is to be shown, the notification for this dead-reckoned
                // point is suppressed once.
                if (!this.settings.displayAllPositions)
                    this.renderPending = false;
                this.pointReady = true;
                this.pointLock.notify();
            }
        }
    }

    /**
     * Provider state 1 marks the track as usable; any other state clears onTrack and the slow-fix
     * counter. The state is passed on as a notification code, so states 1 to 5 reach listeners
     * through notifyIndex.
     */
    public final void onProviderStateChanged(Transport source, int newState) {
        if (newState != 1) {
            this.onTrack = false;
            this.retryCount = 0;
        } else {
            this.onTrack = true;
        }
        notifyListeners(this.matchState, newState);
    }

    /**
     * Gives the raw last fix while nothing is matched, otherwise the matched position, both in the
     * shared currentPosition. matchLoop calls it each round for its effect on fixX and fixY.
     */
    public final ProjectedPoint getPosition() {
        if (this.matchState.mapMatch == null) {
            GpsFix current = LocationProviderHolder.getProvider().provider.getLastFix();
            this.fixX = current.getLocation().a;
            this.fixY = current.getLocation().b;
            this.currentPosition.setLatLon(this.fixX, this.fixY);
        } else {
            this.currentPosition.setProjected(this.matchState.position.a, this.matchState.position.b);
        }
        return this.currentPosition;
    }

    /**
     * Passes provider statuses 1, 2, 3 and 5 through unchanged and maps every other value,
     * including 4, to -1.
     */
    public final int getStatus() {
        int statusNumber;
        int status = LocationProviderHolder.getProvider().provider.getStatus();
        switch (status) {
            case 1:
                statusNumber = 1;
                break;
            case 2:
                statusNumber = 2;
                break;
            case 3:
                statusNumber = 3;
                break;
            case 5:
                statusNumber = 5;
                break;
            default:
                statusNumber = -1;
                break;
        }
        return statusNumber;
    }

    /**
     * One round per handed-over point: wait for it, then wait once on stateLock if inactive,
     * re-project the existing candidates, choose a match and report it.
     */
    public final void matchLoop() throws Exception {
        int mode = 0;
        try {
            while (this.looping) {
                waitForTarget();
                synchronized (this.stateLock) {
                    // A single wait, not a loop: once woken, the round goes on whether or not
                    // active was set.
                    if (!this.active)
                        this.stateLock.wait();
                    try {
                        // pause or resume may clear hasSnap after a hand-over, and the point is
                        // then dropped.
                        if (this.hasSnap) {
                            // The return value is unused; the call refreshes fixX, fixY and
                            // currentPosition.
                            getPosition();
                            // Existing candidates are re-projected first, so tryMatch sees current
                            // distances for them.
                            updateCandidates(this.smoothPoint);
                            matchPoint(this.smoothPoint);
                            if (!this.skipNext) {
                                Candidate bestCandidate = (Candidate)this.candidates.firstElement();
                                // If the best candidate is on the same link as before, count up to
                                // 2 rounds. Otherwise, or on the third such round, remember the
                                // link and side being left and reset the count. Example: three
                                // rounds on one link give counts 1 and 2, then previousLink
                                // becomes that link and the count returns to 0.
                                if (bestCandidate.link == this.matchState.mapMatch && this.stuckCount < 2) {
                                    this.stuckCount++;
                                } else {
                                    this.previousSide = this.rightSide;
                                    this.previousLink = this.matchState.mapMatch;
                                    if (this.previousLink != null)
                                        this.roadClass = this.previousLink.layer;
                                    this.stuckCount = 0;
                                }
                                // No candidate has a link: report the raw fix with code 6.
                                if (bestCandidate.link == null) {
                                    notifyListeners(this.matchState, 6);
                                } else {
                                    this.matchState.mapMatch = bestCandidate.link;
                                    // Remembers the chosen link's first end for the next
                                    // collectLinks.
                                    this.lastSnap.setProjected(bestCandidate.link.position.a, bestCandidate.link.position.b);
                                    // Heading choice: the first match takes it from the link.
                                    // Above the speed limit, the heading from the fix is kept and
                                    // remembered; below it, the remembered heading replaces it,
                                    // and without one headingValid becomes false.
                                    if (this.firstFix) {
                                        this.heading = (float)Math.toDegrees(bestCandidate.heading);
                                        this.firstFix = false;
                                        this.headingValid = true;
                                        this.lastHeading = this.heading;
                                    } else if (this.speed > this.settings.getSpeedLimit()) {
                                        this.headingValid = true;
                                        this.lastHeading = this.heading;
                                        this.detour = false;
                                    } else if (this.lastHeading != -1.0F) {
                                        this.heading = this.lastHeading;
                                        this.headingValid = true;
                                    } else {
                                        this.headingValid = false;
                                    }
                                    // matchState.speed receives the heading in degrees and
                                    // matchState.heading receives the speed; notifyListeners
                                    // passes them on in that order.
                                    this.matchState.speed = this.heading;
                                    this.matchState.segmentIndex = bestCandidate.index;
                                    // valid records whether travel runs along the link's stored
                                    // direction; altitude then holds the link heading in that
                                    // direction, in radians.
                                    this.matchState.valid = isHeadingOk(bestCandidate, this.heading);
                                    this.matchState.altitude = bestCandidate.headingFor(this.matchState.valid);
                                    this.matchState.setPosition(bestCandidate.point);
                                    this.matchState.sequence = bestCandidate.linkIndex;
                                    this.matchState.distance = bestCandidate.distance;
                                    this.matchState.heading = this.speed;
                                    // Report code: 10 during a detour; otherwise 8 when the match
                                    // is farther than maxDistance, which also clears fallback, and
                                    // 7 if not. WorldState.enabled overrides the code with 6 once
                                    // and is then cleared.
                                    if (this.detour)
                                        mode = 10;
                                    if (!this.detour)
                                        if (bestCandidate.distance > this.settings.getMaxDistance()) {
                                            mode = 8;
                                            this.fallback = false;
                                        } else {
                                            mode = 7;
                                        }
                                    if (WorldState.enabled)
                                        mode = 6;
                                    notifyListeners(this.matchState, mode);
                                    WorldState.enabled = false;
                                }
                            } else {
                                this.skipNext = false;
                            }
                        }
                    } catch (Throwable t) {
                        // Errors within one round are printed, and the loop goes on with the next
                        // point.
                        t.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the waits end up here: code 6 is reported while on track, and the
            // loop restarts by calling itself, so each restart adds a stack frame.
            if (this.onTrack) {
                notifyListeners(this.matchState, 6);
            }
            matchLoop();
        }
    }

    /**
     * Dispatches a result to every listener by code. Codes 0, 6 and 9 send the raw fix; 1 to 5
     * call notifyIndex with the same code; 7 sends the matched position; 8 sends the matched and
     * the input point; 10 sends the input point with its link. Codes 7, 8 and 10 are skipped once
     * while renderPending is false, and any other code sends nothing.
     */
    public final void notifyListeners(PositionState positionState, int type) {
        // Look-ahead index, sent only with code 7. It is 12, plus the speed when the speed exceeds
        // 7, added to sequence when valid (capped at the link length) or subtracted otherwise
        // (floored at 0). Example: speed 10 and sequence 100 give 122, or 78 when not valid.
        double factor = 12.0D;
        if (this.speed > 7.0F)
            factor += this.speed;
        int index = 0;
        if (positionState.valid) {
            index = positionState.sequence + (int)factor;
            if (positionState.mapMatch != null && index > positionState.mapMatch.getLength())
                index = positionState.mapMatch.getLength();
        } else {
            index = positionState.sequence - (int)factor;
            if (index < 0)
                index = 0;
        }
        switch (type) {
            case 0:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyPoint(this.mapPoint, this.speed, this.heading, 0);
                }
                return;
            case 1:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyIndex(1);
                }
                return;
            case 2:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyIndex(2);
                }
                return;
            case 3:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyIndex(3);
                }
                return;
            case 4:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyIndex(4);
                }
                return;
            case 5:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyIndex(5);
                }
                return;
            case 6:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyPoint(this.mapPoint, this.speed, this.heading, 6);
                }
                return;
            case 7:
                if (this.renderPending)
                    for (int i = 0; i < this.listeners.size(); i++) {
                        MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                        // With bearings enabled, the link bearing in degrees from altitude is sent
                        // instead of the stored heading.
                        if (this.settings.bearingEnabled) {
                            listener.notifyPosition(positionState.position, positionState.mapMatch, positionState.valid, index, positionState.sequence, positionState.heading, (float)Math.toDegrees(positionState.altitude), this.headingValid);
                            continue;
                        }
                        listener.notifyPosition(positionState.position, positionState.mapMatch, positionState.valid, index, positionState.sequence, positionState.heading, positionState.speed, this.headingValid);
                    }
                // Re-armed after each of codes 7, 8 and 10, whether or not the listeners were
                // called.
                this.renderPending = true;
                return;
            case 8:
                if (this.renderPending)
                    for (int i = 0; i < this.listeners.size(); i++) {
                        MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                        listener.notifyTrack(this.smoothPoint, positionState.position, positionState.mapMatch, positionState.distance, positionState.valid, positionState.sequence, positionState.heading, positionState.speed, this.headingValid);
                    }
                this.renderPending = true;
                return;
            case 9:
                for (int i = 0; i < this.listeners.size(); i++) {
                    MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                    listener.notifyPoint(this.mapPoint, this.speed, this.heading, 9);
                }
                return;
            case 10:
                if (this.renderPending)
                    for (int i = 0; i < this.listeners.size(); i++) {
                        MatchListener listener = (MatchListener)this.listeners.elementAt(i);
                        listener.onEmpty(this.smoothPoint, positionState.mapMatch);
                    }
                this.renderPending = true;
                return;
        }
    }

    /**
     * Frees every pool entry; the null check covers a pause() that runs before init() has built
     * the pool.
     */
    public final void resetCandidates() {
        if (this.candidates != null)
            for (int i = 0; i < this.candidates.size(); i++) {
                Candidate candidate = (Candidate)this.candidates.elementAt(i);
                candidate.reset();
            }
    }

    /**
     * Matches a point to the most suitable road link. Unless a full scan is requested, the
     * current match is followed first; if that fails, all nearby links are scanned and scored.
     */
    private void matchPoint(ProjectedPoint testPoint) {
        // Full scan when forced. Otherwise tryMatch follows the current link, and a failure comes
        // back here with fallback set.
        if (this.fallback || this.detour) {
            // Trackers for the scoring loop: only distances under 100 can earn the nearest bonus,
            // and max starts at -100.
            double minDistance = 100.0D;
            double maxProbeScore = -1.0D;
            int max = -100;
            double toRadians = Math.toRadians(this.heading);
            MapNode[] links = null;
            // Mode "B" follows the link chain around the current match; any other mode collects
            // links from the map cells around the point.
            if (!this.roadMap.getMode().equals("B")) {
                links = collectLinks(testPoint);
            } else {
                links = nearestLinks(testPoint);
            }
            // Null slots from nearestLinks are skipped.
            for (int y = 0; y < links.length; y++)
                if (links[y] != null)
                    matchToLink(links[y], testPoint);
            sortCandidates();
            Candidate test = (Candidate)this.candidates.elementAt(0);
            // If even the nearest candidate lies beyond maxDistance, there is no scoring: the
            // first candidate in distance order whose heading fits, or whose link is turn
            // restricted, moves to the front.
            if (test.distance > this.settings.getMaxDistance()) {
                boolean foundHeading = false;
                int x = 0;
                while (!foundHeading && x < this.candidates.size()) {
                    test = (Candidate)this.candidates.elementAt(x);
                    boolean dir = isHeadingOk(test, this.heading);
                    if (test.link != null && (dir || (!dir && test.link.isTurnRestricted()))) {
                        foundHeading = true;
                        if (x != 0) {
                            this.candidates.removeElementAt(x);
                            this.candidates.insertElementAt(test, 0);
                        }
                        continue;
                    }
                    x++;
                }
            } else {
                // Otherwise each linked candidate is scored and moves to the front whenever it
                // beats every earlier score. Moving element x to index 0 shifts only the earlier
                // elements, so the scan neither skips nor repeats one, and ties keep the earlier
                // leader.
                for (int x = 0; x < this.candidates.size(); x++) {
                    test = (Candidate)this.candidates.elementAt(x);
                    if (test.link == null)
                        continue;
                    boolean testSide = isHeadingOk(test, this.heading);
                    double probeHeading = test.headingFor(testSide);
                    double probeScore = Math.cos(probeHeading - toRadians);
                    int score = 0;
                    score = scoreCandidate(test, probeScore);
                    this.settings.getClass();
                    // One point whenever a candidate aligns better than all earlier ones, except
                    // for the first, and only above speed 2.
                    if (this.speed > 2.0D && probeScore > maxProbeScore) {
                        if (maxProbeScore != -1.0D)
                            score++;
                        maxProbeScore = probeScore;
                    }
                    // One point for being the nearest so far under 100.
                    if (test.distance < minDistance) {
                        score++;
                        minDistance = test.distance;
                    }
                    // These points come on top of scoreCandidate, which already gives 10 for
                    // layers below 2 above speed 33 and 3 for one-way links; such candidates
                    // therefore get 20 and 13 in total.
                    if (test.link.layer < 2 && this.speed > 33.0F)
                        score += 10;
                    if (test.link.layer == this.roadClass)
                        score += 5;
                    this.settings.getClass();
                    if (this.speed > 2.0D && test.link.isOneway())
                        score += 10;
                    // A candidate against the heading loses 21 unless its link is turn restricted.
                    if (!testSide && !test.link.isTurnRestricted())
                        score -= 21;
                    if (score > max) {
                        max = score;
                        if (x != 0) {
                            this.candidates.removeElementAt(x);
                            this.candidates.insertElementAt(test, 0);
                        }
                    }
                }
            }
            // Every full scan clears fallback, so the next round tries to follow the link again.
            this.fallback = false;
        } else if (!tryMatch(testPoint)) {
            // Recursing with fallback set takes the full-scan branch, so this recurses at most
            // once.
            this.fallback = true;
            matchPoint(testPoint);
        }
    }

    /**
     * Re-projects the given point onto the links of all current candidates and re-sorts them.
     *
     * @param point
     *            , a given GPS point
     */
    public final void updateCandidates(ProjectedPoint point) {
        // A failing projection on one link is ignored, so the other links are still updated; the
        // sort afterwards puts the nearest candidate first.
        for (int i = 0; i < this.candidates.size(); i++) {
            Candidate candidate = (Candidate)this.candidates.elementAt(i);
            if (candidate.link != null)
                try {
                    matchToLink(candidate.link, point);
                } catch (Throwable t) {
                }
        }
        sortCandidates();
    }

    /**
     * Tries to continue the current match, deciding whether the matched link has come to an end
     * and which link follows.
     *
     * @param testPoint
     *            , a given GPS point
     *
     * @return True, if a candidate has been chosen
     */
    public final boolean tryMatch(ProjectedPoint testPoint) {
        boolean foundCandidate = false;
        Candidate probe = null;
        boolean isAtTurn = false;
        double probeHeading = Math.toRadians(this.heading);
        MapNode currentLink = this.matchState.mapMatch;
        Candidate matchedProbe = findCandidate(this.matchState.mapMatch);
        MapNode[] links = null;
        // Follows the link only while one is matched, it has a candidate, and the last match lay
        // within maxDistance; otherwise the false result forces a full scan.
        if (currentLink != null && matchedProbe != null && this.matchState.distance < this.settings.getMaxDistance()) {
            this.candidates.firstElement();
            if (!this.roadMap.getMode().equals("B")) {
                links = collectLinks(testPoint);
            } else {
                links = nearestLinks(testPoint);
            }
            // Projects the point onto every collected link and then sorts, so best is the nearest
            // candidate overall.
            for (int i = 0; i < links.length; i++)
                if (links[i] != null)
                    matchToLink(links[i], testPoint);
            sortCandidates();
            Candidate best = (Candidate)this.candidates.firstElement();
            // Travel counts as against the link (rightSide false) only when the heading opposes
            // the link and the link is turn restricted.
            boolean isRight = isHeadingOk(matchedProbe, this.heading);
            if (!isRight && currentLink.isTurnRestricted())
                this.rightSide = false;
            else
                this.rightSide = true;
            // Cosine between the travel direction along the link and the heading: 1 when aligned,
            // below 0.5 when more than 60° off.
            double projectionHeading = matchedProbe.headingFor(this.rightSide);
            double score = Math.cos(projectionHeading - probeHeading);
            // Length still ahead: the length minus sequence going forward, the sequence itself
            // going backward, and 37 when no link follows that way. Example: length 120 and
            // sequence 80 going forward give 40.
            if (this.rightSide) {
                if (currentLink.getToNode() != null)
                    this.distanceToEnd = currentLink.getLength() - this.matchState.sequence;
                else
                    this.distanceToEnd = 37;
            } else if (currentLink.getFromNode() != null) {
                this.distanceToEnd = this.matchState.sequence;
            } else {
                this.distanceToEnd = 37;
            }
            // The link end counts as reached when a bypass is pending, when the projection has run
            // past the end in the travel direction, or when the heading is more than 60° off while
            // the whole length still lies ahead.
            if (this.bypassing || this.rightSide && matchedProbe.linkIndex >= currentLink.getLength() || !this.rightSide && matchedProbe.linkIndex <= 0 || (score < 0.5D && this.distanceToEnd == currentLink.getLength())) {
                isAtTurn = true;
                this.nearEnd = false;
            }
            // Near the end when less than twice the speed remains, or when within 36 while the
            // heading is more than 60° off. Example: speed 15, length 200 and offset 175 going
            // forward leave 25, which is under 30.
            if ((this.rightSide && currentLink.getLength() - matchedProbe.linkIndex < 2.0F * this.speed) || (!this.rightSide && matchedProbe.linkIndex <= 2.0F * this.speed) || (matchedProbe != null && this.distanceToEnd <= 36 && score < 0.5D)) {
                this.nearEnd = true;
            } else {
                this.nearEnd = false;
            }
            // If the following link has no candidate yet, the point is projected onto it, so the
            // decision methods can weigh it.
            MapNode nextLink = findAdjacentLink(currentLink, this.rightSide);
            if (nextLink != null) {
                probe = findCandidate(nextLink);
                if (probe == null) {
                    advanceToNext(testPoint);
                    probe = findCandidate(nextLink);
                }
            }
            // Decision: chooseAtTurn at the end, chooseLink near the end, chooseStraight while
            // tracking another road, chooseForkLink otherwise; each moves its choice to the front
            // of the pool.
            if (isAtTurn) {
                this.offRoute = true;
                MapNode bestLink = pickBestLink(nextLink);
                foundCandidate = chooseAtTurn(nextLink, bestLink, matchedProbe, probe, best, score, probeHeading);
            } else {
                this.sideSteps = 0;
                this.offRoute = false;
                if (this.nearEnd) {
                    MapNode bestLink = pickBestLink(nextLink);
                    foundCandidate = chooseLink(score, currentLink, bestLink, nextLink, probe, matchedProbe, projectionHeading, probeHeading);
                } else if (this.altRoad) {
                    MapNode bestLink = pickBestLink(currentLink);
                    foundCandidate = chooseStraight(bestLink, currentLink, nextLink, matchedProbe, probe, score, probeHeading, projectionHeading);
                } else {
                    MapNode bestLink = pickBestLink(nextLink);
                    foundCandidate = chooseForkLink(currentLink, bestLink, nextLink, probe, matchedProbe, projectionHeading, probeHeading);
                }
            }
            // Last check when nothing was chosen and the nearest candidate lies on another link.
            // The current link's end in the travel direction decides which end of that link is
            // nearer, and the direction leading away from that end is compared with the heading.
            // If it points against the heading and the link is not turn restricted, the current
            // link is kept.
            if (!foundCandidate && currentLink != null && best.link != null) {
                if (best.link != currentLink) {
                    MapNode bestLink = best.link;
                    double bestSnap = 0.0D;
                    double routeSnap = 0.0D;
                    boolean sameDirection = false;
                    if (this.rightSide) {
                        bestSnap = GeoMath.distance(currentLink.getPosition(), bestLink.position);
                        routeSnap = GeoMath.distance(currentLink.getPosition(), bestLink.getPosition());
                    } else {
                        bestSnap = GeoMath.distance(currentLink.position, bestLink.position);
                        routeSnap = GeoMath.distance(currentLink.position, bestLink.getPosition());
                    }
                    if (bestSnap <= routeSnap) {
                        sameDirection = isSameDirection(probeHeading, best.heading);
                    } else {
                        sameDirection = isSameDirection(probeHeading, best.headingFor(false));
                    }
                    if (!sameDirection && !best.link.isTurnRestricted()) {
                        promoteCandidate(currentLink);
                        this.altRoad = false;
                        foundCandidate = true;
                    }
                } else {
                    // The nearest candidate is already on the current link.
                    this.altRoad = false;
                }
            }
        }
        return foundCandidate;
    }

    /**
     * Returns the link adjacent to the given one in the given direction, skipping a following
     * link of zero length.
     *
     * @param link
     *            , the given link
     *
     * @param isRight
     *            , direction of travel along the link
     *
     * @return The adjacent link, or null if there is none
     */
    private MapNode findAdjacentLink(MapNode link, boolean isRight) {
        MapNode adjacentLink = null;
        if (link != null)
            if (isRight) {
                adjacentLink = link.getToNode();
                // A zero-length next link is skipped: its own direction field picks its to- or
                // from-neighbour. At most one such link is skipped.
                if (adjacentLink != null && GeoMath.distance(adjacentLink.position, adjacentLink.getPosition()) == 0.0D)
                    if (adjacentLink.toDirection == 0) {
                        adjacentLink = adjacentLink.getToNode();
                    } else {
                        adjacentLink = adjacentLink.getFromNode();
                    }
            } else {
                adjacentLink = link.getFromNode();
                if (adjacentLink != null && GeoMath.distance(adjacentLink.position, adjacentLink.getPosition()) == 0.0D)
                    if (adjacentLink.direction == 0) {
                        adjacentLink = adjacentLink.getToNode();
                    } else {
                        adjacentLink = adjacentLink.getFromNode();
                    }
            }
        return adjacentLink;
    }

    /**
     * Chooses the link to follow when the end of the current link is near.
     *
     * @return True, if a link has been chosen
     */
    private boolean chooseLink(double probeScore, MapNode currentLink, MapNode bestLink, MapNode nextLink, Candidate nextProbe, Candidate matchedProbe, double projectionHeading, double probeHeading) {
        boolean foundCandidate = false;
        // Keep the current link when it is the best scored one and lies within 60° of the heading.
        if (probeScore > 0.5D && bestLink == currentLink) {
            promoteCandidate(currentLink);
            this.altRoad = false;
            foundCandidate = true;
        } else if (bestLink == nextLink) {
            // The best scored link is the following one: move on.
            promoteCandidate(nextLink);
            this.altRoad = true;
            foundCandidate = true;
        } else if (this.offRoute && this.speed < 10.0F && this.sideSteps < 1) {
            // Slow (below 10) after reaching the end: keep the current link once and set
            // bypassing, so the next round decides again.
            promoteCandidate(currentLink);
            this.bypassing = true;
            foundCandidate = true;
            this.sideSteps++;
        } else if (nextProbe != null) {
            double dynamicRoute = 0.0D;
            boolean isRight = isHeadingOk(nextProbe, this.heading);
            // The condition reduces to "the heading opposes the next link and that link is turn
            // restricted"; only then is its reverse heading used.
            if (!isRight && (isRight || nextLink.isTurnRestricted())) {
                dynamicRoute = nextProbe.headingFor(false);
            } else {
                dynamicRoute = nextProbe.heading;
            }
            // Early switch: the next link lies within nearDistance, the current direction is more
            // than about 54.5° off (cos 0.58), and the next link's direction is within about 44°
            // (cos 0.72).
            if (nextProbe.distance <= this.settings.getNearDistance() && Math.cos(projectionHeading - probeHeading) <= 0.58D && Math.cos(dynamicRoute - probeHeading) >= 0.72D) {
                promoteCandidate(nextLink);
                this.altRoad = true;
                foundCandidate = true;
            } else if (bestLink != null && linksTouch(currentLink, bestLink) && (matchedProbe == this.bestCandidate || nextProbe == this.bestCandidate || (this.bestCandidate.forward && matchedProbe.distance > this.settings.getOffsetDistance()))) {
                // Switch to a best link touching the current one if its candidate is the matched
                // or the next candidate, or if it is forward while the match lies farther than
                // offsetDistance; a best link equal to previousLink keeps the current link
                // instead.
                if (bestLink == this.previousLink) {
                    promoteCandidate(currentLink);
                } else {
                    promoteCandidate(bestLink);
                }
                if (bestLink != currentLink) {
                    this.altRoad = true;
                } else {
                    this.altRoad = false;
                }
                foundCandidate = true;
            }
        } else if (bestLink != null && linksTouch(currentLink, bestLink) && (matchedProbe == this.bestCandidate || nextProbe == this.bestCandidate || (this.bestCandidate.forward && matchedProbe.distance > this.settings.getOffsetDistance()))) {
            // Same switch rule when the following link has no candidate.
            if (bestLink == this.previousLink) {
                promoteCandidate(currentLink);
            } else {
                promoteCandidate(bestLink);
            }
            if (bestLink != currentLink) {
                this.altRoad = true;
            } else {
                this.altRoad = false;
            }
            foundCandidate = true;
        }
        // False when no rule applied; tryMatch then runs its last check.
        return foundCandidate;
    }

    /**
     * Chooses between the current link, the best scored link and the next link while the current
     * link continues.
     *
     * @return True
     */
    private boolean chooseForkLink(MapNode currentLink, MapNode bestLink, MapNode nextLink, Candidate nextProbe, Candidate matchedProbe, double projectionHeading, double probeHeading) {
        boolean foundCandidate = false;
        boolean higherSeq = false;
        // Stay when the current link is the best or more than three times the speed remains.
        // Example: speed 10 with 45 left keeps the link.
        if (bestLink == currentLink || this.distanceToEnd > 3.0F * this.speed) {
            promoteCandidate(currentLink);
            foundCandidate = true;
        } else {
            boolean isRight;
            if (nextProbe != null && ((isRight = isHeadingOk(nextProbe, this.heading)) || !isRight && nextProbe.link.isTurnRestricted())) {
                double dynamicRoute = nextProbe.headingFor(isRight);
                // Early switch as in chooseLink, but only with the projection past the start and
                // more than 10 left on the link.
                if (matchedProbe.linkIndex != 0 && currentLink.getLength() - matchedProbe.linkIndex > 10 && nextProbe.distance <= this.settings.getNearDistance() && Math.cos(projectionHeading - probeHeading) <= 0.58D && Math.cos(dynamicRoute - probeHeading) >= 0.72D) {
                    promoteCandidate(nextLink);
                    this.altRoad = true;
                    higherSeq = true;
                }
            }
            if (!higherSeq)
                if (bestLink != null && linksTouch(currentLink, bestLink)) {
                    // The best candidate is neither the matched nor the next one, and is not
                    // forward beyond 13. Keep the current link unless the link left before touches
                    // the best link and the best candidate is forward.
                    if (matchedProbe != this.bestCandidate && nextProbe != this.bestCandidate && (!this.bestCandidate.forward || !(matchedProbe.distance > 13.0D))) {
                        if (this.previousLink == null || this.previousLink == bestLink || !linksTouch(this.previousLink, bestLink)) {
                            promoteCandidate(currentLink);
                        } else if (!this.bestCandidate.forward) {
                            promoteCandidate(currentLink);
                        } else {
                            promoteCandidate(bestLink);
                            if (bestLink != currentLink)
                                this.altRoad = true;
                        }
                    } else {
                        // Confirmed best: take it, or stay if it is the link just left.
                        if (bestLink == this.previousLink) {
                            promoteCandidate(currentLink);
                        } else {
                            promoteCandidate(bestLink);
                        }
                        if (bestLink != currentLink)
                            this.altRoad = true;
                    }
                } else {
                    // The best link does not touch the current one: matchLoop skips reporting this
                    // round.
                    this.skipNext = true;
                }
            // The result is true in every case, so a fork never triggers a full scan.
            foundCandidate = true;
        }
        return foundCandidate;
    }

    /**
     * Chooses the link to follow when the end of the current link has been reached.
     *
     * @return True, if a link has been chosen
     */
    private boolean chooseAtTurn(MapNode nextLink, MapNode bestLink, Candidate matchedProbe, Candidate nextProbe, Candidate best, double probeScore, double probeHeading) {
        boolean foundCandidate = false;
        MapNode currentLink = matchedProbe.link;
        // Leaving a link end counts as being on another road until a later round clears altRoad.
        this.altRoad = true;
        if (nextProbe != null) {
            // The best link is neither the following link nor missing.
            if (bestLink != nextLink && bestLink != null) {
                // Slow, well aligned and at most one earlier side step: keep the current link and
                // bypass.
                if (this.speed < 5.0F && this.sideSteps < 2 && probeScore > 0.8D) {
                    promoteCandidate(currentLink);
                    this.bypassing = true;
                    foundCandidate = true;
                    this.sideSteps++;
                } else {
                    boolean nextSide = isHeadingOk(nextProbe, this.heading);
                    double nextHeading;
                    if (!nextSide && (nextSide || nextLink.isTurnRestricted())) {
                        nextHeading = nextProbe.headingFor(false);
                    } else {
                        nextHeading = nextProbe.heading;
                    }
                    // Alignment of the following link with the heading.
                    double cos = Math.cos(nextHeading - probeHeading);
                    if (bestLink != null) {
                        // Repeated side steps while the best is the current link and its candidate
                        // is not forward: move to the alternative link if pickBestLink found one,
                        // otherwise to the best link.
                        if (bestLink == currentLink && !this.bestCandidate.forward && this.sideSteps >= 2) {
                            if (this.altCandidate != null) {
                                promoteCandidate(this.altCandidate.link);
                            } else {
                                promoteCandidate(bestLink);
                            }
                        } else {
                            // Otherwise count a side step and compare alignments. When both the
                            // best and the following link are more than 60° off and the following
                            // one is worse, stay; otherwise take the best. Example: best cos 0.4
                            // and next 0.2 keep the current link; best 0.6 takes the best.
                            this.sideSteps++;
                            boolean bestSide = isHeadingOk(this.bestCandidate, this.heading);
                            double bestHeading;
                            if (!bestSide && (bestSide || bestLink.isTurnRestricted())) {
                                bestHeading = this.bestCandidate.headingFor(false);
                            } else {
                                bestHeading = this.bestCandidate.heading;
                            }
                            double bestCos = Math.cos(bestHeading - probeHeading);
                            if (bestCos < 0.5D && cos < 0.5D && cos < bestCos) {
                                promoteCandidate(currentLink);
                            } else {
                                promoteCandidate(bestLink);
                            }
                        }
                        foundCandidate = true;
                    } else if (nextSide == currentLink.isForward() && (cos >= this.settings.getHeadingThreshold() || cos > 0.72D && (nextProbe.forward || nextProbe.distance <= this.settings.getOffsetDistance())
                            || cos > 0.64D && nextProbe.distance <= 3.0D)) {
                        promoteCandidate(nextLink);
                        foundCandidate = true;
                    } else if (matchedProbe.linkIndex != 0 && cos > 0.5D) {
                        promoteCandidate(nextLink);
                        foundCandidate = true;
                    } else {
                        if (linksTouch(currentLink, best.link)) {
                            boolean sameDirection;
                            if (this.rightSide) {
                                if (GeoMath.distance(currentLink.getPosition(), best.link.position) == 0.0D) {
                                    sameDirection = isSameDirection(probeHeading, best.heading);
                                    nextHeading = best.heading;
                                } else {
                                    sameDirection = isSameDirection(probeHeading, best.headingFor(false));
                                    nextHeading = best.headingFor(false);
                                }
                            } else if (GeoMath.distance(currentLink.position, best.link.position) == 0.0D) {
                                sameDirection = isSameDirection(probeHeading, best.heading);
                                nextHeading = best.heading;
                            } else {
                                sameDirection = isSameDirection(probeHeading, best.headingFor(false));
                                nextHeading = best.headingFor(false);
                            }
                            if (!sameDirection && !best.link.isTurnRestricted()) {
                                promoteCandidate(currentLink);
                            } else if (Math.cos(nextHeading - probeHeading) > 0.55D && best.distance < matchedProbe.distance && best.forward) {
                                this.altRoad = false;
                            } else {
                                promoteCandidate(currentLink);
                            }
                        } else {
                            promoteCandidate(currentLink);
                            this.altRoad = true;
                        }
                        foundCandidate = true;
                    }
                }
            } else {
                // The best is the following link: move on and reset the side steps.
                promoteCandidate(nextLink);
                foundCandidate = true;
                this.sideSteps = 0;
            }
        } else if (bestLink != null) {
            // No candidate on the following link: take the best link if there is one.
            promoteCandidate(bestLink);
            foundCandidate = true;
        }
        // A bypass lasts only until this decision.
        this.bypassing = false;
        return foundCandidate;
    }

    /**
     * Chooses the link to follow while an alternative road is being tracked.
     *
     * @return True
     */
    private boolean chooseStraight(MapNode bestLink, MapNode currentLink, MapNode nextLink, Candidate matchedProbe, Candidate nextProbe, double probeScore, double probeHeading, double projectionHeading) {
        boolean foundCandidate = false;
        if (bestLink != null) {
            // Slow (3 or less): stay, and altRoad records whether the best link differs.
            if (this.speed <= 3.0F) {
                promoteCandidate(currentLink);
                if (bestLink == currentLink) {
                    this.altRoad = false;
                } else {
                    this.altRoad = true;
                }
            } else if (bestLink == this.previousLink && this.speed > 3.2D) {
                // The best is the link left before and the speed is above 3.2: go back to the
                // current link and stop tracking the other road.
                promoteCandidate(currentLink);
                this.altRoad = false;
            } else {
                // Otherwise follow the best link.
                promoteCandidate(bestLink);
                if (bestLink == currentLink) {
                    this.altRoad = false;
                } else {
                    this.altRoad = true;
                }
            }
        } else if (probeScore >= this.settings.getHeadingThreshold()) {
            // No best link: stay when aligned to the heading threshold; altRoad clears only when
            // the projection lies strictly inside the link.
            promoteCandidate(currentLink);
            if (matchedProbe.linkIndex != 0 && matchedProbe.linkIndex < currentLink.getLength())
                this.altRoad = false;
        } else if (nextProbe != null && nextProbe.distance - this.speed < 10.0D) {
            // The following link is considered when its distance minus the speed is under 10.
            // Example: speed 8 and distance 15 give 7.
            double dynamicRoute = nextProbe.headingFor(isHeadingOk(nextProbe, this.heading));
            if (nextProbe.distance <= this.settings.getNearDistance() && Math.cos(projectionHeading - probeHeading) <= 0.58D && Math.cos(dynamicRoute - probeHeading) >= 0.72D) {
                promoteCandidate(nextLink);
            } else {
                promoteCandidate(currentLink);
                if (matchedProbe.linkIndex != 0 && matchedProbe.linkIndex < currentLink.getLength())
                    this.altRoad = false;
            }
        } else {
            promoteCandidate(currentLink);
            if (matchedProbe.linkIndex != 0 && matchedProbe.linkIndex < currentLink.getLength())
                this.altRoad = false;
        }
        // Always reports a choice.
        foundCandidate = true;
        return foundCandidate;
    }

    /**
     * @return True, if the two headings (in radians) differ by no more than a right angle
     */
    private boolean isSameDirection(double probeHeading, double projectionHeading) {
        // Example: 80° against 170° gives cos 0 and still passes; 181° apart fails.
        if (Math.cos(probeHeading - projectionHeading) >= 0.0D)
            return true;
        return false;
    }

    /**
     * Collects the current link (or the link nearest to the point) together with its
     * neighbouring links into the link buffer.
     *
     * @param point
     *            , a given GPS point
     *
     * @return The link buffer
     */
    private MapNode[] nearestLinks(ProjectedPoint point) {
        MapNode bestLink = null;
        int startIdx = 0;
        bestLink = this.matchState.mapMatch;
        // No match yet: a linear scan over every node finds the one with an end nearest to the
        // point; the road data needs at least one node.
        if (bestLink == null) {
            double bestDist = 0.0D;
            double testDist = 0.0D;
            bestDist = Math.min(GeoMath.distance(point, this.roadMap.getNode(0).position), GeoMath.distance(point, this.roadMap.getNode(0).getPosition()));
            bestLink = this.roadMap.getNode(0);
            for (int x = 1; x < this.roadMap.getSize(); x++) {
                testDist = Math.min(GeoMath.distance(point, this.roadMap.getNode(x).position), GeoMath.distance(point, this.roadMap.getNode(x).getPosition()));
                if (testDist < bestDist) {
                    bestDist = testDist;
                    bestLink = this.roadMap.getNode(x);
                }
            }
        }
        // Buffer layout: the preceding link if there is one, then the link itself, then links
        // followed by toDirection until the four slots are full or the chain ends. Example: a link
        // with a predecessor and one successor gives [predecessor, link, successor, null].
        if (bestLink.getFromNode() != null) {
            this.linkBuffer[0] = bestLink.getFromNode();
            this.linkBuffer[1] = bestLink;
            startIdx = 2;
        } else {
            this.linkBuffer[0] = bestLink;
            startIdx = 1;
        }
        MapNode keepOnRoad = bestLink;
        for (int i = startIdx; i < this.linkBuffer.length; i++) {
            if (bestLink != null) {
                // A toDirection of 0 continues through the to-node, any other value through the
                // from-node; once a null is stored, every later slot is null.
                bestLink = (keepOnRoad.toDirection == 0) ? keepOnRoad.getToNode() : keepOnRoad.getFromNode();
                this.linkBuffer[i] = bestLink;
                keepOnRoad = bestLink;
            } else {
                this.linkBuffer[i] = null;
            }
        }
        return this.linkBuffer;
    }

    /**
     * Collects the links of the map cells around the given point and around the last snapped
     * position.
     *
     * @param point
     *            , a given GPS point
     *
     * @return The links found
     */
    private MapNode[] collectLinks(ProjectedPoint point) {
        int idx = 0;
        MapNode[] hits = null;
        SelectionCursor[] selections = new SelectionCursor[this.probePoints.length];
        int selectionCount = 0;
        // Probes the point and the corners of a square 30 units around it, and after the first fix
        // also the last snapped link end; before that, slot 5 keeps its previous coordinates.
        this.probePoints[0].setProjected(point.a, point.b);
        this.probePoints[1].setProjected(point.a - 30L, point.b - 30L);
        this.probePoints[2].setProjected(point.a + 30L, point.b - 30L);
        this.probePoints[3].setProjected(point.a + 30L, point.b + 30L);
        this.probePoints[4].setProjected(point.a - 30L, point.b + 30L);
        if (!this.firstFix)
            this.probePoints[5].setProjected(this.lastSnap.a, this.lastSnap.b);
        for (int i = 0; i < this.probePoints.length; i++) {
            // Each probe's cell cursor is stored once; if it is already stored, its next cursor is
            // tried instead. selectionCount never exceeds six.
            SelectionCursor curSelection = this.roadMap.findHit(this.probePoints[i]);
            if (curSelection != null) {
                if (addUniqueSegment(selections, curSelection, selectionCount)) {
                    selectionCount++;
                } else if (curSelection.next() != null && addUniqueSegment(selections, curSelection.next(), selectionCount)) {
                    selectionCount++;
                }
            }
        }
        // A cursor is dropped when its next cursor is also stored.
        for (int j = 0; j < selections.length; j++) {
            SelectionCursor curSelection = selections[j];
            if (curSelection != null && curSelection.hasNext() && curSelection.next() != null) {
                int overlappedCursorIndex = indexOfSegment(selections, curSelection.next());
                if (overlappedCursorIndex != -1)
                    selections[j] = null;
            }
        }
        // The total size is the sum of count() over the remaining cursors; fill writes them one
        // after another and returns the next free index.
        int shouldBeUnfilledCursorCount = 0;
        for (int k = 0; k < selections.length; k++) {
            SelectionCursor curSelection = selections[k];
            if (curSelection != null)
                shouldBeUnfilledCursorCount += curSelection.count();
        }
        hits = new MapNode[shouldBeUnfilledCursorCount];
        for (int m = 0; m < selections.length; m++)
            if (selections[m] != null)
                idx = selections[m].fill(hits, idx);
        return hits;
    }

    /**
     * Stores the cursor at the given position unless it is already in the array.
     *
     * @return True, if the cursor has been added
     */
    private boolean addUniqueSegment(SelectionCursor[] cursors, SelectionCursor newCursor, int matchCount) {
        // Compares by reference through indexOfSegment; a null cursor is never added.
        boolean additionComplete = false;
        if (newCursor != null) {
            int cursorIndex = indexOfSegment(cursors, newCursor);
            if (cursorIndex == -1) {
                cursors[matchCount] = newCursor;
                additionComplete = true;
            }
        }
        return additionComplete;
    }

    /**
     * @return Index of the given cursor in the array, or -1 if it is not there
     */
    public final int indexOfSegment(SelectionCursor[] cursors, SelectionCursor curSegment) {
        for (int x = 0; x < cursors.length; x++) {
            // Compares references, not contents.
            if (cursors[x] == curSegment)
                return x;
        }
        return -1;
    }

    /**
     * Projects the point onto the link, scoring each segment if the link has shape points.
     */
    private void matchToLink(MapNode link, ProjectedPoint point) {
        // A link without shape points is one segment from its first to its last end, with offset
        // 0.
        ProjectedPoint[] pts = link.path;
        if (pts == null) {
            placeOnLink(link, point, -1, 0, true);
        } else {
            scoreSegments(link, point);
        }
    }

    /**
     * Projects the point onto a segment of the link and stores the result in the link's
     * candidate, or in a free or worse candidate.
     *
     * @param segmentIndex
     *            , index of the segment, or -1 for a link without shape points
     *
     * @return True, if a candidate has been updated
     */
    private boolean placeOnLink(MapNode link, ProjectedPoint testPoint, int segmentIndex, int routeOffset, boolean onSegment) {
        int segmentOffset = 0;
        Candidate candidate = null;
        boolean foundCandidate = false;
        // Segment choice: -1 the whole link; 0 from the first end to the first shape point;
        // pts.length from the last shape point to the last end; any other k from shape point k-1
        // to k. Example: three shape points give segments 0 to 3.
        if (segmentIndex == -1) {
            this.probe.setSegment(link.position, link.getPosition(), testPoint);
            // For a link without shape points the offset comes from the probe; otherwise
            // scoreSegments supplies it, measured from the link start.
            segmentOffset = this.probe.getOffset();
        } else {
            ProjectedPoint[] pts = link.path;
            if (segmentIndex == 0) {
                this.probe.setSegment(link.position, pts[0], testPoint);
            } else if (segmentIndex == pts.length) {
                this.probe.setSegment(pts[segmentIndex - 1], link.getPosition(), testPoint);
            } else {
                this.probe.setSegment(pts[segmentIndex - 1], pts[segmentIndex], testPoint);
            }
            segmentOffset = routeOffset;
        }
        // An existing candidate for the link is updated in place.
        candidate = findCandidate(link);
        if (candidate == null) {
            // Otherwise the first free slot (distance -1) is taken; or, at the first entry farther
            // than this projection, the last entry is overwritten and moved there. If neither is
            // found, nothing is stored and the result is false.
            for (int i = 0; i < this.candidates.size(); i++) {
                candidate = (Candidate)this.candidates.elementAt(i);
                if (candidate.distance == -1.0D) {
                    if (segmentIndex == -1) {
                        if (this.probe.getOffset() < link.getLength() && this.probe.getOffset() > 0) {
                            // For a link without shape points, an offset strictly between 0 and
                            // its length counts as forward; otherwise the probe's onSegment
                            // decides.
                            candidate.forward = true;
                        } else {
                            candidate.forward = this.probe.onSegment;
                        }
                    } else {
                        candidate.forward = onSegment;
                    }
                    candidate.index = segmentIndex;
                    candidate.heading = this.probe.heading;
                    candidate.link = link;
                    candidate.distance = this.probe.distance;
                    candidate.linkIndex = segmentOffset;
                    candidate.projection.setProjected(this.probe.snapped.a, this.probe.snapped.b);
                    // On the segment, the point is stored from the probe's projected coordinates;
                    // otherwise it comes from its snapped point.
                    if (this.probe.onSegment) {
                        candidate.point.setLatLon(this.probe.projX, this.probe.projY);
                    } else {
                        candidate.point.setProjected(this.probe.snapped.a, this.probe.snapped.b);
                    }
                    // Setting i to the size ends the loop after the first store.
                    i = this.candidates.size();
                    foundCandidate = true;
                    continue;
                }
                if (this.probe.distance < candidate.distance) {
                    Candidate last = (Candidate)this.candidates.lastElement();
                    if (segmentIndex == -1) {
                        if (this.probe.getOffset() < link.getLength() && this.probe.getOffset() > 0) {
                            last.forward = true;
                        } else {
                            last.forward = this.probe.onSegment;
                        }
                    } else {
                        last.forward = onSegment;
                    }
                    last.index = segmentIndex;
                    last.heading = this.probe.heading;
                    last.link = link;
                    last.distance = this.probe.distance;
                    last.linkIndex = segmentOffset;
                    last.projection.setProjected(this.probe.snapped.a, this.probe.snapped.b);
                    if (this.probe.onSegment) {
                        last.point.setLatLon(this.probe.projX, this.probe.projY);
                    } else {
                        last.point.setProjected(this.probe.snapped.a, this.probe.snapped.b);
                    }
                    this.candidates.removeElement(last);
                    this.candidates.insertElementAt(last, i);
                    i = this.candidates.size();
                    foundCandidate = true;
                }
            }
        } else {
            candidate.heading = this.probe.heading;
            if (segmentIndex == -1) {
                if (this.probe.getOffset() < link.getLength() && this.probe.getOffset() > 0) {
                    candidate.forward = true;
                } else {
                    candidate.forward = this.probe.onSegment;
                }
            } else {
                candidate.forward = onSegment;
            }
            candidate.index = segmentIndex;
            candidate.distance = this.probe.distance;
            candidate.linkIndex = segmentOffset;
            candidate.projection.setProjected(this.probe.snapped.a, this.probe.snapped.b);
            if (this.probe.onSegment) {
                candidate.point.setLatLon(this.probe.projX, this.probe.projY);
            } else {
                candidate.point.setProjected(this.probe.snapped.a, this.probe.snapped.b);
            }
            foundCandidate = true;
        }
        return foundCandidate;
    }

    /**
     * Scores every segment of the link against the point and places the point on the best one.
     *
     * @param link
     *            , the given link
     *
     * @param testPoint
     *            , a GPS point under test
     */
    private void scoreSegments(MapNode link, ProjectedPoint testPoint) {
        // score is the running length of the segments already passed, so offset is that length
        // plus the probe offset within the chosen segment. Example: segments 40 and 30 long, with
        // a projection 12 into the second, give 52.
        int score = 0;
        boolean foundMatch = false;
        int offset = 0;
        int segIndex = -1;
        double minDistance = 100.0D;
        double maxProbeScore = -1.0D;
        short max2 = -100;
        ProjectedPoint[] pts = link.path;
        ProjectedPoint curPoint = link.position;
        Candidate candidate = findCandidate(link);
        double toRadians = Math.toRadians(this.heading);
        // Continuity scoring for the matched link; other links are scored plainly below. Both
        // loops run over pts.length + 1 segments.
        if (candidate != null && link == this.matchState.mapMatch) {
            int currentGisIndex = candidate.index;
            double minDistance2 = 100.0D;
            for (int x = 0; x <= pts.length;) {
                short max3 = 0;
                ProjectedPoint testPointAgain;
                if (x != pts.length) {
                    testPointAgain = pts[x];
                } else {
                    testPointAgain = link.getPosition();
                }
                // Segments within one of the current segment index start at 8.
                if (x <= currentGisIndex + 1 && x >= currentGisIndex - 1)
                    max3 = 8;
                this.probe.setSegment(curPoint, testPointAgain, testPoint);
                boolean probeSide = isProbeHeadingOk(this.probe, toRadians);
                double projectionHeading = this.probe.heading;
                // Alignment bands: above 0.95 +4, above 0.8 +3, above 0.75 +2, above 0.5 +1, below
                // 0.3 -4. Between 0.3 and 0.5, a turn-restricted link is scored again against its
                // reverse direction.
                double probeProbeScore = Math.cos(Math.abs(toRadians - projectionHeading));
                if (probeProbeScore > 0.95D) {
                    max3 = (short)(max3 + 4);
                } else if (probeProbeScore > 0.8D) {
                    max3 = (short)(max3 + 3);
                } else if (probeProbeScore > 0.75D) {
                    max3 = (short)(max3 + 2);
                } else if (probeProbeScore > 0.5D) {
                    max3++;
                } else if (probeProbeScore < 0.3D) {
                    max3 = (short)(max3 - 4);
                } else if (link.isTurnRestricted()) {
                    probeProbeScore = Math.cos(Math.abs(toRadians - projectionHeading - 3.141592653589793D));
                    if (probeProbeScore > 0.95D) {
                        max3 = (short)(max3 + 4);
                    } else if (probeProbeScore > 0.8D) {
                        max3 = (short)(max3 + 3);
                    } else if (probeProbeScore > 0.75D) {
                        max3 = (short)(max3 + 2);
                    } else if (probeProbeScore > 0.5D) {
                        max3++;
                    } else if (probeProbeScore < 0.3D) {
                        max3 = (short)(max3 - 4);
                    }
                }
                // +1 when the alignment beats all earlier segments; the first segment always gets
                // it.
                if (probeProbeScore > maxProbeScore) {
                    maxProbeScore = probeProbeScore;
                    max3++;
                }
                if (this.probe.onSegment)
                    max3++;
                // Direction: +4 when the segment direction matches rightSide, -4 otherwise. Then
                // +5 for the current segment or its neighbour in the travel direction, -5 for any
                // other. The current segment gets 3 more when the probe's snapped object is its
                // start object going forward, or its end object going backward.
                if (candidate != null && link == this.matchState.mapMatch) {
                    short dynamicScore = 0;
                    if (probeSide == this.rightSide) {
                        dynamicScore = (short)(max3 + 4);
                    } else {
                        dynamicScore = (short)(max3 - 4);
                    }
                    if ((probeSide && (x == candidate.index || x == candidate.index + 1)) || (!probeSide && (x == candidate.index || x == candidate.index - 1))) {
                        max3 = (short)(dynamicScore + 5);
                    } else {
                        max3 = (short)(dynamicScore - 5);
                    }
                    if (x == candidate.index && ((probeSide && this.probe.snapped == curPoint) || (!probeSide && this.probe.snapped == testPointAgain)))
                        max3 += 3;
                }
                // Distance bands: up to 10 +10, 20 +8, 30 +7, 40 +6, 60 +2; between 60 and
                // maxDistance nothing, and beyond maxDistance -9; then +1 for the nearest so far.
                double currentDistance = this.probe.distance;
                if (currentDistance <= 10.0D) {
                    max3 = (short)(max3 + 10);
                } else if (currentDistance <= 20.0D) {
                    max3 = (short)(max3 + 8);
                } else if (currentDistance <= 30.0D) {
                    max3 = (short)(max3 + 7);
                } else if (currentDistance <= 40.0D) {
                    max3 = (short)(max3 + 6);
                } else if (currentDistance <= 60.0D) {
                    max3 = (short)(max3 + 2);
                } else if (currentDistance > this.settings.getMaxDistance()) {
                    max3 = (short)(max3 - 9);
                }
                if (currentDistance < minDistance2) {
                    max3++;
                    minDistance2 = currentDistance;
                }
                // Ties go to the later segment when it holds the best alignment or the nearest
                // distance so far. Example: segment 0 as the current index, cos 0.97, on the
                // segment, matching side, 8 away: 8+4+1+1 = 14, +4 = 18, +5 = 23, +10 = 33, +1 =
                // 34.
                if (max3 > max2 || (max3 == max2 && (probeProbeScore == maxProbeScore || currentDistance == minDistance2))) {
                    max2 = max3;
                    segIndex = x;
                    offset = score + this.probe.getOffset();
                    foundMatch = this.probe.onSegment;
                }
                score = (int)(score + GeoMath.distance(curPoint, testPointAgain));
                curPoint = testPointAgain;
                x++;
            }
        } else {
            for (int x = 0; x <= pts.length;) {
                short max3 = 0;
                ProjectedPoint testPointAgain;
                if (x != pts.length) {
                    testPointAgain = pts[x];
                } else {
                    testPointAgain = link.getPosition();
                }
                this.probe.setSegment(curPoint, testPointAgain, testPoint);
                double projectionHeading = this.probe.heading;
                double r = Math.toRadians(this.heading);
                boolean probeSide = isProbeHeadingOk(this.probe, r);
                short segmentScore;
                // Plain scoring: a segment against the heading on a link that is not turn
                // restricted scores a flat -10.
                if (!probeSide && !link.isTurnRestricted()) {
                    segmentScore = -10;
                } else {
                    // The absolute cosine counts reversed segments as aligned; alignment between
                    // 0.3 and 0.5 adds nothing.
                    double probeProbeScore = Math.abs(Math.cos(Math.abs(r - projectionHeading)));
                    if (probeProbeScore > 0.95D) {
                        max3 = 4;
                    } else if (probeProbeScore > 0.8D) {
                        max3 = 3;
                    } else if (probeProbeScore > 0.75D) {
                        max3 = 2;
                    } else if (probeProbeScore > 0.5D) {
                        max3 = 1;
                    } else if (probeProbeScore < 0.3D) {
                        max3 = -4;
                    }
                    if (probeProbeScore > maxProbeScore) {
                        maxProbeScore = probeProbeScore;
                        max3++;
                    }
                    if (this.probe.onSegment)
                        max3++;
                    // Distance bands as above, except that beyond 60 gives -5 and beyond
                    // maxDistance a further -4.
                    double currentDistance = this.probe.distance;
                    if (currentDistance <= 10.0D) {
                        segmentScore = (short)(max3 + 10);
                    } else if (currentDistance <= 20.0D) {
                        segmentScore = (short)(max3 + 8);
                    } else if (currentDistance <= 30.0D) {
                        segmentScore = (short)(max3 + 7);
                    } else if (currentDistance <= 40.0D) {
                        segmentScore = (short)(max3 + 6);
                    } else if (currentDistance <= 60.0D) {
                        segmentScore = (short)(max3 + 2);
                    } else {
                        segmentScore = (short)(max3 - 5);
                    }
                    if (currentDistance > this.settings.getMaxDistance())
                        segmentScore = (short)(segmentScore - 4);
                    if (currentDistance < minDistance) {
                        segmentScore++;
                        minDistance = currentDistance;
                    }
                }
                // Strictly greater, so ties keep the earlier segment; max2 starts at -100, which
                // lies below every score here, so the first segment is always taken.
                if (segmentScore > max2) {
                    max2 = segmentScore;
                    segIndex = x;
                    offset = score + this.probe.getOffset();
                    foundMatch = this.probe.onSegment;
                }
                score = (int)(score + GeoMath.distance(curPoint, testPointAgain));
                curPoint = testPointAgain;
                x++;
            }
        }
        // Places the point on the winning segment with its offset and onSegment flag.
        placeOnLink(link, testPoint, segIndex, offset, foundMatch);
    }

    /**
     * Places the point on the link that follows the current link in the direction of travel.
     *
     * @param testPoint
     *            , a GPS point under test
     */
    private void advanceToNext(ProjectedPoint testPoint) {
        MapNode lastLink = this.matchState.mapMatch;
        MapNode nextLink = null;
        // Next link in the travel direction: the to-node going forward, the from-node going
        // backward; it is projected without any distance limit.
        if (lastLink != null && this.rightSide) {
            nextLink = lastLink.getToNode();
        } else {
            nextLink = lastLink.getFromNode();
        }
        if (nextLink != null) {
            if (nextLink.path != null) {
                scoreSegments(nextLink, testPoint);
            } else {
                placeOnLink(nextLink, testPoint, -1, 0, true);
            }
        }
    }

    /**
     * Sorts the candidates by distance; candidates without a link keep their place behind.
     */
    private void sortCandidates() {
        // Insertion sort into a new Vector. A linked candidate goes before the first placed entry
        // with a larger distance; entries without a link are appended. Reset entries hold -1, so a
        // linked candidate never passes one, and equal distances keep their order. Example:
        // distances 12, 5, 8 end as 5, 8, 12.
        int insertPoint = 0;
        boolean inserted = false;
        Vector sorted = new Vector(10);
        for (int i = 0; i < this.candidates.size(); i++) {
            Candidate candidate = (Candidate)this.candidates.elementAt(i);
            if (!sorted.isEmpty()) {
                inserted = false;
                for (int x = 0; x < sorted.size(); x++) {
                    Candidate testCandidate = (Candidate)sorted.elementAt(x);
                    if (candidate.link != null && candidate.distance < testCandidate.distance) {
                        insertPoint = x;
                        sorted.insertElementAt(candidate, insertPoint);
                        inserted = true;
                        x = sorted.size();
                    }
                }
                if (!inserted)
                    sorted.addElement(candidate);
                continue;
            }
            sorted.addElement(candidate);
        }
        // The pool Vector is replaced, but the Candidate entries are the same objects.
        this.candidates = sorted;
    }

    /**
     * @param link
     *            , the link to look for
     * @return The last candidate on the given link, or null
     */
    private Candidate findCandidate(MapNode link) {
        // Returns the last match in pool order; a null link matches the last free entry.
        Candidate matchedProbe = null;
        for (int i = 0; i < this.candidates.size(); i++) {
            Candidate curProbe = (Candidate)this.candidates.elementAt(i);
            if (curProbe.link == link)
                matchedProbe = curProbe;
        }
        return matchedProbe;
    }

    /**
     * Moves the candidate on the given link to the front of the candidate list.
     *
     * @param bestLink
     *            , the best link chosen
     */
    private void promoteCandidate(MapNode bestLink) {
        Candidate matchedProbe;
        // Does nothing when the link has no candidate.
        if ((matchedProbe = findCandidate(bestLink)) != null) {
            if (this.candidates.firstElement() != matchedProbe) {
                this.candidates.removeElement(matchedProbe);
                this.candidates.insertElementAt(matchedProbe, 0);
            }
        }
    }

    /**
     * Scores the candidates connected to the current, next or previous link and returns the link
     * of the best one. Sets bestCandidate and altCandidate.
     *
     * @param candidateLink
     *            , the link following the current link
     *
     * @return The best link, or null
     */
    private MapNode pickBestLink(MapNode candidateLink) {
        MapNode bestLink = null;
        MapNode dynamicLink = null;
        double maxProbeScore = -1.0D;
        double minDistance = 75.0D;
        double calculatedMax = 0.0D;
        short max2 = 0;
        short altMax = 0;
        this.altCandidate = null;
        double probeHeading = Math.toRadians(this.heading);
        MapNode currentLink = null;
        MapNode bestLink2 = null;
        // Reference links. While tracking another road normally: the link left before, its
        // neighbour in the direction it was travelled, and the matched link as the other road.
        // Otherwise: the matched link, the given following link (or the neighbour the other way
        // when the direction flipped near the end), and the link left before while tracking
        // another road.
        if (!this.offRoute && !this.nearEnd && this.altRoad) {
            currentLink = this.previousLink;
            bestLink2 = findAdjacentLink(currentLink, this.previousSide);
            dynamicLink = this.matchState.mapMatch;
        } else {
            currentLink = this.matchState.mapMatch;
            if (this.nearEnd && this.previousLink == currentLink && this.previousSide != this.rightSide) {
                bestLink2 = findAdjacentLink(currentLink, this.previousSide);
            } else {
                bestLink2 = candidateLink;
            }
            if (this.altRoad)
                dynamicLink = this.previousLink;
        }
        Candidate currentCandidate = findCandidate(currentLink);
        for (int x = 0; x < this.candidates.size(); x++) {
            boolean linkScoreOk = false;
            boolean scored = false;
            Candidate candidate = (Candidate)this.candidates.elementAt(x);
            short max3 = 0;
            boolean forward2 = isHeadingOk(candidate, this.heading);
            double projectionHeading2 = candidate.headingFor(forward2);
            double score2 = Math.cos(projectionHeading2 - probeHeading);
            // Considers only candidates with a link within nearDistance whose heading fits or
            // whose link is turn restricted.
            if (candidate.distance != -1.0D && candidate.distance < this.settings.getNearDistance() && (forward2 || !forward2 && candidate.link.isTurnRestricted())) {
                MapNode testLink = candidate.link;
                double distance1 = GeoMath.distance(currentLink.getPosition(), testLink.position);
                double distance2 = GeoMath.distance(currentLink.getPosition(), testLink.getPosition());
                double distance3 = GeoMath.distance(currentLink.position, testLink.position);
                double distance4 = GeoMath.distance(currentLink.position, testLink.getPosition());
                // Touching the reference link within 1 unit at any end. -8 when the candidate
                // meets the end away from the matched point while the reference link is longer
                // than the speed, or when its direction runs toward the shared end instead of away
                // from it; otherwise +2.
                if (distance1 <= 1.0D || distance2 <= 1.0D || distance3 <= 1.0D || distance4 <= 1.0D) {
                    linkScoreOk = true;
                    if (currentCandidate != null && testLink != currentLink && this.speed < currentLink.getLength() && ((GeoMath.distance(currentLink.position, currentCandidate.point) <= 1.0D && (distance1 <= 1.0D || distance2 <= 1.0D)) || (GeoMath.distance(currentLink.getPosition(), currentCandidate.point) <= 1.0D && (distance3 <= 1.0D || distance4 <= 1.0D)))) {
                        max3 = -8;
                    } else if (testLink != currentLink && (((distance1 <= 1.0D || distance3 <= 1.0D) && !forward2) || ((distance2 <= 1.0D || distance4 <= 1.0D) && forward2))) {
                        max3 = -8;
                    } else {
                        max3 = 2;
                    }
                } else if (bestLink2 != null && this.speed * 3.0F > bestLink2.getLength()) {
                    // Not touching: if three times the speed exceeds the following link's length,
                    // candidates touching that link get +2. While tracking another road,
                    // candidates touching that road get +3 and others -6, and without it they stay
                    // at 0. When slower, or without a following link, -6.
                    double nextDistance1 = GeoMath.distance(bestLink2.getPosition(), testLink.position);
                    double nextDistance2 = GeoMath.distance(bestLink2.getPosition(), testLink.getPosition());
                    double nextDistance3 = GeoMath.distance(bestLink2.position, testLink.position);
                    double nextDistance4 = GeoMath.distance(bestLink2.position, testLink.getPosition());
                    if (nextDistance1 <= 1.0D || nextDistance2 <= 1.0D || nextDistance3 <= 1.0D || nextDistance4 <= 1.0D) {
                        linkScoreOk = true;
                        max3 = 2;
                    } else if (this.altRoad) {
                        nextDistance1 = GeoMath.distance(dynamicLink.getPosition(), testLink.position);
                        nextDistance2 = GeoMath.distance(dynamicLink.getPosition(), testLink.getPosition());
                        nextDistance3 = GeoMath.distance(dynamicLink.position, testLink.position);
                        nextDistance4 = GeoMath.distance(dynamicLink.position, testLink.getPosition());
                        if (nextDistance1 <= 1.0D || nextDistance2 <= 1.0D || nextDistance3 <= 1.0D || nextDistance4 <= 1.0D) {
                            linkScoreOk = true;
                            max3 = 3;
                        } else {
                            max3 = -6;
                        }
                    }
                } else {
                    max3 = -6;
                }
                if (!forward2 && candidate.link.isTurnRestricted() && candidate.link.getFromNode() == null && candidate.link.index == 49 && !candidate.link.isRoundabout() && candidate.linkIndex <= 50)
                    max3 = (short)(max3 - 15);
                // scoreCandidate adds heading, distance and road points.
                int heuristicScore = scoreCandidate(candidate, score2);
                max3 = (short)(max3 + heuristicScore);
                // +1 when the alignment beats all earlier ones, except for the first;
                // calculatedMax keeps the margin and is used for ties.
                if (score2 > maxProbeScore) {
                    if (maxProbeScore != -1.0D) {
                        calculatedMax = score2 - maxProbeScore;
                        max3++;
                    }
                    maxProbeScore = score2;
                }
                // +1 for the nearest so far, except for the first one below 75.
                if (candidate.distance < minDistance) {
                    if (minDistance != 75.0D)
                        max3++;
                    minDistance = candidate.distance;
                }
                // Role points on the reference link: -5 when off route; near the end, +3 if within
                // 60° and -5 otherwise. Then +2 near the end, or +6 when not tracking another
                // road.
                if (candidate.link == currentLink) {
                    if (this.offRoute) {
                        max3 = (short)(max3 - 5);
                    } else if (this.nearEnd) {
                        if (score2 > 0.5D) {
                            max3 = (short)(max3 + 3);
                        } else {
                            max3 = (short)(max3 - 5);
                        }
                    }
                    if (this.nearEnd) {
                        max3 = (short)(max3 + 2);
                    } else if (!this.altRoad) {
                        max3 = (short)(max3 + 6);
                    }
                } else if (candidate.link == bestLink2) {
                    // Following link: +5 and tie preference when off route, tie preference near
                    // the end, +1 while tracking another road, and -10 when simply following along
                    // and its direction differs from the reference link's forward flag.
                    if (this.offRoute) {
                        scored = true;
                        max3 = (short)(max3 + 5);
                    } else if (this.nearEnd) {
                        scored = true;
                    }
                    if (this.altRoad)
                        max3++;
                    if (!this.altRoad && !this.nearEnd && bestLink2 == candidate.link && currentLink.isForward() != forward2)
                        max3 = (short)(max3 - 10);
                } else if (candidate.link == dynamicLink) {
                    // The other road: +5, or +3 near the end.
                    if (!this.nearEnd) {
                        max3 = (short)(max3 + 5);
                    } else {
                        max3 = (short)(max3 + 3);
                    }
                }
                // && binds first, so a tie wins even without a connection: when the alignment
                // margin exceeds 0.002, when the margin is under 0.002 and the candidate is the
                // nearest, or when it is the following link marked above. max2 starts at 0, so a
                // winner needs a positive score or a winning tie.
                if (linkScoreOk && max3 > max2 || max3 == max2 && (calculatedMax > 0.002D || Math.abs(calculatedMax) < 0.002D && candidate.distance <= minDistance || scored)) {
                    max2 = max3;
                    this.bestCandidate = candidate;
                    bestLink = candidate.link;
                } else if (!linkScoreOk && max3 > max2 && max3 > altMax) {
                    // Unconnected candidates scoring above the best so far are tracked as the
                    // alternative.
                    altMax = max3;
                    this.altCandidate = candidate;
                }
            }
        }
        // The alternative's link is returned when it leads by 10 or more; example: best 5,
        // alternative 15.
        if (altMax >= max2 + 10)
            bestLink = this.altCandidate.link;
        if (bestLink == null)
            this.bestCandidate = null;
        return bestLink;
    }

    /**
     * Scores a candidate by heading alignment, distance, direction and road properties.
     *
     * @param probe
     *            , a given candidate
     *
     * @param score
     *            , cosine of the angle between the candidate heading and the current heading
     *
     * @return Total score
     */
    private int scoreCandidate(Candidate probe, double score) {
        int totalHeuristicScore = 0;
        double currentSpeed = this.speed;
        this.settings.getClass();
        // Heading points count only above speed 2; with a NaN speed, none are given.
        if (currentSpeed > 2.0D) {
            if (score > 0.997D) {
                totalHeuristicScore += 11;
            } else if (score > 0.975D) {
                totalHeuristicScore += 9;
            } else if (score > 0.95D) {
                totalHeuristicScore += 7;
            } else if (score > 0.88D) {
                totalHeuristicScore += 5;
            } else if (score > 0.8D) {
                totalHeuristicScore += 4;
            } else if (score > 0.75D) {
                totalHeuristicScore += 2;
            } else if (score > 0.5D) {
                totalHeuristicScore++;
            } else if (score < 0.3D) {
                totalHeuristicScore -= 5;
            }
        }
        // Distance bands: up to 3 +7, 12 +6, 20 +5, 30 +3, 40 +1, farther -5. Example: speed 10,
        // cos 0.98, 8 away, forward and two-way give 9 + 6 + 3 = 18.
        if (probe.distance <= 3.0D) {
            totalHeuristicScore += 7;
        } else if (probe.distance <= 12.0D) {
            totalHeuristicScore += 6;
        } else if (probe.distance <= 20.0D) {
            totalHeuristicScore += 5;
        } else if (probe.distance <= 30.0D) {
            totalHeuristicScore += 3;
        } else if (probe.distance <= 40.0D) {
            totalHeuristicScore++;
        } else {
            totalHeuristicScore -= 5;
        }
        if (probe.forward)
            totalHeuristicScore += 3;
        if (probe.link.isOneway())
            totalHeuristicScore += 3;
        if (probe.link.layer < 2 && this.speed > 33.0F)
            totalHeuristicScore += 10;
        return totalHeuristicScore;
    }

    /**
     * Check to see if the two links share an end point.
     *
     * @return True, if the two links are connected, or else false
     */
    private boolean linksTouch(MapNode link1, MapNode link2) {
        double distance1 = 0.0D;
        double distance2 = 0.0D;
        double distance3 = 0.0D;
        double distance4 = 0.0D;
        // Requires an exact zero distance between some pair of ends, stricter than the 1-unit test
        // in pickBestLink.
        distance1 = GeoMath.distance(link1.getPosition(), link2.position);
        distance2 = GeoMath.distance(link1.getPosition(), link2.getPosition());
        distance3 = GeoMath.distance(link1.position, link2.position);
        distance4 = GeoMath.distance(link1.position, link2.getPosition());
        return (distance1 == 0.0D || distance2 == 0.0D || distance3 == 0.0D || distance4 == 0.0D);
    }

    /**
     * @param candidate
     *            , the given candidate
     *
     * @param heading
     *            , heading in degrees
     *
     * @return True, if the speed is low or the candidate's heading does not point against the
     *         given heading
     */
    public final boolean isHeadingOk(Candidate candidate, float heading) {
        boolean headingOk = false;
        // Below the speed limit every candidate passes; above it, the candidate must lie within
        // about 101.5° of the heading (cos ≥ -0.2). Example: with heading 90°, a link at 180°
        // passes with cos 0 and one at 270° fails with -1. With speed and heading both NaN,
        // neither test passes.
        if (this.speed < this.settings.getSpeedLimit())
            headingOk = true;
        if (Math.cos(Math.abs(candidate.heading - Math.toRadians(heading))) >= -0.2D)
            headingOk = true;
        return headingOk;
    }

    /**
     * Same rule for a probe, with the heading already in radians.
     */
    public final boolean isProbeHeadingOk(Probe probe, double heading) {
        boolean headingOk = false;
        if (this.speed < this.settings.getSpeedLimit())
            headingOk = true;
        if (Math.cos(Math.abs(probe.heading - heading)) >= -0.2D)
            headingOk = true;
        return headingOk;
    }

    /**
     * Blocks until a new target point is ready and takes it over as the point to match.
     */
    public final void waitForTarget() throws Exception {
        try {
            synchronized (this.pointLock) {
                // Waits for at least one notify even if pointReady is already set; wake-ups
                // without a ready point wait again.
                do {
                    this.waiting = true;
                    this.pointLock.wait();
                } while (!this.pointReady);
                this.smoothPoint.setProjected(this.targetPoint.a, this.targetPoint.b);
                // Marks the point as handed over; if pause or resume clears the flag before the
                // round runs, the point is dropped.
                this.hasSnap = true;
                this.waiting = false;
                this.pointReady = false;
            }
        } catch (Exception e) {
            // Rethrown to matchLoop, whose handler restarts the loop.
            throw e;
        }
    }

    /**
     * One projection of the current point onto a link; the pool reuses these objects, and a reset
     * one is free.
     */
    static class Candidate {
        /**
         * Null while the entry is free.
         */
        public MapNode link;

        /**
         * Route offset from the link's first end to the projection; -1 after a reset.
         */
        public int linkIndex;

        /**
         * Segment index chosen by scoreSegments, -1 for links without shape points.
         */
        public int index;

        /**
         * Distance from the point to the link; -1 marks a free entry for placeOnLink and
         * sortCandidates.
         */
        public double distance;

        /**
         * Heading of the projected segment in radians, as given by the probe.
         */
        public double heading;

        /**
         * Whether the projection fell within the link or segment, as decided in placeOnLink.
         */
        public boolean forward;

        /**
         * Matched position, copied into matchState as the reported position.
         */
        public ProjectedPoint point;

        /**
         * The probe's snapped point.
         */
        public ProjectedPoint projection;

        /**
         * distance starts at 0 here; init() resets every entry to -1 before use.
         */
        public Candidate() {
            this.linkIndex = 0;
            this.index = -1;
            this.distance = 0.0D;
            this.heading = 0.0D;
            this.forward = true;
            this.point = new ProjectedPoint(0L, 0L, 0.0F);
            this.projection = new ProjectedPoint(0L, 0L, 0.0F);
        }

        public final void reset() {
            this.link = null;
            this.distance = -1.0D;
            this.index = -1;
            this.linkIndex = -1;
            this.point.setProjected(0L, 0L);
            this.projection.setProjected(0L, 0L);
        }

        /**
         * Reverse travel adds π without wrapping: a heading of 1.0 gives about 4.14. The cosine
         * comparisons accept either form.
         */
        public final double headingFor(boolean forward) {
            if (forward)
                return this.heading;
            return 3.141592653589793D + this.heading;
        }
    }
}
