/*
 * Single shared hub between position sources and the rest of the program. It subscribes itself
 * either to the provider from PositionProviderHolder or, in alternate mode, to a MapSimulator it
 * creates, and forwards each notify callback to its own listeners. getStatus and setOffset go to
 * whichever source is active. getPosition skips both sources and reads the last fix from
 * LocationProviderHolder.
 */
package unnamed;

import java.util.Vector;

public final class PositionManager implements PositionProvider, MatchListener {
    private static PositionManager instance;
    private Vector listeners;
    private PositionProvider source;
    /**
     * Non-null exactly while useAlternate is true; a fresh simulator is created each time
     * alternate mode is switched on.
     */
    private MapSimulator alternateSource;
    private boolean useAlternate;
    /**
     * Reused for every getPosition call, so a caller that keeps it sees it overwritten on the next
     * call.
     */
    private ProjectedPoint lastPosition;

    /**
     * Subscribes to the default provider at creation, so events arrive even before any listener is
     * registered.
     */
    private PositionManager() {
        this.listeners = new Vector(2);
        this.useAlternate = false;
        this.lastPosition = new ProjectedPoint(0L, 0L, 0.0f);
        this.source = PositionProviderHolder.getInstance();
        this.source.addListener(this);
    }

    public static final PositionManager getInstance() {
        if (PositionManager.instance == null) {
            PositionManager.instance = new PositionManager();
        }
        return PositionManager.instance;
    }

    public final int getStatus() {
        if (this.useAlternate) {
            return this.alternateSource.getStatus();
        }
        return this.source.getStatus();
    }

    /**
     * Switching on unsubscribes from the default provider, then subscribes to and starts a new
     * simulator. Switching off stops and unsubscribes the simulator, then subscribes to the
     * default provider again. Passing the current mode does nothing.
     */
    public final void setUseAlternate(final boolean useAlternate) {
        if (useAlternate != this.useAlternate) {
            if (this.useAlternate) {
                if (this.alternateSource != null) {
                    this.alternateSource.stop();
                    this.alternateSource.removeListener(this);
                    this.alternateSource = null;
                }
                this.source.addListener(this);
            } else {
                this.source.removeListener(this);
                (this.alternateSource = new MapSimulator()).addListener(this);
                this.alternateSource.start();
            }
            this.useAlternate = useAlternate;
        }
    }

    /**
     * The Vector allows duplicates, so a listener added twice gets every callback twice.
     */
    public final void addListener(final MatchListener matchListener) {
        this.listeners.addElement(matchListener);
    }

    public final void removeListener(final MatchListener matchListener) {
        this.listeners.removeElement(matchListener);
    }

    /**
     * Each notify method forwards to the listeners in registration order and reads the size again
     * at each step.
     */
    public final void notifyTrack(final ProjectedPoint projectedPoint, final ProjectedPoint projectedPoint2, final MapNode mapNode, final double n, final boolean b, final long n2, final float n3, final float n4, final boolean b2) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((MatchListener) this.listeners.elementAt(i)).notifyTrack(projectedPoint, projectedPoint2, mapNode, n, b, n2, n3, n4, b2);
        }
    }

    public final void notifyPosition(final ProjectedPoint projectedPoint, final MapNode mapNode, final boolean b, final long n, final long n2, final float n3, final float n4, final boolean b2) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((MatchListener) this.listeners.elementAt(i)).notifyPosition(projectedPoint, mapNode, b, n, n2, n3, n4, b2);
        }
    }

    /**
     * Empty events stop here and are not forwarded.
     */
    public final void onEmpty(final ProjectedPoint projectedPoint, final MapNode mapNode) {
    }

    public final void notifyPoint(final ProjectedPoint projectedPoint, final float n, final float n2, final int n3) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((MatchListener) this.listeners.elementAt(i)).notifyPoint(projectedPoint, n, n2, n3);
        }
    }

    public final void notifyMode(final int n) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((MatchListener) this.listeners.elementAt(i)).notifyMode(n);
        }
    }

    public final void notifyIndex(final int n) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((MatchListener) this.listeners.elementAt(i)).notifyIndex(n);
        }
    }

    /**
     * Copies latitude and longitude from the motion of the provider's last fix into the shared
     * point.
     */
    public final ProjectedPoint getPosition() {
        final GpsFix fix = LocationProviderHolder.getProvider().fixSource.getLastFix();
        this.lastPosition.setLatLon(fix.getMotion().latitude, fix.getMotion().longitude);
        return this.lastPosition;
    }

    /**
     * Requires the default source to be a MapMatcher; in alternate mode the offset is ignored.
     */
    public final void setOffset(final double n, final double n2) {
        if (!this.useAlternate) {
            ((MapMatcher) this.source).setTarget(n, n2);
        }
    }

    static {
        PositionManager.instance = null;
    }
}
