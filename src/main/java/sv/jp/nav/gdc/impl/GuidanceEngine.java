package sv.jp.nav.gdc.impl;

import java.util.Vector;

import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.CodecSetting;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.GuidanceListener;
import sv.jp.nav.gdc.GuidanceSink;
import sv.jp.nav.gdc.GuidanceSinkParams;
import sv.jp.nav.gdc.guide.GuidanceInfo;
import sv.jp.nav.gdc.guide.RouteListListener;
import sv.jp.nav.mm.LocationListener2;

/**
 * Follows the matched position along the route's link chain, announces the next manoeuvre to the
 * sinks and reports progress to the listeners. It also holds the route list: one row per
 * manoeuvre still ahead, the last row being the destination.
 * <p>
 * A link whose cost (weight when driven backward) has bit 0 set carries a manoeuvre at its end;
 * the cost shifted right by one is the code in CodecSetting's format. The link with isToll is the
 * destination, announced with code -2. Leaving the route gives code -4, coming back code -1.
 * Sinks get phase 1 (far), 3 (approaching) and 4 (at the manoeuvre) through applyParam and
 * setParam, with the metres to the manoeuvre.
 */
public final class GuidanceEngine implements LocationListener2 {

    /** 0 idle, 1 prepared, 2 a prompt was given, 3 the end of the route was reported. */
    private int state = 0;
    private int phase = 0;
    private int index = -1;
    private boolean offRoute = false;
    private RoadLink target = null;
    private RoadLink counted = null;
    private String street = null;

    private int nextDistance = -1;
    private int distance = -1;
    private int duration = -1;

    private CodecSetting setting = new CodecSetting();
    private Vector sinks = new Vector();
    private Vector listeners = new Vector();
    private Vector routeListeners = new Vector();
    private Vector rows = new Vector();
    private Object lock = new Object();

    /** One manoeuvre of the route list. */
    private static final class Step {
        int code;
        RoadLink link;
        RoadLink next;
        boolean forward;
        int distance;
    }

