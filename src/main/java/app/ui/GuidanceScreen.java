/*
 * Singleton guidance screen that shows turn guidance either as a full arrow panel or as a map
 * panel with overlays, and switches between the two through an ItemHolder. It registers as both
 * listener and sink of the guidance engine, as an observer of the simulated map matcher and as a
 * listener of the server Services instance. Those callbacks update text items and the shared
 * LcdRenderer under the screen's monitor, then request a redraw outside it. User commands change
 * the view mode, north-up, day or night theme, auto zoom and scroll-zoom; each choice is stored in
 * UiSettings and the softkey arrays are rebuilt. A TaskScheduler, whose object also locks the
 * timed state, runs the one-shot timed actions, the periodic arrival-time refresh and the delayed
 * economy switch, while MapScroller handles held keys.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import sv.jp.location.Location2;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.CodecSetting;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.GuidanceListener;
import sv.jp.nav.gdc.GuidanceSink;
import sv.jp.nav.gdc.GuidanceSinkParams;
import sv.jp.nav.gdc.impl.GuidanceEngine;
import sv.jp.nav.gdc.rndr.lcdui.LcdRenderer;
import sv.jp.nav.gdc.rndr.voice.VoicePlayer;
import sv.jp.nav.map.AreaVisitor;
import sv.jp.nav.map.MapPoint;
import sv.jp.nav.map.MapRegistry;
import sv.jp.nav.map.MapRenderer;
import sv.jp.nav.map.MathTransform;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.lcdui.MapCanvas;
import sv.jp.nav.map.plugin.impl.DistanceScaleTable;
import sv.jp.nav.map.plugin.impl.HeadingPointPlugin;
import sv.jp.nav.map.plugin.impl.MapPathPlugin;
import sv.jp.nav.map.plugin.impl.MapRotationPlugin;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;
import sv.jp.server.ServerListener;
import sv.jp.server.Services;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.thr.TaskScheduler;
import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.ExtendedCommandListener;
import sv.jp.uifwk.Gauge;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.cfg.LookFactory;

public final class GuidanceScreen
        extends Screen implements ExtendedCommandListener, GuidanceListener, GuidanceSinkParams, LocationListener2, ServerListener, Runnable {

    private static final LocalizedStrings strings = I18nFactory.getStringTable();

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static GuidanceScreen instance;

    /**
     * Colour ids resolved once at class load. setGpsLocked switches the renderer between the OK
     * and KO colours.
     */
    private static int adviceOkId;
    private static int adviceKoId;

    /**
     * Holds arrowPanel at index 0 and mapPanel at index 1. refreshView and setSuspended pick the
     * index, and isPanelVisible reads it.
     */
    private ItemHolder viewSwitcher;
    private TextItem arrowTopBar;
    private TextItem mapTopBar;
    /**
     * Range 0 to 10. While visible it takes the current-street slot in both panels: slot 5 of the
     * arrow panel and slot 1 of the map panel.
     */
    private Gauge downloadGauge;
    private AnimatedImage muteIcon;
    private Container arrowPanel;
    private Gauge compassArrow;
    private TextItem arrowDtj;
    private TextItem arrowDtjUnit;
    private TextItem arrowCurrentStreet;
    private TextItem arrowRtd;
    private TextItem arrowRtt;
    private AnimatedImage destinationStatusIcon;
    private ArrowItem arrowItem;
    private AnimatedImage gpsStatusIcon;
    private Container mapPanel;
    private Gauge mapCompass;
    private Item drawScale;
    private TextItem mapCurrentStreet;
    private TextItem mapScale;
    private TextItem mapScaleUnit;
    private TextItem mapRtd;
    private TextItem mapRtt;
    private TextItem mapDtj;
    private TextItem mapDtjUnit;
    private AnimatedImage mapModeIcon;
    private Item mapArea;
    /**
     * Second ArrowItem, placed in map slot 11 only while setEtaLayout(true) is in effect.
     */
    private ArrowItem mapItem;

    /**
     * View mode 1, 2 or 3, loaded from UiSettings. cycleMode moves 1 to 3, 3 to 2 and 2 to 1.
     */
    private int mode;
    /**
     * These flags record what currently sits in the optional map and arrow panel slots, so the
     * matching setters only touch a panel when the wanted state differs, unless they are forced.
     */
    private boolean etaVisible = true;
    private boolean dtjVisible = true;
    private boolean compassVisible = true;
    private boolean gaugeVisible = false;
    
    private boolean autoZoom;
    private boolean scrollZoom;
    private boolean northUp;
    private boolean dayView;
    /**
     * Holds the last scale distance shown by updateDistanceLeft. Starting at -1 makes the first
     * paint always format the scale text.
     */
    private int lastProgressIndex = -1;
    /**
     * While true, refreshView does nothing, so guidance updates cannot put items back during
     * continuous map scrolling.
     */
    private boolean suspended = false;

    LcdRenderer renderer;
    private GuidanceEngine guidanceEngine;
    private VoicePlayer voiceOutput;
    private SimulatedMapMatcher simulator;

    protected MapService mapView;
    protected MapRotationPlugin mapLayer;
    protected MapScroller autoScroller;
    protected MapCanvas mapCanvas;
    private DistanceScaleTable distanceScale;
    private HeadingPointPlugin headingPlugin;
    private MapPathPlugin pathPlugin;
    private UnitFormatter textFormatter;

    private Command[] arrowCommands;
    private Command[] mapCommands;
    private Command scrollZoomCommand;
    private Command repeatCommand;
    private Command planRouteCommand;
    private Command enableScrollZoomCommand;
    private Command tripInfoCommand;
    private Command requestRouteCommand;
    private Command toggleViewCommand;
    private Command northUpCommand;
    private Command drivingDirectionCommand;
    private Command dayViewCommand;
    private Command nightViewCommand;
    private Command autoZoomOnCommand;
    private Command autoZoomOffCommand;
    private Command configCommand;
    private Command exitCommand;
    private Command voiceOnCommand;
    private Command voiceOffCommand;
    private Command listenAgainCommand;

    private Command requestRouteKeyCommand;
    private Command toggleViewKeyCommand;
    private Command northUpToggleCommand;
    private Command autoZoomToggleCommand;
    private Command dayViewToggleCommand;

    /**
     * Either flag makes refreshView behave as if GPS were lost. setSpeed sets speedPending;
     * playPrompt with code -5 or -4 sets errorPending. The next ordinary prompt clears both.
     */
    private boolean speedPending = false;
    private boolean errorPending = false;

    /**
     * Status last given to setParam. Statuses 3, 4 and 5 change layout, progress and delayed-hide
     * handling; -1 means none received yet.
     */
    private short guidanceStatus = -1;
    /**
     * progressIndex value at the moment setParam entered status 4 or 5; -1 otherwise.
     * updateProgress scales later progress against it.
     */
    private int progressTotal = -1;
    private int progressIndex = -1;

    /**
     * 1 to 10 while progress is tracked, 0 when it cannot be computed, -1 when there is no
     * tracking. ArrowItem reads it directly without locking.
     */
    int speedLimitIndex = -1;
    private int rtdIndex = -1;
    private int rttIndex = -1;
    private String currentText;
    /**
     * 0 means no advice stored yet, 1 means a single prompt, and 2 means a prompt with an
     * alternative, as set by storeAdvice.
     */
    private short adviceKind = 0;
    private CodecSetting adviceSetting = null;
    private String adviceText = null;
    private CodecSetting adviceAltSetting = null;
    private String adviceAltText = null;
    /**
     * Set to false when new advice arrives or the mode changes. updateAdvice sets them back to
     * true once it has sent the advice to the renderer, so each piece is rendered once per mode.
     */
    private boolean adviceDisplayed = true;
    private boolean adviceAltDisplayed = true;
    /**
     * Read by ArrowItem without locking. It only changes in setGpsLocked, which also picks the
     * renderer colour.
     */
    boolean gpsOk = true;
    /**
     * Starts at -1 so the first accepted state from onStateChanged always differs and updates the
     * icon.
     */
    private int gpsState = -1;
    /**
     * Last state from the server Services instance, seeded in the constructor and replaced in
     * onSpeedLimit. Gauge updates in onStateChanged2 happen only while it is 7.
     */
    private int guidanceMode;

    private TaskScheduler scheduler;
    /**
     * Guarded by the scheduler's monitor. At most one timed action of kind timedKind is pending at
     * a time, and the screen itself is the Runnable the scheduler fires.
     */
    protected boolean timedActive = false;
    protected short timedKind;
    private Runnable refreshTask;
    private Runnable hideTask;
    /**
     * Set while hideTask is scheduled, so scheduleHide does not queue a second one.
     */
    boolean hideScheduled = false;
    
    /**
     * Guarded by renderLock. The action runs once pendingMask reaches 7, which is the OR of the
     * bits 1, 2 and 4.
     */
    private Runnable pendingAction;
    private int pendingMask;
    private Object renderLock = new Object();
    /**
     * Reused by updateEta for every format, so no new buffer is allocated each minute.
     */
    private StringBuffer etaBuffer = new StringBuffer();

    static {
        LookFactory look;
        // Both colours come from the look configuration once, when the class loads.
        adviceOkId = (look = LookFactory.getInstance()).getColor("gdnceAdviceRendererOK");
        adviceKoId = look.getColor("gdnceAdviceRendererKO");
    }

    /**
     * Map settings are read before construction because loadSettings, run from the constructor,
     * uses the values from UiSettings.
     */
    public static final synchronized GuidanceScreen getInstance() {
        if (instance == null) {
            UiSettings.getInstance().readMapSettings();
            instance = new GuidanceScreen();
        }
        return instance;
    }

    private GuidanceScreen() {
        super(LookFactory.getInstance().getFrameCount(), LookFactory.getInstance().getPanelCount());
        // Order matters: initPanels creates drawScale, whose width initMap reads. initGuidance
        // sets voiceOutput and guidanceEngine, which updateCommands uses. initMap creates
        // headingPlugin and mapCanvas, which setNorthUp and setDayViewMode in loadSettings use.
        initCommands();
        initPanels();
        scheduler = new TaskScheduler("UIGDNCESCR");
        textFormatter = UnitFormatter.getInstance();
        initRenderer();
        initGuidance();
        initMap();
        loadSettings();
        Services.getPtvInstance().addListener(this);
        guidanceMode = Services.getPtvInstance().getState();
    }

    public final void onCommand(Item item, Command command) {
        // The screen's own commands are checked here; anything unmatched falls through to
        // handleCommandKey.
        if (command == UiCommands.backCommand) {
            MIDletUI.setScreen(MainScreen.getInstance());
            return;
        }
        if (command == scrollZoomCommand) {
            setScrollZoom(!scrollZoom);
            return;
        }
        if (command == planRouteCommand) {
            MIDletUI.setScreen(MainMenuScreen.getInstance());
            return;
        }
        if (command == enableScrollZoomCommand) {
            enableScrollZoom();
            return;
        }
        if (command == tripInfoCommand) {
            MIDletUI.setScreen(SearchScreen.getInstance());
            return;
        }
        if (command == requestRouteCommand) {
            requestRoute();
            return;
        }
        if (command == toggleViewCommand) {
            cycleMode();
            return;
        }
        if (command == northUpCommand) {
            setNorthUp(true);
            return;
        }
        if (command == drivingDirectionCommand) {
            setNorthUp(false);
            return;
        }
        if (command == dayViewCommand) {
            setDayViewMode(true);
            return;
        }
        if (command == nightViewCommand) {
            setDayViewMode(false);
            return;
        }
        if (command == autoZoomOnCommand) {
            setAutoZoom(true, false);
            return;
        }
        if (command == autoZoomOffCommand) {
            setAutoZoom(false, false);
            return;
        }
        if (command == configCommand) {
            MIDletUI.setScreen(ConfigScreen.getInstance());
            return;
        }
        if (command == exitCommand) {
            MIDletUI.openExitDialog();
            return;
        }
        if (command == voiceOnCommand) {
            // voiceOnCommand is only offered while voice is muted (see updateCommands), so
            // choosing it unmutes.
            setVoice(false);
            return;
        }
        if (command == voiceOffCommand) {
            setVoice(true);
            return;
        }
        if (command == listenAgainCommand || command == repeatCommand) {
            listenAgain();
            return;
        }
        handleCommandKey(command);
    }

    /**
     * Handles the unlabelled key commands and the four item commands. Item commands act only while
     * the map panel is selected; otherwise they fall through and do nothing.
     */
    private void handleCommandKey(Command command) {
        if (command == requestRouteKeyCommand) {
            requestRoute();
            return;
        }
        if (command == toggleViewKeyCommand) {
            cycleMode();
            return;
        }
        if (command == northUpToggleCommand) {
            setNorthUp(!northUp);
            return;
        }
        if (command == dayViewToggleCommand) {
            setDayViewMode(!dayView);
            return;
        }
        if (command == autoZoomToggleCommand) {
            setAutoZoom(!autoZoom, false);
            return;
        }
        if (command == UiCommands.itemOneCommand) {
            if (isPanelVisible()) {
                // Without scroll-zoom, item one pans up (MapScroller kind 4). With scroll-zoom it
                // zooms in (kind 5).
                if (!scrollZoom) {
                    autoScroller.startScroll((short) 4);
                    return;
                }
                synchronized (scheduler) {
                    // Zooming by hand turns auto zoom off while keeping the current scale, and
                    // arms timed status 2 so that applyPendingAction turns auto zoom back on after
                    // 4000 ms. If a status 2 or 3 is already pending, it is armed again instead.
                    if (autoZoom) {
                        setAutoZoom(false, true);
                        setStatus((short) 2);
                    } else if (timedActive) {
                        switch (timedKind) {
                            case 2:
                                setStatus((short) 2);
                                break;
                            case 3:
                                setStatus((short) 3);
                        }
                    }
                }
                autoScroller.startScroll((short) 5);
                return;
            }
        } else if (command == UiCommands.itemTwoCommand) {
            if (isPanelVisible()) {
                // Mirrors item one: pan down (kind 3) without scroll-zoom, zoom out (kind 6) with
                // it, with the same auto-zoom suspension.
                if (!scrollZoom) {
                    autoScroller.startScroll((short) 3);
                    return;
                }
                synchronized (scheduler) {
                    if (autoZoom) {
                        setAutoZoom(false, true);
                        setStatus((short) 2);
                    } else if (timedActive) {
                        switch (timedKind) {
                            case 2:
                                setStatus((short) 2);
                                break;
                            case 3:
                                setStatus((short) 3);
                        }
                    }
                }
                autoScroller.startScroll((short) 6);
                return;
            }
        } else if (command == UiCommands.itemThreeCommand) {
            // Items three and four pan left (kind 1) and right (kind 2), but only without
            // scroll-zoom.
            if (isPanelVisible() && !scrollZoom) {
                autoScroller.startScroll((short) 1);
                return;
            }
        } else if (command == UiCommands.itemFourCommand) {
            if (isPanelVisible() && !scrollZoom) {
                autoScroller.startScroll((short) 2);
                return;
            }
        } else {
            if (command == UiCommands.navigateCommand) {
                enableScrollZoom();
                return;
            }
            // Shared commands go to UiCommands. The mute icon and command labels are then resynced
            // from the voice engine, in case that command changed muting.
            UiCommands.handleCommand(command);
            setVoice(voiceOutput.isMuted());
        }
    }

    public final void onCommandReleased(Item item, Command command) {
        // Any release, including a key release passed in with a null command, stops held-key
        // scrolling.
        autoScroller.stopScroll();
    }

    public final boolean handleKeyReleased(int keyCode) {
        onCommandReleased(this, null);
        // Returning false leaves the release unconsumed for the caller.
        return false;
    }

    protected final void onShown() {
        // Texts are refreshed first so nothing stale is shown, then the minute refresh,
        // scroll-zoom mode and map rendering are set up for the visible screen.
        updateStreetInfo();
        updateDistance();
        updateEta();
        updateDistanceLeft();
        scheduleRefresh();
        enableScrollZoom();
        refreshMap();
        int value;
        // Seeds the GPS icon from the simulator mode: 1, 3, 4 and 5 pass through, 2 becomes 5, and
        // any other value is treated as 3.
        switch (value = simulator.getMode()) {
            case 1:
            case 3:
            case 4:
            case 5:
                onStateChanged(value);
                break;
            case 2:
                onStateChanged(5);
                break;
            default:
                onStateChanged(3);
        }
        setVoice(voiceOutput.isMuted());
        handleDelayedHide((short) 0);
    }

    protected final void onHidden() {
        // cancelTimedAction applies a pending timed action at once rather than dropping it.
        // refreshMap then locks map rendering if the screen is no longer visible.
        cancelTimedAction();
        scheduleRefresh();
        refreshMap();
        handleDelayedHide((short) -1);
    }

    public final void onVisibilityChanged(Panel panel, boolean flag, boolean flag2) {
        super.onVisibilityChanged(panel, flag, flag2);
        // Any panel visibility change flushes the pending timed action and rechecks both the
        // minute refresh and map rendering.
        cancelTimedAction();
        scheduleRefresh();
        refreshMap();
    }

    public final void refresh() {
        super.refresh();
        scheduleRefresh();
        refreshMap();
        updateCommands();
    }

    public final void paint(Graphics graphics) {
        synchronized (this) {
            // The scale text follows the map canvas scale, so it is recomputed on every paint
            // under the screen's monitor.
            updateDistanceLeft();
            super.paint(graphics);
        }
    }

    public final void onProgress(int progressIndex, int rtdIndex, int rttIndex) {
        synchronized (this) {
            this.progressIndex = progressIndex;
            // A negative index leaves the distance texts and advice untouched.
            if (progressIndex >= 0) {
                updateStreetInfo();
                if (guidanceStatus == 4 || guidanceStatus == 5) {
                    updateProgress();
                    // In status 4 or 5, if new advice has not been shown yet, the status is
                    // dropped to 0 before updateAdvice. In mode 2 this makes the single prompt
                    // render instead of the alternative.
                    if (!adviceDisplayed) {
                        guidanceStatus = 0;
                    }
                }
                updateAdvice();
            }
            // Arrival time and remaining distance are only reformatted when their values change.
            if (rttIndex != this.rttIndex) {
                this.rttIndex = rttIndex;
                updateEta();
            }
            if (rtdIndex != this.rtdIndex) {
                this.rtdIndex = rtdIndex;
                updateDistance();
            }
            refreshView();
        }
        requestRedraw();
    }

    public final void onMessage(String message) {
        setStreetText(message);
        requestRedraw();
    }

    public final void onRange(int from, int to) {
    }

    public final void playPrompt(String prompt, CodecSetting codec, boolean mergeable) {
        // The prompt is stored before the code is examined, so updateAdvice below always sees the
        // newest advice.
        storeAdvice(prompt, codec, null, null);
        switch (codec.getRawCode()) {
            // Codes -5 and -4 set errorPending, which makes refreshView hide the junction
            // distance; code -1 clears only the error flag.
            case -5:
            case -4:
                synchronized (this) {
                    speedPending = false;
                    errorPending = true;
                    updateAdvice();
                    refreshView();
                }
                requestRedraw();
                break;
            case -1:
                synchronized (this) {
                    errorPending = false;
                    updateAdvice();
                    refreshView();
                }
                requestRedraw();
                break;
            default:
                // Any other code clears both degraded flags, but the view is only recomputed if
                // one of them was set.
                if (errorPending || speedPending) {
                    synchronized (this) {
                        speedPending = false;
                        errorPending = false;
                        refreshView();
                    }
                    requestRedraw();
                }
        }
        // Bit 2 tells completePending that a prompt has arrived.
        completePending(2);
    }

    public final void playPromptWithAlt(String primary, CodecSetting primaryCodec, boolean flag, String alternative, CodecSetting altCodec) {
        storeAdvice(primary, primaryCodec, alternative, altCodec);
        if (errorPending || speedPending) {
            synchronized (this) {
                speedPending = false;
                errorPending = false;
                refreshView();
            }
            requestRedraw();
        }
        completePending(2);
    }

    public final void setParam(short guidanceStatus, int progressIndex) {
        synchronized (this) {
            this.progressIndex = progressIndex;
            if (progressIndex >= 0) {
                updateStreetInfo();
            }
            this.guidanceStatus = guidanceStatus;
            switch (guidanceStatus) {
                case 4:
                case 5:
                    // Entering status 4 or 5 records the current index as the progress total. For
                    // example, a total of 5 followed by an index of 3 gives 1 + 9*2/4 = 5 in
                    // updateProgress, so ArrowItem shows progress 5.
                    progressTotal = progressIndex;
                    updateProgress();
                    break;
                default:
                    // Any other status stops progress tracking, so updateProgress sets
                    // speedLimitIndex to -1.
                    progressTotal = -1;
                    updateProgress();
            }
            updateAdvice();
            renderer.setParam(guidanceStatus, progressIndex);
            refreshView();
            // Passing -1 reschedules or cancels the economy timer for the new status without any
            // other effect.
            handleDelayedHide((short) -1);
        }
        requestRedraw();
    }

    public final void setSpeed(double speed) {
        synchronized (this) {
            // Marks the view as degraded until the next ordinary prompt clears it in playPrompt or
            // playPromptWithAlt.
            speedPending = true;
            renderer.setSpeed(speed);
            refreshView();
        }
        requestRedraw();
    }

    public final void setPosition(double lon, double lat) {
        synchronized (this) {
            renderer.setPosition(lon, lat);
        }
        requestRedraw();
    }

    public final void reset() {
        synchronized (this) {
            // Returns guidance to status 0 with no progress or advice. errorPending is cleared but
            // speedPending is kept.
            renderer.reset();
            errorPending = false;
            adviceKind = 0;
            guidanceStatus = 0;
            progressIndex = -1;
            progressTotal = -1;
            updateStreetInfo();
            updateProgress();
            refreshView();
        }
        requestRedraw();
    }

    public final void setMode(int value) {
        synchronized (this) {
            renderer.setMode(value);
        }
        requestRedraw();
    }

    public final boolean isReady() {
        return false;
    }

    public final void flush() {
    }

    public final void shutdown() {
        synchronized (this) {
            if (guidanceEngine.getCurrentIndex() >= 0) {
                updateStreetInfo();
            }
            updateAdvice();
            renderer.shutdown();
            refreshView();
        }
        requestRedraw();
    }

    public final int getParam(short param, int value) {
        return 0;
    }

    public final int getStatus(short status, int value) {
        return 1000;
    }

    public final void applyParam(short param, int value) {
        // Parameters 4 and 5 keep the display out of economy mode while the screen is showing.
        switch (param) {
            case 4:
            case 5:
                handleDelayedHide((short) 1);
                break;
        }
    }

    public final void updateLocation(GeoPoint location, RoadLink roadLink, boolean onRoute, long timestamp, long duration, float lat, float heading, boolean gpsLocked) {
        // In simulator mode 1, every location update counts as a GPS lock.
        if (simulator.getMode() == 1) {
            setGpsLocked(true);
        }
        setCompassHeading(heading);
        // Bit 1 tells completePending that a location has arrived.
        completePending(1);
        requestRedraw();
    }

    public final void updateRoute(GeoPoint location, GeoPoint destination, RoadLink roadLink, double ticket, boolean onRoute, long timestamp, float lat, float heading, boolean gpsLocked) {
        if (simulator.getMode() == 1) {
            setGpsLocked(true);
        }
        setCompassHeading(heading);
        completePending(1);
        requestRedraw();
    }

    public final void updateAt(GeoPoint location, float lat, float heading, int progress) {
        if (simulator.getMode() == 1) {
            setGpsLocked(true);
        }
        setCompassHeading(heading);
        // Passing 7 completes every bit at once, so any pending action runs on this update.
        completePending(7);
        requestRedraw();
    }

    public final void onStateChanged(int state) {
        switch (state) {
            case 1:
            case 3:
            case 4:
            case 5:
                break;
            case 2:
                // State 2 is ignored while the current state is 1; otherwise it is shown as state
                // 5. Values outside 1 to 5 are ignored.
                if (gpsState == 1) {
                    return;
                }
                state = 5;
                break;
            default:
                return;
        }
        // The icon and lock state only change when the state actually changes.
        if (state != gpsState) {
            gpsState = state;
            updateGpsIcon();
            requestRedraw();
        }
    }

    public final void onModeChanged(int value) {
    }

    public final void onSpeedLimit(int limit) {
        // Any new state ends a state-7 download by hiding the gauge; state 3 then shows it again
        // (reset to 0) and state 8 hides it.
        if (guidanceMode == 7) {
            setGaugeVisible(false, false);
        }
        
        switch (limit) {
            case 3:
                setGaugeVisible(true, false);
                break;
            case 8:
                setGaugeVisible(false, false);
                break;
        }
        guidanceMode = limit;
        requestRedraw();
    }

    public final void onStateChanged2(int value) {
        int level;
        // Only during state 7 is a 0 to 100 value mapped onto the 0 to 10 gauge; for example, 47
        // gives 4. A redraw is requested only when the level changes.
        if (guidanceMode == 7 && (level = value / 10) != downloadGauge.getValue()) {
            downloadGauge.setValue(level);
            requestRedraw();
        }        
    }

    public final void onLevelChanged(int level) {
        setGaugeVisible(false, false);
        requestRedraw();
    }
        
    public final void onMessage(String title, String message, String detail) { }
    public final void onRoutesLoaded(Location2[] locations, int index) { }
    public final void onTimeUpdate(long timestamp, long currentTime) { }

    public final void resetState() {
        synchronized (this) {
            // Each index is cleared before its update call, so the update writes null text and
            // removes the old value.
            progressIndex = -1;
            progressTotal = -1;
            speedLimitIndex = -1;
            updateStreetInfo();
            rtdIndex = -1;
            updateDistance();
            rttIndex = -1;
            updateEta();
            setStreetText((String) null);
            setCurrentText((String) null);
            setGaugeVisible(false, false);
        }
        requestRedraw();
    }

    private void initCommands() {
        // Icon-only softkeys carry an image path and an empty label; the menu commands take their
        // labels from the string table.
        scrollZoomCommand = new Command("", "/softkey_scrollzoom.png", 8, 0);
        repeatCommand = new Command("", "/softkey_repeat.png", 8, 0);
        planRouteCommand = new Command(strings.getStringById((short) 96), 1, 0);
        enableScrollZoomCommand = new Command(strings.getStringById((short) 97), 1, 0);
        tripInfoCommand = new Command(strings.getStringById((short) 98), 1, 0);
        requestRouteCommand = new Command(strings.getStringById((short) 99), 1, 0);
        toggleViewCommand = new Command(strings.getStringById((short) 100), 1, 0);
        northUpCommand = new Command(strings.getStringById((short) 102), 1, 0);
        drivingDirectionCommand = new Command(strings.getStringById((short) 101), 1, 0);
        autoZoomOnCommand = new Command(strings.getStringById((short) 103), 1, 0);
        autoZoomOffCommand = new Command(strings.getStringById((short) 104), 1, 0);
        dayViewCommand = new Command(strings.getStringById((short) 105), 1, 0);
        nightViewCommand = new Command(strings.getStringById((short) 106), 1, 0);
        configCommand = new Command(strings.getStringById((short) 107), 1, 0);
        exitCommand = new Command(strings.getStringById((short) 108), 1, 0);
        voiceOnCommand = new Command(strings.getStringById((short) 110), 1, 0);
        voiceOffCommand = new Command(strings.getStringById((short) 111), 1, 0);
        listenAgainCommand = new Command(strings.getStringById((short) 109), 1, 0);
        // The five unlabelled commands are only registered through setMenuCommands in initPanels
        // and are handled in handleCommandKey.
        requestRouteKeyCommand = new Command("", 1, 52);
        toggleViewKeyCommand = new Command("", 1, 53);
        northUpToggleCommand = new Command("", 1, 54);
        autoZoomToggleCommand = new Command("", 1, 55);
        dayViewToggleCommand = new Command("", 1, 56);
    }

    private void initPanels() {
        LookFactory look = LookFactory.getInstance();
        setBackAction(UiCommands.getBackAction());
        setMenuBar(UiCommands.getMenuBar());
        setMenuManager(UiCommands.getMenuManager());
        setSoftPopup(UiCommands.getMenuPopup(), UiCommands.continueCommand);
        // The gauge is configured once here; setGaugeVisible later swaps it in and out of the
        // street-text slots.
        downloadGauge = (Gauge) look.getItem("gaugeGdnceDownload");
        downloadGauge.setMinValue(0);
        downloadGauge.setMaxValue(10);
        // The holder must exist before initArrowPanel and initMapPanel insert their panels at
        // indices 0 and 1.
        viewSwitcher = new ItemHolder();
        setContent(viewSwitcher);
        setMenuCommands(new Command[]{UiCommands.planRouteCommand, UiCommands.navigateCommand, 
            UiCommands.tripInfoCommand, UiCommands.settingsCommand, 
            UiCommands.exitAppCommand, UiCommands.listenAgainCommand, UiCommands.voiceCommand, 
            UiCommands.itemOneCommand, UiCommands.itemTwoCommand, 
            UiCommands.itemThreeCommand, UiCommands.itemFourCommand,
            requestRouteKeyCommand, toggleViewKeyCommand, northUpToggleCommand, autoZoomToggleCommand, dayViewToggleCommand});
        initArrowPanel();
        initMapPanel();
        setCommandListener((CommandListener) this);
    }

    private void initArrowPanel() {
        LookFactory look = LookFactory.getInstance();
        arrowTopBar = (TextItem) look.getItem("txtGdnceArrowTopBar");
        // Size and the three arrow parameters come from look values 9 to 12; the map-panel arrow
        // uses 13 to 16.
        arrowItem = new ArrowItem(this, look.getShortValue((short) 9), look.getShortValue((short) 10), look.getShortValue((short) 11), look.getShortValue((short) 12));
        compassArrow = (Gauge) look.getItem("compass");
        arrowDtj = (TextItem) look.getItem("txtGdnceArrowDTJ");
        arrowDtjUnit = (TextItem) look.getItem("txtGdnceArrowDTJUnit");
        arrowCurrentStreet = (TextItem) look.getItem("txtGdnceArrowCurrentSt");
        arrowRtd = (TextItem) look.getItem("txtGdnceArrowRTD");
        arrowRtt = (TextItem) look.getItem("txtGdnceArrowRTT");
        destinationStatusIcon = new AnimatedImage();
        destinationStatusIcon.setImage(0, "/destination_status.png");
        gpsStatusIcon = new AnimatedImage();
        Item gpsBox = look.getItem("GPSBox");
        Item compassBox = look.getItem("compassBox");
        arrowPanel = look.getPanel("panGdnceArrow");
        // Slot numbers are relied on elsewhere: setGaugeVisible swaps slot 5 between the current
        // street and the download gauge.
        arrowPanel.insertItem(0, gpsBox);
        arrowPanel.insertItem(1, compassBox);
        arrowPanel.insertItem(2, arrowItem);
        arrowPanel.insertItem(3, arrowDtj);
        arrowPanel.insertItem(4, arrowDtjUnit);
        arrowPanel.insertItem(5, arrowCurrentStreet);
        arrowPanel.insertItem(6, gpsStatusIcon);
        arrowPanel.insertItem(7, compassArrow);
        arrowPanel.insertItem(8, destinationStatusIcon);
        arrowPanel.insertItem(9, arrowRtd);
        arrowPanel.insertItem(10, arrowRtt);
        viewSwitcher.insertItem(0, arrowPanel);
        // updateCommands rewrites slot 4 (request route), slot 8 (voice) and slot 9 (listen again)
        // of this array in place.
        arrowCommands = new Command[]{UiCommands.backCommand, repeatCommand, planRouteCommand, tripInfoCommand, requestRouteCommand, toggleViewCommand, configCommand, exitCommand, voiceOffCommand, listenAgainCommand};
        arrowPanel.setCommands(arrowCommands);
    }

    private void initMapPanel() {
        LookFactory look = LookFactory.getInstance();
        mapTopBar = (TextItem) look.getItem("txtGdnceMapTopBar");
        // Zero-size item that paints the map canvas and then turns the map compass to the canvas
        // heading. It paints nothing until initMap has created mapCanvas.
        mapArea = new Item() {
            final GuidanceScreen owner;
            {
                owner = GuidanceScreen.this;
            }
            public final void paint(Graphics graphics) {
                if (owner.mapCanvas != null) {
                    owner.mapCanvas.paint(graphics);
                    owner.setMapHeading(owner.mapCanvas.getHeading());
                }
            }
            public final void setListener(PanelListener listener) {
            }
            public final void setHandler(InvalidateListener handler) {
            }
            public final void setKeyHandler(KeyHandler handler) {
            }
            public final boolean handleKey(int key) {
                return false;
            }
            public final void setCommands(Command[] arr) {
            }
            public final LayoutHint getLayout() {
                return null;
            }
            public final void setLayout(LayoutHint hint) {
            }
            public final int getWidth() {
                return 0;
            }
            public final int getHeight() {
                return 0;
            }
            public final int getFlags() {
                return 0;
            }
            public final void addFlags(int flags) {
            }
            public final void removeFlags(int flags) {
            }
        };
        mapItem = new ArrowItem(this, look.getShortValue((short) 13), look.getShortValue((short) 14), look.getShortValue((short) 15), look.getShortValue((short) 16));
        mapCompass = (Gauge) look.getItem("compass");
        drawScale = look.getItem("drawScale");
        mapCurrentStreet = (TextItem) look.getItem("txtGdnceMapCurrentSt");
        mapScale = (TextItem) look.getItem("txtGdnceMapScale");
        mapScaleUnit = (TextItem) look.getItem("txtGdnceMapScaleUnit");
        mapRtd = (TextItem) look.getItem("txtGdnceMapRTD");
        mapRtt = (TextItem) look.getItem("txtGdnceMapRTT");
        mapDtj = (TextItem) look.getItem("txtGdnceMapDTJ");
        mapDtjUnit = (TextItem) look.getItem("txtGdnceMapDTJUnit");
        mapModeIcon = new AnimatedImage();
        mapPanel = look.getPanel("panGdnceMap");
        // setSuspended, setEtaLayout, setDtjVisible, setCompassVisible and setGaugeVisible address
        // these slots by number: 1 street or gauge, 6 compass, 7 and 8 junction distance, 9 and 10
        // remaining distance and time, 11 arrow.
        mapPanel.insertItem(0, mapArea);
        mapPanel.insertItem(1, mapCurrentStreet);
        mapPanel.insertItem(2, mapScale);
        mapPanel.insertItem(3, mapScaleUnit);
        mapPanel.insertItem(4, drawScale);
        mapPanel.insertItem(5, mapModeIcon);
        mapPanel.insertItem(6, mapCompass);
        mapPanel.insertItem(7, mapDtj);
        mapPanel.insertItem(8, mapDtjUnit);
        mapPanel.insertItem(9, mapRtd);
        mapPanel.insertItem(10, mapRtt);
        mapPanel.insertItem(11, mapItem);
        viewSwitcher.insertItem(1, mapPanel);
        // updateCommands rewrites slots 5, 7, 8, 9, 12 and 13 of this array to match the current
        // toggle states.
        mapCommands = new Command[]{UiCommands.backCommand, scrollZoomCommand, planRouteCommand, enableScrollZoomCommand, tripInfoCommand, requestRouteCommand, toggleViewCommand, northUpCommand, autoZoomOnCommand, dayViewCommand, configCommand, exitCommand, voiceOffCommand, listenAgainCommand};
        mapPanel.setCommands(mapCommands);
    }

    private void loadSettings() {
        UiSettings settings = UiSettings.getInstance();
        // setMode2 also arms a 2000 ms timed status 1, after which applyPendingAction restores the
        // advice text on the top bars.
        setMode2(settings.getIconMapMix());
        setNorthUp(settings.isMapNorth());
        setDayViewMode(settings.isDayView());
        setAutoZoom(settings.isAutoZoom(), false);
        refreshView();
    }

    private void initRenderer() {
        renderer = new LcdRenderer();
        // The renderer starts with the OK colour, matching the initial value of gpsOk.
        renderer.setOffset(0, 0);
        renderer.setColor(adviceOkId);
        SimulatedMapMatcher.getInstance().addObserver(this);
    }

    private void initGuidance() {
        guidanceEngine = GuidanceFactory.getInstance();
        guidanceEngine.addListener((GuidanceListener) this);
        guidanceEngine.addSink((GuidanceSink) this);
        voiceOutput = GuidanceFactory.getVoiceEngine();
        simulator = SimulatedMapMatcher.getInstance();
        // The simulator is enabled only in taxi mode and forwards its updates to the guidance
        // engine as well as to this screen.
        simulator.setEnabled(UiSettings.getInstance().isTaxiMode());
        simulator.addObserver(guidanceEngine);
    }

    private void initMap() {
        // Rendering stays locked through setup; startLocating or refreshMap unlocks it later.
        if (mapView == null) {
            mapView = MapRegistry.getMapCore();
            mapView.lockRender();
            mapLayer = MapRegistry.getIconPlugin();
            // MapScroller reads mapLayer's step in its constructor, so mapLayer must be assigned
            // first.
            autoScroller = new MapScroller(this);
            mapView.addPlugin(MapRegistry.getRoutePlugin());
            pathPlugin = MapRegistry.getTrackPlugin();
            mapView.addLayer((AreaVisitor) pathPlugin);
            headingPlugin = MapRegistry.getPanPlugin();
            mapView.setAnchor((MapRenderer) headingPlugin);
            mapView.addLayer((AreaVisitor) headingPlugin);
            distanceScale = MapRegistry.getSliderPlugin(drawScale.getWidth());
            mapView.addPlugin(distanceScale);
            // The track plugin takes its limits from the same distance scale that
            // updateDistanceLeft uses.
            pathPlugin.setLimiter(distanceScale);
            mapView.addPlugin(MapRegistry.getZoomPlugin(drawScale.getWidth()));
            LookFactory look = LookFactory.getInstance();
            mapCanvas = MapRegistry.getCanvas(new Runnable() {
                final GuidanceScreen owner;
                {
                    owner = GuidanceScreen.this;
                }
                public final void run() {
                    // Each canvas callback marks the map as ready (bit 4), repeats a held-key
                    // scroll step if one is active, and asks for a redraw.
                    owner.completePending(4);
                    owner.autoScroller.scheduleRun();
                    owner.requestRedraw();
                }
            }, 0, 0, look.getShortValue((short) 6), look.getShortValue((short) 7), UiSettings.getInstance().isDayView() ? MapRegistry.getNormalTheme() : MapRegistry.getAltTheme());
            headingPlugin.setView(mapCanvas, look.getShortValue((short) 8));
        }
    }
    
    final void startLocating(Location2 location, Runnable pendingAction) {
        // The engine is prepared and rendering unlocked before the simulator is moved, so the
        // callbacks that follow find both ready.
        guidanceEngine.prepare();
        mapView.unlockRender();
        synchronized (renderLock) {
            this.pendingAction = pendingAction;
            pendingMask = 0;
            // If the engine is already in state 2, the prompt bit is set in advance so the action
            // does not wait for a prompt.
            if (guidanceEngine.getState() == 2) {
                pendingMask |= 2;
            }
        }
        simulator.setPosition(location.getCoordinates().getLongitude(), location.getCoordinates().getLatitude());
    }

    final void clearPending() {
        synchronized (renderLock) {
            // A full mask makes completePending do nothing until startLocating resets it.
            pendingMask = 7;
            pendingAction = null;
        }
        refreshMap();
    }

    // The pending action runs once location (1), prompt (2) and map (4) have all reported in
    final void completePending(int value) {
        if (pendingAction != null) {
            synchronized (renderLock) {
                // The screen is made current before the action runs, and the action is cleared
                // afterwards so it runs only once. For example, calls with 1, 4 and 2 raise the
                // mask 0 to 1, then 5, then 7, which triggers the action.
                if (pendingMask != 7) {
                    pendingMask |= value;
                    if (pendingMask == 7) {
                        MIDletUI.setScreen(this);
                        pendingAction.run();
                        pendingAction = null;
                    }
                }
            }
        }
    }

    final void onLocation(Location2 location) {
        // Location updates go straight to the track plugin.
        pathPlugin.onLocation(location);
    }

    final void refreshView() {
        // In the cases below, "clear" means GPS locked with no speed or error pending.
        if (!suspended) {
            switch (mode) {
                // Mode 1 always shows the map. In statuses 3 to 5 the small arrow takes the place
                // of remaining distance and time, and the junction distance is shown only when
                // clear.
                case 1:
                    viewSwitcher.setSelectedIndex(1);
                    setTopBar(mapTopBar);
                    switch (guidanceStatus) {
                        case 3:
                        case 4:
                        case 5:
                            setEtaLayout(true, false);
                            if (gpsOk && !speedPending && !errorPending) {
                                setDtjVisible(true);
                                return;
                            }
                            setDtjVisible(false);
                            return;
                    }
                    // Outside those statuses, remaining distance and time are shown when clear;
                    // otherwise the small arrow is shown.
                    if (gpsOk && !speedPending && !errorPending) {
                        setEtaLayout(false, false);
                    } else {
                        setEtaLayout(true, false);
                    }
                    setDtjVisible(false);
                    return;
                case 2:
                    // Mode 2 switches to the full arrow panel only in status 4 or 5 and only when
                    // clear; otherwise it shows the map panel with the same overlay rules as mode
                    // 1.
                    synchronized (this) {
                        switch (guidanceStatus) {
                            case 3:
                                viewSwitcher.setSelectedIndex(1);
                                setTopBar(mapTopBar);
                                setEtaLayout(true, false);
                                if (gpsOk && !speedPending && !errorPending) {
                                    setDtjVisible(true);
                                } else {
                                    setDtjVisible(false);
                                }
                                return;
                            case 4:
                            case 5:
                                if (gpsOk && !speedPending && !errorPending) {
                                    viewSwitcher.setSelectedIndex(0);
                                    setTopBar(arrowTopBar);
                                    setEtaLayout(true, false);
                                    setDtjVisible(true);
                                } else {
                                    viewSwitcher.setSelectedIndex(1);
                                    setTopBar(mapTopBar);
                                    setEtaLayout(true, false);
                                    setDtjVisible(false);
                                }
                                return;
                            default:
                                viewSwitcher.setSelectedIndex(1);
                                setTopBar(mapTopBar);
                                if (gpsOk && !speedPending && !errorPending) {
                                    setEtaLayout(false, false);
                                } else {
                                    setEtaLayout(true, false);
                                }
                                setDtjVisible(false);
                        }
                    }
                    return;
                case 3:
                    // Mode 3 always shows the arrow panel.
                    viewSwitcher.setSelectedIndex(0);
                    setTopBar(arrowTopBar);
                    return;
                default:
                    return;
            }
        }
    }

    final void setSuspended(boolean suspend) {
        synchronized (this) {
            if (suspend) {
                // Used during continuous map scrolling: the map is forced visible and the top bar,
                // junction distance and slots 1, 6, 9, 10 and 11 are emptied.
                suspended = true;
                viewSwitcher.setSelectedIndex(1);
                setTopBar((Item) null);
                setDtjVisible(false);
                mapPanel.replaceItem(9, null);
                mapPanel.replaceItem(10, null);
                mapPanel.replaceItem(11, null);
                mapPanel.replaceItem(6, null);
                mapPanel.replaceItem(1, null);
            } else {
                suspended = false;
                // The slots were emptied without updating their flags, so each setter is forced to
                // put back the items the flags remember, and refreshView then reapplies the layout
                // for the current status.
                setCompassVisible(compassVisible, true);
                setEtaLayout(etaVisible, true);
                setGaugeVisible(gaugeVisible, true);
                refreshView();
            }
        }
    }

    private boolean isPanelVisible() {
        // True only while the map panel is selected. The item commands check this before panning
        // or zooming.
        if (viewSwitcher.getSelectedIndex() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Indices must match the arrays built in initArrowPanel and initMapPanel. Request-route and
     * listen-again slots are null while not guiding.
     */
    private void updateCommands() {
        // Each toggle slot offers the opposite of the current state; for example, with north-up
        // on, slot 7 offers driving direction.
        if (northUp) {
            mapCommands[7] = drivingDirectionCommand;
        } else {
            mapCommands[7] = northUpCommand;
        }
        if (autoZoom) {
            mapCommands[8] = autoZoomOffCommand;
        } else {
            mapCommands[8] = autoZoomOnCommand;
        }
        if (dayView) {
            mapCommands[9] = nightViewCommand;
        } else {
            mapCommands[9] = dayViewCommand;
        }
        if (voiceOutput.isMuted()) {
            mapCommands[12] = voiceOnCommand;
            arrowCommands[8] = voiceOnCommand;
        } else {
            mapCommands[12] = voiceOffCommand;
            arrowCommands[8] = voiceOffCommand;
        }
        // While not guiding, the request-route and listen-again slots are nulled in both arrays.
        if (guidanceEngine.isGuiding()) {
            arrowCommands[4] = requestRouteCommand;
            arrowCommands[9] = listenAgainCommand;
            mapCommands[5] = requestRouteCommand;
            mapCommands[13] = listenAgainCommand;
        } else {
            arrowCommands[4] = null;
            arrowCommands[9] = null;
            mapCommands[5] = null;
            mapCommands[13] = null;
        }
        // Pushes the rewritten arrays to the softkeys.
        refreshCommands();
    }

    private void cycleMode() {
        switch (mode) {
            case 1:
                setMode2(3);
                return;
            case 2:
                setMode2(1);
                return;
            case 3:
                setMode2(2);
                return;
			default:
				// Any mode other than 1, 2 or 3 resets to 1.
				setMode2(1);
        }
    }

    private void setMode2(int value) {
        synchronized (this) {
            mode = value;
            UiSettings.getInstance().setIconMapMix(mode);
            // Clearing both flags makes updateAdvice render the current advice again, in the form
            // the new mode selects.
            adviceDisplayed = false;
            adviceAltDisplayed = false;
            updateAdvice();
            refreshView();
        }
        // The top bars briefly show the name of the new mode; timed status 1 replaces it with
        // currentText after 2000 ms.
        switch (mode) {
            case 1:
                mapTopBar.setText(strings.getStringById((short) 115));
                arrowTopBar.setText(strings.getStringById((short) 115));
                break;
            case 2:
                mapTopBar.setText(strings.getStringById((short) 116));
                arrowTopBar.setText(strings.getStringById((short) 116));
                break;
            case 3:
                mapTopBar.setText(strings.getStringById((short) 114));
                arrowTopBar.setText(strings.getStringById((short) 114));
		default:
				break;
        }
        setStatus((short) 1);
        refreshMap();
    }

    private void updateProgress() {
        int value;
        if (progressTotal == -1) {
            value = -1;
        } else {
            value = 0;
            // Progress is 0 when there is no total, the index is 0 or the junction distance text
            // is missing or starts with "0". For example, a total of 11 with an index of 11 gives
            // 1 + 9*10/10 = 10, and an index of 1 gives 1.
            if (progressTotal > 0 && progressIndex > 0 && arrowDtj.getText() != null && !arrowDtj.getText().startsWith("0")) {
                if (progressTotal > 1) {
                    value = 1 + 9 * (progressIndex - 1) / (progressTotal - 1);
                } else {
                    // A total of exactly 1 has no range to scale over, so full progress is shown.
                    value = 10;
                }
            }
        }
        if (value != speedLimitIndex) {
            speedLimitIndex = value;
        }
    }

    private void updateStreetInfo() {
        if (progressIndex >= 0) {
            String text;
            // Splits the formatted distance at its last space. For example, "250 m" stays whole in
            // the arrow panel, while the map panel gets "250" and "m" in separate items.
            int lastIndexOf = (text = textFormatter.formatDistance(progressIndex)).lastIndexOf(' ');
            String number = text.substring(0, lastIndexOf);
            String unit = text.substring(lastIndexOf + 1, text.length());
            arrowDtj.setText(text);
            arrowDtjUnit.setText(null);
            mapDtj.setText(number);
            mapDtjUnit.setText(unit);
        } else {
            arrowDtj.setText(null);
            arrowDtjUnit.setText(null);
            mapDtj.setText(null);
            mapDtjUnit.setText(null);
        }
    }

    private void updateDistance() {
        if (rtdIndex >= 0) {
            arrowRtd.setText(textFormatter.formatDistanceShort(rtdIndex));
            mapRtd.setText(textFormatter.formatDistanceShort(rtdIndex));
        } else {
            arrowRtd.setText(null);
            mapRtd.setText(null);
        }
    }

    /**
     * Synchronized because the periodic refresh task calls it from the scheduler thread.
     */
    final synchronized void updateEta() {
        if (rttIndex >= 0) {
            if (UiSettings.getInstance().isShowRTT()) {
                textFormatter.formatDuration(etaBuffer, rttIndex);
            } else {
                // Shows either the remaining duration or the arrival clock time, which is now plus
                // rttIndex minutes; for example, 15 adds 900000 ms.
                textFormatter.formatTime(etaBuffer, System.currentTimeMillis() + rttIndex * 60000);
            }
            arrowRtt.setText(etaBuffer.toString());
            mapRtt.setText(etaBuffer.toString());
        } else {
            arrowRtt.setText(null);
            mapRtt.setText(null);
        }
    }

    private void updateDistanceLeft() {
        int value;
        // The canvas scale is turned into a distance through distanceScale and reformatted only
        // when the value changes. A value of 0 or less clears both texts.
        if ((value = (int) distanceScale.toDistance(mapCanvas.getScale())) != lastProgressIndex) {
            lastProgressIndex = value;
            if (value > 0) {
                String text;
                int lastIndexOf = (text = textFormatter.formatDistanceLong(value)).lastIndexOf(' ');
                String number = text.substring(0, lastIndexOf);
                String unit = text.substring(lastIndexOf + 1, text.length());
                mapScale.setText(number);
                mapScaleUnit.setText(unit);
            } else {
                mapScale.setText(null);
                mapScaleUnit.setText(null);
            }
        }
    }

    private void setStreetText(String text) {
        arrowCurrentStreet.setText(text);
        mapCurrentStreet.setText(text);
    }

    private void setCurrentText(String text) {
        // Kept so that timed status 1 can put the advice text back after a mode name has been
        // shown.
        currentText = text;
        mapTopBar.setText(currentText);
        arrowTopBar.setText(currentText);
    }

    private void setVoice(boolean muted) {
        voiceOutput.setMuted(muted);
        // The mute icon is fetched from the look the first time it is needed and cached.
        if (voiceOutput != null && voiceOutput.isMuted()) {
            if (muteIcon == null) {
                muteIcon = (AnimatedImage) LookFactory.getInstance().getItem("mute");
            }
            setStatusIcon(muteIcon);
        } else {
            setStatusIcon(null);
        }
        updateCommands();
    }

    private void updateGpsIcon() {
        String path = null;
        // States 3 and 4 share the not-connected icon. Any other state keeps the current image.
        switch (gpsState) {
            case 1:
                path = "/small_GPSOK.png";
                break;
            case 3:
            case 4:
                path = "/small_GPSnotconnected.png";
                break;
            case 5:
                path = "/small_GPSnotOK.png";
                break;
        }
        if (path != null) {
            gpsStatusIcon.setImage(0, path);
        }
        // State 1 means locked; states 3, 4 and 5 mean not locked. Other states leave the lock
        // unchanged.
        switch (gpsState) {
            case 1:
                setGpsLocked(true);
                break;
            case 3:
            case 4:
            case 5:
                setGpsLocked(false);
                break;
	default:
			break;
        }
    }

    private void setEtaLayout(boolean eta, boolean force) {
        // Despite the flag name, true removes remaining distance and time (slots 9 and 10) and
        // shows the small arrow in slot 11, and false does the reverse. force is used after
        // setSuspended has emptied the slots.
        if (force || etaVisible != eta) {
            if (eta) {
                mapPanel.replaceItem(9, null);
                mapPanel.replaceItem(10, null);
                mapPanel.replaceItem(11, mapItem);
            } else {
                mapPanel.replaceItem(9, mapRtd);
                mapPanel.replaceItem(10, mapRtt);
                mapPanel.replaceItem(11, null);
            }
            etaVisible = eta;
        }
    }

    private void setDtjVisible(boolean visible) {
        if (dtjVisible != visible) {
            if (visible) {
                mapPanel.replaceItem(7, mapDtj);
                mapPanel.replaceItem(8, mapDtjUnit);
            } else {
                mapPanel.replaceItem(7, null);
                mapPanel.replaceItem(8, null);
            }
            dtjVisible = visible;
        }
    }

    private void setCompassVisible(boolean visible, boolean force) {
        if (force || compassVisible != visible) {
            if (visible) {
                mapPanel.replaceItem(6, mapCompass);
            } else {
                mapPanel.replaceItem(6, null);
            }
            compassVisible = visible;
        }
    }

    private void setGaugeVisible(boolean visible, boolean force) {
        // Showing the gauge resets it to 0 and puts it in place of both current-street items;
        // hiding puts the street items back.
        if (force || visible != gaugeVisible) {
            if (visible) {
                downloadGauge.setValue(0);
                arrowPanel.replaceItem(5, downloadGauge);
                mapPanel.replaceItem(1, downloadGauge);
            } else {
                arrowPanel.replaceItem(5, arrowCurrentStreet);
                mapPanel.replaceItem(1, mapCurrentStreet);
            }
            gaugeVisible = visible;
        }
    }

    final void setMapHeading(int heading) {
        // The compass turns against the heading: a heading of 90 gives 270.
        mapCompass.setValue(360 - heading);
    }

    final void resetCompass() {
        // -1 is set when GPS lock is lost.
        compassArrow.setValue(-1);
    }

    final void setCompassHeading(float heading) {
        compassArrow.setValue(360 - (int) heading);
    }

    private void enableScrollZoom() {
        setScrollZoom(true);
        // Any pending timed action is applied at once, not dropped.
        cancelTimedAction();
    }

    private void setScrollZoom(boolean enabled) {
        if (enabled != scrollZoom) {
            scrollZoom = enabled;
            if (enabled) {
                // Turning scroll-zoom on suspends auto zoom at the current scale and arms status 2
                // so it comes back after 4000 ms; without auto zoom, status 3 re-anchors the map
                // on the pan plugin after 4000 ms.
                if (autoZoom) {
                    setAutoZoom(false, true);
                    setStatus((short) 2);
                } else {
                    setStatus((short) 3);
                }
                mapModeIcon.setImage(0, "/map_zoom.png");
                // Flag 2 is added to the three scale items while in zoom mode and removed in
                // scroll or auto-zoom mode.
                mapScale.addFlags(2);
                mapScaleUnit.addFlags(2);
                drawScale.addFlags(2);
            } else {
                synchronized (scheduler) {
                    // Turning it off applies a pending status 1 now and drops a pending 2 or 3. A
                    // dropped status 2 still sets autoZoom back to true, but only the flag,
                    // without setAutoZoom's plugin changes.
                    if (timedActive) {
                        switch (timedKind) {
                            case 1:
                                cancelTimedAction();
                                break;
                            case 2:
                            case 3:
                                clearTimedAction();
                        }
                        if (timedKind == 2) {
                            autoZoom = true;
                        }
                    }
                }
                // Keeps the map where it is by anchoring the icon plugin at the current screen
                // centre and heading and restoring the previous scale, with rendering locked
                // throughout.
                mapView.lockRender();
                double scale = mapView.getScale();
                mapView.removeElement(pathPlugin);
                MapPoint point;
                (point = new MapPoint()).setXY(mapCanvas.getWidth() / 2, mapCanvas.getHeight() / 2);
                mapView.getViewport().screenToWorld(point);
                GeoPoint center;
                (center = new GeoPoint(0L, 0L, 0.0f)).setRaw(point.lon, point.lat);
                mapLayer.setCenter(center);
                mapLayer.setRotation(mapCanvas.getHeading());
                mapView.setAnchor((MapRenderer) mapLayer);
                mapView.setScale(scale);
                mapView.unlockRender();
                mapModeIcon.setImage(0, "/map_scroll.png");
                mapScale.removeFlags(2);
                mapScaleUnit.removeFlags(2);
                drawScale.removeFlags(2);
            }
            updateCommands();
        }
    }

    private void setAutoZoom(boolean enabled, boolean force) {
        if (enabled != autoZoom) {
            autoZoom = enabled;
            // The new value is saved to UiSettings before the map is changed.
            UiSettings.getInstance().setAutoZoom(autoZoom);
            synchronized (scheduler) {
                // A pending status 1 is applied now, and a pending status 2 or 3 is dropped,
                // because switching auto zoom makes both of them obsolete.
                if (timedActive) {
                    switch (timedKind) {
                        case 1:
                            cancelTimedAction();
                            break;
                        case 2:
                        case 3:
                            clearTimedAction();
                    }
                }
            }
            if (autoZoom) {
                // Auto zoom sets scrollZoom directly rather than through setScrollZoom, then adds
                // the track plugin back as a transform and anchors the map on the pan plugin.
                scrollZoom = true;
                mapView.addElement((MathTransform) pathPlugin);
                mapView.setAnchor((MapRenderer) MapRegistry.getPanPlugin());
                mapModeIcon.setImage(0, "/map_autozoom.png");
                mapScale.removeFlags(2);
                mapScaleUnit.removeFlags(2);
                drawScale.removeFlags(2);
            } else {
                mapView.lockRender();
                double scale = mapView.getScale();
                mapView.removeElement(pathPlugin);
                // With force, the scale from before the track plugin was removed is set again, so
                // the view does not jump.
                if (force) {
                    mapView.setScale(scale);
                }
                mapView.unlockRender();
                // The zoom icon and scale flags are only restored if scroll-zoom was active.
                if (scrollZoom) {
                    mapModeIcon.setImage(0, "/map_zoom.png");
                    mapScale.addFlags(2);
                    mapScaleUnit.addFlags(2);
                    drawScale.addFlags(2);
                }
            }
            updateCommands();
        }
    }

    private void setDayViewMode(boolean dayView) {
        if (dayView) {
            mapCanvas.setStyle(MapRegistry.getNormalTheme());
        } else {
            mapCanvas.setStyle(MapRegistry.getAltTheme());
        }
        this.dayView = dayView;
        UiSettings.getInstance().setDayView(this.dayView);
        updateCommands();
    }

    private void setNorthUp(boolean northUp) {
        if (northUp) {
            // North-up hides the map compass; driving-direction mode shows it.
            headingPlugin.setMode((short) 1);
            setCompassVisible(false, false);
        } else {
            headingPlugin.setMode((short) 0);
            setCompassVisible(true, false);
        }
        this.northUp = northUp;
        UiSettings.getInstance().setMapNorth(this.northUp);
        updateCommands();
    }

    private void refreshMap() {
        // Map rendering stays unlocked only while the screen is visible, has no overlay and is in
        // mode 1 or 2. Mode 3 shows only the arrow, so rendering is locked. Other modes leave it
        // unchanged while visible.
        if (visible && overlay == null) {
            switch (mode) {
                case 1:
                case 2:
                    mapView.unlockRender();
                    return;
                case 3:
                    mapView.lockRender();
            }
            return;
        }
        mapView.lockRender();
    }

    private void scheduleRefresh() {
        synchronized (scheduler) {
            // The minute refresh is needed only for the clock-time display, because now plus the
            // remaining minutes changes as time passes even when rttIndex stays the same.
            if (!UiSettings.getInstance().isShowRTT() && visible && overlay == null) {
                if (refreshTask == null) {
                    refreshTask = new Runnable() {
                        final GuidanceScreen owner;
                        {
                            owner = GuidanceScreen.this;
                        }
                        public final void run() {
                            owner.updateEta();
                            owner.requestRedraw();
                        }
                    };
                }
                scheduler.schedulePeriodic(refreshTask, 60000L, 60000L);
            } else if (refreshTask != null) {
                scheduler.cancel(refreshTask);
            }
        }
    }

    final void setStatus(short kind) {
        synchronized (scheduler) {
            // A different pending kind is applied before the new one is armed. Kind 1 fires after
            // 2000 ms, kinds 2 and 3 after 4000 ms, and the scheduler runs this screen's run
            // method when the time is up.
            if (timedActive && timedKind != kind) {
                cancelTimedAction();
            }
            timedActive = true;
            timedKind = kind;
            switch (kind) {
                case 1:
                    scheduler.schedule(this, 2000L);
                    break;
                case 2:
                case 3:
                    scheduler.schedule(this, 4000L);
                break;
            }
        }
    }

    private void cancelTimedAction() {
        synchronized (scheduler) {
            if (timedActive) {
                // Applies the pending action immediately and then cancels the timer.
                // clearTimedAction below drops the action without applying it.
                applyPendingAction();
                timedActive = false;
                scheduler.cancel(this);
            }
        }
    }

    private void clearTimedAction() {
        synchronized (scheduler) {
            if (timedActive) {
                timedActive = false;
                scheduler.cancel(this);
            }
        }
    }

    private void applyPendingAction() {
        // Kind 1 restores the advice text, kind 2 turns auto zoom back on at the current scale,
        // and kind 3 re-anchors the map on the pan plugin.
        switch (timedKind) {
            case 1:
                mapTopBar.setText(currentText);
                arrowTopBar.setText(currentText);
                requestRedraw();
                return;
            case 2:
                setAutoZoom(true, true);
                return;
            case 3:
                mapView.setAnchor((MapRenderer) MapRegistry.getPanPlugin());
        }
    }

    public final void run() {
        synchronized (scheduler) {
            if (timedActive) {
                // The flag is cleared first, so that setAutoZoom, called from kind 2, finds no
                // active timer and does not cancel or reapply it.
                timedActive = false;
                applyPendingAction();
            }
        }
    }

    public final void listenAgain() {
        if (guidanceEngine != null) {
            guidanceEngine.listenAgain();
        }
    }

    private void setGpsLocked(boolean locked) {
        // Only a change of lock state is applied. Losing the lock switches to the KO colour and
        // resets the compass.
        if (locked != gpsOk) {
            synchronized (this) {
                gpsOk = locked;
                if (locked) {
                    renderer.setColor(adviceOkId);
                } else {
                    renderer.setColor(adviceKoId);
                    resetCompass();
                }
                refreshView();
            }
        }
    }

    private void storeAdvice(String text, CodecSetting setting, String altText, CodecSetting altSetting) {
        // A null alternative codec means a single prompt. Either way, both display flags are
        // cleared so updateAdvice renders the new advice.
        if (altSetting == null) {
            adviceKind = 1;
            adviceSetting = setting;
            adviceText = text;
            adviceAltSetting = null;
            adviceAltText = null;
        } else {
            adviceKind = 2;
            adviceSetting = setting;
            adviceText = text;
            adviceAltSetting = altSetting;
            adviceAltText = altText;
        }
        adviceDisplayed = false;
        adviceAltDisplayed = false;
    }

    private void updateAdvice() {
        boolean value;
        if (adviceKind == 0) {
            return;
        }
        // Mode 1 never uses the alternative, mode 2 uses it only in status 4 or 5, and mode 3 uses
        // it whenever one is stored. For example, in mode 2 a move from status 0 to 4 still
        // renders the alternative, because adviceAltDisplayed is false.
        switch (mode) {
            case 1:
                value = false;
                break;
            case 2:
                value = adviceKind == 2 && (guidanceStatus == 4 || guidanceStatus == 5);
                break;
            case 3:
                value = adviceKind == 2;
                break;
			default:
				value = false;
        }
        if (value) {
            if (!adviceAltDisplayed) {
                renderer.playPromptWithAlt(adviceText, adviceSetting, true, adviceAltText, adviceAltSetting);
                setCurrentText(adviceText);
                adviceDisplayed = true;
                adviceAltDisplayed = true;
            }
        } else if (!adviceDisplayed) {
            renderer.playPrompt(adviceText, adviceSetting, true);
            setCurrentText(adviceText);
            adviceDisplayed = true;
        }
    }

    private void requestRoute() {
        // Only acts while guiding, and not while the download gauge is shown.
        if (!guidanceEngine.isGuiding()) {
            return;
        }
        if (!gaugeVisible) {
            HmiReloader.reloadIfNeeded(true);
        }
    }
    
    private void handleDelayedHide(short param) {
        boolean value = false;
        if (isShowing()) {
            // Parameter 1 always keeps the display out of economy mode. Guidance statuses 3 to 5
            // do the same for other parameters; any other status arms the 5000 ms economy timer.
            if (param == 1) {
                cancelDelayedHide();
                value = true;
            } else {
                switch (guidanceStatus) {
                    case 3:
                    case 4:
                    case 5:
                        cancelDelayedHide();
                        value = true;
                        break;
                    default:
                        scheduleHide(5000L);
                        break;
                }
            }
            // With parameter 0 and no guidance status, the timer is cancelled and armed again, so
            // the 5000 ms restart from now.
            if (param == 0 && !value) {
                cancelDelayedHide();
                scheduleHide(5000L);
            }
        } else {
            // Not showing switches economy on at once through scheduleHide(0).
            scheduleHide(0L);
        }
    }

    private void cancelDelayedHide() {
        if (hideTask != null) {
            scheduler.cancel(hideTask);
            hideScheduled = false;
        }
        // applyEconomy(true) runs even when no hide task exists.
        UiSettings.getInstance().applyEconomy(true);
    }

    private void scheduleHide(long time) {
        // A zero delay applies economy at once and schedules nothing.
        if (time == 0L) {
            UiSettings.getInstance().applyEconomy(false);
            return;
        }
        // Only one hide task is queued at a time; the task clears hideScheduled when it fires.
        if (!hideScheduled) {
            if (hideTask == null) {
                hideTask = new Runnable() {
                    final GuidanceScreen owner;
                    {
                        owner = GuidanceScreen.this;
                    }
                    public final void run() {
                        UiSettings.getInstance().applyEconomy(false);
                        owner.hideScheduled = false;
                    }
                };
            }
            scheduler.schedule(hideTask, time);
            hideScheduled = true;
        }
    }
}
