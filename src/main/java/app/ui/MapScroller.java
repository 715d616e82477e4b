/*
 * Turns held map keys into repeated pan and zoom steps. startScroll records the kind and start
 * time and applies one step at once; the owner's canvas callback then calls scheduleRun, which
 * queues run on the display thread while a kind is set. The first run starts a thread that waits
 * until 500 ms after the press, then suspends the owner's overlays, halves the pan step and
 * switches the canvas to mode 0 before stepping again. Later runs step directly. stopScroll clears
 * the kind and, if continuous scrolling began, restores the step, overlays and canvas mode.
 */
package app.ui;

import javax.microedition.lcdui.Display;

import sv.jp.sys.thr.ErrorReportingThread;

final class MapScroller implements Runnable {

    protected static final short NONE = 0;
    private static final short SCROLL_PAN_LEFT = 1;
    private static final short SCROLL_PAN_RIGHT = 2;
    private static final short SCROLL_PAN_DOWN = 3;
    private static final short SCROLL_PAN_UP = 4;
    private static final short SCROLL_ZOOM_IN = 5;
    private static final short SCROLL_ZOOM_OUT = 6;
    private static final short SCROLL_ROTATE_CW = 7;
    private static final short SCROLL_ROTATE_CCW = 8;

    protected short state;
    private boolean scrolling;
    private int defaultMode;
    protected long startTime;
    private Display display;
    private ErrorReportingThread scrollThread;
    /**
     * Step read from mapLayer at construction. It is halved during continuous scrolling and
     * restored by stopScroll.
     */
    int savedStep;
    final GuidanceScreen owner;

    MapScroller(GuidanceScreen owner) {
        this.owner = owner;
        state = NONE;
        scrolling = false;
        new Object();
        defaultMode = 1;
        display = Display.getDisplay(MIDletUI.getInstance());
        savedStep = owner.mapLayer.getStep();
    }

    public final void scheduleRun() {
        if (state != NONE) {
            display.callSerially(owner.autoScroller);
        }
    }

    public final void startScroll(short kind) {
        if (scrollThread != null && scrollThread.isAlive()) {
            // An interrupted waiter skips its work, so a new press cancels the previous wait.
            scrollThread.interrupt();
        }
        startTime = System.currentTimeMillis();
        state = kind;
        // Clearing scrolling makes the next run start a new waiter thread.
        scrolling = false;
        applyScroll(true);
    }

    public final synchronized void stopScroll() {
        state = NONE;
        if (scrolling) {
            owner.setSuspended(false);
            owner.mapLayer.setStep(savedStep);
            // The canvas mode is only restored if the waiter changed it; pending changes are
            // consumed before the switch.
            if (owner.mapCanvas.getMode() != defaultMode) {
                owner.mapLayer.consumeDirty();
                owner.mapView.consumeChanges();
                owner.mapCanvas.setMode(defaultMode);
            }
        }
    }

    public final void run() {
        if (state != NONE && !scrolling) {
            scrolling = true;
            // Continuous scrolling starts only once the key has been held for 500 ms
            Runnable waiter = new Runnable() {
                final MapScroller scroller;
                {
                    scroller = MapScroller.this;
                }
                public final void run() {
                    int interrupted = 0;
                    long elapsed;
                    if ((elapsed = System.currentTimeMillis() - scroller.startTime) < 500L) {
                        try {
                            Thread.sleep(500L - elapsed);
                        } catch (InterruptedException e) {
                            interrupted = 1;
                        }
                    }
                    // Locks the same monitor as stopScroll, and rechecks state, so a key released
                    // during the wait cancels the continuous phase.
                    synchronized (scroller) {
                        if (interrupted == 0 && scroller.state != NONE) {
                            scroller.owner.setSuspended(true);
                            scroller.owner.mapLayer.setStep(scroller.savedStep / 2);
                            if (scroller.owner.mapCanvas.getMode() != 0) {
                                scroller.owner.mapCanvas.setModeSilently(0);
                            }
                            scroller.applyScroll(false);
                        }
                    }
                }
            };
            scrollThread = new ErrorReportingThread("AutoMapScroll", waiter);
            scrollThread.start();
        } else if (state != NONE) {
            applyScroll(false);
        }
    }

    protected final void applyScroll(boolean flag) {
        // startScroll passes true and skips this step. Each repeated step re-arms a pending status
        // 2 or 3, which pushes the owner's timed action back another 4000 ms.
        if (!flag && owner.timedActive) {
            switch (owner.timedKind) {
                case 2:
                    owner.setStatus((short) 2);
                    break;
                case 3:
                    owner.setStatus((short) 3);
                    break;
            }
        }
        switch (state) {
            case SCROLL_PAN_LEFT:
                owner.mapLayer.panLeft();
                return;
            case SCROLL_PAN_RIGHT:
                owner.mapLayer.panRight();
                return;
            case SCROLL_PAN_DOWN:
                owner.mapLayer.panDown();
                return;
            case SCROLL_PAN_UP:
                owner.mapLayer.panUp();
                break;
            case SCROLL_ZOOM_IN:
                owner.mapView.requestZoomIn();
                return;
            case SCROLL_ZOOM_OUT:
                owner.mapView.requestZoomOut();
                break;
            case SCROLL_ROTATE_CW:
                owner.mapLayer.rotateLeft();
                break;
            case SCROLL_ROTATE_CCW:
                owner.mapLayer.rotateRight();
                return;
		default:
				break;
        }
    }
}