    public final void addListener(GuidanceListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public final void removeListener(GuidanceListener l) {
        listeners.removeElement(l);
    }

    public final void addSink(GuidanceSink sink) {
        if (!sinks.contains(sink)) {
            sinks.addElement(sink);
        }
    }

    public final void register(GuidanceSink sink) {
        addSink(sink);
    }

    public final void addListener(GuidanceSink sink) {
        addSink(sink);
    }

    /**
     * Starts guidance unless a prompt has already been given. The voice player is added here, after
     * the sinks that registered themselves, and every sink is reset for the new route.
     */
    public final void prepare() {
        if (state == 2) {
            return;
        }
        addSink(GuidanceFactory.getVoiceEngine());
        target = null;
        counted = null;
        index = -1;
        distance = -1;
        duration = -1;
        offRoute = false;
        state = 1;
        for (int i = 0; i < sinks.size(); i++) {
            ((GuidanceSink) sinks.elementAt(i)).reset();
        }
    }

    public final int getState() {
        return state;
    }

    public final boolean isGuiding() {
        return state == 2;
    }

    public final boolean isActive() {
        return state != 0;
    }

    public final boolean isIdle() {
        return state == 0;
    }

    /** Index of the manoeuvre being approached, counted from prepare; -1 before the first. */
    public final int getCurrentIndex() {
        return index;
    }

    public final boolean hasRoute() {
        return DatabaseHolder.getInstance().getStartLink() != null;
    }

    /** Stops guidance, empties the route list and resets the sinks. */
    public final void stop() {
        state = 0;
        target = null;
        index = -1;
        nextDistance = -1;
        setRows(new Vector());
        for (int i = 0; i < sinks.size(); i++) {
            ((GuidanceSink) sinks.elementAt(i)).reset();
        }
    }

    /** GuidanceScreen's "Listen again #" (string 109) and repeat soft key: repeats the advice. */
    public final void listenAgain() {
        repeatAdvice();
    }

    public final void flush() {
        stop();
    }

    /** Repeats the current advice on every sink. */
    public final void repeatAdvice() {
        for (int i = 0; i < sinks.size(); i++) {
            ((GuidanceSink) sinks.elementAt(i)).flush();
        }
    }

    /** Metres to the next manoeuvre, -1 when there is none. */
    public final int getNextDistance() {
        return nextDistance;
    }

    /** Remaining metres to the destination; before the first position, the start link's. */
    public final int getDistance() {
        RoadLink start;
        if (distance < 0 && (start = DatabaseHolder.getInstance().getStartLink()) != null) {
            return start.getRemainingMetres();
        }
        return distance;
    }

    /** Remaining minutes to the destination; before the first position, the start link's. */
    public final int getDurationMinutes() {
        RoadLink start;
        if (duration < 0 && (start = DatabaseHolder.getInstance().getStartLink()) != null) {
            return start.getRemainingMinutes();
        }
        return duration;
    }

    public final GuidanceEngine getRouteList() {
        return this;
    }

    public final int size() {
        return rows.size();
    }

    public final Object getLock() {
        return lock;
    }

    /**
     * The cursor selects a row with valueAt and moves to the following row with getIndex. The
     * listener is told of every change of the list through onGuidance.
     */
    public final GuidanceInfo createRouteInfo(RouteListListener l) {
        if (!routeListeners.contains(l)) {
            routeListeners.addElement(l);
        }
        return new GuidanceInfo() {
            private int row;

            public int getType() {
                return step().code;
            }

            public int getIndex() {
                return ++row;
            }

            public int getCount() {
                return step().distance;
            }

            public int valueAt(int id) {
                row = id;
                return id;
            }

            public String getText() {
                Step s = step();
                return s.next != null ? s.next.getName() : s.link.getName();
            }

            private Step step() {
                return (Step) rows.elementAt(row);
            }
        };
    }

    public final void updateLocation(GeoPoint current, RoadLink link, boolean forward, long routeOffset,
                                     long linkOffset, float speed, float heading, boolean valid) {
        if (state != 1 && state != 2) {
            return;
        }
        if (link == null || !link.isOnRoute()) {
            if (!offRoute) {
                offRoute = true;
                target = null;
                prompt(-4, null, null, forward, null);
            }
            return;
        }
        if (offRoute) {
            offRoute = false;
            prompt(-1, null, null, forward, null);
        }

        int length = link.getLength();
        int done = (int) (forward ? linkOffset : length - linkOffset);
        Vector found = new Vector();
        int range = walk(link, forward, length - done, found);
        distance = Math.max(0, link.getRemainingMetres() - done);
        duration = link.getRemainingMinutes();

        Step step = found.isEmpty() ? null : (Step) found.firstElement();
        nextDistance = step == null ? -1 : step.distance;
        if (step != null && step.link != target) {
            target = step.link;
            phase = 0;
            if (step.link != counted) {
                counted = step.link;
                index++;
            }
            setRows(found);
            prompt(step.code, step.link, step.next, step.forward,
                step.next != null ? step.next.getName() : step.link.getName());
            state = 2;
        }
        if (step != null) {
            int p = nextDistance <= Math.max(60, (int) (speed * 8)) ? 4
                : nextDistance <= Math.max(400, (int) (speed * 40)) ? 3 : 1;
            if (p > phase) {
                phase = p;
                for (int i = 0; i < sinks.size(); i++) {
                    GuidanceSink sink = (GuidanceSink) sinks.elementAt(i);
                    if (sink instanceof GuidanceSinkParams) {
                        ((GuidanceSinkParams) sink).applyParam((short) p, nextDistance);
                    }
                    sink.setParam((short) p, nextDistance);
                }
            }
            // the end of the route is reported once, at the destination
            if (step.code == -2 && phase == 4) {
                state = 3;
            }
        }
        for (int i = 0; i < sinks.size(); i++) {
            ((GuidanceSink) sinks.elementAt(i)).setPosition(current.getLongitude(), current.getLatitude());
        }

        String name = link.getName();
        boolean renamed = name == null ? street != null : !name.equals(street);
        street = name;
        for (int i = 0; i < listeners.size(); i++) {
            GuidanceListener l = (GuidanceListener) listeners.elementAt(i);
            if (renamed) {
                l.onMessage(name);
            }
            l.onProgress(nextDistance, distance, duration);
            l.onRange(range, duration);
        }
    }

    public final void updateRoute(GeoPoint current, GeoPoint position, RoadLink data, double distanceToLink, boolean changed,
                                  long timestamp, float accuracy, float direction, boolean measure) {
    }

    public final void updateAt(GeoPoint current, float accuracy, float direction, int state) {
    }

    public final void onStateChanged(int mode) {
    }

    /** Mode 100 means new route data: the next position announces afresh. */
    public final void onModeChanged(int mode) {
        if (mode == 100) {
            target = null;
        }
    }

    /**
     * Walks the chain from the given link, adding a step for each manoeuvre and for the
     * destination. dist is what is left of the first link. Returns the metres to the end of the
     * loaded chain, or -1 when the destination was reached.
     */
    private int walk(RoadLink link, boolean forward, int dist, Vector out) {
        boolean[] dir = {forward};
        int last = 0;
        for (int n = DatabaseHolder.getInstance().getLinkCount(); link != null && n >= 0; n--) {
            int value = dir[0] ? link.getCost() : link.getWeight();
            boolean end = link.isToll();
            boolean at = dir[0];
            RoadLink next = follow(link, dir);
            if (end || (value & 1) != 0) {
                Step s = new Step();
                s.code = end ? -2 : value >> 1;
                s.link = link;
                s.next = end ? null : next;
                s.forward = at;
                s.distance = dist - last;
                out.addElement(s);
                last = dist;
                if (end) {
                    return -1;
                }
            }
            if (next == null) {
                break;
            }
            link = next;
            dist += link.getLength();
        }
        return dist;
    }

    /**
     * The link after this one, driven as SimulationThread drives the chain: a one-way link turns
     * the direction backward, and backward travel takes the previous link, turning forward again
     * unless restricted. Null at a break or the end of the chain.
     */
    private RoadLink follow(RoadLink link, boolean[] dir) {
        if (link.hasTunnel()) {
            return null;
        }
        if (dir[0]) {
            if (link.getOneWay() == 1) {
                dir[0] = false;
            }
            return link.getNext();
        }
        if (link.hasLoop()) {
            dir[0] = true;
            return link;
        }
        if (link.getRestriction() == 0) {
            dir[0] = true;
        }
        return link.getPrev();
    }

    private void prompt(int code, RoadLink link, RoadLink next, boolean forward, String text) {
        setting.configure(code, link, next, forward);
        for (int i = 0; i < sinks.size(); i++) {
            ((GuidanceSink) sinks.elementAt(i)).playPrompt(text, setting, true);
        }
    }

    /** Swaps in the new rows and tells the route list how many went and came. */
    private void setRows(Vector found) {
        int old;
        synchronized (lock) {
            old = rows.size();
            rows = found;
        }
        for (int i = 0; i < routeListeners.size(); i++) {
            ((RouteListListener) routeListeners.elementAt(i)).onGuidance(old, found.size(), old, found.size());
        }
    }
}
