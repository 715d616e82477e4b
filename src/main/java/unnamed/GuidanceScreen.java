/*
 * Runs the guidance screen as a single instance that shows one of two panels, an arrow panel at
 * index 0 and a map panel at index 1 of viewSwitcher, chosen in refreshView from the view mode,
 * guidanceState and whether advice is valid. Route, position, signal and screen-state callbacks
 * update fields and text items while holding the instance lock, then call requestRedraw after
 * releasing it. Commands enter through handleCommand and change zoom, labels, traffic, mute or
 * view mode, each saved through NavSettings. One ScheduleTimer runs the delayed actions picked by
 * timerMode, the once-a-minute time refresh and the delayed taxi-mode reset. startGuidance sets a
 * callback that completeStep runs once the position, advice and map-drawn bits are all set, and
 * the inner AutoScroll class moves or zooms the map step by step, each step after a finished map
 * draw.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

/**
 * Guidance screen that switches between an arrow panel and a map panel.
 */
public final class GuidanceScreen extends Screen2 implements SimulationHost, MessageSink, SettingsAccess, MatchListener, TrackListener, Runnable {

	/**
	 * Loaded once and used for every command label and every view-mode name in the top bar.
	 */
	private static final StringTable strings = I18nFactory.getStringTable();

	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static GuidanceScreen instance;

	/**
	 * Both ids are resolved once, in the static block below; setDaytimeSkin writes one or the
	 * other into routeRenderer.routeColorMid.
	 */
	private static int adviceOkId;
	private static int adviceKoId;

	static {
		UiFactory uiFactory = UiFactory.getInstance();
		adviceOkId = uiFactory.getIntByKey("gdnceAdviceRendererOK");
		adviceKoId = uiFactory.getIntByKey("gdnceAdviceRendererKO");
	}

	/**
	 * Synchronized so two threads can't each build an instance. The stored map view is loaded
	 * before the constructor runs, because the constructor's mapConfig reads getViewMode.
	 */
	public static final synchronized GuidanceScreen getInstance() {
		if (instance == null) {
			NavSettings.getInstance().loadMapView();
			instance = new GuidanceScreen();
		}
		return instance;
	}

	/**
	 * Child 0 is arrowPanel and child 1 is mapPanel, from the insertChild calls in
	 * createArrowPanel and createMapPanel; setIndex picks the shown panel.
	 */
	private FormContainer viewSwitcher;
	private Item arrowTopBarText;
	private Item mapTopBarText;
	/**
	 * Range 0..10. When shown it takes the current-street slot, slot 5 of arrowPanel and slot 1 of
	 * mapPanel.
	 */
	private RangeItem downloadGauge;
	private IconItem muteIcon;

	private ItemContainer arrowPanel;
	private RangeItem arrowCompass;
	private Item arrowDtjText;
	private Item arrowDtjUnitText;
	private Item arrowCurrentStText;
	private Item arrowRtdText;
	private Item arrowRttText;
	private IconItem destinationStatusIcon;
	private FixedItem arrowDial;
	private IconItem gpsStatusIcon;

	/**
	 * Items are looked up by slot index elsewhere: 1 current street or gauge, 6 compass, 7 and 8
	 * distance to junction, 9 and 10 remaining distance and time, 11 dial. setItem with null
	 * empties a slot, so these indices must match the insertItem order in createMapPanel.
	 */
	private ItemContainer mapPanel;
	private RangeItem mapCompass;
	private Widget drawScale;
	private Item mapCurrentStText;
	private Item mapScaleText;
	private Item mapScaleUnitText;
	private Item mapRtdText;
	private Item mapRttText;
	private Item mapDtjText;
	private Item mapDtjUnitText;
	private IconItem mapZoomIcon;
	private Widget mapCanvasView;
	private FixedItem mapDial;

	// command sets for arrow and map panels
	private Command[] arrowCommands;
	/**
	 * updateCommands rewrites fixed slots of this array (5, 7, 8, 9, 12, 13) and of arrowCommands
	 * (4, 8, 9), so the order of the array literals in the create methods must not change.
	 */
	private Command[] mapCommands;
	private Command scrollZoomCommand;
	private Command repeatCommand;
	private Command infoCommand;
	private Command zoomCommand;
	private Command menuCommand;
	private Command voiceCommand;
	private Command modeCommand;
	private Command showLabelsCommand;
	private Command hideLabelsCommand;
	private Command showTrafficCommand;
	private Command hideTrafficCommand;
	private Command autoZoomOnCommand;
	private Command autoZoomOffCommand;
	private Command helpCommand;
	private Command muteOffCommand;
	private Command muteOnCommand;
	private Command backCommand;
	private Command reloadCommand;
	private Command zoomInKeyCommand;
	private Command modeKeyCommand;
	private Command showLabelsKeyCommand;
	private Command trafficKeyCommand;
	private Command showTrafficKeyCommand;

	// view mode: 1 map, 2 map or arrow depending on the guidance state, 3 arrow
	private int mode;

	/**
	 * Each flag records what currently fills its mapPanel slots: the dial versus remaining
	 * distance and time, the distance-to-junction texts, the compass and the gauge. The setters
	 * skip setItem when nothing changes, and setSuspended forces the items back from these flags.
	 */
	private boolean arrowVisible = true;
	private boolean scaleVisible = true;
	private boolean compassVisible = true;
	private boolean gaugeVisible = false;

	private boolean autoZoom; // auto-zoom enabled
	private boolean zoomedIn; // zoom mode (false: scroll mode)
	private boolean showLabels;
	private boolean showTraffic;
	
	
	/**
	 * Starts at -1 so the first updateScaleTexts call always writes the scale texts.
	 */
	private int lastScaleIndex = -1;

	/**
	 * While true, refreshView does nothing, so panel choice and slot contents stay as setSuspended
	 * left them.
	 */
	private boolean suspended = false;

	public DialCanvas routeRenderer;
	private RouteModel navigationSource;
	private AudioConfig settings;
	private PositionManager locationProvider;

	public MapRenderer mapView;
	public Spinner mapController;
	public AutoScroll autoScroll;
	public RouteCanvas mapCanvas;
	private DistanceScale scaleCalculator;
	private HeadingIndicator layerControl;
	private AutoZoomController routeLayer;
	private UnitFormatManager formatter;

	private boolean routeRequested = false;
	private boolean routePending = false;
	/**
	 * Updated by onPlace, flush and onLocation. States 3, 4 and 5 decide which panel and items
	 * refreshView shows, and 4 and 5 also drive the progress value and the choice of alternate
	 * route info.
	 */
	private short guidanceState = -1;
	private int routeSteps = -1; // distance to the junction when state 4 or 5 began
	private int stepIndex = -1; // distance to the next junction
	public int progressPercent = -1; // progress 0..10, -1 if none
	private int distanceIndex = -1;
	private int timeIndex = -1;
	private String statusText; // top bar text

	/**
	 * 0 means there is no route info yet, 1 means one item, and 2 means an item with an alternate;
	 * setRouteInfo sets it and refreshRoute does nothing while it is 0.
	 */
	private short routeStatus = 0;
	private StyleParams routeInfo = null;
	private String routeName = null;
	private StyleParams alternateRoute = null;
	private String alternateName = null;
	/**
	 * Both flags turn true once refreshRoute has passed the stored info to routeRenderer.
	 * refreshRoute only sends while a flag is false, and setRouteInfo and applyMode clear them so
	 * the info is sent again.
	 */
	private boolean routeDirty = true;
	private boolean alternateDirty = true;

	public boolean daytimeSkin = true; // advice valid (GPS position available)
	/**
	 * Starts at -1 so the first handled signal state always counts as a change in onSignal.
	 */
	private int gpsState = -1; // last GPS signal state

	private int screenState; // current screen ID from AppEvents

	/**
	 * Its monitor guards timerActive, timerMode and resumePending. Every timer method locks on it,
	 * so each check-then-schedule happens as one step.
	 */
	private ScheduleTimer timer;
	public boolean timerActive = false;
	public short timerMode;
	private Runnable refreshTask;
	private Runnable resumeTask;
	public boolean resumePending = false;
	/**
	 * Also read without pendingLock in completeStep as a quick check; the flags are checked again
	 * inside the lock.
	 */
	private Runnable pendingCallback; // run once all pending flags are set
	
	/**
	 * Value 7 means every step is done, or that no callback is waiting (stopGuidance sets it
	 * directly).
	 */
	private int pendingFlags; // 1: position, 2: advice, 4: map drawn
	private Object pendingLock = new Object();
	/**
	 * Reused on each call to updateTimeTexts, which is synchronized, so two formats never share it
	 * at once.
	 */
	private StringBuffer timeBuffer = new StringBuffer();


