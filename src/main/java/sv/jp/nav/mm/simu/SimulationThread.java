/*
 * Runs a simulated drive over the loaded road links on its own thread and reports each
 * interpolated point to its observers through updateLocation. The constructor picks a start link
 * with findBestStartIndex. run then takes passes under lock, walking from that link along next or
 * previous links and splitting each link into steps sized from its road level, with a pause of
 * stepInterval milliseconds between points. Database callbacks steer the loop: onOpen cancels the
 * current pass and recomputes the start, onUpdate signals observers once until onClose, and stop
 * ends the loop. A toll link, a cancellation or a NullPointerException ends a pass, and the next
 * one starts from the start link.
 */
package sv.jp.nav.mm.simu;

import java.util.Vector;

import sv.jp.location.LocationProviderHolder;
import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoMath;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.PathSource;
import sv.jp.sys.thr.ErrorReportingThread;

/**
 * Simulated location source. Traverses the currently loaded road
 * links, interpolates positions along them and reports these
 * positions to its observers at a fixed interval.
 *
 */ 
public final class SimulationThread implements Runnable, PathSource, DatabaseListener {
    /**
     * Wraps this Runnable; start launches it.
     */
    private ErrorReportingThread thread;

    private volatile boolean running = true;

    /**
     * Held by run for a whole pass and while waiting for links; findBestStartIndex takes it only
     * to notify.
     */
    private Object lock = new Object();

    private Vector listeners = new Vector();

    /**
     * Set by onUpdate after it signals observers and cleared by onClose, so the signal goes out at
     * most once between closes.
     */
    private boolean paused = false;

    public final void stop() {
        // Not taken under lock: run() holds it for a whole pass. A waiting run() sees the flag
        // within a second.
        running = false;
    }

    /**
     * Milliseconds between interpolated points; a value of 10 or less turns the pause off.
     */
    private int stepInterval = 0;

    /**
     * Set true by the constructor, so every pass starts at bestIndex and a toll link ends the pass
     * with a sleepMs pause.
     */
    private boolean routeMode;

    /**
     * Start link index; it begins at 0, and findBestStartIndex resets it to 0 when it is not below
     * the link count.
     */
    private int bestIndex;

    /**
     * Set by onOpen or by a NullPointerException to end the current pass early; while set,
     * interpolateSegment also skips its pauses.
     */
    private volatile boolean cancelled = false;

    /**
     * Pause in milliseconds after a toll link before the next pass starts; the no-argument
     * constructor passes 6000.
     */
    private int sleepMs = 6000;

    public SimulationThread() {
        this(1000, 6000);
    }

    /**
     * step becomes stepInterval and sName becomes sleepMs. The start link is chosen here only if
     * links are already loaded; otherwise bestIndex stays 0 until onOpen recomputes it.
     */
    public SimulationThread(int step, int sName) {
        thread = new ErrorReportingThread("MapMatcherSimu", this);
        stepInterval = step;
        sleepMs = sName;

        routeMode = true;

        int count = DatabaseHolder.getInstance().getLinkCount();

        if (count > 0) {
            findBestStartIndex();
        }
    }

    public final void start() {
        thread.start();
    }

    /**
     * Always 1, so an enabled SimulatedMapMatcher reports mode 1.
     */
    public final int getMode() {
        return 1;
    }

