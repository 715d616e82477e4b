/*
 * Snaps location fixes to road links from the navigation database and reports the matched position
 * to registered listeners. The location-provider callbacks (onLocationChanged, setPosition) filter
 * fixes by speed, heading and distance, write targetPoint under positionLock and notify. A worker
 * thread, started by the private constructor, runs initialize and then matchLoop. That loop takes
 * the point in waitForPosition, waits on candidateLock until the database has signalled onUpdate,
 * and then re-projects a pool of fifteen Entry objects. It either follows the current link through
 * chooseLink and its resolve helpers or rescans nearby links in matchPosition. The decision is the
 * order of the candidates vector: whichever Entry ends up first is copied into the shared
 * MatchState and handed to notifyListeners with a state code.
 */
package sv.jp.nav.mapmatch.impl;

import java.util.Vector;

import sv.jp.location.Location2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.NodeSet;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoMath;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.fndt.geo.PointProjector;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.PathSource;
import sv.jp.sys.thr.ErrorReportingThread;

/**
 * Matches raw GPS positions to road links in the database.
 * Runs in its own thread and performs map matching to snap
 * the current position to the nearest valid road.
 * Implements a singleton pattern for global access throughout
 * the navigation system.
 */
public final class MapMatcher
implements PathSource, DatabaseListener, sv.jp.location.LocationListener2, Runnable
{
    // Singleton instance
	private static MapMatcher instance = new MapMatcher();
	
	/**
	 * Returns the eagerly created instance; creating it in the static initializer also starts the
	 * worker thread, so the first class access begins matching.
	 */
	public final static MapMatcher getInstance()
	{
		return instance;
	}
    
    // Worker thread that runs the matching loop
    ErrorReportingThread matcherThread;

    /**
     * Worker thread body: initialize must complete before matchLoop, because the loop reads
     * candidates, settings and matchState, which only initialize creates.
     */
    public final void run()
    {
        // An exception from initialize or matchLoop is printed and ends the thread.
        try {
            initialize();
            matchLoop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Observers as LocationListener2, walked by index in onUpdate and notifyListeners; capacity 2
     * is only the starting size.
     */
    private Vector listeners = new Vector(2);

    /**
     * No duplicate check: an observer added twice is called twice for every notification.
     */
    public final void addObserver(LocationListener2 observer)
    {
        listeners.addElement(observer);
    }

    /**
     * Removes only the first occurrence, so an observer added twice stays registered once.
     */
    public final void removeObserver(LocationListener2 observer)
    {
        listeners.removeElement(observer);
    }


    /**
     * Set in initialize; its getMode() string picks between collectLinksAround and
     * collectNearbyLinks in matchPosition and chooseLink.
     */
    NavData roadDatabase;
    /**
     * Throughout this class settings.getMinDistance() is compared against speed, not against a
     * distance, and serves as the slow/fast threshold.
     */
    MapMatcherSettings settings;
    /**
     * Pool of Entry objects, created once in initialize and reused; an entry with distance -1 and
     * a null link is free. Order is meaningful: the first element is the current best match, and
     * sortCandidates replaces this reference with a new Vector.
     */
    private Vector candidates;
    /**
     * Pool size, fixed at 15 by initialize; projectOntoLink never grows the pool, it fills free
     * slots or recycles the last entry.
     */
    private int candidateCount;
    /**
     * Single projector shared by every projection; projectOntoLink and chooseShapeLink read its
     * getters right after each project call, before projecting anything else.
     */
    PointProjector geoCalculator;

    /**
     * Link that was matched before the most recent change of link, refreshed in matchLoop;
     * selectNextLink and the resolve helpers use it to avoid switching straight back.
     */
    private RoadLink lastLink = null;
    /**
     * Value of forward at the moment lastLink was recorded, used by selectNextLink to find the
     * continuation of lastLink.
     */
    private boolean lastLinkReliable = true;
    /**
     * Level of lastLink; -1 until a link has been recorded. matchPosition adds 5 to candidates on
     * the same level.
     */
    byte lastLevel = -1;
    /**
     * True after an invalid fix produced a simulated step along the current link; the next valid
     * fix clears it and may force a hand-off.
     */
    private boolean pendingCorrection = false;
    /**
     * Number of consecutive simulated steps; capped by settings.maxSimulatedPositions and reset to
     * 0 by any valid fix.
     */
    private int correctionCount = 0;
    /**
     * Counts rounds in which resolveBranch or resolveLinkChange held the current link instead of
     * switching; chooseLink resets it when no switch is in progress.
     */
    short nudgeCount = 0;
    /**
     * When true, the next chooseLink treats the current link as finished and goes to
     * resolveBranch, which clears the flag on every exit.
     */
    boolean forceSwitch = false;
    /**
     * Passed to listeners with state 7 and 8 updates; false only when a slow round had no
     * remembered heading to fall back on.
     */
    boolean positionChanged = true;
    /**
     * Shared match result read by listeners and by the tunnel simulation; created in initialize,
     * reset by onClose.
     */
    private MatchState matchState;
    /**
     * NaN until a fix or setPosition supplies a speed; every comparison with NaN is false, so
     * before that no speed-based branch fires.
     */
    private float speed = Float.NaN;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private float heading = Float.NaN;
    /**
     * Heading kept from the last fast or first match, reused in slow rounds; -1 means none has
     * been remembered yet.
     */
    private float lastHeading = -1.0F;
    /**
     * Direction of travel along the current link's geometry as decided by chooseLink; false only
     * when the heading disagrees with the link and the link hasExtra().
     */
    private boolean forward = true;
    /**
     * Rounds in a row whose best link equalled the current one; at 2, matchLoop records the
     * current link as lastLink and resets it.
     */
    short stableCount = 0;
    /**
     * Copy of targetPoint taken under positionLock in waitForPosition; matching reads only this
     * copy, so a fix arriving mid-round does not change the point being matched.
     */
    private GeoPoint rawPosition = new GeoPoint(0L, 0L, 0.0F);
    /**
     * Single object returned by getBounds and overwritten on every call, so callers must copy it
     * before the next call.
     */
    private GeoPoint resultPosition = new GeoPoint(0L, 0L, 0.0F);
    /**
     * Start point of the last matched link; collectNearbyLinks uses it as its sixth probe once the
     * first match exists.
     */
    private GeoPoint matchedPosition = new GeoPoint(0L, 0L, 0.0F);
    /**
     * True once waitForPosition has consumed a point; onUpdate and onClose clear it, which makes
     * the next matchLoop round skip.
     */
    private boolean hasFix = false;
    /**
     * Hand-off flag between the provider callbacks and waitForPosition: set together with
     * targetPoint, cleared when the worker takes the point.
     */
    private boolean positionReady = false;
    /**
     * Cleared by a simulated step unless settings.displayAllPositions is set, so the next state 7,
     * 8 or 10 notification is skipped; notifyListeners sets it back afterwards.
     */
    private boolean drawEnabled = true;
    /**
     * Set by onUpdate and cleared only by onClose; while false the worker blocks on candidateLock
     * after taking a position.
     */
    boolean hasUpdate = false;
    private boolean running = true;
    /**
     * Six reusable probe points for collectNearbyLinks, allocated in the constructor.
     */
    GeoPoint[] probePoints;
    /**
     * True while the worker waits in waitForPosition (and after onUpdate); onLocationChanged only
     * queues a fix when it is true.
     */
    boolean ready = false;
    /**
     * Forces matchPosition to rescan nearby links instead of following the current link; set by
     * onClose and when chooseLink gives up.
     */
    boolean rematchPending = false;
    /**
     * Counts slow fixes reported with state 9 instead of being matched; see onLocationChanged.
     */
    int waitCount = 0;
    /**
     * True until the first link is matched; that round takes its heading from the link bearing
     * instead of the fix.
     */
    boolean firstFix = true;
    /**
     * Distance left on the current link in the direction of travel, in the units of getLength();
     * 37 when there is no further link, one more than the 36 used by the nearEnd test.
     */
    int distanceToEnd = 0;
    /**
     * True while chooseLink is in switch mode; it changes which links selectNextLink compares
     * against and how it scores the current link.
     */
    boolean transitioning = false;
    /**
     * True after a helper has moved the match to a following link; selectNextLink then scores
     * relative to lastLink, and chooseLink goes to resolveJunction.
     */
    boolean preferNext = false;
    /**
     * Set by chooseLink when the projection is within about two seconds of travel from the link
     * end, or within 36 with the heading more than 60 degrees off.
     */
    boolean nearEnd = false;
    /**
     * Set by resolveStraight when the selected link does not touch the current one; matchLoop then
     * publishes nothing for that round and clears the flag.
     */
    boolean skipOnce = false;
    /**
     * Ensures onModeChanged(100) is sent once per database update cycle; onClose clears it so the
     * next update reports again.
     */
    boolean notified = false;

    /**
     * Guards the position hand-off (targetPoint, positionReady, ready, hasFix); the worker waits
     * on it in waitForPosition. Where both locks are held, candidateLock is always taken first.
     */
    Object positionLock = new Object();
    /**
     * Guards one matching round against onClose and onUpdate; the worker holds it while matching
     * and waits on it until hasUpdate is set.
     */
    Object candidateLock = new Object();

    /**
     * Last valid fix from the provider; reported directly to listeners with states 0, 6 and 9.
     */
    GeoPoint fixPoint = new GeoPoint(0L, 0L, 0.0F);
    /**
     * Point handed to the worker: a real fix, a setPosition point or a simulated tunnel step.
     */
    GeoPoint targetPoint = new GeoPoint(0L, 0L, 0.0F);

    /**
     * Entry chosen by selectNextLink; resolveLinkChange, resolveStraight and resolveBranch read
     * this field, not the local of the same name in chooseLink.
     */
    Entry bestCandidate;
    /**
     * Out-of-range runner-up from selectNextLink, used when it outscores the best by 10 or more
     * and by resolveBranch as a fallback.
     */
    Entry secondCandidate;
    /**
     * Result of the last fix's isValid(), or of onStateChanged; decides whether matchLoop reports
     * state 6 after an exception.
     */
    boolean validFix = true;
    /**
     * Reused result array of collectLinksAround, overwritten on each call.
     */
    RoadLink[] neighbourLinks = new RoadLink[4];
    boolean turnPending = false;

    /**
     * Manual position: the parameters come longitude first, but setLatLon takes latitude first.
     * Speed is fixed at 3 so the point is matched as a moving position, and the worker is woken to
     * take it.
     */
    public final void setPosition(double lon, double lat)
    {
        synchronized (positionLock) {
            speed = 2.0F + 1.0F;
            targetPoint.setLatLon(lat, lon);
            positionReady = true;
            positionLock.notify();
        }
    }


    /**
     * Reads the flag without positionLock, so a caller may see a value that is about to change.
     */
    public final boolean isReady()
    {
        return ready;
    }

    /**
     * Database closed: the fix is dropped first, then, under candidateLock, rematchPending makes
     * the next round rescan from scratch and the pool is emptied. The two locks are taken one
     * after the other, never nested.
     */
    public final void onClose()
    {
        synchronized (positionLock) {
            hasFix = false;
        }
        synchronized (candidateLock) {
            hasUpdate = false;
            notified = false;
            rematchPending = true;
            matchState.reset();
            clearCandidates();
        }
    }

    public final void onOpen()
    {
    }

    public final void onReset()
    {
    }

    /**
     * Database ready: hasUpdate releases a worker blocked on candidateLock. Clearing hasFix makes
     * that woken round skip, so matching restarts with the next position handed off.
     */
    public final void onUpdate()
    {
        synchronized (candidateLock) {
            hasUpdate = true;
            synchronized (positionLock) {
                hasFix = false;
                ready = true;
            }
            candidateLock.notify();
        }
        // Listeners are called outside both locks; notified keeps this to once until onClose
        // clears it.
        if (!notified) {
            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                obs.onModeChanged(100);
            }
            notified = true;
        }
    }

    /**
     * Provider callback: decides whether a fix is handed to the worker, reported raw, or, when
     * invalid inside a tunnel-managed link, replaced by a simulated step along the current link.
     */
    public final void onLocationChanged(LocationProvider2 provider, Location2 location)
    {
        validFix = location.isValid();
        if (validFix) {
            // A valid fix refills the budget of simulated positions.
            correctionCount = 0;
            latitude = location.getCoordinates().getLatitude();
            longitude = location.getCoordinates().getLongitude();
            fixPoint.setLatLon(latitude, longitude);
            // How far the fix is from the last point handed off; a jump above 100 is handed off
            // regardless of speed.
            double distanceFromLast = GeoMath.distance(fixPoint, targetPoint);
            // While a simulated step is pending, a fix reporting zero speed does not overwrite the
            // simulated speed.
            if (!pendingCorrection || (pendingCorrection && location.getSpeed() > 0.0F)) {
                speed = location.getSpeed();
            }
            // A course of exactly 0 is treated as no course and leaves the heading alone. Below
            // the speed threshold, the new course is taken only when it is within
            // settings.getSearchRadius() degrees of the current heading or the fix moved more than
            // getStepSize(). Example: with a radius of 45 the limit is cos 45° ≈ 0.707; a 30°
            // change gives 0.866 and is taken, a 90° change gives 0 and is not. While heading is
            // NaN the cosine is NaN, so only the distance test can accept a slow course.
            if (location.getCourse() != 0.0F) {
                if (speed > settings.getMinDistance()) {
                    heading = location.getCourse();
                } else {
                    double headingDiffRad = Math.cos(Math.toRadians(heading - location.getCourse()));
                    if (headingDiffRad > Math.cos(Math.toRadians(settings.getSearchRadius())) || distanceFromLast > settings.getStepSize()) {
                        heading = location.getCourse();
                    }
                }
            }
            synchronized (positionLock) {
                // The worker is busy, so the fix is not queued; listeners get the raw fix instead,
                // as state 0 once the database has updated, otherwise state 6.
                if (!isReady()) {
                    positionLock.notify();
                    if (hasUpdate) {
                        notifyListeners(matchState, 0);
                    } else {
                        notifyListeners(matchState, 6);
                    }
                } else if (hasFix) {
                    // With a positive search radius any positive speed qualifies, as does a move
                    // beyond the step size or a jump over 100.
                    if ((speed > 0.0F && (0.0 < settings.getSearchRadius() || distanceFromLast > settings.getStepSize()))
                        || distanceFromLast > 100D) {
                        // Fast fixes and jumps are handed off at once.
                        if (speed > settings.getMinDistance() || distanceFromLast > 100D) {
                            turnPending = false;
                            waitCount = 0;
                            targetPoint.setLatLon(latitude, longitude);
                            positionReady = true;
                            positionLock.notify();
                        } else {
                            // Slow fixes are held back: the first eight are reported raw as state
                            // 9, the ninth is handed off. Because waitCount ends at 1 after a
                            // hand-off, later cycles report seven fixes before handing one off.
                            if (waitCount < 8 && !turnPending) {
                                waitCount++;
                                notifyListeners(matchState, 9);
                            } else {
                                waitCount = 0;
                                targetPoint.setLatLon(latitude, longitude);
                                positionReady = true;
                                positionLock.notify();
                                waitCount++;
                            }
                        }
                    } else if (pendingCorrection || turnPending) {
                        waitCount = 0;
                        targetPoint.setLatLon(latitude, longitude);
                        positionReady = true;
                        positionLock.notify();
                    }
                    pendingCorrection = false;
                } else {
                    // No point consumed yet: every valid fix is handed off so matching can start.
                    targetPoint.setLatLon(latitude, longitude);
                    positionReady = true;
                    positionLock.notify();
                }
            }
        }
        else if (settings.tunnelManagement && matchState.currentItem != null &&
            matchState.currentItem.getCost() == 0 &&
            correctionCount < settings.maxSimulatedPositions) {
            // Invalid fix on a tunnel-managed link with cost 0 and budget left: the position is
            // advanced along the current link by the capped speed.
            synchronized (positionLock) {
                correctionCount++;
                pendingCorrection = true;
                int tunnelSpeed = 0;
                // Speed is capped per link level, for example level 2 caps 30 to 25. Levels
                // outside 0 to 8 leave the cap at 0, so any positive speed becomes 0 and the step
                // has no length.
                switch (matchState.currentItem.getLevel()) {
                    case 0:
                    case 1:
                        tunnelSpeed = 35;
                        break;
                    case 2:
                        tunnelSpeed = 25;
                        break;
                    case 3:
                        tunnelSpeed = 22;
                        break;
                    case 4:
                        tunnelSpeed = 20;
                        break;
                    case 5:
                        tunnelSpeed = 17;
                        break;
                    case 6:
                        tunnelSpeed = 14;
                        break;
                    case 7:
                        tunnelSpeed = 10;
                        break;
                    case 8:
                        tunnelSpeed = 7;
                        break;
                    default:
                        break;
                }
                if (speed > tunnelSpeed) {
                    speed = tunnelSpeed;
                }
                // Finds the end of the shape segment ahead of the matched position. When the
                // position already sits on shape point itemIndex (distance truncates to 0), the
                // following point or the link end is used instead.
                GeoPoint end;
                GeoPoint startPoint = matchState.position;
                heading = (float) Math.toDegrees(matchState.bearing);
                if (matchState.currentItem.getShape() != null) {
                    if (matchState.itemIndex == matchState.currentItem.getShape().length) {
                        end = matchState.currentItem.getEnd();
                    } else {
                        end = matchState.currentItem.getShape()[matchState.itemIndex];
                        if ((int) GeoMath.distance(startPoint, end) == 0) {
                            matchState.valid = true;
                            if ((matchState.itemIndex + 1) == matchState.currentItem.getShape().length) {
                                end = matchState.currentItem.getEnd();
                            } else {
                                end = matchState.currentItem.getShape()[matchState.itemIndex + 1];
                            }
                        }
                    }
                } else {
                    matchState.valid = true;
                    end = matchState.currentItem.getEnd();
                }
                // Segment length truncated to int; the step is made only when it is positive and
                // the worker is waiting with a consumed point.
                int l = (int) GeoMath.distance(startPoint, end);
                if (isReady() && hasFix && l > 0) {
                    // Step forward along the segment by the current speed
                    waitCount = 0;
                    // Moves speed units from startPoint toward end: start (0,0), end (100,0) and
                    // speed 25 give (25,0). A speed larger than l puts the point past end on the
                    // same line.
                    targetPoint.setRaw(
                        (long) ((startPoint.xMeters + (end.xMeters - startPoint.xMeters) * speed / l)),
                        (long) ((startPoint.yMeters + (end.yMeters - startPoint.yMeters) * speed / l)));

                    // Unless all positions are to be displayed, the next matched update for this
                    // simulated point is not sent to listeners.
                    if (!settings.displayAllPositions) {
                        drawEnabled = false;
                    }
                    positionReady = true;
                    positionLock.notify();
                }
            }
        }
    }

    /**
     * Provider state 1 marks fixes valid; any other state invalidates them and restarts the
     * slow-fix count. The state is forwarded unchanged, so states 1 to 5 reach listeners through
     * onStateChanged.
     */
    public final void onStateChanged(LocationProvider2 provider, int state)
    {
        if (state != 1) {
            validFix = false;
            waitCount = 0;
        } else {
            validFix = true;
        }
        notifyListeners(matchState, state);
    }

    /**
     * Returns the matched position, or the provider's position when no link is matched
     */
    public final GeoPoint getBounds()
    {
        if (matchState.currentItem == null) {
            // Without a matched link the provider is queried directly; as a side effect the
            // latitude and longitude fields are overwritten.
            Location2 location = LocationProviderHolder.getInstance().getProviderId().getLocation();
            latitude = location.getCoordinates().getLatitude();
            longitude = location.getCoordinates().getLongitude();
            resultPosition.setLatLon(latitude, longitude);
        } else {
            resultPosition.setRaw(matchState.position.xMeters, matchState.position.yMeters);
        }
        return resultPosition;
    }

    /**
     * Current location provider mode, or -1 if unsupported
     */
    public final int getMode()
    {
        switch (LocationProviderHolder.getInstance().
            getProviderId().getMode()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 5:
                return 5;
        }
        return -1;
    }

    /**
     * Waits for Update, then triggers shape matching and updates listeners
     */
    final void matchLoop() throws Exception
    {
        // Kept across rounds; each round that has a best link assigns it again before notifying.
        int state = 0;
        try {
        	for (;running;)
	        {
	            // Blocks until a point is handed off; afterwards rawPosition holds it and hasFix
	            // is true.
	            waitForPosition();
	            synchronized (candidateLock)
	            {
	                // A single wait, not a loop: since hasUpdate stays true until onClose, later
	                // rounds go straight on, and after onClose the worker blocks here until the
	                // next onUpdate.
	                if (!hasUpdate)
	                {
	                    candidateLock.wait();
	                }
	                try {
		                if (!hasFix) // If we have no current (GPS) position we can't really do anything
		                    continue;
	
	                    // Result ignored; called for its side effect of refreshing latitude and
	                    // longitude when no link is matched.
	                    getBounds();
	                    // processCandidates re-projects the existing pool and sorts it by
	                    // distance; matchPosition then reorders it so that the first entry is the
	                    // chosen link.
	                    processCandidates(rawPosition);
	                    matchPosition(rawPosition);
	
	                    if (!skipOnce)
	                    {
	                        Entry best = (Entry) candidates.firstElement();
	
	                        // When the best link changes, lastLink becomes the link being left.
	                        // While it stays the same, stableCount counts 0, 1, 2, and the third
	                        // round records the current link itself as lastLink.
	                        if (best.link != matchState.currentItem || stableCount >= 2)
	                        {
	                            lastLinkReliable = forward;
	                            lastLink = matchState.currentItem;
	                            if (lastLink != null)
	                                lastLevel = lastLink.getLevel();
	                            stableCount = 0;
	                        }
	                        else
	                            stableCount++;
	
	                        if (best.link != null)
	                        {
	                            matchState.currentItem = best.link;
	                            matchedPosition.setRaw(best.link.getStart().xMeters, best.link.getStart().yMeters);
	
	                            // First match takes its heading from the link bearing; above the
	                            // speed threshold the fix heading is kept and remembered; below it
	                            // the remembered heading is reused, and without one
	                            // positionChanged is false.
	                            if (firstFix)
	                            {
	                                heading = (float) Math.toDegrees(best.bearing);
	                                firstFix = false;
	                                positionChanged = true;
	                                lastHeading = heading;
	                            }
	                            else if (speed > settings.getMinDistance())
	                            {
	                                positionChanged = true;
	                                lastHeading = heading;
	                                turnPending = false;
	                            }
	                            else if (lastHeading != -1.0F)
	                            {
	                                heading = lastHeading;
	                                positionChanged = true;
	                            }
	                            else
	                                positionChanged = false;

	                            matchState.heading = heading;
	                            matchState.itemIndex = best.index;
	                            // valid records whether the heading runs along the link's
	                            // geometry; the bearing is reversed by π when it does not.
	                            matchState.valid = isHeadingClose(best, heading);
	                            matchState.bearing = best.getBearingFor(matchState.valid);
	                            matchState.updatePosition(best.matchedPoint);
	                            matchState.pointCount = best.offset;
	                            matchState.distance = best.distance;
	                            matchState.speed = speed;
	
	                            // State 8 when the match is farther than settings.getWindowSize()
	                            // (which also ends a pending rematch), otherwise 7; NavData.debug
	                            // forces 6 for one round and is then cleared.
	                            if (turnPending)
	                                state = 10;
	                            if (!turnPending)
	                            {
	                                if (best.distance > settings.getWindowSize())
	                                {
	                                    state = 8;
	                                    rematchPending = false;
	                                }
	                                else
	                                    state = 7;
	                            }
	                            if (NavData.debug)
	                                state = 6;
	                            notifyListeners(matchState, state);
	                            NavData.debug = false;
	                        }
	                        else
	                        {
	                            // No link chosen: listeners get the raw fix as state 6.
	                            notifyListeners(matchState, 6);
	                        }
	                    }
	                    else
	                        skipOnce = false;
	                } catch (Throwable ex) {
	                	// Any failure inside a round is printed and the loop continues; leaving
	                	// the synchronized block releases candidateLock.
	                	ex.printStackTrace();
	                }
	            }
	        }
        }
        catch (Exception ex)
        {
            // Reached by exceptions from the waits, which lie outside the inner try; after
            // optionally reporting state 6, the loop restarts by calling itself.
            if (validFix)
            {
                notifyListeners(matchState, 6);
            }
            matchLoop();
        }
    }

    final void notifyListeners(MatchState matchState, int state)
    {
    	// Look-ahead window along the link: 12, plus the speed above 7. Example: speed 10 gives
    	// 22; a forward match at pointCount 90 on a 100-long link gives 112, clamped to 100, and a
    	// backward match at 15 gives -7, clamped to 0. Only state 7 uses windowBegin.
    	double windowSize = 12.0D;
        if (speed > 7.0F) {
            windowSize += speed;
        }
        int windowBegin;
        if (matchState.valid)
        {
            windowBegin = matchState.pointCount + (int) windowSize;
            if (matchState.currentItem != null && windowBegin > matchState.currentItem.getLength())
                windowBegin = matchState.currentItem.getLength();
        }
        else
        {
            windowBegin = matchState.pointCount - (int) windowSize;
            if (windowBegin < 0)
                windowBegin = 0;
        }
        switch (state)
        {
            // States 0, 6 and 9 report the raw fix with the state number; states 1 to 5 become
            // onStateChanged calls with the same number.
            case 0:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.updateAt(fixPoint, speed, heading, 0);
                }
                break;
            case 1:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.onStateChanged(1);
                }
                break;
            case 2:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.onStateChanged(2);
                }
                break;
            case 3:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.onStateChanged(3);
                }
                break;
            case 4:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.onStateChanged(4);
                }
                break;
            case 5:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.onStateChanged(5);
                }
                break;
            case 6:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.updateAt(fixPoint, speed, heading, 6);
                }
                break;
            case 7:
                // Sends the matched position; with bearing enabled the link bearing in degrees
                // replaces the fix heading.
                if (drawEnabled)
                {
                    for (int i = 0; i < listeners.size(); i++)
                    {
                        LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                        if (settings.isBearingEnabled())
                            obs.updateLocation(matchState.position,
                                    matchState.currentItem, matchState.valid,
                                    windowBegin, matchState.pointCount, matchState.speed,
                                    (float)Math.toDegrees(matchState.bearing), positionChanged);
                        else
                            obs.updateLocation(matchState.position,
                                    matchState.currentItem, matchState.valid,
                                    windowBegin, matchState.pointCount, matchState.speed,
                                    matchState.heading, positionChanged);
                    }
                }
                // States 7, 8 and 10 all re-enable drawing afterwards, so a suppressed simulated
                // position hides exactly one update.
                drawEnabled = true;
                break;
            case 8:
                if (drawEnabled)
                {
                    for (int i = 0; i < listeners.size(); i++)
                    {
                        LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                        // Unlike state 7, includes the raw position and the distance from the
                        // link.
                        obs.updateRoute(rawPosition, matchState.position, matchState.currentItem, matchState.distance, matchState.valid,
                                        matchState.pointCount, matchState.speed, matchState.heading, positionChanged);
                    }
                }
                drawEnabled = true;
                break;
            case 9:
                for (int i = 0; i < listeners.size(); i++)
                {
                    LocationListener2 obs = (LocationListener2) listeners.elementAt(i);
                    obs.updateAt(fixPoint, speed, heading, 9);
                }
                break;
            case 10:
                if (drawEnabled)
                {
                    for (int i = 0; i < listeners.size(); i++)
                    {
                        listeners.elementAt(i);
                    }
                }
                drawEnabled = true;
                break;
            default:
                break;
        }
    }

    /**
     * Purge all candidate links
     */
    final void clearCandidates()
    {
        if (candidates != null)
        {
            for (int i = 0; i < candidates.size(); i++)
            {
                Entry ent = (Entry) candidates.elementAt(i);
                ent.reset();
            }
        }
    }

    /**
     * Chooses the link to match: rescans when rematchPending is set, otherwise asks chooseLink to
     * follow the current link. If chooseLink fails it sets rematchPending and calls itself once,
     * which takes the rescan branch and clears the flag.
     */
    private void matchPosition(GeoPoint oPos)
    {
        // Running bests for the scoring loop: only distances under 100 can earn the closest bonus,
        // and the first bearing seen earns no improvement bonus.
        double lastDistance = 100D;
        double lastBearing = -1.0D;
        int bestScore = -100;
        double headingRad = Math.toRadians(heading);
        RoadLink[] links;
        if (rematchPending || turnPending)
        {
            int score;
            // The database mode decides between walking link neighbours (collectLinksAround) and
            // searching spatial nodes (collectNearbyLinks).
            if (!(roadDatabase.getMode().equals("B")))
                links = collectNearbyLinks(oPos);
            else
                links = collectLinksAround(oPos);

            // Each link found is projected into the pool, reusing its entry if present, else a
            // free or the last slot.
            for (int i = 0; i < links.length; i++)
                if (links[i] != null)
                    projectLink(links[i], oPos);

            sortCandidates();

            Entry candidate = (Entry) candidates.elementAt(0);
            // Far from every link: the first entry, in distance order, whose bearing agrees with
            // the heading or whose link hasExtra() is moved to the head. The search stops at the
            // first free entry, leaving the order as sorted.
            if (candidate.distance > settings.getWindowSize())
            {
                boolean tempHeadingClose = false;
                int j = 0;
                while (!tempHeadingClose)
                {
                    if (!isHeadingClose(candidate, heading) && !candidate.link.hasExtra())
                    {
                        j++;
                        if (j < candidates.size() && ((Entry) candidates.elementAt(j)).link != null)
                            candidate = (Entry) candidates.elementAt(j);
                        else
                            tempHeadingClose = true;
                    }
                    else
                    {
                        tempHeadingClose = true;
                        if (j != 0)
                        {
                            candidates.removeElementAt(j);
                            candidates.insertElementAt(candidate, 0);
                        }
                    }
                }
            }
            else
            {
                // Within the window, every linked entry is scored and each new best is moved to
                // the head. Removing at i and inserting at 0 leaves later entries where they were,
                // so the loop still visits each once.
                double bearing;
                double cosHeadingDiff;
                headingRad = Math.toRadians(heading);
                for (int i = 0; i < candidates.size(); i++)
                {
                    candidate = (Entry) candidates.elementAt(i);
                    if (candidate.link != null)
                    {
                        boolean headingAligned = isHeadingClose(candidate, heading);
                        bearing = candidate.getBearingFor(headingAligned);
                        cosHeadingDiff = Math.cos(bearing - headingRad);
                        score = scoreCandidate(candidate, cosHeadingDiff);
                        // The bonuses come from scoreCandidate plus these additions, so a fast
                        // level-0 or level-1 link gets the level bonus twice. Example: on route at
                        // speed 40 it gains 10 and 3 from scoreCandidate and another 10 and 10
                        // here.
                        if (speed > 2.0D && cosHeadingDiff > lastBearing)
                        {
                            if (lastBearing != -1.0D)
                                score++;
                            lastBearing = cosHeadingDiff;
                        }
                        if (candidate.distance < lastDistance)
                        {
                            score++;
                            lastDistance = candidate.distance;
                        }
                        if (candidate.link.getLevel() < 2 &&
                            speed > 33.0F)
                            score += 10;
                        if (candidate.link.getLevel() == lastLevel)
                            score += 5;
                        if (speed > 2.0D && candidate.link.isOnRoute())
                            score += 10;
                        // Against the heading on a link without extra costs 21, more than most
                        // single bonuses can recover.
                        if (!headingAligned && !candidate.link.hasExtra())
                            score -= 21;
                        // Only a strictly higher score moves an entry; on ties the earlier, closer
                        // entry stays ahead.
                        if (score > bestScore)
                        {
                            bestScore = score;
                            if (i != 0)
                            {
                                candidates.removeElementAt(i);
                                candidates.insertElementAt(candidate, 0);
                            }
                        }
                    }
                }
            }
            rematchPending = false;
        }
        else if (!chooseLink(oPos))
        {
            rematchPending = true;
            matchPosition(oPos);
       }
    }


    /**
     * Adds or updates all candidate links with pos
     * @param oPos raw position
     */
    final void processCandidates(GeoPoint oPos)
    {
        // Updates each occupied entry from its own link; a link whose projection throws keeps its
        // old values, and the rest are still updated.
        for (int i = 0; i < candidates.size(); i++)
        {
            Entry candidate = (Entry) candidates.elementAt(i);
            if (candidate.link != null)
            {
                try
                {
                    projectLink(candidate.link, oPos);
                }
                catch (Throwable f)
                {}
            }
        }
        sortCandidates();
    }


    /**
     * Tries to find the next link in this route,
     * if not found, then go to matchPosition();
     * @param oPos position
     */
    final boolean chooseLink(GeoPoint oPos)
    {
        RoadLink nextLink;
        Entry nextCandidate = null;
        boolean laneChanged = false;
        boolean switchMode = false;
        Entry bestCandidate;
        RoadLink[] links;
        boolean headingClose;
        // Returns false, sending the caller to a full rescan, unless a link is matched, it is
        // still in the pool and the last match was within the window.
        double headingRad = Math.toRadians(heading);
        RoadLink bestCandidateLink = matchState.currentItem;
        Entry next = findCandidate(matchState.currentItem);
        // Check if heading and the matched link and our position are still ok
        if (bestCandidateLink != null && next != null && matchState.distance < settings.getWindowSize())
        {
            candidates.firstElement();

            if (!(roadDatabase.getMode().equals("B")))
                links = collectNearbyLinks(oPos);
            else
                links = collectLinksAround(oPos);

            for (int i = 0; i < links.length; i++)
                if (links[i] != null)
                    projectLink(links[i], oPos);

            sortCandidates();

            // This local shadows the field of the same name; the resolve helpers read the field,
            // which selectNextLink sets.
            bestCandidate = (Entry) candidates.firstElement();
            headingClose = isHeadingClose(next, heading);
            // Direction is reversed only when the heading disagrees and the link hasExtra(); on
            // other links a disagreeing heading still counts as forward.
            if (!headingClose && bestCandidateLink.hasExtra())
            {
                forward = false;
            }
            else
                forward = true;

            double bearing = next.getBearingFor(forward);
            double cosBearing = Math.cos(bearing - headingRad);

            // Distance left on the current link in the direction of travel
            if (forward)
            {
                // Example: forward on a 120-long link at pointCount 80 gives 40; with no next link
                // the fixed 37 applies.
                if (bestCandidateLink.getNext() != null)
                    distanceToEnd = bestCandidateLink.getLength() - matchState.pointCount;
                else
                    distanceToEnd = 37;
            }
            else
            {
                if (bestCandidateLink.getPrev() != null)
                    distanceToEnd = matchState.pointCount;
                else
                    distanceToEnd = 37;
            }

            // Switch when forced, when the projection has reached the end in the travel direction,
            // or when the heading is more than 60° off while the position is at the very start of
            // the link in the travel direction.
            if (forceSwitch ||
                ((forward) && (next.offset >= bestCandidateLink.getLength())) ||
                (!forward && next.offset <= 0) ||
                cosBearing < 0.5 && distanceToEnd == bestCandidateLink.getLength())
            {
                switchMode = true;
                nearEnd = false;
            }

            // Near the end when less than twice the speed remains. Example: speed 15, length 200,
            // offset 175 leaves 25, below 30. It is also near the end within 36 with the heading
            // more than 60° off.
            if ( ( (
                forward &&
                ( (bestCandidateLink.getLength() - next.offset) < (2.0F * speed))) ||
                ( (!forward) && next.offset <=
                 (2.0F * speed))) ||
                next != null && distanceToEnd <= 36 && cosBearing < 0.5)
            {
                nearEnd = true;
            }
            else
                nearEnd = false;

            // If the following link is not yet in the pool, the neighbour is projected so it has
            // an entry to compare.
            nextLink = findNextLink(bestCandidateLink, forward);
            if (nextLink != null && (nextCandidate = findCandidate(nextLink)) == null)
            {
                projectNeighbour(oPos);
                nextCandidate = findCandidate(nextLink);
            }
            // Exactly one resolve helper runs; each first calls selectNextLink, which refreshes
            // the bestCandidate and secondCandidate fields the helper reads.
            if (switchMode)
            {
                transitioning = true;
                laneChanged = resolveBranch(nextLink, selectNextLink(nextLink), next,
                        nextCandidate, bestCandidate, cosBearing, headingRad);
            }
            else
            {
                nudgeCount = 0;
                transitioning = false;
                if (nearEnd)
                {
                    laneChanged = resolveLinkChange(cosBearing, bestCandidateLink,
                            selectNextLink(nextLink), nextLink, nextCandidate,
                            next, bearing, headingRad);
                }
                else if (preferNext)
                {
                    laneChanged = resolveJunction(selectNextLink(bestCandidateLink),
                                             bestCandidateLink, nextLink,
                                             next, nextCandidate, cosBearing, headingRad, bearing);
                }
                else
                {
                    laneChanged = resolveStraight(bestCandidateLink, selectNextLink(nextLink), nextLink, nextCandidate, next, bearing, headingRad);
                }
             }
        }//if still on same link
        else
        {
            return (false);
        }
        // resolveStraight and resolveJunction always return true, so this block only runs after
        // resolveLinkChange or resolveBranch decided nothing. The nearest link is then tested from
        // its end nearer the current link's exit end; if its direction is more than 90° from the
        // heading and it has no extra, the current link is kept.
        if (!laneChanged && bestCandidateLink != null && bestCandidate.link != null)
        {
            if (bestCandidate.link != bestCandidateLink)
            {
                double distanceB = 0;
                double distanceC = 0;
                if (forward)
                {
                    distanceB = GeoMath.distance(bestCandidateLink.getEnd(), bestCandidate.link.getStart());
                    distanceC = GeoMath.distance(bestCandidateLink.getEnd(), bestCandidate.link.getEnd());
                }
                else
                {
                    distanceB = GeoMath.distance(bestCandidateLink.getStart(), bestCandidate.link.getStart());
                    distanceC = GeoMath.distance(bestCandidateLink.getStart(), bestCandidate.link.getEnd());
                }
                if (distanceB <= distanceC)
                    laneChanged = isValidForward(headingRad, bestCandidate.getBearing());
                else
                    laneChanged = isValidForward(headingRad, bestCandidate.getBearingFor(false));
                if (!laneChanged && !bestCandidate.link.hasExtra())
                {
                    promoteCandidate(bestCandidateLink);
                    preferNext = false;
                    laneChanged = true;
                }
                return (laneChanged);
            }
            // The nearest link is the current one, so the match is no longer on a following link.
            preferNext = false;
        }
        return (laneChanged);
    }

    /**
     * True when heading and bearing differ by at most 90°: a 100° difference gives cos ≈ -0.17 and
     * fails.
     */
    private boolean isValidForward(double heading, double bearing)
    {
        if (Math.cos(heading - bearing) >= 0)
            return true;
        return false;
    }

    /**
     * Returns the neighbour in the travel direction, stepping once over a zero-length link:
     * getOneWay() decides the step going forward and getRestriction() going backward. Null input
     * gives null.
     */
    private RoadLink findNextLink(RoadLink bestCandidate, boolean forward)
    {
        RoadLink nextLink = null;
        if (bestCandidate != null)
        {
            if (forward)
            {
                nextLink = bestCandidate.getNext();
                if (nextLink != null)
                {
                    if (GeoMath.distance(nextLink.getStart(), nextLink.getEnd()) == 0)
                    {
                        if (nextLink.getOneWay() == 0)
                            nextLink = nextLink.getNext();
                        else
                            nextLink = nextLink.getPrev();
                    }
                }
            }
            else
            {
                nextLink = bestCandidate.getPrev();
                if (nextLink != null)
                {
                    if (GeoMath.distance(nextLink.getStart(), nextLink.getEnd()) == 0)
                    {
                        if (nextLink.getRestriction() == 0)
                            nextLink = nextLink.getNext();
                        else
                            nextLink = nextLink.getPrev();
                    }
                }
            }
        }
        return nextLink;
    }

    /**
     * Near the link end. Checks in order: stay if the selected link is the current one and the
     * heading is within 60°; switch if it is the next link; hold once at low speed during a
     * transition; snap to a close next candidate aligned within about 44° while the current link
     * is more than about 54° off; finally take a selected link touching the current one, except
     * going back to lastLink.
     */
    private boolean resolveLinkChange(double cosBearing, RoadLink currentLink,
            RoadLink selectedLink, RoadLink nextLink, Entry nextCandidate,
            Entry current, double bearing, double headingRad)
    {
        boolean laneChangeSet = false;
        if (cosBearing > 0.5 && selectedLink == currentLink)
        {
            promoteCandidate(currentLink);
            preferNext = false;
            laneChangeSet = true;
        }
        else if (selectedLink == nextLink)
        {
            promoteCandidate(nextLink);
            preferNext = true;
            laneChangeSet = true;
        }
        else if (transitioning && speed < 10.0F && nudgeCount < 1)
        {
            // Holds the current link and forces switch mode on the next round; nudgeCount limits
            // this to once per transition.
            promoteCandidate(currentLink);
            forceSwitch = true; //force into this next position
            laneChangeSet = true;
            nudgeCount++;
        }
        else if (nextCandidate != null)
        {
            boolean headingClose = isHeadingClose(nextCandidate, heading);
            double candidateBearing;
            // Reverse direction is used for the next candidate only when its heading disagrees and
            // the link hasExtra().
            if (!headingClose && nextLink.hasExtra())
            {
                candidateBearing = nextCandidate.getBearingFor(false);
            }
            else
            {
                candidateBearing = nextCandidate.getBearing();
            }
            // cos 0.58 ≈ 54.5° and cos 0.72 ≈ 43.9°: the current link must point away and the next
            // link toward the heading.
            if (nextCandidate.distance <= settings.getSnapThreshold() && Math.cos(bearing - headingRad) <= 0.58 && Math.cos(candidateBearing - headingRad) >= 0.72)
            {
                promoteCandidate(nextLink);
                preferNext = true;
                laneChangeSet = true;
            }
            else if (selectedLink != null && touches(currentLink, selectedLink) &&
                    (current == bestCandidate || nextCandidate == bestCandidate ||
                     (bestCandidate.forward && current.distance > settings.getMaxAngle())))
            {
                // Selecting the link just left would reverse the last change, so the current link
                // is kept instead.
                if (selectedLink == lastLink)
                {
                    promoteCandidate(currentLink);
                }
                else
                {
                    promoteCandidate(selectedLink);
                }
                if (selectedLink != currentLink)
                    preferNext = true;
                else
                    preferNext = false;
                laneChangeSet = true;
            }
        }
        else if (selectedLink != null && touches(currentLink, selectedLink) &&
                (current == bestCandidate || nextCandidate == bestCandidate ||
                 (bestCandidate.forward && current.distance > settings.getMaxAngle())))
        {
            if (selectedLink == lastLink)
            {
                promoteCandidate(currentLink);
            }
            else
            {
                promoteCandidate(selectedLink);
            }
            if (selectedLink != currentLink)
                preferNext = true;
            else
                preferNext = false;
            laneChangeSet = true;
        }
        // False when no rule applied; chooseLink then runs its own fallback on the nearest link.
        return (laneChangeSet);
    }

    /**
     * Mid-link. The current link is kept when nothing else was selected or more than three seconds
     * of travel remain: speed 10 with 40 left keeps it, since 40 > 30.
     */
    private boolean resolveStraight(RoadLink currentLink, RoadLink selectedLink, RoadLink nextLink,
            Entry nextCandidate, Entry current, double bearing, double headingRad)
    {
        boolean promoted = false;
        if (selectedLink != currentLink && !(distanceToEnd > 3.0F * speed))
        {
            boolean headingClose;
            // Snaps to the next link only when the projection is more than 10 from the current
            // link's end and past its start, using the same 54° and 44° limits as
            // resolveLinkChange.
            if (nextCandidate != null && ((headingClose = isHeadingClose(nextCandidate, heading)) ||
                !headingClose && nextCandidate.link.hasExtra()))
            {
                double candidateBearing = nextCandidate.getBearingFor(headingClose);
                if (current.offset != 0 && currentLink.getLength() - current.offset > 10 &&
                    nextCandidate.distance <= settings.getSnapThreshold() &&
                    Math.cos(bearing - headingRad) <= 0.58 && Math.cos(candidateBearing - headingRad) >= 0.72)
                {
                    promoteCandidate(nextLink);
                    preferNext = true;
                    promoted = true;
                }
            }
            if (!promoted)
            {
                if (selectedLink != null && touches(currentLink, selectedLink))
                {
                    // Neither the current nor the next entry is the selected best and the best is
                    // not a clearly forward match: the selected link is only taken if it also
                    // touches lastLink and the best runs forward.
                    if (current != bestCandidate && nextCandidate != bestCandidate &&
                        (!bestCandidate.forward || !(current.distance > 13.0)))
                    {
                        if (lastLink != null && lastLink != selectedLink && touches(lastLink, selectedLink))
                        {
                            if (!bestCandidate.forward)
                            {
                                promoteCandidate(currentLink);
                            }
                            else
                            {
                                promoteCandidate(selectedLink);
                                if (selectedLink != currentLink)
                                    preferNext = true;
                            }
                        }
                        else
                        {
                            promoteCandidate(currentLink);
                        }
                    }
                    else
                    {
                        if (selectedLink == lastLink)
                            promoteCandidate(currentLink);
                        else
                            promoteCandidate(selectedLink);
                        if (selectedLink != currentLink)
                            preferNext = true;
                    }
                }
                else
                {
                    // The selected link is not connected to the current one, so this round's
                    // result is withheld.
                    skipOnce = true;
                }
            }
        }
        else
        {
            promoteCandidate(currentLink);
        }
        // Always true, so chooseLink's fallback never runs after this helper.
        return (true);
    }

    /**
     * Switch mode: the current link is finished or a switch is forced. preferNext is set up front
     * because most outcomes move onto a following link.
     */
    private boolean resolveBranch(RoadLink nextLink, RoadLink selectedLink, Entry current,
            Entry nextCandidate, Entry first, double cosBearing, double headingRad)
    {
        boolean laneChangeSet = false;
        RoadLink bestCand = current.link;
        preferNext = true;
        if (nextCandidate != null)
        {
            if (selectedLink != nextLink && selectedLink != null)
            {
                //speed is low enough and our predicted spot is close.
                if (speed < 5.0F && nudgeCount < 2 && cosBearing > 0.8)
                {
                    promoteCandidate(bestCand);
                    forceSwitch = true;

                    laneChangeSet = true;
                    nudgeCount++;
                }
                else
                {
                    boolean headingClose = isHeadingClose(nextCandidate, heading);
                    double candidateBearing;
                    if (!headingClose && nextLink.hasExtra())
                    {
                        candidateBearing = nextCandidate.getBearingFor(false);
                    }
                    else
                    {
                        candidateBearing = nextCandidate.getBearing();
                    }
                    double cosCandidate = Math.cos(candidateBearing - headingRad);
                    if (selectedLink != null)
                    {
                        // The selection points back at the current link, the best runs backward
                        // and two holds are used up: take the runner-up if there is one.
                        if (selectedLink == bestCand && !bestCandidate.forward && nudgeCount >= 2)
                        {
                            if (secondCandidate != null)
                                promoteCandidate(secondCandidate.link);
                            else
                                promoteCandidate(selectedLink);
                        }
                        else
                        {
                            nudgeCount++;
                            boolean bestHeadingClose = isHeadingClose(bestCandidate, heading);
                            double bestBearing;
                            if (!bestHeadingClose && selectedLink.hasExtra())
                                bestBearing = bestCandidate.getBearingFor(false);
                            else
                                bestBearing = bestCandidate.getBearing();

                            double cosBest = Math.cos(bestBearing - headingRad);

                            // Both candidates point more than 60° away from the heading and the
                            // next one is worse, so the current link is kept.
                            if (cosBest < 0.5 && cosCandidate < 0.5 && cosCandidate < cosBest)
                            {
                                promoteCandidate(bestCand);
                            }
                            else
                            {
                                promoteCandidate(selectedLink);
                            }
                        }
                        laneChangeSet = true;
                    }
                    else if (headingClose == bestCand.isTwoWay() &&
                            (cosCandidate >= settings.getScaleFactor() ||
                             (cosCandidate > 0.72 && (nextCandidate.forward ||
                                                      nextCandidate.distance <= settings.getMaxAngle())) ||
                             (cosCandidate > 0.64 && nextCandidate.distance <= 3.0)))
                    {
                        promoteCandidate(nextLink);
                        laneChangeSet = true;
                    }
                    else if (current.offset != 0 && cosCandidate > 0.5)
                    {
                        promoteCandidate(nextLink);
                        laneChangeSet = true;
                    }
                    else
                    {
                        if (touches(bestCand, first.link))
                        {
                            boolean valid;
                            if (forward)
                            {
                                if (GeoMath.distance(bestCand.getEnd(), first.link.getStart()) == 0.0)
                                {
                                    valid = isValidForward(headingRad, first.getBearing());
                                    candidateBearing = first.getBearing();
                                }
                                else
                                {
                                    valid = isValidForward(headingRad, first.getBearingFor(false));
                                    candidateBearing = first.getBearingFor(false);
                                }
                            }
                            else if (GeoMath.distance(bestCand.getStart(), first.link.getStart()) == 0.0)
                            {
                                valid = isValidForward(headingRad, first.getBearing());
                                candidateBearing = first.getBearing();
                            }
                            else
                            {
                                valid = isValidForward(headingRad, first.getBearingFor(false));
                                candidateBearing = first.getBearingFor(false);
                            }
                            if (!valid && !first.link.hasExtra())
                            {
                                promoteCandidate(bestCand);
                            }
                            else if (Math.cos(candidateBearing - headingRad) > 0.55 &&
                                     first.distance < current.distance && first.forward)
                            {
                                preferNext = false;
                            }
                            else
                            {
                                promoteCandidate(bestCand);
                            }
                        }
                        else
                        {
                            promoteCandidate(bestCand);
                            preferNext = true;
                        }
                        laneChangeSet = true;
                    }
                }
            }
            else
            {
                // The selection agrees with the following link, or nothing was selected: move on
                // and restart the hold count.
                promoteCandidate(nextLink);
                laneChangeSet = true;
                nudgeCount = 0;
            }
        }
        else if (selectedLink != null)
        {
            promoteCandidate(selectedLink);
            laneChangeSet = true;
        }
        // forceSwitch is cleared on every exit, so a forced switch lasts one round.
        forceSwitch = false;
        return (laneChangeSet);
    }

    /**
     * Used while a following link is preferred. Always returns true; its decision is only the
     * promotion.
     */
    private boolean resolveJunction(RoadLink selectedLink, RoadLink currentLink, RoadLink nextLink,
            Entry current, Entry nextCandidate, double cosBearing, double headingRad, double bearing)
    {
        if (selectedLink != null)
        {
            // At walking speed the current link is kept; preferNext stays set unless the selection
            // is the current link.
            if (speed <= 3.0F)
            {
                promoteCandidate(currentLink);
                if (selectedLink == currentLink)
                    preferNext = false;
                else {
                preferNext = true;
                }
            }
            else if (selectedLink == lastLink && speed > 3.2)
            {
                promoteCandidate(currentLink);
                preferNext = false;
            }
            else
            {
                promoteCandidate(selectedLink);
                if (selectedLink == currentLink)
                    preferNext = false;
                else {
                preferNext = true;
                }
            }
        }
        else if (cosBearing >= settings.getScaleFactor())
        {
            promoteCandidate(currentLink);
            if (current.offset != 0)
                if (current.offset < currentLink.getLength())
                    preferNext = false;
        }
        else if (nextCandidate != null && nextCandidate.distance - speed < 10.0)
        {
            boolean headingClose = isHeadingClose(nextCandidate, heading);
            double mod = nextCandidate.getBearingFor(headingClose);
            if (nextCandidate.distance <= settings.getSnapThreshold() && Math.cos(bearing - headingRad) <= 0.58 && Math.cos(mod - headingRad) >= 0.72)
            {
                promoteCandidate(nextLink);
            }
            else
            {
                promoteCandidate(currentLink);
                if (current.offset != 0)
                    if (current.offset < currentLink.getLength())
                        preferNext = false;
            }
        }
        else
        {
            promoteCandidate(currentLink);
            if (current.offset != 0)
                if (current.offset < currentLink.getLength())
                    preferNext = false;
        }
        return (true);
    }

    /**
     * Field initializers have already run, so the worker sees the locks and points; starting the
     * thread last makes run begin only after the probe points and projector exist.
     */
    private MapMatcher()
    {
        matcherThread = new ErrorReportingThread("MapMatcher", this);
        probePoints = new GeoPoint[6];
        probePoints[0] = new GeoPoint(0L, 0L, 0.0F);
        probePoints[1] = new GeoPoint(0L, 0L, 0.0F);
        probePoints[2] = new GeoPoint(0L, 0L, 0.0F);
        probePoints[3] = new GeoPoint(0L, 0L, 0.0F);
        probePoints[4] = new GeoPoint(0L, 0L, 0.0F);
        probePoints[5] = new GeoPoint(0L, 0L, 0.0F);
        geoCalculator = new PointProjector();
        matcherThread.start();
    }


    /**
     * The location listener is registered last, after matchState exists, since onLocationChanged
     * reads it.
     */
    private void initialize()
    {
        roadDatabase = DatabaseHolder.getInstance();
        settings = MapMatcherSettings.getInstance();
        roadDatabase.addListener(this);
        candidateCount = 15;
        candidates = new Vector(candidateCount);
        // Fifteen entries are created and then reset, so every entry starts free with distance -1
        // instead of the 0 its field initializer gives.
        for (int i = 0; i < candidateCount; i++)
            candidates.addElement(new Entry());
        clearCandidates();
        matchState = new MatchState();
        LocationProviderHolder.getInstance().getProviderId().addListener(this);
    }

    /**
     * Collects the current link and its neighbours along the road,
     * starting from the link nearest to the position if none is matched
     */
    private RoadLink[] collectLinksAround(GeoPoint l)
    {
        RoadLink linkNeg = matchState.currentItem;
        if (linkNeg==null)
        {
            // No link matched yet: a linear scan over all database links finds the one with the
            // nearest endpoint; ties keep the lower index. The database must hold at least one
            // link.
            double distance = 0D;
            double previous = Math.min(
                    GeoMath.distance(l , roadDatabase.getLink(0).getStart()),
                    GeoMath.distance(l , roadDatabase.getLink(0).getEnd()));
            linkNeg = roadDatabase.getLink(0);
            for (int i = 1; i < roadDatabase.getLinkCount(); i++)
            {
                distance = Math.min(
                        GeoMath.distance(l, roadDatabase.getLink(i).getStart()),
                        GeoMath.distance(l, roadDatabase.getLink(i).getEnd()));
                if(distance < previous)
                {
                    previous = distance;
                    linkNeg = roadDatabase.getLink(i);
                }
            }
        }
        RoadLink oppositeNeg = linkNeg;
        int li = 0;
        // Layout: with a previous link, slot 0 is that link, slot 1 the current and slots 2–3 the
        // next two; without one, slot 0 is the current and slots 1–3 the next three.
        if (oppositeNeg.getPrev() != null)
        {
            neighbourLinks[0] = oppositeNeg.getPrev();
            neighbourLinks[1] = oppositeNeg;
            li = 2;
        }
        else {

            neighbourLinks[0] = oppositeNeg;
            li = 1;
            }

        // Each further link comes from getNext() when getOneWay() is 0, otherwise from getPrev();
        // after the first null the remaining slots are null.
        for (int i = li; i < neighbourLinks.length; i++)
        {
            if (oppositeNeg != null)
            {
                RoadLink link = null;
                if (oppositeNeg.getOneWay() == 0)
                    link = oppositeNeg.getNext();
                else
                {
                    link = oppositeNeg.getPrev();
                }
                neighbourLinks[i] = link;
                oppositeNeg = link;
            }
            else
                neighbourLinks[i] = null;

        }
        return (neighbourLinks);
    }

    private RoadLink[] collectNearbyLinks(GeoPoint l)
    {
        int count = 0;
        NodeSet set = null;
        NodeSet sets[] = new NodeSet[probePoints.length];

        // Probes are the position and the four corners of a square 60 across centred on it; the
        // sixth is the matched link's start once the first match exists, and otherwise keeps its
        // previous value.
        probePoints[0].setRaw(l.xMeters, l.yMeters);
        probePoints[1].setRaw(l.xMeters - 30L, l.yMeters - 30L);
        probePoints[2].setRaw(l.xMeters + 30L, l.yMeters - 30L);
        probePoints[3].setRaw(l.xMeters + 30L, l.yMeters + 30L);
        probePoints[4].setRaw(l.xMeters - 30L, l.yMeters + 30L);
        if (!firstFix)
           probePoints[5].setRaw(matchedPosition.xMeters, matchedPosition.yMeters);

        // Each probe's node set is taken once; a set already collected yields its parent instead.
        // There is one slot per probe, so the array cannot overflow.
        for (int i = 0; i < probePoints.length; i++)
        {
            set = roadDatabase.findNode(probePoints[i]);
            if (set != null)
            {
                if (addNode(sets, set, count))
                    count++;
                else if (set.getParent() != null)
                {
                    if (addNode(sets, set.getParent(), count))
                        count++;
                }
            }
        }
        // Drop leaf sets whose parent is already collected
        for (int i = 0; i < sets.length; i++)
        {
            set = sets[i];
            if (set != null && set.isLeaf())
            {
                if (set.getParent() != null)
                {
                    int pos = indexOf(sets, set.getParent());
                    if (pos != -1)
                    {
                        sets[i] = null;
                    }
                }
            }
        }

        // Two passes: first count the links so the array can be sized exactly, then let each set
        // copy its links in; select returns the next free index.
        int linkCount = 0;
        for (int i = 0; i < sets.length; i++)
        {
            set = sets[i];
            if (set != null)
            {
                linkCount += set.getLinkCount();
            }
        }
        // Local array that shadows the candidates field; it holds links, not entries.
        RoadLink[] candidates = new RoadLink[linkCount];
        int ac = 0;
        for (int i = 0; i < sets.length; i++)
        {
            if (sets[i] != null)
            {
                ac = sets[i].select(candidates, ac);
            }
        }
        return (candidates);
    }

    /**
     * Stores set at index linkc unless it is null or already present; the caller advances linkc
     * only on true.
     */
    private boolean addNode(NodeSet sets[], NodeSet set, int linkc)
    {
        if(set != null)
        {
            int pos = indexOf(sets, set);
            if(pos == -1)
            {
                sets[linkc] = set;
                return true;
            }
        }
        return false;
    }

    /**
     * Compares by identity, not equals.
     */
    public final int indexOf(NodeSet[] list, NodeSet obj) {
        // Finds 'obj' in 'list' and returns its index, or -1 if not found
        for (int i = 0; i < list.length; i++)
            if (list[i] == obj)
                return i;
        return -1;
    }

    /**
     * Projects the position onto the given link and updates its candidate
     */
    private void projectLink(RoadLink link, GeoPoint oPos)
    {
        // A link without shape is projected as one segment from start to end; a shaped link first
        // has its best segment chosen.
        GeoPoint shape[] = link.getShape();
        if (shape == null)
        {
            projectOntoLink(link, oPos, -1, 0, true);
        }
        else {
           chooseShapeLink(link, oPos);
        }
    }

    /**
     * offset -1 projects onto the whole link; otherwise it is a shape segment index, where 0 runs
     * from start to shape[0], shape.length from the last shape point to end, and i from shape[i-1]
     * to shape[i]. indexStartOffset is then the distance along the link, as chooseShapeLink
     * computed it.
     */
    private boolean projectOntoLink(RoadLink link, GeoPoint oPos, int offset,int indexStartOffset, boolean indexValid)
    {
        boolean set = false;
        int startOffset = 0;
        if (offset == -1)
        {
            geoCalculator.project(link.getStart(), link.getEnd(), oPos);
            startOffset = geoCalculator.getOffset();
        }
        else
        {
            GeoPoint shape[] = link.getShape();
            if (offset == 0)
                geoCalculator.project(link.getStart(), shape[0], oPos);
            else if (offset == shape.length)
                geoCalculator.project(shape[offset - 1], link.getEnd(), oPos);
            else
                geoCalculator.project(shape[offset - 1], shape[offset], oPos);
            startOffset = indexStartOffset;
        }
        // A link already in the pool is updated in place below. A new link takes the first free
        // entry met in vector order; if an occupied entry farther than this projection comes
        // first, the last entry of the vector is overwritten and moved to that position.
        Entry candidate = findCandidate(link);
        if (candidate == null)
        {
            for (int i = 0; i < candidates.size(); i++)
            {
                Entry previous = (Entry) candidates.elementAt(i);
                if (previous.distance == -1D)
                {
                    if (offset == -1)
                    {
                        // For a whole-link projection the entry counts as forward when the
                        // projection falls strictly inside the link; otherwise the projector's
                        // found flag decides.
                        if ((geoCalculator.getOffset() < link.getLength()) &&
                            (geoCalculator.getOffset() > 0))
                            previous.forward = true;
                        else
                            previous.forward = geoCalculator.isFound();
                    }
                    else
                        previous.forward = indexValid;
                    previous.index = offset;
                    previous.bearing = geoCalculator.getBearing();
                    previous.link = link;
                    previous.distance = geoCalculator.getDistance();
                    previous.offset = startOffset;
                    previous.nearestPoint.setRaw(geoCalculator.getNearest().xMeters, geoCalculator.getNearest().yMeters);
                    // matchedPoint is the projected foot when the projector found one, else the
                    // nearest point; nearestPoint always receives the nearest point.
                    if (geoCalculator.isFound())
                        previous.matchedPoint.setRaw(geoCalculator.projX, geoCalculator.projY);
                    else
                        previous.matchedPoint.setRaw(geoCalculator.getNearest().xMeters, geoCalculator.getNearest().yMeters);
                    // Setting i to the size ends the scan after the first slot is used.
                    i = candidates.size();
                    set = true;
                }
                else if (geoCalculator.getDistance() < previous.distance)
                {
                    previous = (Entry) candidates.lastElement();
                    if (offset == -1)
                    {
                        if ((geoCalculator.getOffset() < link.getLength()) &&
                            (geoCalculator.getOffset() > 0))
                            previous.forward = true;
                        else
                            previous.forward = geoCalculator.isFound();
                    }
                    else
                        previous.forward = indexValid;
                    previous.index = offset;
                    previous.bearing = geoCalculator.getBearing();
                    previous.link = link;
                    previous.distance = geoCalculator.getDistance();
                    previous.offset = startOffset;
                    previous.nearestPoint.setRaw(geoCalculator.getNearest().xMeters, geoCalculator.getNearest().yMeters);
                    if (geoCalculator.isFound())
                        previous.matchedPoint.setRaw(geoCalculator.projX, geoCalculator.projY);
                    else
                        previous.matchedPoint.setRaw(geoCalculator.getNearest().xMeters, geoCalculator.getNearest().yMeters);
                    candidates.removeElement(previous);
                    candidates.insertElementAt(previous, i);
                    i = candidates.size();
                    set = true;
                }
            }
            // False when every slot is occupied by an entry at least as close, so the link is not
            // added.
            return (set);
        }//if candidate not in best list
        candidate.bearing = geoCalculator.getBearing();
        if (offset == -1)
        {
            if ((geoCalculator.getOffset() < link.getLength()) &&
                (geoCalculator.getOffset() > 0))
                candidate.forward = true;
            else
                candidate.forward = geoCalculator.isFound();
        }
        else
            candidate.forward = indexValid;
        candidate.index = offset;
        candidate.distance = geoCalculator.getDistance();
        candidate.offset = startOffset;
        candidate.nearestPoint.setRaw(geoCalculator.getNearest().xMeters, geoCalculator.getNearest().yMeters);
        if (geoCalculator.isFound())
            candidate.matchedPoint.setRaw(geoCalculator.projX, geoCalculator.projY);
        else
            candidate.matchedPoint.setRaw(geoCalculator.getNearest().xMeters, geoCalculator.getNearest().yMeters);
        set = true;
        return (set);
    }

    /**
     * Scores every segment of a shaped link and projects onto the best one. The current link with
     * an existing entry is scored for continuity with the previous segment; other links are
     * filtered by heading first.
     */
    private void chooseShapeLink(RoadLink link, GeoPoint oPos)
    {
        boolean better = false;
        int position = 0;
        int length = 0;
        int offset = -1;
        // Only distances below 100 can earn the closest-so-far bonus.
        double minDistance = 100.0D;
        double value = -1D;
        short bestHit = -100;
        GeoPoint shape[] = link.getShape();
        GeoPoint prev = link.getStart();
        GeoPoint prevPoint = null;
        Entry candidate = findCandidate(link);
        double d = Math.toRadians(heading);
        if (candidate != null && link == matchState.currentItem)
        {
            int bestOffset = candidate.index;
            double distanceLimit = 100.0D;
            for (int i = 0; i <= shape.length; i++)
            {
                short score = 0;
                if (i != shape.length)
                    prevPoint = shape[i];
                else
                    prevPoint = link.getEnd();
                // Segments within one of the previously matched segment get a head start of 8.
                if (i <= (bestOffset + 1) && i >= (bestOffset - 1)) //give bonus.
                    score = 8;
                geoCalculator.project(prev, prevPoint, oPos);
                boolean headingClose = isHeadingClose(geoCalculator, d);
                double bearingB = geoCalculator.getBearing();
                // Alignment bands from +4 down to -4; for cosines between 0.3 and 0.5 on
                // hasExtra() links the reverse direction is scored instead.
                double bearing = Math.cos(Math.abs(d - bearingB));
                if (bearing > 0.95D)
                    score += 4;
                else if (bearing > 0.8D)
                    score += 3;
                else if (bearing > 0.75D)
                    score += 2;
                else if (bearing > 0.5D)
                    score++;
                else if (bearing < 0.3D)
                    score -= 4;
                else if (link.hasExtra())
                {
                    bearing = Math.cos(Math.abs(d - bearingB - Math.PI));
                    if (bearing > 0.95D)
                        score += 4;
                    else if (bearing > 0.8D)
                        score += 3;
                    else if (bearing > 0.75D)
                        score += 2;
                    else if (bearing > 0.5D)
                        score++;
                    else if (bearing < 0.3D)
                        score -= 4;
                }
                // value and distanceLimit carry the best alignment and distance seen so far, so
                // only a segment that improves on them gets the bonus point.
                if (bearing > value)
                {
                    value = bearing;
                    score++;
                }

                if (geoCalculator.isFound())
                    score++;

                if (candidate != null && link == matchState.currentItem)
                {
                    short adjusted;
                    // Segments whose heading agreement matches the current travel direction gain
                    // 4, others lose 4; segments at or next to the previous index in the travel
                    // direction gain 5, others lose 5.
                    if (headingClose == forward)
                        adjusted = (short) (score + 4);
                    else
                        adjusted = (short) (score - 4);
                    if (headingClose && (i == candidate.index || i == candidate.index + 1) ||
                        !headingClose && (i == candidate.index || i == candidate.index - 1))
                        score = (short) (adjusted + 5);
                    else
                        score = (short) (adjusted - 5);
                    if (i == candidate.index &&
                        (headingClose && geoCalculator.getNearest() == prev ||
                         !headingClose && geoCalculator.getNearest() == prevPoint))
                        score += 3;
                }
                // Distance bands: +10 within 10, down to +2 within 60; beyond the window, -9.
                double distance = geoCalculator.getDistance();
                if (distance <= 10.0D)
                    score += 10;
                else if (distance <= 20.0D)
                    score += 8;
                else if (distance <= 30.0D)
                    score += 7;
                else if (distance <= 40.0D)
                    score += 6;
                else if (distance <= 60.0D)
                    score += 2;
                else if (distance > settings.getWindowSize())
                    score -= 9;
                // distanceLimit carries across segments, so only a new closest segment gets the
                // point.
                if (distance < distanceLimit)
                {
                    score++;
                    distanceLimit = distance;
                }
                // Ties are won by a segment that set the best alignment or the closest distance so
                // far, since the running bests were updated just above.
                if (score > bestHit || ((score == bestHit) && (bearing == value || distance == distanceLimit)))
                {
                    bestHit = score;
                    offset = i;
                    // Offset along the whole link: earlier segments of 40 and 30 plus a projection
                    // 12 into this one give 82.
                    position = length + geoCalculator.getOffset();
                    better = geoCalculator.isFound();
                }
                // Accumulated length is truncated to int at each step.
                length = (int) (length + GeoMath.distance(prev, prevPoint));
                prev = prevPoint;
            }
        }
        else {
        for (int i = 0; i <= shape.length; i++)
        {
            short score = 0;
            if (i != shape.length)
                prevPoint = shape[i];
            else
                prevPoint = link.getEnd();
            geoCalculator.project(prev, prevPoint, oPos);
            double bearingB = geoCalculator.getBearing();
            double d2 = Math.toRadians(heading);
            boolean headingClose = isHeadingClose(geoCalculator, d2);
            short total;
            // Against the heading on a link without extra, the segment gets a flat -10, so any
            // aligned segment with a score above -10 beats it.
            if (!headingClose && !link.hasExtra())
                total = -10; // headings do not match, skip the rest
            else
            {
                // The absolute cosine scores either direction along the segment alike. Example:
                // cosine 0.9 gives 3, +1 as the first improvement, +1 if found; at distance 15
                // that is 13, +1 as closest so far, 14.
                double bearing = Math.abs(Math.cos(Math.abs(d2 - bearingB)));
                if (bearing > 0.95D)
                    score = 4;
                else if (bearing > 0.8D)
                    score = 3;
                else if (bearing > 0.75D)
                    score = 2;
                else if (bearing > 0.5D)
                    score = 1;
                else if (bearing < 0.3D)
                    score = -4;
                if (bearing > value)
                {
                    value = bearing;
                    score++;
                }

                if (geoCalculator.isFound())
                    score++;
                double distance = geoCalculator.getDistance();
                if (distance <= 10.0D)
                    total = (short) (score + 10);
                else if (distance <= 20.0D)
                    total = (short) (score + 8);
                else if (distance <= 30.0D)
                    total = (short) (score + 7);
                else if (distance <= 40.0D)
                    total = (short) (score + 6);
                else if (distance <= 60.0D)
                    total = (short) (score + 2);
                else
                    total = (short) (score - 5);
                // Beyond the window the penalty adds to the -5 already given past 60.
                if (distance > settings.getWindowSize())
                    total -= 4;
                if (distance < minDistance)
                {
                    total++;
                    minDistance = distance;
                }
            }
            // Strict comparison: ties keep the earlier segment. bestHit starts at -100, so the
            // first segment is always taken when nothing beats it.
            if (total > bestHit)
            {
                bestHit = total;
                offset = i;
                position = length + geoCalculator.getOffset();
                better = geoCalculator.isFound();
            }
            length = (int) (length + GeoMath.distance(prev, prevPoint));
            prev = prevPoint;
        }
        }
        // The loop runs at least once (i from 0 to shape.length inclusive), so offset is always a
        // valid segment index here.
        projectOntoLink(link, oPos, offset, position, better);
    }

    private void projectNeighbour(GeoPoint oPos)
    {
        RoadLink link;
        // Find either the next or previous link, depending on our current direction
        if(matchState.currentItem != null && forward)
        {
            // Called from chooseLink only while a current link is matched.
            link = matchState.currentItem.getNext();
        }
        else {
            link = matchState.currentItem.getPrev();
        }
        if (link != null)
        {
            if (link.getShape() != null)
            {
                chooseShapeLink(link, oPos);
            }
            else {
                projectOntoLink(link, oPos, -1, 0, true);
            }
        }

    }

    /**
     * Insertion sort by ascending distance into a new Vector, which then replaces candidates.
     * Equal distances keep their order, and free entries are appended where they are met. Example:
     * 8, 3, free, 5 becomes 3, 5, 8, free; a free entry met before any linked one stays ahead of
     * them.
     */
    private void sortCandidates()
    {
        Vector sorted = new Vector(10);
        for (int i = 0; i < candidates.size(); i++)
        {
            Entry current = (Entry) candidates.elementAt(i);
            if (!sorted.isEmpty())
            {
                boolean found = false;
                for (int j = 0; j < sorted.size(); j++)
                {
                    Entry value = (Entry) (sorted.elementAt(j));
                    if (current.link != null)
                    {
                        if (current.distance < value.distance)
                        {
                            sorted.insertElementAt(current, j);
                            found = true;
                            j = sorted.size();
                        }
                    }
                }
                if (!found)
                    sorted.addElement(current);
            }
            else
                sorted.addElement(current);
        }
        candidates = sorted;
    }

    /**
     * Scans the whole pool and returns the last match; a null link matches the last free entry.
     */
    private Entry findCandidate(RoadLink link)
    {
        Entry candidate = null;
        for (int i = 0; i < candidates.size(); i++)
        {
            Entry entry = (Entry) candidates.elementAt(i);
            if (entry.link == link)
                candidate = entry;
        }
        return candidate;
    }
    /**
     * Moving an entry to the head is how every helper records its choice, since matchLoop takes
     * the first element. Nothing happens if the link has no entry or already leads.
     */
    private void promoteCandidate(RoadLink link)
    {
        Entry entry = findCandidate(link);
        if (entry != null && candidates.firstElement() != entry)
        {
        candidates.removeElement(entry);
        candidates.insertElementAt(entry, 0); //send to start
        }
    }

    /**
     * Scores pool entries as the continuation of the current path and returns the winning link;
     * also sets the fields bestCandidate and secondCandidate as side effects.
     */
    private RoadLink selectNextLink(RoadLink compareTo)
    {
        RoadLink bestLink = null;
        RoadLink otherLink = null;
        double maxAngle = -1.0D;
        double minDistance = 75D;
        double angleGain = 0D;
        short bestScore = 0;
        short hitsLast = 0;

        RoadLink currentLink, followingLink;
        secondCandidate = null;
        double headingRad = Math.toRadians(this.heading);

        // While a following link is preferred and no switch or link end is near, scoring is
        // relative to lastLink and its continuation, with the current item as the other link.
        if (!transitioning && !nearEnd && preferNext)
        {
            currentLink = lastLink;
            followingLink = findNextLink(currentLink, lastLinkReliable);
            otherLink = matchState.currentItem;
        }
        else
        {
            currentLink = matchState.currentItem;
            if (nearEnd && lastLink == currentLink && lastLinkReliable != forward)
                followingLink = findNextLink(currentLink, lastLinkReliable);
            else
                followingLink = compareTo;
            if (preferNext)
                otherLink = lastLink;
        }

        Entry currentCandidate = findCandidate(currentLink);
        Entry candidate;
        for (int c = 0; c < candidates.size(); c++)
        {
            boolean rangeError = false;
            boolean score2d = false;

            candidate = (Entry) candidates.elementAt(c);
            short scoreLast = 0;
            boolean headingAligned = isHeadingClose(candidate, heading);
            double bearing = candidate.getBearingFor(headingAligned);
            double bearingCos = Math.cos(bearing - headingRad);
            // Only entries closer than the snap threshold and aligned with the heading, or on
            // hasExtra() links, are scored.
            if (candidate.distance != -1D && candidate.distance < settings.getSnapThreshold() &&
                (headingAligned || (!headingAligned && candidate.link.hasExtra())))
            {
                RoadLink target = candidate.link;

                double endStart = GeoMath.distance(currentLink.getEnd(), target.getStart());
                double endEnd = GeoMath.distance(currentLink.getEnd(), target.getEnd());
                double startStart = GeoMath.distance(currentLink.getStart(), target.getStart());
                double startEnd = GeoMath.distance(currentLink.getStart(), target.getEnd());

                // Connection means an endpoint within 1.0 of an endpoint of the current link.
                // Unconnected candidates count as in range only when they connect to a short
                // following link (+2) or, while preferring, to the other link (+3); otherwise they
                // get -6 or 0 and can only become the runner-up.
                if (!(endStart <= 1.0) && !(endEnd <= 1.0) && !(startStart <= 1.0) && !(startEnd <= 1.0))
                {
                    // not connected to the current link, check the following link
                    if (followingLink != null && speed * 3.0F > followingLink.getLength())
                    {
                        double nextEndStart = GeoMath.distance(followingLink.getEnd(), target.getStart());
                        double nextEndEnd = GeoMath.distance(followingLink.getEnd(), target.getEnd());
                        double nextStartStart = GeoMath.distance(followingLink.getStart(), target.getStart());
                        double nextStartEnd = GeoMath.distance(followingLink.getStart(), target.getEnd());
                        if (!(nextEndStart <= 1.0) && !(nextEndEnd <= 1.0) && !(nextStartStart <= 1.0) && !(nextStartEnd <= 1.0))
                        {
                            if (preferNext)
                            {
                                double otherEndStart = GeoMath.distance(otherLink.getEnd(), target.getStart());
                                double otherEndEnd = GeoMath.distance(otherLink.getEnd(), target.getEnd());
                                double otherStartStart = GeoMath.distance(otherLink.getStart(), target.getStart());
                                double otherStartEnd = GeoMath.distance(otherLink.getStart(), target.getEnd());
                                if (!(otherEndStart <= 1.0) && !(otherEndEnd <= 1.0) && !(otherStartStart <= 1.0) && !(otherStartEnd <= 1.0))
                                {
                                    scoreLast = -6;
                                }
                                else
                                {
                                    rangeError = true;
                                    scoreLast = 3;
                                }
                            }
                        }
                        else
                        {
                            rangeError = true;
                            scoreLast = 2;
                        }
                    }
                    else
                    {
                        scoreLast = -6;
                    }
                }
                else
                {
                    rangeError = true;
                    // A link touching the current link's far end from where the match sits, or
                    // attached at an end that conflicts with its heading agreement, gets -8; other
                    // connected links get +2.
                    if (currentCandidate != null && target != currentLink && speed < currentLink.getLength() &&
                        ((GeoMath.distance(currentLink.getStart(), currentCandidate.matchedPoint) <= 1.0 && (endStart <= 1.0 || endEnd <= 1.0)) ||
                         (GeoMath.distance(currentLink.getEnd(), currentCandidate.matchedPoint) <= 1.0 && (startStart <= 1.0 || startEnd <= 1.0))))
                    {
                        scoreLast = -8;
                    }
                    else if (target != currentLink &&
                            ((endStart <= 1.0 || startStart <= 1.0) && !headingAligned || (endEnd <= 1.0 || startEnd <= 1.0) && headingAligned))
                    {
                        scoreLast = -8;
                    }
                    else
                    {
                        scoreLast = 2;
                    }
                }

                // Reverse travel near the start of a hasExtra() link with no previous link and
                // cost 49 outside a tunnel costs 15.
                if (!headingAligned && candidate.link.hasExtra() &&
                    candidate.link.getPrev() == null && candidate.link.getCost() == 49 &&
                    !candidate.link.hasTunnel() && candidate.offset <= 50)
                {
                    scoreLast -= 15;
                }

                //generic scoring
                scoreLast = (short) (scoreLast + scoreCandidate(candidate, bearingCos));

                // angleGain keeps the margin from the last time the best alignment rose; it is not
                // reset per candidate.
                if (bearingCos > maxAngle)
                {
                    if (maxAngle != -1.0D)
                    {
                        angleGain = bearingCos - maxAngle;
                        scoreLast++;
                    }
                    maxAngle = bearingCos;
                }

                if (candidate.distance < minDistance)
                {
                    if (minDistance != 75.0D)
                        scoreLast++;
                    minDistance = candidate.distance;
                }

                // The current link gains when near the end with a good heading or when nothing is
                // preferred, and loses 5 during a transition; the following link gains 5 during a
                // transition.
                if (candidate.link == currentLink)
                {
                    if (transitioning)
                    {
                        scoreLast -= 5;
                    }
                    else if (nearEnd)
                    {
                        if (bearingCos > 0.5D)
                            scoreLast += 3;
                        else
                            scoreLast -= 5;
                    }
                    if (nearEnd)
                        scoreLast += 2;
                    else if (!preferNext)
                        scoreLast += 6;
                }
                else if (candidate.link == followingLink)
                {
                    if (transitioning)
                    {
                        score2d = true;
                        scoreLast += 5;
                    }
                    else if (nearEnd)
                        score2d = true;
                    if (preferNext)
                        scoreLast += 1;

                    // Penalises a following link whose heading agreement differs from the current
                    // link's isTwoWay(), unless a preference or the link end applies.
                    if (!preferNext && !nearEnd && followingLink == candidate.link &&
                        currentLink.isTwoWay() != headingAligned)
                        scoreLast -= 10;
                }
                else if (candidate.link == otherLink)
                {
                    if (!nearEnd)
                        scoreLast += 5;
                    else
                        scoreLast += 3;
                }
                // In-range candidates must beat bestScore, which starts at 0; ties are taken by
                // any candidate with a larger alignment gain, a negligible gain and minimum
                // distance, or the following link during a transition.
                if (rangeError && scoreLast > bestScore || (scoreLast == bestScore &&
                                  (angleGain > 0.002 || Math.abs(angleGain) < 0.002 &&
                                  candidate.distance <= minDistance || score2d)))
                {
                    bestScore = scoreLast;
                    bestCandidate = candidate;
                    bestLink = candidate.link;
                }
                else if (!rangeError && scoreLast > bestScore && scoreLast > hitsLast)
                {
                    hitsLast = scoreLast; //not in range: 2nd best candidate
                    secondCandidate = candidate;
                }
            }
        }

        // The runner-up wins by a margin of 10: a best of 4 loses to a runner-up of 14. With no
        // in-range candidate, bestScore stays 0, so a runner-up of 10 or more is returned.
        if (hitsLast >= bestScore + 10)
        {
            bestLink = secondCandidate.link;
        }
        if (bestLink == null)
        {
           bestCandidate = null;
        }
        return (bestLink);
    }

    /**
     * Generic score used by matchPosition and selectNextLink. Example: speed 20, cosine 0.96 (+7),
     * distance 10 (+6), forward (+3), off route, level 2 or higher: 16. At speed 2 or below the
     * alignment is not scored.
     */
    private int scoreCandidate(Entry result, double bearingC)
    {
        int score = 0;
        if (speed > 2)
        {
            if (bearingC > 0.997D)
                score += 11;
            else if (bearingC > 0.975D)
                score += 9;
            else if (bearingC > 0.95D)
                score += 7;
            else if (bearingC > 0.88D)
                score += 5;
            else if (bearingC > 0.8D)
                score += 4;
            else if (bearingC > 0.75D)
                score += 2;
            else if (bearingC > 0.5D)
                score += 1;
            else if (bearingC < 0.3D)
                score -= 5;
        }
        if (result.distance <= 3F)
            score += 7;
        else if (result.distance <= 12F)
            score += 6;
        else if (result.distance <= 20F)
            score += 5;
        else if (result.distance <= 30F)
            score += 3;
        else if (result.distance <= 40F)
            score += 1;
        else
            score -= 5;
        if (result.forward == true)
            score += 3;
        if (result.link.isOnRoute())
            score += 3;
        if (result.link.getLevel() < 2 && speed > 33.0F)
            score += 10;
        return (score);
    }

    /**
     * Requires exactly coinciding endpoints, stricter than the 1.0 tolerance selectNextLink uses.
     */
    private boolean touches(RoadLink l1, RoadLink l2)
    {
        boolean haveMatch = false;
        double min1 = GeoMath.distance(l1.getEnd(), l2.getStart());
        double min2 = GeoMath.distance(l1.getEnd(), l2.getEnd());
        double min3 = GeoMath.distance(l1.getStart(), l2.getStart());
        double min4 = GeoMath.distance(l1.getStart(), l2.getEnd());
        if (min1 == 0.0 || min2 == 0.0 || min3 == 0.0 || min4 == 0.0)
        {
            haveMatch = true;
        }
        return (haveMatch);
    }

    /**
     * Below the speed threshold every entry counts as aligned; otherwise the bearing may differ
     * from the heading by up to about 101.5° (cos ≥ -0.2). A 90° difference passes, 120° (cos
     * -0.5) does not.
     */
    final boolean isHeadingClose(Entry result, float heading)
    {
        boolean headingCon = false;
        if (speed < settings.getMinDistance() ||
            Math.cos(Math.abs(result.bearing - Math.toRadians(heading))) >= -0.2D)
        {
            headingCon = true;
        }
        return (headingCon);
    }

    /**
     * Same test against the projector's last bearing, with the heading already in radians.
     */
    final boolean isHeadingClose(PointProjector geoProj, double heading)
    {
        boolean headingCon = false;
        if (speed < settings.getMinDistance() ||
            Math.cos(Math.abs(geoProj.getBearing() - heading)) >= -0.2D)
        {
            headingCon = true;
        }
        return (headingCon);
    }

    final void waitForPosition() throws Exception
    {
        try
        {
            synchronized (positionLock)
            {
                // Loops because a notify can arrive without a position, for example from
                // onLocationChanged's busy branch; ready tells the callbacks the worker is
                // waiting.
                while (!positionReady)
                {
                    ready = true;
                    positionLock.wait();
                }
                // The point is copied under the lock, and the flags are cleared so the same point
                // is not matched twice.
                rawPosition.setRaw(targetPoint.xMeters, targetPoint.yMeters);
                hasFix = true;
                ready = false;
                positionReady = false;
            }
        }
        catch (Exception ex)
        {
            // Passes the exception on to matchLoop's outer catch, which restarts the loop.
            throw ex;
        }
    }


    /**
     * Projection of the position onto one candidate link
     */
    static final class Entry
    {
        protected RoadLink link;
        /**
         * Distance along the link from its start to the projection.
         */
        protected int offset = 0;
        /**
         * Shape segment index used for the projection, or -1 for a whole-link projection.
         */
        protected int index = -1;
        protected double distance = 0.0D;
        /**
         * Direction of the projected link or segment in radians, compared against the heading
         * after Math.toRadians.
         */
        protected double bearing = 0.0D;
        /**
         * Whether the projection lay within the link or segment, as set by projectOntoLink.
         */
        protected boolean forward = true;
        protected GeoPoint matchedPoint = new GeoPoint(0L, 0L, 0.0F);
        protected GeoPoint nearestPoint = new GeoPoint(0L, 0L, 0.0F);

        public final void reset()
        {
            link = null;
            distance = -1D;
            index = -1;
            offset = -1;
            matchedPoint.setRaw(0L, 0L);
            nearestPoint.setRaw(0L, 0L);
        }

        public final double getBearing()
        {
            return bearing;
        }

        /**
         * For travel against the link geometry the bearing is turned by π; the result is not
         * reduced back into 0 to 2π.
         */
        public final double getBearingFor(boolean forward)
        {
            if (forward)
                return bearing;
            return Math.PI + bearing;
        }
    }
}