	/**
	 * Create guidance screen instance.
	 */
	private GuidanceScreen() {
		// Order matters: createTextItems puts the command fields into its arrays, so
		// createCommands runs first. initLocation reads drawScale's width, which createMapPanel
		// creates. mapConfig uses layerControl, mapCanvas and mapView, so it comes after
		// initLocation.
		super(UiFactory.getInstance().getDisplay(), UiFactory.getInstance().getRootWidget());
		createCommands();
		createTextItems();
		timer = new ScheduleTimer("UIGDNCESCR");
		formatter = UnitFormatManager.getInstance();
		initRenderer();
		initRouteLayer();
		initLocation();
		mapConfig();
		// Registers for screen-state changes, which reach onSelect; the current value is copied so
		// the first transition can be compared.
		AppEvents.getInstance().addListener(this);
		screenState = AppEvents.getInstance().screenState;
	}

	/**
	 * Commands are compared by identity, and the first match handles the command and returns. Any
	 * command not listed here, other than back and repeat, goes to handleKeyCommand.
	 */
	public final void handleCommand(Widget source, Command cmd) {
		if (cmd == PopupCommands.confirmCommand) {
			MIDletUI.show(MidletHolder.getInstance());
			return;
		}
		if (cmd == scrollZoomCommand) {
			setScrollZoom(!zoomedIn);
			return;
		}
		if (cmd == infoCommand) {
			MIDletUI.show(MainMenuScreen.getInstance());
			return;
		}
		if (cmd == zoomCommand) {
			enterScrollZoom();
			return;
		}
		if (cmd == menuCommand) {
			MIDletUI.show(RouteTabScreen.getInstance());
			return;
		}
		if (cmd == voiceCommand) {
			toggleVoice();
			return;
		}
		if (cmd == modeCommand) {
			cycleMode();
			return;
		}
		if (cmd == showLabelsCommand) {
			setShowLabels(true);
			return;
		}
		if (cmd == hideLabelsCommand) {
			setShowLabels(false);
			return;
		}
		if (cmd == showTrafficCommand) {
			setShowTraffic(true);
			return;
		}
		if (cmd == hideTrafficCommand) {
			setShowTraffic(false);
			return;
		}
		if (cmd == autoZoomOnCommand) {
			setAutoZoom(true, false);
			return;
		}
		if (cmd == autoZoomOffCommand) {
			setAutoZoom(false, false);
			return;
		}
		if (cmd == helpCommand) {
			MIDletUI.show(AboutScreen.getInstance());
			return;
		}
		if (cmd == reloadCommand) {
			MIDletUI.reload();
			return;
		}
		if (cmd == muteOffCommand) {
			setMuteState(false);
			return;
		}
		if (cmd == muteOnCommand) {
			setMuteState(true);
			return;
		}
		// Back and repeat both end up in goBack, which asks navigationSource to go back.
		if (cmd != backCommand && cmd != repeatCommand) {
			handleKeyCommand(cmd);
			return;
		}
		goBack();
	}

	/**
	 * Direction keys act only while canStart holds. In scroll mode (zoomedIn false) extra commands
	 * 1 and 2 pan right and left. In zoom mode they zoom in and out, after turning off auto-zoom
	 * and starting the countdown that turns it back on.
	 */
	private void handleKeyCommand(Command cmd) {
		if (cmd == zoomInKeyCommand) {
			toggleVoice();
		} else if (cmd == modeKeyCommand) {
			cycleMode();
		} else if (cmd == showLabelsKeyCommand) {
			setShowLabels(!showLabels);
		} else if (cmd == showTrafficKeyCommand) {
			setShowTraffic(!showTraffic);
		} else if (cmd == trafficKeyCommand) {
			setAutoZoom(!autoZoom, false);
		} else if (cmd == PopupCommands.extraCommand1) {
			if (canStart()) {
				if (!zoomedIn) {
					autoScroll.start((short) 4);
					return;
				}
				// While a re-enable or layer-reset countdown is running, each zoom key press
				// schedules it again in the same mode. startTimer with the same mode does not stop
				// the timer first.
				synchronized(timer) {
					if (autoZoom) {
						setAutoZoom(false, true);
						startTimer((short) 2);
					} else if (timerActive) {
						switch (timerMode) {
							case 2:
								startTimer((short) 2);
								break;
							case 3:
								startTimer((short) 3);
								break;
							default:
								break;
						}
					}
				}
				autoScroll.start((short) 5);
			}
		} else if (cmd == PopupCommands.extraCommand2) {
			if (canStart()) {
				if (!zoomedIn) {
					autoScroll.start((short) 3);
					return;
				}
				synchronized(timer) {
					if (autoZoom) {
						setAutoZoom(false, true);
						startTimer((short) 2);
					} else if (timerActive) {
						switch (timerMode) {
							case 2:
								startTimer((short) 2);
								break;
							case 3:
								startTimer((short) 3);
								break;
							default:
								break;
						}
					}
				}
				autoScroll.start((short) 6);
			}
		} else if (cmd == PopupCommands.extraCommand3) {
			if (canStart() && !zoomedIn) {
				autoScroll.start((short) 1);
			}
		} else if (cmd == PopupCommands.extraCommand4) {
			if (canStart() && !zoomedIn) {
				autoScroll.start((short) 2);
			}
		} else if (cmd == PopupCommands.digit2Command) {
			enterScrollZoom();
		} else {
			// Unlisted key commands go to PopupCommands, and the mute icon and mute commands are
			// then set again from settings.muted.
			PopupCommands.dispatchCommand(cmd);
			setMuteState(settings.muted);
		}
	}


	/**
	 * Ends any AutoScroll run. If scrolling had started, stop also restores the hidden items, the
	 * normal speed and the orientation.
	 */
	public final void handleBack(Widget widget, Command cmd) {
		autoScroll.stop();
	}

	/**
	 * Refreshes every text from the stored indices, starts the minute refresh if it is needed,
	 * switches to zoom mode and then maps the location status to a signal state. Status 2 is sent
	 * as 5 and unknown values as 3, for example status 0 shows the not-connected icon.
	 */
	public final void onShow() {
		updateStepTexts();
		updateDistanceTexts();
		updateTimeTexts();
		updateScaleTexts();
		scheduleRefresh();
		enterScrollZoom();
		updateMapState();
		int status;
		switch (status = locationProvider.getStatus()) {
			case 1:
			case 3:
			case 4:
			case 5:
				onSignal(status);
				break;
			case 2:
				// Passing 5 directly skips onSignal's rule that ignores state 2 while the last
				// state was 1, so the icon reflects the current status on each show.
				onSignal(5);
				break;
			default:
				onSignal(3);
				break;
		}
		setMuteState(settings.muted);
		// Mode 0 turns taxi mode on at once in guidance states 3 to 5, and otherwise schedules it
		// off after 5 s.
		scheduleDisplay((short) 0);
	}


	/**
	 * stopTimer runs a pending timer action at once before cancelling it. The following calls
	 * check shown and the menu bar again, so the minute refresh can be cancelled and the map
	 * paused.
	 */
	public final void onHide() {
		stopTimer();
		scheduleRefresh();
		updateMapState();
		scheduleDisplay((short) -1);
	}

	/**
	 * Stops the timer, the minute refresh and the map updates the same way onHide does, because a
	 * dialog now covers the screen.
	 */
	public final void showDialog(PopupList list, boolean canContinue, boolean modal) {
		super.showDialog(list, canContinue, modal);
		stopTimer();
		scheduleRefresh();
		updateMapState();
	}

	public final void onResume() {
		super.onResume();
		scheduleRefresh();
		updateMapState();
		updateCommands();
	}

	/**
	 * Holding the instance lock keeps callback threads from changing texts in the middle of a
	 * paint. Scale texts are brought up to date from the canvas scale just before drawing.
	 */
	public final void paint(Graphics g) {
		synchronized(this) {
			updateScaleTexts();
			super.paint(g);
		}
	}

	/**
	 * A negative stepIdx leaves the distance-to-junction texts unchanged. In states 4 and 5 the
	 * progress value is recomputed, and guidanceState drops to 0 if stored route info has not yet
	 * been sent. Remaining time and distance are only reformatted when their value changes.
	 */
	public final void onLocation(int stepIdx, int distIdx, int timeIdx) {
		synchronized(this) {
			stepIndex = stepIdx;
			if (stepIdx >= 0) {
				updateStepTexts();
				if (guidanceState == 4 || guidanceState == 5) {
					updateStepIndex();
					if (!routeDirty) {
						guidanceState = 0;
					}
				}
				refreshRoute();
			}
			if (timeIdx != timeIndex) {
				timeIndex = timeIdx;
				updateTimeTexts();
			}
			if (distIdx != distanceIndex) {
				distanceIndex = distIdx;
				updateDistanceTexts();
			}
			refreshView();
		}
		requestRedraw();
	}

	public final void onText(String text) {
		setStatusText(text);
		requestRedraw();
	}

	public final void onSize(int stepIdx, int distIdx) {
	}