    public final void run() {
        NavData navData = DatabaseHolder.getInstance();
        // Registering here rather than in the constructor means database callbacks only start once
        // the thread runs.
        navData.addListener(this);

        while (running) {
            synchronized (lock) {
                try {
                    int count = navData.getLinkCount();

                    if (count == 0) {
                        // wait releases lock; findBestStartIndex notifies it when links become
                        // available. The timeout lets a stop() be seen.
                        lock.wait(1000);
                        continue;
                    }

                    // Reset at the start of each pass, so a cancellation ends only the pass during
                    // which it was raised.
                    cancelled = false;

                    int nextLink = 0;

                    if (routeMode)
                        nextLink = bestIndex;

                    RoadLink link = null;

                    // set the direction
                    boolean forward = true;

                    // Only a toll link sets this to 0; otherwise the pass runs until running is
                    // cleared or cancelled is set.
                    int active = 1;

                    while (running && active != 0 && !cancelled) {
                        try {
                            // A null link means the walk jumps: it takes the next link by index,
                            // starting at bestIndex, and always travels it forward.
                            if (link == null) {
                                link = navData.getLink(nextLink);
                                nextLink++;
                                forward = true;
                            }

                            // get the next link on the route
                            RoadLink next = link.getNext();

                            // get the previous link on the route
                            RoadLink prev = link.getPrev();

                            boolean toll = link.isToll();
                            boolean tunnel = link.hasTunnel();

                            int step = 0;

                            // count is reused to hold the link length. A link of zero length or
                            // with a missing end point emits no positions but still takes part in
                            // the next/prev walk below.
                            if ((count = link.getLength()) != 0
                                    && link.getStart() != null
                                    && link.getEnd() != null) {
                                // simulation speed
                                int speed = 25;

                                // use road level as a base
                                int level = link.getLevel();

                                // The restriction word depends on direction, getCost going forward
                                // and getWeight going backward. When its lowest bit is set, the
                                // level rises by 2 and the speed drops.
                                int rstr = 0;

                                // get the link's cost depending on the direction
                                rstr = (forward) ? link.getCost() : link.getWeight();

                                // test the restriction if there is one
                                if ((rstr & 1) == 1)
                                    level += 2;

                                // compute the speed from road level
                                switch (level) {
                                    // Levels 0 and 1 give 35, falling to 7 at level 8, and any
                                    // other level keeps the default 25; for example, level 2 with
                                    // the bit set becomes 4 and gives 20.
                                    case 0:
                                    case 1:
                                        speed = 35;
                                        break;

                                    case 2:
                                        speed = 25;
                                        break;

                                    case 3:
                                        speed = 22;
                                        break;

                                    case 4:
                                        speed = 20;
                                        break;

                                    case 5:
                                        speed = 17;
                                        break;

                                    case 6:
                                        speed = 14;
                                        break;

                                    case 7:
                                        speed = 10;
                                        break;

                                    case 8:
                                        speed = 7;
                                        break;
                                }

                                // number of interpolation steps
                                int nSteps = count / speed;
                                // The step spreads points evenly over the link: a 300-long link at
                                // speed 25 gives 12 steps of 25, while a 20-long link gives 0
                                // steps and so one step of the full 20.
                                step = (nSteps == 0) ? count : count / nSteps;

                                int dist = 0;

                                int nPoints = 0;

                                if (link.getShape() != null) {
                                    nPoints = link.getShape().length;
                                }

                                // With shape points the path runs from start through each shape
                                // point to end, so n shape points give n+1 segments, and dist
                                // carries the distance already covered into each segment's
                                // offsets.
                                if (nPoints != 0) {
                                    GeoPoint p1;
                                    GeoPoint p2 = link.getStart();

                                    p1 = null;

                                    for (int j = 0; j <= nPoints; j++) {
                                        p1 = p2;

                                        if (j == nPoints)
                                            p2 = link.getEnd();
                                        else
                                            p2 = link.getShape()[j];

                                        interpolateSegment(forward, link, p1, p2, step, dist);

                                        // sum the total distance
                                        dist += (int) GeoMath.distance(p1, p2);
                                    }
                                } else {
                                    interpolateSegment(forward, link, link.getStart(), link.getEnd(), step, 0);
                                }
                            }

                            // A toll link ends the pass and the thread sleeps sleepMs before
                            // restarting at bestIndex; the lock stays held during that sleep, so
                            // onOpen waits for it.
                            if (toll) {
                                link = null;

                                if (routeMode) {
                                    active = 0;

                                    Thread.sleep(sleepMs);
                                }
                            } else if (next != null || prev != null) {
                                // Tunnel links and links with no neighbours end the current chain,
                                // and the next iteration takes the following link by index.
                                if (!tunnel) {
                                    // Going forward, a getOneWay of 1 switches to backward; the
                                    // walk moves to next when there is one and otherwise stays on
                                    // this link.
                                    if (forward) {
                                        if (link.getOneWay() == 1)
                                            forward = false;

                                        if (next != null)
                                            link = next;
                                    } else {
                                        // Going backward, a looped link turns forward again and is
                                        // replayed; otherwise a zero restriction turns forward and
                                        // the walk moves to prev when there is one.
                                        if (link.hasLoop())
                                            forward = true;
                                        else {
                                            if (link.getRestriction() == 0)
                                                forward = true;

                                            if (prev != null)
                                                link = prev;
                                        } // has loop
                                    } // direction
                                } else {
                                    link = null;
                                }
                            } else {
                                link = null;
                            }
                        } catch (NullPointerException e) {
                            // Any NullPointerException in the pass, such as from calling a method
                            // on a null link, cancels it, and the outer loop starts a fresh pass
                            // from bestIndex.
                            cancelled = true;
                        }
                    }
                } catch (java.lang.InterruptedException e) {
                } catch (Throwable e) {
                    // Other failures are printed and a new pass begins while running is set; an
                    // InterruptedException is dropped silently and has the same effect.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Emits points at fractions 1/n through n/n of the p1 to p2 segment, where n is its length
     * divided by step and at least 1. For a 60-long segment with step 25, n is 2 and stepDist is
     * 30, so points land at the midpoint and at p2; p1 itself is not emitted. The local dist
     * starts at the offset reached before this segment and grows by stepDist per point, with
     * integer truncation throughout.
     */
    private void interpolateSegment(boolean forward, RoadLink link, GeoPoint p1, GeoPoint p2, int step, int dist) {
        int stepDist;
        int linkDist = (int) GeoMath.distance(p1, p2);
        int nSteps = linkDist / step;

        if (nSteps == 0) {
            nSteps = 1;
            stepDist = linkDist;
        } else
            stepDist = linkDist / nSteps;

        int linkLength = link.getLength();

        for (int j = 1; j <= nSteps; j++) {
            // Multiplying by j before dividing by n keeps precision under integer division.
            long xStep = (p2.xMeters - p1.xMeters) * j / nSteps;
            long yStep = (p2.yMeters - p1.yMeters) * j / nSteps;

            GeoPoint p = new GeoPoint(xStep + p1.xMeters, yStep + p1.yMeters, 0);

            float angle = 0;

            // The heading is the same for every point of the segment, in degrees clockwise from
            // north with y as north: due east gives 90 and due south gives 180.
            double yDist = p2.yMeters - p1.yMeters;
            double xDist = p2.xMeters - p1.xMeters;

            // east or west
            if (yDist == 0) {
                if (xDist > 0)
                    angle = 90;
                else
                    angle = 270;
            }
            // north or south
            else if (xDist == 0) {
                if (yDist > 0)
                    angle = 0;
                else
                    angle = 180;
            }
            // everything else
            else {
                // For other directions, atan of y/x gives the angle from the x axis. For example,
                // xDist 10 and yDist 10 give 45 and a heading of 45, while xDist -10 and yDist 10
                // give -45 and a heading of 315.
                float tangent = (float) Math.toDegrees(GeoMath.atan(yDist / xDist));

                if (xDist < 0)
                    angle = 270 - tangent;
                else
                    angle = 90 - tangent;
            }

            dist += stepDist;

            if (forward) {
                if (listeners != null) {
                    // send the location information to the observer
                    for (int i = 0; i < listeners.size(); i++) {
                        LocationListener2 l = (LocationListener2) listeners.elementAt(i);

                        // Forward points report the distance covered as both offsets, and stepDist
                        // goes in the speed argument.
                        l.updateLocation(p, link, forward, dist, dist, stepDist, angle, true);
                    }
                }
            } else {
                // the distance in the backward direction
                long dist0 = linkLength - dist;

                // Backward points report the offset from the link's far end: a link length of 300
                // and dist 30 give 270.
                if (listeners != null) {
                    // send the location information to the observer
                    for (int i = 0; i < listeners.size(); i++) {
                        LocationListener2 l = (LocationListener2) listeners.elementAt(i);

                        l.updateLocation(p, link, forward, dist0, dist0, stepDist, angle, true);
                    }
                }
            }

            // simulation delay if any

            if (stepInterval > 10 && !cancelled) {
                // The pause is skipped once cancelled is set so a cancel takes effect quickly; an
                // interrupt only cuts the current pause short.
                try {
                    Thread.sleep(stepInterval);
                } catch (InterruptedException e) {
                }
            }
        } // for segment interpolation
    }

    /**
     * Re-arms onUpdate so that the next update signals observers again.
     */
    public final void onClose() {
        paused = false;
    }

    /**
     * Setting cancelled first ends the running pass, which releases the lock that
     * findBestStartIndex needs in order to notify; the next pass then starts from the new
     * bestIndex.
     */
    public final void onOpen() {
        cancelled = true;

        findBestStartIndex();
    }

    public final void onReset() {
    }

    /**
     * Observers get onModeChanged(100) on the first update only; later updates are ignored until
     * onClose clears paused.
     */
    public final void onUpdate() {
        if (!paused) {
            for (int i = 0; i < listeners.size(); i++) {
                LocationListener2 l = (LocationListener2) listeners.elementAt(i);

                l.onModeChanged(100);
            }

            paused = true;
        }
    }

    /**
     * Among links whose isOnRoute is true, bestIndex moves to one whose getRemainingMetres exceeds the
     * highest seen so far, and ties keep the earlier index. If no link qualifies, bestIndex keeps
     * its old value, or becomes 0 if that value lies beyond the link count.
     */
    private void findBestStartIndex() {
        int count = DatabaseHolder.getInstance().getLinkCount();

        if (bestIndex >= count)
            bestIndex = 0;

        int maxRemainingMetres = -1;

        for (int i = 0; i < count; i++) {
            RoadLink link = DatabaseHolder.getInstance().getLink(i);

            if (link != null) {
                boolean onRoute = link.isOnRoute();
                link.getLength();

                int remainingMetres = link.getRemainingMetres();

                if (onRoute) {
                    if (bestIndex == -1) {
                        bestIndex = i;
                        maxRemainingMetres = remainingMetres;
                    } else {
                        if (remainingMetres <= maxRemainingMetres)
                            continue;
                        else {
                            bestIndex = i;
                            maxRemainingMetres = remainingMetres;
                        }
                    }
                }
            }
        }

        // Notifying under the lock wakes run if it is waiting for links; when nothing is waiting,
        // the notify has no effect.
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Null and duplicate observers are ignored here, unlike in SimulatedMapMatcher.
     */
    public final void addObserver(LocationListener2 observer) {
        if (observer != null && !listeners.contains(observer))
            listeners.addElement(observer);
    }

    public final void removeObserver(LocationListener2 observer) {
        listeners.removeElement(observer);
    }

    private GeoPoint position = new GeoPoint(0, 0, 0);

    /**
     * Writes the provider's current latitude and longitude into one reused point, so each call
     * returns the same object and overwrites its previous values.
     */
    public final GeoPoint getBounds() {
        Location2 lc = LocationProviderHolder.getInstance().getProvider().getLocation();

        double lon = lc.getCoordinates().getLongitude();
        double lat = lc.getCoordinates().getLatitude();

        position.setLatLon(lat, lon);

        return position;
    }
}