	/**
	 * Codes -5 and -4 mark a route as pending and clear a request, -1 clears pending, and other
	 * codes act only if something was pending or requested. Every path marks the advice step (bit
	 * 2) done.
	 */
	public final void showItem(String text, StyleParams info, boolean center) {
		setRouteInfo(text, info, null, null);
		switch (info.code) {
			case -5:
			case -4:
				synchronized(this) {
					routeRequested = false;
					routePending = true;
					refreshRoute();
					refreshView();
				}
				requestRedraw();
				break;
			case -1:
				synchronized(this) {
					routePending = false;
					refreshRoute();
					refreshView();
				}
				requestRedraw();
				break;
			default:
				if (!routePending && !routeRequested) {
					break;
				}
				synchronized(this) {
					routeRequested = false;
					routePending = false;
					refreshView();
				}
				requestRedraw();
				break;
		}
		completeStep(2);
	}

	/**
	 * Stores the item together with its alternate, so refreshRoute can choose the alternate in
	 * modes 2 and 3.
	 */
	public final void showItemWithLabel(String name, StyleParams style, boolean center, String altName, StyleParams altStyle) {
		setRouteInfo(name, style, altName, altStyle);
		if (routePending || routeRequested) {
			synchronized(this) {
				routeRequested = false;
				routePending = false;
				refreshView();
			}
			requestRedraw();
		}
		completeStep(2);
	}

	/**
	 * In states 4 and 5 the current junction distance is kept in routeSteps as the start value for
	 * the progress calculation; every other state clears it to -1, which makes the progress -1.
	 */
	public final void onPlace(short state, int stepIdx) {
		synchronized(this) {
			stepIndex = stepIdx;
			if (stepIdx >= 0) {
				updateStepTexts();
			}
			guidanceState = state;
			switch (state) {
				case 4:
				case 5:
					routeSteps = stepIdx;
					updateStepIndex();
					break;
				default:
					routeSteps = -1;
					updateStepIndex();
					break;
			}
			refreshRoute();
			routeRenderer.onPlace(state, stepIdx);
			refreshView();
			scheduleDisplay((short) -1);
		}
		requestRedraw();
	}


	/**
	 * Marks a route as requested, which makes refreshView hide the distance-to-junction texts
	 * until showItem or showItemWithLabel clears the request. It also counts as the advice step
	 * (bit 2).
	 */
	public final void setScale(double scale) {
		synchronized(this) {
			routeRequested = true;
			routeRenderer.setScale(scale);
			refreshView();
		}
		requestRedraw();
		completeStep(2);
	}

	public final void setOffset(double dockLeft, double dockBottom) {
		synchronized(this) {
			routeRenderer.setOffset(dockLeft, dockBottom);
		}
		requestRedraw();
	}

	/**
	 * Clears route state and step values back to their "none" values, then refreshes texts and
	 * panels to match.
	 */
	public final void flush() {
		synchronized(this) {
			routeRenderer.flush();
			routePending = false;
			routeStatus = 0;
			guidanceState = 0;
			stepIndex = -1;
			routeSteps = -1;
			updateStepTexts();
			updateStepIndex();
			refreshView();
		}
		requestRedraw();
	}

	public final void setMode(int maxSpeed) {
		synchronized(this) {
			routeRenderer.setMode(maxSpeed);
		}
		requestRedraw();
	}

	public final boolean isReady() {
		return false;
	}

	public final void begin() {
	}


	public final void end() {
		synchronized(this) {
			// Step texts are refreshed only while navigationSource.mode is not negative.
			if (navigationSource.mode >= 0) {
				updateStepTexts();
			}
			refreshRoute();
			routeRenderer.end();
			refreshView();
		}
		requestRedraw();
	}

	public final int getValue(short type, int subType) {
		return 0;
	}

	public final int getValueOrDefault(short type, int subType) {
		return 1000;
	}

	/**
	 * Only types 4 and 5 have an effect: they turn taxi mode on at once through
	 * scheduleDisplay(1).
	 */
	public final void setValue(short type, int value) {
		switch (type) {
		case 4:
		case 5:
			scheduleDisplay((short) 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Position update: marks the position step done and turns the arrow compass.
	 */
	public final void onRawPosition(ProjectedPoint fix, ProjectedPoint gpsFix, MapNode projectedFix, double speed, boolean accuracy, long timestamp, float groundSpeed, float heading, boolean moving) {
		// Marks the position step (bit 1) for a pending startGuidance callback. The location
		// status is read before taking the instance lock. Status 1 makes the advice valid, and the
		// arrow compass turns only while moving.
		completeStep(1);
		boolean requiresRedraw = false;
		int locationState = locationProvider.getStatus();
		synchronized(this) {
			if (locationState == 1) {
				requiresRedraw = setDaytimeSkin(true);
			}
			if (moving) {
				rotateArrowCompass(heading);
				requiresRedraw = true;
			}
		}
		if (requiresRedraw) {
			requestRedraw();
		}
	}
	/**
	 * Same handling as onRawPosition: position bit, validity from status 1, compass turned by
	 * heading while moving.
	 */
	public final void onPositionUpdate(ProjectedPoint projectedFix, MapNode fix, boolean snapped, long distance, long timestamp, float speed, float heading, boolean moving) {
		completeStep(1);
		boolean requiresRedraw = false;
		int locationState = locationProvider.getStatus();
		synchronized(this) {
			if (locationState == 1) {
				requiresRedraw = setDaytimeSkin(true);
			}
			if (moving) {
				rotateArrowCompass(heading);
				requiresRedraw = true;
			}
		}
		if (requiresRedraw) {
			requestRedraw();
		}
	}

	/**
	 * Has no heading, so only the position bit and the validity from status 1 are handled.
	 */
	public final void onPosition(ProjectedPoint projectedFix, MapNode fix) {
		completeStep(1);
		boolean state = false;
		int locationState = locationProvider.getStatus();
		synchronized(this) {
			if (locationState == 1) {
				state = setDaytimeSkin(true);
			}
		}
		if (state) {
			requestRedraw();
		}
	}

	public final void onSatellite(ProjectedPoint position, float altitude, float heading, int satellites) {
		// Passing 7 sets all three bits at once. For example, flags 0 | 7 = 7, so a waiting
		// startGuidance callback runs on the first satellite update.
		completeStep(7);
		int locationState = locationProvider.getStatus();
		synchronized(this) {
			if (locationState == 1) {
				setDaytimeSkin(true);
			}
			rotateArrowCompass(heading);
		}
		requestRedraw();
	}

	/**
	 * States 1, 3, 4 and 5 pass through unchanged. State 2 becomes 5 unless the last state was 1,
	 * in which case it is ignored. Other values are ignored. The icon and validity are updated
	 * only on a change, for example 5 after 5 does nothing.
	 */
	public final void onSignal(int state) {
		switch (state) {
		case 1:
		case 3:
		case 4:
		case 5:
			break;
		case 2:
			if (gpsState == 1) {
				return;
			}
			state = 5;
			break;
		default:
			return;
		}
		if (state != gpsState) {
			synchronized(this) {
				gpsState = state;
				updateGpsIcon();
			}
			requestRedraw();
		}
	}

	public final void onAccuracy(int accuracy) {
	}

	/**
	 * Leaving screen state 7 always hides the gauge; entering 3 shows it and entering 8 hides it.
	 * Both checks run before screenState is overwritten, so the old and new values are both seen.
	 */
	public final void onSelect(int state) {
		synchronized(this) {
			if (screenState == 7) {
				setGaugeVisibleForced(false, false);
			}
			switch (state) {
			case 3:
				setGaugeVisibleForced(true, false);
				break;
			case 8:
				setGaugeVisibleForced(false, false);
				break;
			default:
				break;
			}
			screenState = state;
		}
		requestRedraw();
	}


	/**
	 * Any progress value hides the gauge.
	 */
	public final void onProgress(int value) {
		synchronized(this) {
			setGaugeVisibleForced(false, false);
		}
		requestRedraw();
	}


	/**
	 * Used only in screen state 7. The status is divided by 10 to fit the gauge range 0..10, for
	 * example 47 gives step 4, and a redraw happens only when the step changes.
	 */
	public final void onError(int status) {
		int step;
		if (screenState == 7 && (step = status / 10) != downloadGauge.value) {
			downloadGauge.setValue(step);
			requestRedraw();
		}
	}

	public final void onInfo(String text, String data, String signature) {
	}

	public final void onBatch(GpsFix[] items, int count) {
	}

	public final void onRange(long min, long max) {
	}


	/**
	 * Reset navigation state.
	 */
	public final void reset() {
		// Returns every guidance text to its empty state and puts the street text back in place of
		// the gauge.
		synchronized(this) {
			stepIndex = -1;
			routeSteps = -1;
			progressPercent = -1;
			updateStepTexts();
			distanceIndex = -1;
			updateDistanceTexts();
			timeIndex = -1;
			updateTimeTexts();
			setStatusText((String)null);
			setTopBarText((String)null);
			setGaugeVisibleForced(false, false);
		}
		requestRedraw();
	}

	/**
	 * Labels come from the string table by id. The five key commands have empty labels and are
	 * told apart only by their third constructor argument.
	 */
	private void createCommands() {
		scrollZoomCommand = new Command("", "/softkey_scrollzoom.png", 8, 0);
		repeatCommand = new Command("", "/softkey_repeat.png", 8, 0);
		infoCommand = new Command(strings.getString((short) 96), 1, 0);
		zoomCommand = new Command(strings.getString((short) 97), 1, 0);
		menuCommand = new Command(strings.getString((short) 98), 1, 0);
		voiceCommand = new Command(strings.getString((short) 99), 1, 0);
		modeCommand = new Command(strings.getString((short) 100), 1, 0);
		showLabelsCommand = new Command(strings.getString((short) 102), 1, 0);
		hideLabelsCommand = new Command(strings.getString((short) 101), 1, 0);
		autoZoomOnCommand = new Command(strings.getString((short) 103), 1, 0);
		autoZoomOffCommand = new Command(strings.getString((short) 104), 1, 0);
		showTrafficCommand = new Command(strings.getString((short) 105), 1, 0);
		hideTrafficCommand = new Command(strings.getString((short) 106), 1, 0);
		helpCommand = new Command(strings.getString((short) 107), 1, 0);
		reloadCommand = new Command(strings.getString((short) 108), 1, 0);
		muteOffCommand = new Command(strings.getString((short) 110), 1, 0);
		muteOnCommand = new Command(strings.getString((short) 111), 1, 0);
		backCommand = new Command(strings.getString((short) 109), 1, 0);
		zoomInKeyCommand = new Command("", 1, 52);
		modeKeyCommand = new Command("", 1, 53);
		showLabelsKeyCommand = new Command("", 1, 54);
		trafficKeyCommand = new Command("", 1, 55);
		showTrafficKeyCommand = new Command("", 1, 56);
	}

	private void createTextItems() {
		UiFactory uiFactory = UiFactory.getInstance();
		// inputField, menuBar, menuManager and commands are inherited fields filled from shared
		// PopupCommands objects.
		inputField = PopupCommands.getInputField();
		menuBar = PopupCommands.getMenuBar();
		menuManager = PopupCommands.getMenuManager();
		setHeader(PopupCommands.getMediumPopup(), PopupCommands.sortCommand);
		downloadGauge = (RangeItem)uiFactory.getWidget("gaugeGdnceDownload");
		downloadGauge.setMinValue(0);
		downloadGauge.setMaxValue(10);
		viewSwitcher = new FormContainer();
		setContent(viewSwitcher);
		// Every entry here reaches handleCommand; entries not matched there fall through to
		// handleKeyCommand.
		commands = new Command[] {
			PopupCommands.digit1Command,
			PopupCommands.digit2Command,
			PopupCommands.digit3Command,
			PopupCommands.digit9Command,
			PopupCommands.digit0Command,
			PopupCommands.hashCommand,
			PopupCommands.starCommand,
			PopupCommands.extraCommand1,
			PopupCommands.extraCommand2,
			PopupCommands.extraCommand3,
			PopupCommands.extraCommand4,
			zoomInKeyCommand,
			modeKeyCommand,
			showLabelsKeyCommand,
			trafficKeyCommand,
			showTrafficKeyCommand
		};
		createArrowPanel();
		createMapPanel();
		setCommandHandler(this);
	}

	private void createArrowPanel() {
		UiFactory uiFactory = UiFactory.getInstance();
		arrowTopBarText = (Item)uiFactory.getWidget("txtGdnceArrowTopBar");
		// The dial's bounds come from UI ints 9 to 12; mapDial uses 13 to 16 in the same way.
		arrowDial = new FixedItem(this, uiFactory.getInt((short) 9), uiFactory.getInt((short) 10), uiFactory.getInt((short) 11), uiFactory.getInt((short) 12));
		arrowCompass = (RangeItem)uiFactory.getWidget("compass");
		arrowDtjText = (Item)uiFactory.getWidget("txtGdnceArrowDTJ");
		arrowDtjUnitText = (Item)uiFactory.getWidget("txtGdnceArrowDTJUnit");
		arrowCurrentStText = (Item)uiFactory.getWidget("txtGdnceArrowCurrentSt");
		arrowRtdText = (Item)uiFactory.getWidget("txtGdnceArrowRTD");
		arrowRttText = (Item)uiFactory.getWidget("txtGdnceArrowRTT");
		destinationStatusIcon = new IconItem();
		destinationStatusIcon.setImage(0, "/destination_status.png");
		gpsStatusIcon = new IconItem();
		Widget gpsBox = uiFactory.getWidget("GPSBox");
		Widget compassBox = uiFactory.getWidget("compassBox");
		arrowPanel = uiFactory.getContainer("panGdnceArrow");
		arrowPanel.insertItem(0, gpsBox);
		arrowPanel.insertItem(1, compassBox);
		arrowPanel.insertItem(2, arrowDial);
		arrowPanel.insertItem(3, arrowDtjText);
		arrowPanel.insertItem(4, arrowDtjUnitText);
		arrowPanel.insertItem(5, arrowCurrentStText);
		// Slot 5 holds arrowCurrentStText, which setGaugeVisibleForced swaps with the gauge.
		arrowPanel.insertItem(6, gpsStatusIcon);
		arrowPanel.insertItem(7, arrowCompass);
		arrowPanel.insertItem(8, destinationStatusIcon);
		arrowPanel.insertItem(9, arrowRtdText);
		arrowPanel.insertItem(10, arrowRttText);
		viewSwitcher.insertChild(0, arrowPanel);
		// updateCommands replaces slot 4 (voice), slot 8 (mute) and slot 9 (back), and empties 4
		// and 9 when the route can't be used.
		arrowCommands = new Command[] {
			PopupCommands.confirmCommand,
			repeatCommand,
			infoCommand,
			menuCommand,
			voiceCommand,
			modeCommand,
			helpCommand,
			reloadCommand,
			muteOnCommand,
			backCommand
		};
		arrowPanel.setCommands(arrowCommands);
	}

	private void createMapPanel() {
		UiFactory uiFactory = UiFactory.getInstance();
		mapTopBarText = (Item)uiFactory.getWidget("txtGdnceMapTopBar");
		// A slot widget that hands painting to mapCanvas and sets the map compass from the canvas
		// cursor after each paint. The other Widget methods do nothing, and it reports zero size
		// and can't take focus.
		mapCanvasView = new Widget() {
			public final void paint(Graphics g) {
				if (mapCanvas != null) {
					mapCanvas.paint(g);
					rotateMapCompass(mapCanvas.cursor);
				}
			}

			public final void setModel(ItemModel model) {}
			public final void setStyle(ItemStyle style) {}
			public final void setRenderer(ItemRenderer renderer) {}
			public final boolean isFocusable(int d) { return false; }
			public final void setCommands(Command[] c) {}
			public final ItemLayout getLayout() { return null; }
			public final void setLayout(ItemLayout layout) {}
			public final int getWidth() { return 0; }
			public final int getHeight() { return 0; }
			public final int getFlags() { return 0; }
			public final void addFlag(int f) {}
			public final void removeFlag(int f) {}
		};
		mapDial = new FixedItem(this, uiFactory.getInt((short) 13), uiFactory.getInt((short) 14), uiFactory.getInt((short) 15), uiFactory.getInt((short) 16));
		mapCompass = (RangeItem)uiFactory.getWidget("compass");
		drawScale = uiFactory.getWidget("drawScale");
		mapCurrentStText = (Item)uiFactory.getWidget("txtGdnceMapCurrentSt");
		mapScaleText = (Item)uiFactory.getWidget("txtGdnceMapScale");
		mapScaleUnitText = (Item)uiFactory.getWidget("txtGdnceMapScaleUnit");
		mapRtdText = (Item)uiFactory.getWidget("txtGdnceMapRTD");
		mapRttText = (Item)uiFactory.getWidget("txtGdnceMapRTT");
		mapDtjText = (Item)uiFactory.getWidget("txtGdnceMapDTJ");
		mapDtjUnitText = (Item)uiFactory.getWidget("txtGdnceMapDTJUnit");
		mapZoomIcon = new IconItem();
		mapPanel = uiFactory.getContainer("panGdnceMap");
		mapPanel.insertItem(0, mapCanvasView);
		mapPanel.insertItem(1, mapCurrentStText);
		mapPanel.insertItem(2, mapScaleText);
		mapPanel.insertItem(3, mapScaleUnitText);
		mapPanel.insertItem(4, drawScale);
		mapPanel.insertItem(5, mapZoomIcon);
		mapPanel.insertItem(6, mapCompass);
		mapPanel.insertItem(7, mapDtjText);
		mapPanel.insertItem(8, mapDtjUnitText);
		mapPanel.insertItem(9, mapRtdText);
		mapPanel.insertItem(10, mapRttText);
		mapPanel.insertItem(11, mapDial);
		viewSwitcher.insertChild(1, mapPanel);
		// Slots 7, 8, 9 and 12 hold one of each toggle pair, and updateCommands swaps them to
		// match the current state; slots 5 and 13 are emptied when the route can't be used.
		mapCommands = new Command[] {
			PopupCommands.confirmCommand,
			scrollZoomCommand,
			infoCommand,
			zoomCommand,
			menuCommand,
			voiceCommand,
			modeCommand,
			showLabelsCommand,
			autoZoomOnCommand,
			showTrafficCommand,
			helpCommand,
			reloadCommand,
			muteOnCommand,
			backCommand
		};
		mapPanel.setCommands(mapCommands);
	}

	/**
	 * Applies the saved view mode, label, traffic and auto-zoom settings. Each setter also saves
	 * its value back to NavSettings, so this writes the same values again.
	 */
	private void mapConfig() {
		NavSettings settings = NavSettings.getInstance();
		applyMode(settings.getViewMode());
		setShowLabels(settings.isMapNorth());
		setShowTraffic(settings.isEconomy());
		setAutoZoom(settings.isAutoZoom(), false);
		refreshView();
	}

	private void initRenderer() {
		routeRenderer = new DialCanvas();
		routeRenderer.setOrigin(0, 0);
		routeRenderer.routeColorMid = adviceOkId;
		// The screen registers itself for position callbacks, which reach onRawPosition,
		// onPosition, onSignal and the other listener methods.
		PositionManager.getInstance().addListener(this);
	}

	private void initRouteLayer() {
		navigationSource = ServiceLocator2.getInstance();
		// The screen is set as both command listener and renderer of navigationSource, so route
		// advice comes back through showItem, onPlace and the related methods.
		navigationSource.setCommandListener(this);
		navigationSource.setRenderer(this);
		settings = ServiceLocator2.getAudioConfig();
		locationProvider = PositionManager.getInstance();
		locationProvider.setUseAlternate(NavSettings.getInstance().getPosition());
		locationProvider.addListener(navigationSource);
	}

	private void initLocation() {
		// Guarded so the map objects are built only once. The map stays paused until startGuidance
		// or updateMapState unpauses it.
		if (mapView == null) {
			mapView = ServiceLocator.getEngine();
			mapView.pause();
			mapController = ServiceLocator.getStorage();
			autoScroll = new AutoScroll();
			mapView.addOverlay(ServiceLocator.getNetwork());
			routeLayer = ServiceLocator.getTimeCounter();
			mapView.addEffect(routeLayer);
			layerControl = ServiceLocator.getMediaPlayer();
			mapView.setLayer(layerControl);
			mapView.addEffect(layerControl);
			// Uses drawScale's width, so createMapPanel must have run first.
			scaleCalculator = ServiceLocator.getSoundManager(drawScale.getWidth());
			mapView.addOverlay(scaleCalculator);
			routeLayer.routeDirty = scaleCalculator;
			mapView.addFilter(ServiceLocator.getAudio(drawScale.getWidth()));
			UiFactory uiFactory = UiFactory.getInstance();
			// Runs after each map draw: it marks the map-drawn step (bit 4), asks for a redraw and
			// queues the next AutoScroll step. The repeated stepping depends on this callback.
			mapCanvas = ServiceLocator.getRenderer(new Runnable() {
				public final void run() {
					completeStep(4);
					requestRedraw();
					autoScroll.schedule();
				}
			}, 0, 0, uiFactory.getInt((short) 6), uiFactory.getInt((short) 7), NavSettings.getInstance().isEconomy() ? ServiceLocator.getPrimaryRect() : ServiceLocator.getSecondaryRect());
			layerControl.setCanvas(mapCanvas, uiFactory.getInt((short) 8));
		}
	}

	/**
	 * Stops navigationSource, wakes the map and resets the step bits. Bit 2 is set at once when
	 * navigationSource is already in state 2. The callback then waits in completeStep for the
	 * remaining bits from the position, advice and map-drawn callbacks.
	 */
	public final void startGuidance(GpsFix mockFix, Runnable callback) {
		navigationSource.stop();
		mapView.unpause();
		synchronized(pendingLock) {
			pendingCallback = callback;
			pendingFlags = 0;
			if (navigationSource.getState() == 2) {
				pendingFlags |= 2;
			}
		}
		locationProvider.setPosition(mockFix.getLocation().x, mockFix.getLocation().y);
	}

	public final void stopGuidance() {
		synchronized(pendingLock) {
			// 7 marks every step as done, so completeStep ignores any later completions.
			pendingFlags = 7;
			pendingCallback = null;
		}
		updateMapState();
	}

	/**
	 * ORs the given bit into pendingFlags. When the flags reach 7, the callback is taken and
	 * cleared inside the lock, then run outside it after this screen is shown. For example, flags
	 * 3 plus bit 4 gives 7, the callback runs once, and later calls find it null.
	 */
	public final void completeStep(int completedFlag) {
		if (pendingCallback != null) {
			Runnable runToRun = null;
			synchronized(pendingLock) {
				if (pendingFlags != 7) {
					pendingFlags |= completedFlag;
					if (pendingFlags == 7) { // all three done
						runToRun = pendingCallback;
						pendingCallback = null;
					}
				}
			}
			if (runToRun != null) {
				MIDletUI.show(this);
				runToRun.run();
			}
		}
	}

	public final void updateFix(GpsFix fix) {
		routeLayer.updateFix(fix);
	}

	/**
	 * Mode 1 always shows the map panel. Mode 3 always shows the arrow panel. Mode 2 shows the
	 * arrow panel only in states 4 and 5 while advice is valid and no route is requested or
	 * pending. In map view the dial replaces remaining distance and time in states 3 to 5 or when
	 * something is not ready, and distance-to-junction shows only in states 3 to 5 when everything
	 * is ready.
	 */
	public final void refreshView() {
		if (!suspended) {
			switch (mode) {
			case 1:
				viewSwitcher.setIndex(1);
				currentBar = mapTopBarText;
				switch (guidanceState) {
				case 3:
				case 4:
				case 5:
					setArrowVisible(true, false);
					if (daytimeSkin && !routeRequested && !routePending) {
						setScaleVisible(true);
						return;
					}
					setScaleVisible(false);
					return;
				default:
					if (daytimeSkin && !routeRequested && !routePending) {
						setArrowVisible(false, false);
					} else {
						setArrowVisible(true, false);
					}
					setScaleVisible(false);
					return;
				}
			case 2:
				synchronized(this) {
					switch (guidanceState) {
					case 3:
						viewSwitcher.setIndex(1);
						currentBar = mapTopBarText;
						setArrowVisible(true, false);
						if (daytimeSkin && !routeRequested && !routePending) {
							setScaleVisible(true);
							break;
						}
						setScaleVisible(false);
						break;
					case 4:
					case 5:
						if (daytimeSkin && !routeRequested && !routePending) {
							viewSwitcher.setIndex(0);
							currentBar = arrowTopBarText;
							setArrowVisible(true, false);
							setScaleVisible(true);
							break;
						}
						viewSwitcher.setIndex(1);
						currentBar = mapTopBarText;
						setArrowVisible(true, false);
						setScaleVisible(false);
						break;
					default:
						viewSwitcher.setIndex(1);
						currentBar = mapTopBarText;
						if (daytimeSkin && !routeRequested && !routePending) {
							setArrowVisible(false, false);
						} else {
							setArrowVisible(true, false);
						}
						setScaleVisible(false);
						break;
					}
					return;
				}
			case 3:
				viewSwitcher.setIndex(0);
				currentBar = arrowTopBarText;
				return;
			default:
				break;
			}
		}
	}

	/**
	 * Suspending shows only the map and empties slots 9, 10, 11, 6 and 1 while AutoScroll runs.
	 * Resuming uses the alpha flag to force each item back from its saved flag, then refreshView
	 * sets the distance-to-junction slots again.
	 */
	public final void setSuspended(boolean suspended) {
		synchronized(this) {
			if (suspended) {
				this.suspended = true;
				viewSwitcher.setIndex(1);
				currentBar = null;
				setScaleVisible(false);
				mapPanel.setItem(9, null);
				mapPanel.setItem(10, null);
				mapPanel.setItem(11, null);
				mapPanel.setItem(6, null);
				mapPanel.setItem(1, null);
			} else {
				this.suspended = false;
				setCompassVisible(compassVisible, true);
				setArrowVisible(arrowVisible, true);
				setGaugeVisibleForced(gaugeVisible, true);
				refreshView();
			}
		}
	}

	/**
	 * Direction keys are accepted only while viewSwitcher.mode is 1.
	 */
	private boolean canStart() {
		if (viewSwitcher.mode == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Puts the command for the next action of each toggle into its fixed slot. For example, while
	 * labels are shown, slot 7 holds hideLabelsCommand. The new arrays then go to the softkeys.
	 */
	private void updateCommands() {
		if (showLabels) {
			mapCommands[7] = hideLabelsCommand;
		} else {
			mapCommands[7] = showLabelsCommand;
		}
		if (autoZoom) {
			mapCommands[8] = autoZoomOffCommand;
		} else {
			mapCommands[8] = autoZoomOnCommand;
		}
		if (showTraffic) {
			mapCommands[9] = hideTrafficCommand;
		} else {
			mapCommands[9] = showTrafficCommand;
		}
		if (settings.muted) {
			mapCommands[12] = muteOffCommand;
			arrowCommands[8] = muteOffCommand;
		} else {
			mapCommands[12] = muteOnCommand;
			arrowCommands[8] = muteOnCommand;
		}
		if (navigationSource.isRoutable()) {
			arrowCommands[4] = voiceCommand;
			arrowCommands[9] = backCommand;
			mapCommands[5] = voiceCommand;
			mapCommands[13] = backCommand;
		} else {
			arrowCommands[4] = null;
			arrowCommands[9] = null;
			mapCommands[5] = null;
			mapCommands[13] = null;
		}
		updateSoftkeys();
	}

	/**
	 * Moves through the modes 1 → 3 → 2 → 1; any other value goes to 1.
	 */
	private void cycleMode() {
		switch (mode) {
		case 1:
			applyMode(3);
			break;
		case 2:
			applyMode(1);
			break;
		case 3:
			applyMode(2);
			break;
		default:
			applyMode(1);
			break;
		}
	}

	/**
	 * Clears both route flags so refreshRoute sends the item again for the new mode, which may
	 * change between the single and alternate views. The mode name fills the top bar until the 2 s
	 * timer action (mode 1) puts statusText back.
	 */
	private void applyMode(int value) {
		synchronized(this) {
			mode = value;
			NavSettings.getInstance().setViewMode(mode);
			routeDirty = false;
			alternateDirty = false;
			refreshRoute();
			refreshView();
		}
		switch (mode) {
		case 1:
			mapTopBarText.setText(strings.getString((short) 115));
			arrowTopBarText.setText(strings.getString((short) 115));
			break;
		case 2:
			mapTopBarText.setText(strings.getString((short) 116));
			arrowTopBarText.setText(strings.getString((short) 116));
			break;
		case 3:
			mapTopBarText.setText(strings.getString((short) 114));
			arrowTopBarText.setText(strings.getString((short) 114));
			break;
		default:
			break;
		}
		startTimer((short) 1);
		updateMapState();
	}

	/**
	 * The result is -1 without a start distance. It is 0 when a value is 0 or the shown distance
	 * starts with "0". Otherwise it is 1 + 9 × (stepIndex − 1) / (routeSteps − 1) using integer
	 * division, for example routeSteps 500 and stepIndex 250 give 1 + 2241 / 499 = 5. A start
	 * distance of 1 gives 10.
	 */
	private void updateStepIndex() {
		int index;
		if (routeSteps == -1) {
			index = -1;
		} else {
			index = 0;
			if (routeSteps > 0 && stepIndex > 0 && arrowDtjText.text != null && !arrowDtjText.text.startsWith("0")) {
				if (routeSteps > 1) {
					index = 1 + 9 * (stepIndex - 1) / (routeSteps - 1);
				} else {
					index = 10;
				}
			}
		}
		if (index != progressPercent) {
			progressPercent = index;
		}
	}

	/**
	 * The formatted distance is split at its last space: the arrow panel gets the whole string and
	 * the map panel gets number and unit apart, for example "250 m" gives "250" and "m".
	 */
	private void updateStepTexts() {
		if (stepIndex >= 0) {
			String formatted;
			int spaceIndex = (formatted = formatter.formatDistance(stepIndex)).lastIndexOf(' ');
			String distanceText = formatted.substring(0, spaceIndex);
			String unitText = formatted.substring(spaceIndex + 1, formatted.length());
			arrowDtjText.setText(formatted);
			arrowDtjUnitText.setText((String)null);
			mapDtjText.setText(distanceText);
			mapDtjUnitText.setText(unitText);
			return;
		}
		arrowDtjText.setText((String)null);
		arrowDtjUnitText.setText((String)null);
		mapDtjText.setText((String)null);
		mapDtjUnitText.setText((String)null);
	}

	private void updateDistanceTexts() {
		if (distanceIndex >= 0) {
			arrowRtdText.setText(formatter.formatDistanceCompact(distanceIndex));
			mapRtdText.setText(formatter.formatDistanceCompact(distanceIndex));
			return;
		}
		arrowRtdText.setText((String)null);
		mapRtdText.setText((String)null);
	}

	/**
	 * With the remaining-time setting on, the duration is shown. Otherwise the arrival clock time
	 * is shown, now plus timeIndex minutes, for example 15 adds 900000 ms. Synchronized because
	 * the shared timeBuffer is also used by the timer thread.
	 */
	public final void updateTimeTexts() {
		synchronized(this) {
			if (timeIndex >= 0) {
				if (NavSettings.getInstance().isShowRTT()) {
					formatter.formatDuration(timeBuffer, timeIndex);
				} else {
					formatter.formatTime(timeBuffer, System.currentTimeMillis() + timeIndex * 60000);
				}
				arrowRttText.setText(timeBuffer.toString());
				mapRttText.setText(timeBuffer.toString());
				return;
			}
			arrowRttText.setText((String)null);
			mapRttText.setText((String)null);
		}
	}

	/**
	 * Texts are rewritten only when the whole-number scale value changes. A value of 0 or less
	 * clears both texts, and a positive one is split at its last space the same way as the step
	 * texts.
	 */
	private void updateScaleTexts() {
		int scale;
		if ((scale = (int)scaleCalculator.valueAt(mapCanvas.scale)) != lastScaleIndex) {
			lastScaleIndex = scale;
			if (scale > 0) {
				String formatted;
				int spaceIndex = (formatted = formatter.formatDistanceFine(scale)).lastIndexOf(' ');
				String scaleValue = formatted.substring(0, spaceIndex);
				String unitText = formatted.substring(spaceIndex + 1, formatted.length());
				mapScaleText.setText(scaleValue);
				mapScaleUnitText.setText(unitText);
				return;
			}
			mapScaleText.setText((String)null);
			mapScaleUnitText.setText((String)null);
		}
	}

	private void setStatusText(String text) {
		arrowCurrentStText.setText(text);
		mapCurrentStText.setText(text);
	}

	/**
	 * statusText is saved so the timer action for mode 1 can restore it after a mode name was
	 * shown.
	 */
	private void setTopBarText(String text) {
		statusText = text;
		mapTopBarText.setText(text);
		arrowTopBarText.setText(text);
	}

	private void setMuteState(boolean mute) {
		settings.muted = mute;
		if (settings != null && settings.muted) {
			if (muteIcon == null) {
				muteIcon = (IconItem)UiFactory.getInstance().getWidget("mute");
			}
			setIcon(muteIcon);
		} else {
			setIcon((Widget)null);
		}
		updateCommands();
	}

	/**
	 * State 1 shows the OK icon and makes advice valid. States 3 and 4 show not-connected, 5 shows
	 * not-OK, and all three make advice invalid. Other states leave both unchanged.
	 */
	private void updateGpsIcon() {
		String iconFile = null;
		switch (gpsState) {
		case 1:
			iconFile = "/small_GPSOK.png";
			break;
		case 3:
		case 4:
			iconFile = "/small_GPSnotconnected.png";
			break;
		case 5:
			iconFile = "/small_GPSnotOK.png";
			break;
		default:
			break;
		}
		if (iconFile != null) {
			gpsStatusIcon.setImage(0, iconFile);
		}
		switch (gpsState) {
		case 1:
			setDaytimeSkin(true);
			return;
		case 3:
		case 4:
		case 5:
			setDaytimeSkin(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Showing the dial clears remaining distance and time from slots 9 and 10, and hiding it puts
	 * them back. The alpha flag forces the swap even when the flag already matches.
	 */
	private void setArrowVisible(boolean visible, boolean alpha) {
		if (alpha || arrowVisible != visible) {
			if (visible) {
				mapPanel.setItem(9, null);
				mapPanel.setItem(10, null);
				mapPanel.setItem(11, mapDial);
			} else {
				mapPanel.setItem(9, mapRtdText);
				mapPanel.setItem(10, mapRttText);
				mapPanel.setItem(11, null);
			}
			arrowVisible = visible;
		}
	}

	/**
	 * Despite its name, this sets the distance-to-junction texts in slots 7 and 8.
	 */
	private void setScaleVisible(boolean visible) {
		if (scaleVisible != visible) {
			if (visible) {
				mapPanel.setItem(7, mapDtjText);
				mapPanel.setItem(8, mapDtjUnitText);
			} else {
				mapPanel.setItem(7, null);
				mapPanel.setItem(8, null);
			}
			scaleVisible = visible;
		}
	}

	private void setCompassVisible(boolean visible, boolean alpha) {
		if (alpha || compassVisible != visible) {
			if (visible) {
				mapPanel.setItem(6, mapCompass);
			} else {
				mapPanel.setItem(6, null);
			}
			compassVisible = visible;
		}
	}

	/**
	 * The gauge is reset to 0 each time it is shown, so an earlier download does not leave its
	 * value behind.
	 */
	private void setGaugeVisibleForced(boolean visible, boolean alpha) {
		if (alpha || visible != gaugeVisible) {
			if (visible) {
				downloadGauge.setValue(0);
				arrowPanel.setItem(5, downloadGauge);
				mapPanel.setItem(1, downloadGauge);
			} else {
				arrowPanel.setItem(5, arrowCurrentStText);
				mapPanel.setItem(1, mapCurrentStText);
			}
			gaugeVisible = visible;
		}
	}

	/**
	 * The dial turns opposite to the heading, for example heading 90 sets 270.
	 */
	public final void rotateMapCompass(int heading) {
		mapCompass.setValue(360 - heading);
	}

	public final void resetArrowCompass() {
		// -1 is the value written when advice turns invalid.
		arrowCompass.setValue(-1);
	}

	public final void rotateArrowCompass(float heading) {
		arrowCompass.setValue(360 - (int)heading);
	}

	/**
	 * After switching to zoom mode, stopTimer runs the action it just scheduled at once rather
	 * than waiting.
	 */
	private void enterScrollZoom() {
		setScrollZoom(true);
		stopTimer();
	}

	/**
	 * Entering zoom mode turns off auto-zoom and schedules turning it back on after 4 s (mode 2),
	 * or else schedules a layer reset (mode 3). It also adds flag 2 to the scale items. Leaving it
	 * stops or cancels the timer, and if the pending action was the auto-zoom re-enable, it sets
	 * autoZoom directly.
	 */
	private void setScrollZoom(boolean zoomed) {
		if (zoomed != zoomedIn) {
			zoomedIn = zoomed;
			if (zoomed) {
				if (autoZoom) {
					setAutoZoom(false, true);
					startTimer((short) 2);
				} else {
					startTimer((short) 3);
				}
				mapZoomIcon.setImage(0, "/map_zoom.png");
				mapScaleText.addFlag(2);
				mapScaleUnitText.addFlag(2);
				drawScale.addFlag(2);
			} else {
				synchronized(timer) {
					if (timerActive) {
						switch (timerMode) {
						case 1:
							stopTimer();
							break;
						case 2:
						case 3:
							cancelTimer();
							break;
						default:
							break;
						}
						if (timerMode == 2) {
							autoZoom = true;
						}
					}
				}
				// The map is paused while its layer changes. The current zoom is saved, the view
				// is centred on the canvas middle, and that point and the cursor angle go to
				// mapController, which becomes the layer. The zoom is then restored so the switch
				// doesn't change it.
				mapView.pause();
				double savedZoom = mapView.getZoomLevel();
				mapView.removeFilter(routeLayer);
				Point gridPoint;
				(gridPoint = new Point()).setGrid(mapCanvas.width / 2, mapCanvas.height / 2);
				mapView.view.setCenter(gridPoint);
				ProjectedPoint mapPosition;
				(mapPosition = new ProjectedPoint(0L, 0L, 0.0f)).setLatLon(gridPoint.lon, gridPoint.lat);
				mapController.setPosition(mapPosition);
				mapController.setAngle(mapCanvas.cursor);
				mapView.setLayer(mapController);
				mapView.setZoomLevel(savedZoom);
				mapView.unpause();
				mapZoomIcon.setImage(0, "/map_scroll.png");
				mapScaleText.removeFlag(2);
				mapScaleUnitText.removeFlag(2);
				drawScale.removeFlag(2);
			}
			updateCommands();
		}
	}

	/**
	 * Does nothing when the value is unchanged. A pending timer is stopped (mode 1, action run) or
	 * cancelled (modes 2 and 3). Enabling adds the auto-zoom filter and switches to zoom mode.
	 * With forceZoom, disabling keeps the zoom level that was current before the filter was
	 * removed.
	 */
	private void setAutoZoom(boolean enabled, boolean forceZoom) {
		if (enabled != autoZoom) {
			autoZoom = enabled;
			NavSettings.getInstance().setAutoZoom(enabled);
			synchronized(timer) {
				if (timerActive) {
					switch (timerMode) {
					case 1:
						stopTimer();
						break;
					case 2:
					case 3:
						cancelTimer();
						break;
					default:
						break;
					}
				}
			}
			if (enabled) {
				zoomedIn = true;
				mapView.addFilter(routeLayer);
				mapView.setLayer(ServiceLocator.getMediaPlayer());
				mapZoomIcon.setImage(0, "/map_autozoom.png");
				mapScaleText.removeFlag(2);
				mapScaleUnitText.removeFlag(2);
				drawScale.removeFlag(2);
			} else {
				mapView.pause();
				double zoom = mapView.getZoomLevel();
				mapView.removeFilter(routeLayer);
				if (forceZoom) {
					mapView.setZoomLevel(zoom);
				}
				mapView.unpause();
				if (zoomedIn) {
					mapZoomIcon.setImage(0, "/map_zoom.png");
					mapScaleText.addFlag(2);
					mapScaleUnitText.addFlag(2);
					drawScale.addFlag(2);
				}
			}
			updateCommands();
		}
	}

	/**
	 * The traffic choice picks the canvas rectangle and is saved as the economy setting, which
	 * initLocation reads.
	 */
	private void setShowTraffic(boolean value) {
		if (value) {
			mapCanvas.setMode(ServiceLocator.getPrimaryRect());
		} else {
			mapCanvas.setMode(ServiceLocator.getSecondaryRect());
		}
		showTraffic = value;
		NavSettings.getInstance().setEconomy(value);
		updateCommands();
	}

	/**
	 * Layer mode 1 hides the map compass and mode 0 shows it; the choice is saved as the map-north
	 * setting.
	 */
	private void setShowLabels(boolean value) {
		if (value) {
			layerControl.setMode((short)1);
			setCompassVisible(false, false);
		} else {
			layerControl.setMode((short)0);
			setCompassVisible(true, false);
		}
		showLabels = value;
		NavSettings.getInstance().setMapNorth(value);
		updateCommands();
	}

	/**
	 * Map updates run only while the screen is shown with no menu bar and in modes 1 or 2; every
	 * other case pauses them.
	 */
	private void updateMapState() {
		if (shown && getMenuBar() == null) {
			switch (mode) {
			case 1:
			case 2:
				mapView.unpause();
				return;
			case 3:
				mapView.pause();
				break;
			default:
				break;
			}
			return;
		}
		mapView.pause();
	}

	/**
	 * The minute refresh is needed only for the arrival clock (remaining-time setting off) while
	 * visible, because that text changes as time passes even without new data.
	 */
	private void scheduleRefresh() {
		synchronized(timer) {
			if (!NavSettings.getInstance().isShowRTT() && shown && getMenuBar() == null) {
				if (refreshTask == null) {
					refreshTask = new Runnable() {
						public final void run() {
							updateTimeTexts();
							requestRedraw();
						}
					};
				}
				timer.schedule(refreshTask, 60000L, 60000L);
			} else if (refreshTask != null) {
				timer.cancel(refreshTask);
			}
		}
	}

	/**
	 * Mode 1 fires after 2 s, and modes 2 and 3 after 4 s. A different active mode is stopped
	 * first, which runs its action at once. The same mode is simply scheduled again.
	 */
	public final void startTimer(short mode) {
		synchronized(timer) {
			if (timerActive && timerMode != mode) {
				stopTimer();
			}
			timerActive = true;
			timerMode = mode;
			switch (mode) {
			case 1:
				timer.schedule(this, 2000L);
				break;
			case 2:
				timer.schedule(this, 4000L);
				break;
			case 3:
				timer.schedule(this, 4000L);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unlike cancelTimer, this runs the pending action before cancelling it, so its effect still
	 * happens.
	 */
	private void stopTimer() {
		synchronized(timer) {
			if (timerActive) {
				runTimerAction();
				timerActive = false;
				timer.cancel(this);
			}
		}
	}

	private void cancelTimer() {
		synchronized(timer) {
			if (timerActive) {
				timerActive = false;
				timer.cancel(this);
			}
		}
	}

	/**
	 * Mode 1 puts statusText back in both top bars. Mode 2 turns auto-zoom back on and keeps the
	 * current zoom. Mode 3 returns the map layer to the heading layer.
	 */
	private void runTimerAction() {
		switch (timerMode) {
		case 1:
			mapTopBarText.setText(statusText);
			arrowTopBarText.setText(statusText);
			return;
		case 2:
			setAutoZoom(true, true);
			return;
		case 3:
			mapView.setLayer(ServiceLocator.getMediaPlayer());
			break;
		default:
			break;
		}
	}

	/**
	 * Timer callback. The flag is cleared before the action so that stopTimer or cancelTimer calls
	 * made inside the action see no active timer.
	 */
	public final void run() {
		synchronized(timer) {
			if (timerActive) {
				timerActive = false;
				runTimerAction();
			}
		}
		requestRedraw();
	}

	public final void goBack() {
		if (navigationSource != null) {
			navigationSource.back();
		}
	}

	/**
	 * Returns true only on a change so callers know a redraw is needed. Invalid advice switches
	 * the route colour and resets the arrow compass.
	 */
	private boolean setDaytimeSkin(boolean available) {
		if (available != daytimeSkin) {
			daytimeSkin = available;
			if (available) {
				routeRenderer.routeColorMid = adviceOkId;
			} else {
				routeRenderer.routeColorMid = adviceKoId;
				resetArrowCompass();
			}
			refreshView();
			return true;
		}
		return false;
	}

	/**
	 * Stores the item, with or without an alternate, and clears both route flags so the next
	 * refreshRoute sends it.
	 */
	private void setRouteInfo(String primaryText, StyleParams primaryStyle, String secondaryText, StyleParams secondaryStyle) {
		if (secondaryStyle == null) {
			routeStatus = 1;
			routeInfo = primaryStyle;
			routeName = primaryText;
			alternateRoute = null;
			alternateName = null;
		} else {
			routeStatus = 2;
			routeInfo = primaryStyle;
			routeName = primaryText;
			alternateRoute = secondaryStyle;
			alternateName = secondaryText;
		}
		routeDirty = false;
		alternateDirty = false;
	}

	/**
	 * Mode 1 always uses the single item. Mode 3 uses the alternate whenever there is one. Mode 2
	 * uses it only in states 4 and 5, for example routeStatus 2 in state 4. Each item is sent once
	 * until the flags are cleared again.
	 */
	private void refreshRoute() {
		int useAlternate = 0;
		if (routeStatus == 0) return;

		switch (mode) {
		case 1:
			useAlternate = 0;
			break;
		case 2:
			useAlternate = (routeStatus == 2 && (guidanceState == 4 || guidanceState == 5)) ? 1 : 0;
			break;
		case 3:
			useAlternate = routeStatus == 2 ? 1 : 0;
			break;
		default:
			break;
		}

		if (useAlternate != 0) {
			if (!alternateDirty) {
				routeRenderer.showItemWithLabel(routeName, routeInfo, true, alternateName, alternateRoute);
				setTopBarText(routeName);
				routeDirty = true;
				alternateDirty = true;
			}
		} else if (!routeDirty) {
			routeRenderer.showItem(routeName, routeInfo, true);
			setTopBarText(routeName);
			routeDirty = true;
		}
	}

	/**
	 * Does nothing without a usable route or while the gauge is shown.
	 */
	private void toggleVoice() {
		if (!navigationSource.isRoutable()) return;
		if (!gaugeVisible) {
			VoiceController.setEnabled(true);
		}
	}

	/**
	 * When canSchedule holds, mode 1 or states 3 to 5 turn taxi mode on at once and cancel any
	 * delayed reset. Other cases schedule turning it off after 5 s, and mode 0 restarts that
	 * delay. Without canSchedule it is turned off at once.
	 */
	private void scheduleDisplay(short mode) {
		boolean scheduleNeeded = false;
		if (canSchedule()) {
			if (mode == 1) {
				cancelPending();
				scheduleNeeded = true;
			} else {
				switch (guidanceState) {
				case 3:
				case 4:
				case 5:
					cancelPending();
					scheduleNeeded = true;
					break;
				default:
					schedulePending(5000L);
					break;
				}
			}
			if (mode == 0 && !scheduleNeeded) {
				synchronized(timer) {
					cancelPending();
					schedulePending(5000L);
				}
			}
		} else {
			schedulePending(0L);
		}
	}

	/**
	 * Cancels the delayed reset and turns taxi mode on.
	 */
	private void cancelPending() {
		synchronized(timer) {
			if (resumeTask != null) {
				timer.cancel(resumeTask);
				resumePending = false;
			}
			NavSettings.getInstance().setTaxiMode(true);
		}
	}

	/**
	 * A delay of 0 turns taxi mode off at once. Otherwise one reset is scheduled, and further
	 * calls do nothing while it is pending.
	 */
	private void schedulePending(long delayMs) {
		if (delayMs == 0L) {
			NavSettings.getInstance().setTaxiMode(false);
			return;
		}
		synchronized(timer) {
			if (!resumePending) {
				if (resumeTask == null) {
					resumeTask = new Runnable() {
						public final void run() {
							NavSettings.getInstance().setTaxiMode(false);
							resumePending = false;
						}
					};
				}
				timer.schedule(resumeTask, delayMs);
				resumePending = true;
			}
		}
	}

	/**
	 * Moves or zooms the map step by step while a direction command is active.
	 */
	public final class AutoScroll implements Runnable {
		/**
		 * 1 to 4 move the map, 5 and 6 zoom, 7 and 8 turn; 0 means idle, which stops further
		 * steps.
		 */
		public short mode;
		private boolean scrolling;
		/**
		 * The orientation restored by stop once scrolling ends.
		 */
		private int defaultOrientation;
		public long startTime;
		private Display display;
		private WorkerThread scrollThread;
		public int normalSpeed;

		AutoScroll() {
			mode = 0;
			scrolling = false;
			new Object();
			defaultOrientation = 1;
			display = Display.getDisplay(MIDletUI.getMIDlet());
			// Saved so stop can restore the speed after scrolling used half of it.
			normalSpeed = mapController.speed;
		}

		/**
		 * Called after each map draw; while a mode is set it queues run on the display thread,
		 * which produces the next step.
		 */
		public final void schedule() {
			if (mode != 0) {
				display.callSerially(autoScroll);
			}
		}

		/**
		 * Interrupts an earlier delay thread so it can't start scrolling for the old mode, then
		 * takes one step at once.
		 */
		public final void start(short mode) {
			if (scrollThread != null && scrollThread.isAlive()) {
				scrollThread.interrupt();
			}
			startTime = System.currentTimeMillis();
			this.mode = mode;
			scrolling = false;
			step(true);
		}

		/**
		 * Setting mode to 0 ends the draw-driven loop. Items, speed and orientation are restored
		 * only if scrolling had actually begun.
		 */
		public final void stop() {
			mode = 0;
			if (scrolling) {
				setSuspended(false);
				mapController.speed = normalSpeed;
				if (mapCanvas.getOrientation() != defaultOrientation) {
					mapController.reset();
					mapView.refresh();
					mapCanvas.setOrientation(defaultOrientation);
				}
			}
		}

		/**
		 * On the first call after start, a worker thread waits until 500 ms after the key press,
		 * then hides overlay items, halves the speed, sets orientation 0 and steps. Later calls
		 * step directly, each one started by a finished map draw.
		 */
		public final void run() {
			if (mode != 0 && !scrolling) {
				scrolling = true;
				Runnable delayedStart = new Runnable() {
					public final void run() {
						boolean interrupted = false;
						long elapsed;
						// repeat only after the key has been held for half a second
						if ((elapsed = System.currentTimeMillis() - startTime) < 500L) {
							try {
								Thread.sleep(500L - elapsed);
							} catch (InterruptedException e) {
								interrupted = true;
							}
						}
						// Skipped if the wait was interrupted by a new start or if stop already
						// set mode to 0.
						if (!interrupted && mode != 0) {
							setSuspended(true);
							mapController.speed = normalSpeed / 2;
							if (mapCanvas.getOrientation() != 0) {
								mapCanvas.changeOrientation(0);
							}
							step(false);
						}
					}
				};
				scrollThread = new WorkerThread("AutoMapScroll", delayedStart);
				scrollThread.start();
				return;
			}
			if (mode != 0) {
				step(false);
			}
		}

		/**
		 * Steps after the first one schedule the auto-zoom or layer-reset timer again, so those
		 * actions wait until scrolling ends.
		 */
		public final void step(boolean first) {
			if (!first && timerActive) {
				switch (timerMode) {
					case 2:
						startTimer((short) 2);
						break;
					case 3:
						startTimer((short) 3);
						break;
					default:
						break;
				}
			}
			switch (mode) {
				case 1:
					mapController.moveUp();
					return;
				case 2:
					mapController.moveDown();
					return;
				case 3:
					mapController.moveLeft();
					return;
				case 4:
					mapController.moveRight();
					return;
				case 5:
					mapView.zoomIn();
					return;
				case 6:
					mapView.zoomOut();
					return;
				case 7:
					mapController.turnLeft();
					return;
				case 8:
					mapController.turnRight();
					break;
				default:
					break;
			}
		}
	}

}
