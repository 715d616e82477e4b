/*
 * Drives one destination request at a time as a singleton. Request methods fill destination,
 * searchType and requestType, then startNavigation, startDownload or startRouting set mode and
 * pass through beginRequest's session and license checks to resumeByState, which starts a worker
 * thread that sends the request through mapEngine. Engine callbacks arrive on this object; they
 * only set pending flags and call processPending, which handles one flag per call and shows a
 * popup or screen. handleCommand sends each popup's commands back into the flow, and the end of
 * each flow calls resumePending to handle the next flag. connectionActive decides whether engine
 * callbacks are accepted at all.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.location.impl.LocationProviderMgrImpl;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class NavigationController implements StateListener2, CommandHandler, LocationListener2, StateListener {
	/**
	 * Shared string table; each popup title and message is fetched from it by a short id.
	 */
	private static final I18nStrings strings = I18nFactory.getStringTable();
	private static NavigationController instance;
	
	/**
	 * The constructor registers this controller as a listener here, so the engine's on...
	 * callbacks below arrive on this object.
	 */
	public RequestManager mapEngine;
	private BaseScreen previousScreen;
	
	/**
	 * Stays -1 until a request method sets 1000 to 1003; the address worker thread switches on
	 * this value to choose which engine call to make.
	 */
	public int requestType = -1;
	public int searchType = 0;
	/**
	 * Set to 1 by key code 6 and to 2 by key code 9 in onSelect; key code 8 marks candidates ready
	 * only when this is 2.
	 */
	private short transferState = 0;
	/**
	 * Set to 1 by startDownload, 2 by startNavigation, 3 by startRouting and 4 by markCancelled;
	 * resumeByState, stopAll, onSelect and handleErrorCommand branch on it.
	 */
	private short mode = 0;
	
	private ResourceRegistry resources;
	public GpsFix destination;
	private String destinationLabel;
	private GpsFix[] candidates;
	private int candidateCount;
	public GpsFix startPosition;
	/**
	 * pickLocation copies a fix into one of these two reusable buffers and returns it, so
	 * resumeByState can tell a stale fix by reference identity.
	 */
	private GpsFix stalePosition = new GpsFix();
	private GpsFix currentPosition = new GpsFix();
	
	private LocationProviderMgrImpl locationManager;
	private DataSource locationProvider;
	
	public long rangeStart = 0L;
	public long rangeEnd = 0L;
	
	/**
	 * True only in mode 3; applyCandidate then takes the first candidate and starts the data
	 * thread instead of showing a list or trip screen.
	 */
	private boolean downloadAfterSearch = false;
	/**
	 * Engine callbacks are ignored while this is false; it is set before each worker thread starts
	 * and cleared by stopAll and by key code 8.
	 */
	private boolean connectionActive = false;
	private PopupScreen downloadPopup;
	
	private ProgressGauge progressGauge;
	private TextLabel downloadText;
	private IconItem bigStatusIcon;
	private IconItem antennaIcon;
	private ArrowPanel downloadPanel;
	/**
	 * True while the download popup is meant to be visible; handleErrorCommand shows that popup
	 * again after a prompt is dismissed.
	 */
	private boolean downloadShown = false;
	
	private PopupScreen errorPopup;
	public int errorCode;
	
	private boolean gpsCheckRequested = false;
	private PopupScreen gpsWaitPopup;
	private IconItem smallStatusIcon;
	private PopupScreen connectionPopup;
	
	public PopupScreen licensePopup;
	private PopupScreen menuPopup;
	
	public PopupTextList licenseKeyList;
	
	/**
	 * The license key list's select listener swaps between these two arrays, adding the done
	 * softkey only when the key looks complete.
	 */
	public Command[] incompleteKeyCommands = { PopupCommands.refreshCommand, PopupCommands.confirmCommand };
	public Command[] completeKeyCommands = { PopupCommands.refreshCommand, PopupCommands.doneSoftkey, PopupCommands.confirmCommand };
	/**
	 * Keeps startRegistration from running more than once per data request; each data thread run
	 * sets it back to false.
	 */
	public boolean registrationStarted;
	
	/**
	 * Records which info popup is open: 0 prompt, 1 cancel, 2 disconnect, 3 retry;
	 * handleErrorCommand dispatches on it when the popup is dismissed.
	 */
	private short dialogKind;
	/**
	 * The state last passed to showLicenseScreen other than 2; value 1 makes the confirm command
	 * go back to the menu.
	 */
	private short licenseOrigin = 0;
	private PopupScreen infoPopup;
	
	/**
	 * These four flags queue engine results until processPending can handle them; processing is
	 * true while one of them is being handled.
	 */
	private boolean downloadFinished = false;
	private boolean candidatesReady = false;
	private boolean messagePending = false;
	private boolean errorPending = false;
	private boolean processing = false;
	
	private String pendingMessage;
	/**
	 * Set only when the provider reports state 1 while the GPS wait popup is open;
	 * onLocationChanged ignores fixes until then.
	 */
	private boolean awaitingGpsFix = false;

	/**
	 * Synchronized so that two threads calling at the same time cannot create two controllers.
	 */
	public static final synchronized NavigationController getInstance() {
		if (instance == null) {
			instance = new NavigationController();
		}
		return instance;
	}

	/**
	 * The download panel is built here, before any request can show it; all other popups are
	 * created when first needed.
	 */
	private NavigationController() {
		this.destination = new GpsFix();
		this.resources = ResourceRegistry.getInstance();
		initDownloadPanel();
		this.locationManager = LocationProviderHolder.getProvider();
		this.mapEngine = ServiceLocator3.getRequestManager();
		this.mapEngine.addListener(this);
		
		try {
			String propName;
			// If the hostname property starts with the given prefix, the server URL is pointed at
			// a local proxy. A missing property makes startsWith throw NullPointerException, which
			// the catch absorbs so construction still completes.
			if ((propName = System.getProperty("microedition.hostname")).startsWith("SAP")) {
				ServerConfig.serverUrl = "http://127.0.0.1:8080/PtvHttpProxy";
				return;
			}
		} catch (RuntimeException e) {
			return;
		}
	}

	/**
	 * No address fields are set; the address thread will call sendPoiBinary with startPosition,
	 * searchType and 50.
	 */
	public final void requestListing(int type) {
		this.destinationLabel = null;
		this.destination.reset();
		this.destination.enableLocation();
		this.searchType = type;
		this.requestType = 1001;
	}

	/**
	 * Fills address slots 10, 8, 3 and 4. Non-null strings are trimmed, except country, which is
	 * stored as given.
	 */
	public final void requestRouteToAddress(int type, String name, String country, String city, String streetNum) {
		this.destinationLabel = null;
		this.destination.reset();
		this.destination.enableLocation();
		this.searchType = type;
		Address addr;
		(addr = this.destination.getLocation()).setField(10, name != null ? name.trim() : null);
		addr.setField(8, country);
		addr.setField(3, city != null ? city.trim() : null);
		addr.setField(4, streetNum != null ? streetNum.trim() : null);
		
		this.requestType = 1002;
	}

	/**
	 * A null argument leaves the previous request untouched. The label is kept aside because
	 * applyCandidate writes it back onto a single result.
	 */
	public final void requestRouteToLocation(GpsFix location) {
		if (location != null) {
			this.destinationLabel = null;
			if (location.getLocation() != null) {
				this.destinationLabel = location.getLocation().getLabel();
			}
			this.destination.reset();
			this.destination.copyFrom(location);
			this.destination.setOrigin(location.getOrigin());
			this.requestType = 1000;
		}
	}
	
	/**
	 * Fills address slots 8, 3, 4, 2 and 9, trimming every field except country, and uses the same
	 * request type as a known location.
	 */
	public final void requestRouteToText(String country, String city, String streetNum, String street, String label) {
		this.destinationLabel = null;
		this.destination.reset();
		this.destination.enableLocation();
		Address addr;
		(addr = this.destination.getLocation()).setField(8, country);
		addr.setField(3, city != null ? city.trim() : null);
		addr.setField(4, streetNum != null ? streetNum.trim() : null);
		addr.setField(2, street != null ? street.trim() : null);
		addr.setField(9, label != null ? label.trim() : null);
		this.requestType = 1000;
	}
	
	/**
	 * Passing true makes beginRequest release the app controller's resources before the session
	 * checks.
	 */
	public final void startNavigation() {
		this.mode = 2;
		beginRequest(true);
	}

	public final void startDownload() {
		this.mode = 1;
		beginRequest(false);
	}

	public final void startRouting() {
		this.mode = 3;
		beginRequest(false);
	}

	/**
	 * idx must index the current candidates array. Type 1003 makes the address thread call
	 * sendRoute rather than sendRouteSync.
	 */
	public final void selectCandidate(int idx) {
		this.requestType = 1003;
		this.destination.copyFrom(this.candidates[idx]);
		this.destination.setOrigin(this.candidates[idx].getOrigin());
		startAddressThread();
	}

	public final void restorePreviousScreen() {
		MIDletUI.show(this.previousScreen);
	}

	/**
	 * Mode 4 makes onSelect ignore key codes 6 and 9 and makes a dismissed prompt resume the
	 * current screen.
	 */
	public final void markCancelled() {
		this.connectionActive = true;
		this.mode = 4;
	}
	
	/**
	 * This controller ignores the route guidance callbacks; these bodies are empty.
	 */
	public final void onRouteSegment(ProjectedPoint point, MapNode node, boolean flag, long distance, long time, float speed, float heading, boolean flag2) {
	}
	
	public final void onRouteSegmentAlt(ProjectedPoint start, ProjectedPoint end, MapNode node, double distance, boolean reliable, long time, float speed, float heading, boolean flag) {
	}
	
	public final void onRouteNode(ProjectedPoint point, MapNode node) {
	}
	
	public final void onRouteProgress(ProjectedPoint point, float remDist, float remTime, int idx) {
	}
	
	public final void onIdle(int idle) {
	}
	
	/**
	 * With true, subscribes to the tracker and sets gpsCheckRequested so the next icon update can
	 * show the not-OK icon for state 2. With false, it unsubscribes but keeps the provider
	 * reference, which pickLocation and updateGpsIcons still read.
	 */
	private void setGpsListening(boolean flag) {
		if (flag) {
			this.locationProvider = this.locationManager.tracker;
			
			if (this.locationProvider != null) {
				this.locationProvider.addListener(this);
			}
			
			this.gpsCheckRequested = true;
			updateGpsIcons();
		} else if (this.locationProvider != null) {
			this.locationProvider.removeListener(this);
		}
	}

	/**
	 * Copies the navigation settings into an update event, inverting each boolean. For example,
	 * fastest on gives routeMode 0 and off gives 1; corridorMode is set to 1 only when corridor is
	 * off and otherwise keeps the event's default.
	 */
	public final void sendStatus() {
		UpdateEvent evt = new UpdateEvent();

		if (!NavSettings.getInstance().isCorridor()) {
			evt.corridorMode = 1;
		}

		evt.dynamicOff = !NavSettings.getInstance().isDynamic();
		evt.autorouteOff = !NavSettings.getInstance().isAutoroute();
		evt.ferriesOff = !NavSettings.getInstance().isFerries();
		evt.toolsRdsOff = !NavSettings.getInstance().isToolsRds();
		
		if (NavSettings.getInstance().isFastest()) {
			evt.routeMode = 0;
		} else {
			evt.routeMode = 1;
		}

		this.mapEngine.update(evt);
	}

	/**
	 * Marks the session active, then shows the retry popup (dialogKind 3), whose dismissal goes to
	 * resumeByState.
	 */
	private void acknowledgeLicense() {
		Session acct;
		(acct = SessionManager.getInstance()).setActive(true);
		showRetryDialog();
	}

	/**
	 * Runs when any info popup is dismissed. Every case except 0 hands control to another popup or
	 * flow; the prompt case resumes pending work itself.
	 */
	private void handleErrorCommand() {
		switch (this.dialogKind) {
		case 0:
			if (this.mode == 4) {
				MIDletUI.getCurrentScreen().onResume();
			} else if (this.downloadShown) {
				MIDletUI.getCurrentScreen().showPopup(this.downloadPopup, true, true);
			}
			
			resumePending();
			return;
		case 1:
			showLicenseScreen((short)2);
			return;
		case 2:
			showMenu();
			return;
		case 3:
			resumeByState();
			return;
		default:
			MIDletUI.getCurrentScreen().onResume();
			return;
		}
	}

	/**
	 * Runs once per data request. It stops location updates, saves the destination to settings and
	 * recents, and starts guidance from the tracker fix, or from the default position when there
	 * is none or its projection is (0,0). The callback resumes the screen that was current at this
	 * call. resumePending runs either way, so the next queued flag is handled.
	 */
	private void startRegistration() {
		if (!this.registrationStarted) {
			this.registrationStarted = true;
			LocationProvider2.getInstance().removeListener(this);
			NavSettings.getInstance().setDestination(this.destination);
			FavoritesScreen.getInstance().addRecentEntry(this.destination);
			GuidanceScreen dlg;
			(dlg = GuidanceScreen.getInstance()).setTarget(this.destination);
			BaseScreen screen = MIDletUI.getCurrentScreen();
			GpsFix loc;
			
			if ((loc = this.locationManager.tracker.getStore()) == null || (loc.getMotion().projX == 0.0 && loc.getMotion().projY == 0.0)) {
				loc = NavSettings.getInstance().defaultPosition;
			}

			dlg.start(loc, new Runnable() {
				public final NavigationController outer;
				private final BaseScreen target;

				{
					this.outer = NavigationController.this;
					this.target = screen;
				}

				public final void run() {
					this.outer.restoreScreen(this.target);
				}
			});
		}
		
		resumePending();
	}

	/**
	 * Returns null when there is no provider, no stored fix or the fix projects to (0,0).
	 */
	private GpsFix pickLocation() {
		GpsFix store = null;
		GpsFix src;
		
		if (this.locationProvider != null && (src = this.locationProvider.getStore()) != null 
				&& (src.getMotion().projX != 0.0 || src.getMotion().projY != 0.0)) {
			long age;
			// fixes younger than 10 s count as current, older ones as stale
			if ((age = this.locationProvider.getTimestamp()) >= 0L && age < 10000L) {
				this.currentPosition.copyFrom(src);
				store = this.currentPosition;
			} else {
				this.stalePosition.copyFrom(src);
				store = this.stalePosition;
			}
		}
		
		return store;
	}

	/**
	 * Continues a request after the session checks pass. Modes other than 1, 2 and 3 do nothing.
	 */
	private void resumeByState() {
		switch (this.mode) {
		case 1:
			this.downloadAfterSearch = false;
			startDataThread();
			break;
		case 2:
			this.candidates = null;
			this.candidateCount = 0;
			this.downloadAfterSearch = false;
			this.locationProvider = this.locationManager.tracker;
			GpsFix loc = pickLocation();
			// Taxi mode does not need a live fix; it falls back to the default position when none
			// is found.
			if (NavSettings.getInstance().isTaxiMode()) {
				if (loc == null) {
					this.startPosition = NavSettings.getInstance().defaultPosition;
				} else {
					this.currentPosition.copyFrom(loc);
					this.startPosition = this.currentPosition;
				}
				startAddressThread();
			} else if (loc == null) {
				NavSettings.getInstance();
				showConfirmDialog();
			} else if (loc == this.stalePosition) {
				showConfirmDialog();
			} else {
				// With a current fix, startPosition is cleared, so the engine call receives null
				// as its start.
				this.startPosition = null;
				startAddressThread();
			}
			break;
		case 3:
			this.candidates = null;
			this.candidateCount = 0;
			this.downloadAfterSearch = true;
			startAddressThread();
		}
	}
	
	/**
	 * The download popup is shown without a gauge, and connectionActive is set before the thread
	 * starts, so callbacks arriving at once are accepted. The thread sends the settings first,
	 * then the call that matches requestType; an unknown type sends nothing. Any exception sets
	 * errorCode to -3 and shows the error popup from the worker thread.
	 */
	private void startAddressThread() {
		showDownloadScreen((short)2);
		this.connectionActive = true;
		Runnable dlThread = new Runnable() {
			public final NavigationController outer;

			{
				this.outer = NavigationController.this;
			}

			public final void run() {
				this.outer.sendStatus();

				try {
					if (this.outer.requestType == 1000) {
						this.outer.mapEngine.sendRouteSync(this.outer.startPosition, this.outer.destination);
					} else if (this.outer.requestType == 1003) {
						this.outer.mapEngine.sendRoute(this.outer.startPosition, this.outer.destination);
					} else if (this.outer.requestType == 1001) {
						this.outer.mapEngine.sendPoiBinary(this.outer.startPosition, this.outer.searchType, 50);
					} else if (this.outer.requestType == 1002) {
						this.outer.mapEngine.sendPoiWithType(this.outer.startPosition, this.outer.destination, this.outer.searchType);
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.outer.errorCode = -3;
					this.outer.showErrorScreen();
				}
			}
		};
		NamedThread t;
		(t = new NamedThread("AddressConnectionThread", dlThread)).start();
	}
	
	/**
	 * Shows the download popup with its gauge. The thread resets registrationStarted, subscribes
	 * to LocationProvider2 and requests data from startPosition; failures are reported as error
	 * -3, as in the address thread.
	 */
	private void startDataThread() {
		showDownloadScreen((short)1);
		this.connectionActive = true;
		Runnable dataThread = new Runnable() {
			public final NavigationController outer;

			{
				this.outer = NavigationController.this;
			}

			public final void run() {
				this.outer.sendStatus();

				try {
					this.outer.registrationStarted = false;
					LocationProvider2.getInstance().addListener(this.outer);
					this.outer.mapEngine.requestPoi(this.outer.startPosition);
				} catch (Exception e) {
					e.printStackTrace();
					this.outer.errorCode = -3;
					this.outer.showErrorScreen();
				}
			}
		};
		NamedThread dl;
		(dl = new NamedThread("DataConnectionThread", dataThread)).start();
	}

	/**
	 * Clears connectionActive and every pending flag so late callbacks are dropped. Mode 1 closes
	 * guidance and releases resources; every other mode stops the engine.
	 */
	private void stopAll() {
		this.connectionActive = false;
		LocationProvider2.getInstance().removeListener(this);
		this.downloadFinished = false;
		this.candidatesReady = false;
		this.messagePending = false;
		this.errorPending = false;
		
		if (this.mode == 1) {
			GuidanceScreen.getInstance().close();
			AppController.getInstance().releaseResources();
		} else {
			this.mapEngine.stop();
		}
	}

	/**
	 * Called at the end of each popup flow; clearing processing lets processPending handle the
	 * next queued flag.
	 */
	private void resumePending() {
		this.processing = false;
		processPending();
	}

	/**
	 * Handles at most one flag per call, in the order message, error, download finished,
	 * candidates, clearing that flag first. processing stays true until the started flow calls
	 * resumePending, so flags set meanwhile wait. When nothing is pending, processing is reset.
	 */
	private synchronized void processPending() {
		if (!this.processing) {
			this.processing = true;
			
			if (this.messagePending) {
				this.messagePending = false;
				showPromptDialog();
				return;
			}
			
			if (this.errorPending) {
				this.errorPending = false;
				showErrorScreen();
				return;
			}
			
			if (this.downloadFinished) {
				this.downloadFinished = false;
				startRegistration();
				return;
			}
			
			if (this.candidatesReady) {
				this.candidatesReady = false;
				applyCandidate();
				return;
			}
			
			this.processing = false;
		}
	}

	/**
	 * A null candidates array only resumes pending work. Otherwise there are three outcomes: the
	 * first candidate is downloaded in mode 3, several candidates are shown as a list, or one
	 * result is opened in the trip screen.
	 */
	private void applyCandidate() {
		if (this.candidates != null) {
			if (this.downloadAfterSearch) {
				this.destination.copyFrom(this.candidates[0]);
				this.destination.setOrigin(this.candidates[0].getOrigin());
				startDataThread();
			} else if (this.candidateCount > 1) {
				showCandidates();
			} else {
				this.destination.copyFrom(this.candidates[0]);
				this.destination.setOrigin(this.candidates[0].getOrigin());
				
				if (this.destinationLabel != null) {
					this.destination.setName(this.destinationLabel);
				}
				
				// This one-shot settings flag makes the single result also be saved as the home
				// entry, then the flag is cleared.
				if (NavSettings.getInstance().pendingFlag) {
					NavSettings.getInstance().pendingFlag = false;
					FavoritesScreen.getInstance().addHomeEntry(this.destination);
				}

				RequestTripScreen2.getInstance().setTarget(this.destination, MIDletUI.getCurrentScreen());
				// The previous screen is taken before the trip screen is shown; restoreScreen then
				// stops GPS listening and resumes it.
				BaseScreen prev = MIDletUI.getCurrentScreen();
				MIDletUI.show(RequestTripScreen2.getInstance());
				restoreScreen(prev);
			}
		}
		
		resumePending();
	}

	/**
	 * When taxi mode is active, a confirmation popup appears instead; its yes or ok resets the
	 * state cache and calls this again with true. An active, waiting session continues; an active
	 * session that is not waiting asks for a license; an inactive but resumable one gets the menu;
	 * otherwise the license popup opens.
	 */
	private void beginRequest(boolean flag) {
		if (NavSettings.getInstance().taxiModeActive) {
			showConnectionDialog();
			return;
		}

		if (flag) {
			AppController.getInstance().releaseResources();
		}

		Session acct;
		if ((acct = SessionManager.getInstance()).isActive()) {
			if (acct.isWaiting()) {
				resumeByState();
			} else {
				showLicenseScreen((short)0);
			}
		} else if (acct.resumable) {
			showMenu();
		} else {
			showLicenseScreen((short)0);
		}
	}

	/**
	 * stopAll runs first so the engine is stopped and queued flags are dropped before the user is
	 * redirected. Code -4 comes from validateLicenseKey and re-shows the license popup with its
	 * origin unchanged.
	 */
	private void handleErrorDialog() {
		stopAll();
		switch (this.errorCode) {
		case -4:
			showLicenseScreen((short)2);
			break;
		case 1004:
		case 1007:
			// Codes 1004 and 1007 also deactivate the session, then fall through to clear it and
			// ask for a license with origin 0.
			SessionManager.getInstance().setActive(false);
			// falls through: the session is cleared as well
		case 220:
		case 1000:
		case 1008:
		case 1001:
		case 1002:
			SessionManager.getInstance().clearSession();
			showLicenseScreen((short)0);
			break;
		default:
			MIDletUI.getCurrentScreen().onResume();
			break;
		}
		
		resumePending();
	}

	/**
	 * Panel slots: 0 big GPS icon, 1 antenna, 2 text, 3 gauge or empty, filled later by
	 * showDownloadScreen. The gauge range 0..10 is why updateProgress divides percentages by 10.
	 */
	private void initDownloadPanel() {
		this.downloadPanel = this.resources.getPanel("panDownload");
		this.bigStatusIcon = new IconItem();
		this.downloadPanel.insertItem(0, this.bigStatusIcon);
		this.antennaIcon = (IconItem) this.resources.getWidget("animAntenna");
		this.downloadPanel.insertItem(1, this.antennaIcon);
		this.downloadText = (TextLabel) this.resources.getWidget("txtDownload");
		this.downloadPanel.insertItem(2, this.downloadText);
		this.progressGauge = (ProgressGauge) this.resources.getWidget("gaugeDownload");
		this.progressGauge.setMinValue(0);
		this.progressGauge.setMaxValue(10);
		this.downloadPanel.insertItem(3, null);
		this.downloadPanel.setFocusIndex(1);
		this.downloadPopup = PopupCommands.createMediumPopup(strings.getString((short)71), this.downloadPanel);
		this.downloadPopup.backWidget = this.resources.getWidget("dwnBack");
		this.downloadPopup.setCommands(new Command[] {PopupCommands.retryCommand});
		this.downloadPopup.addListener(this);
	}

	/**
	 * Built on first use by showMenu. The three entries' order matches focus indexes 0, 1 and 2 in
	 * handleCommand.
	 */
	private void initMenu() {
		ArrowPanel content = this.resources.getPanel("popMList");
		PopupTextList rt = this.resources.getPopupList("txt");
		rt.setEntryText(0, strings.getString((short)173));
		content.insertItem(0, rt);
		rt = this.resources.getPopupList("txt");
		rt.setEntryText(0, strings.getString((short)174));
		content.insertItem(1, rt);
		rt = this.resources.getPopupList("txt");
		rt.setEntryText(0, strings.getString((short)175));
		content.insertItem(2, rt);
		content.setFocusIndex(0);
		this.menuPopup = PopupCommands.createMediumPopup(strings.getString((short)172), content);
		this.menuPopup.setCommands(new Command[] { PopupCommands.noCommand, PopupCommands.okSoftkey, PopupCommands.retryCommand });
		this.menuPopup.addListener(this);
	}

	/**
	 * Built on first use by showLicenseScreen. The select listener offers the done softkey only
	 * while the field at index 4 has exactly 5 characters.
	 */
	private void initLicense() {
		ArrowPanel content = this.resources.getPanel("panLicense");
		TextLabel label = (TextLabel)this.resources.getWidget("txtLicenseMsg");
		label.setText(strings.getString((short)178));
		content.insertItem(0, label);
		this.licenseKeyList = this.resources.getPopupList("lkf");
		this.licenseKeyList.setInputField(PopupCommands.getInputField());
		this.licenseKeyList.setSelectListener(new ScreenSelectListener() {
			public final NavigationController outer;

			{
				this.outer = NavigationController.this;
			}

			public final void onSelect(BackWidget widget) {
				String text;
				if ((text = this.outer.licenseKeyList.getLabel(4)) != null && text.length() == 5) {
					this.outer.licensePopup.setCommands(this.outer.completeKeyCommands);
					MIDletUI.getCurrentScreen().refreshDisplay();
					return;
				}

				this.outer.licensePopup.setCommands(this.outer.incompleteKeyCommands);
				MIDletUI.getCurrentScreen().refreshDisplay();
			}
		});
		content.insertItem(1, this.licenseKeyList);
		content.setFocusIndex(1);
		this.licensePopup = PopupCommands.createMediumPopup(strings.getString((short)177), content);
		this.licensePopup.setCommands(new Command[] { PopupCommands.refreshCommand, PopupCommands.confirmCommand });
		this.licensePopup.addListener(this);
	}

	/**
	 * awaitingGpsFix starts false and becomes true only when the provider reports state 1. The
	 * status icon is looked up once and reused, and subscribing refreshes it before the popup is
	 * shown.
	 */
	private void showConfirmDialog() {
		this.awaitingGpsFix = false;
		this.gpsWaitPopup = PopupCommands.showMediumMessage(strings.getString((short)69), strings.getString((short)70));
		this.gpsWaitPopup.addListener(this);

		if (this.smallStatusIcon == null) {
			this.smallStatusIcon = (IconItem) ResourceRegistry.getInstance().getWidget("statusPopM");
		}

		this.gpsWaitPopup.setContent(this.smallStatusIcon);
		setGpsListening(true);
		MIDletUI.getCurrentScreen().showPopup(this.gpsWaitPopup, true, true);
	}

	private void showConnectionDialog() {
		this.connectionPopup = PopupCommands.showMediumMessage(strings.getString((short)180), strings.getString((short)181));
		this.connectionPopup.addListener(this);
		MIDletUI.getCurrentScreen().showPopup(this.connectionPopup, true, true);
	}

	/**
	 * State 1 shows the gauge reset to 0 for a data request; any other state removes the gauge and
	 * shows the address text.
	 */
	private void showDownloadScreen(short state) {
		if (state == 1) {
			this.downloadPanel.setItem(3, this.progressGauge);
			this.downloadText.setText(strings.getString((short)94));
			this.progressGauge.setValue(0);
		} else {
			this.downloadPanel.setItem(3, null);
			this.downloadText.setText(strings.getString((short)72));
		}

		this.downloadShown = true;
		setGpsListening(true);
		MIDletUI.getCurrentScreen().showPopup(this.downloadPopup, true, true);
	}

	private void showMenu() {
		if (this.menuPopup == null) {
			initMenu();
		}

		MIDletUI.getCurrentScreen().showPopup(this.menuPopup, true, true);
	}

	private void showCandidates() {
		this.previousScreen = MIDletUI.getCurrentScreen();
		CandidateListScreen list = CandidateListScreen.getInstance();
		if (this.requestType == 1001) {
			if (this.startPosition == null) {
				this.currentPosition.copyFrom(PositionStore.getInstance().getLastPosition());
				this.startPosition = this.currentPosition;
			}
			list.setCandidates(this.startPosition, this.candidates, this.candidateCount);
		} else {
			list.setCandidates(this.candidates, this.candidateCount);
		}
		MIDletUI.show(CandidateListScreen.getInstance());
		restoreScreen(this.previousScreen);
	}

	private void showRetryDialog() {
		this.dialogKind = 3;
		this.infoPopup = PopupCommands.showMediumInfo(strings.getString((short)173), strings.getString((short)176));
		this.infoPopup.addListener(this);
		MIDletUI.getCurrentScreen().showPopup(this.infoPopup, true, true);
	}

	private void showCancelDialog() {
		this.dialogKind = 1;
		this.infoPopup = PopupCommands.showMediumInfo(strings.getString((short)202), strings.getString((short)179));
		this.infoPopup.addListener(this);
		MIDletUI.getCurrentScreen().showPopup(this.infoPopup, true, true);
	}

	private void showPromptDialog() {
		this.dialogKind = 0;
		this.infoPopup = PopupCommands.showMediumInfo(strings.getString((short)95), this.pendingMessage);
		this.infoPopup.addListener(this);
		MIDletUI.getCurrentScreen().showPopup(this.infoPopup, true, true);
	}

	private void showDisconnectDialog() {
		this.dialogKind = 2;
		this.infoPopup = PopupCommands.showMediumInfo(strings.getString((short)175), strings.getString((short)179));
		this.infoPopup.addListener(this);
		MIDletUI.getCurrentScreen().showPopup(this.infoPopup, true, true);
	}

	/**
	 * State 2 re-shows the popup without changing licenseOrigin; it is used after a failed key and
	 * after the cancel popup.
	 */
	private void showLicenseScreen(short state) {
		if (state != 2) {
			this.licenseOrigin = state;
		}

		if (this.licensePopup == null) {
			initLicense();
		}

		MIDletUI.getCurrentScreen().showPopup(this.licensePopup, true, true);
	}

	/**
	 * Public because the worker threads call it when their request throws.
	 */
	public final void showErrorScreen() {
		this.errorPopup = PopupCommands.showMediumError(errorMessage(this.errorCode));
		this.errorPopup.addListener(this);
		MIDletUI.getCurrentScreen().showPopup(this.errorPopup, true, true);
	}

	/**
	 * Stops GPS listening and clears downloadShown before resuming the given screen.
	 */
	public final void restoreScreen(BaseScreen screen) {
		setGpsListening(false);
		this.downloadShown = false;
		screen.onResume();
	}

	/**
	 * Known codes map to fixed string ids. Any other code is prefixed to a generic text; for
	 * example, 999 gives "999: " followed by string 249.
	 */
	private String errorMessage(int code) {
		int msgId;
		switch (this.errorCode) {
		case -4:
			msgId = 247;
			break;
		case -3:
			msgId = 246;
			break;
		case -2:
			msgId = 245;
			break;
		case 100:
			msgId = 203;
			break;
		case 110:
			msgId = 204;
			break;
		case 120:
			msgId = 205;
			break;
		case 130:
			msgId = 206;
			break;
		case 140:
			msgId = 207;
			break;
		case 150:
			msgId = 208;
			break;
		case 160:
			msgId = 209;
			break;
		case 200:
			msgId = 210;
			break;
		case 210:
			msgId = 211;
			break;
		case 220:
			msgId = 212;
			break;
		case 300:
			msgId = 213;
			break;
		case 310:
			msgId = 214;
			break;
		case 320:
			msgId = 215;
			break;
		case 330:
			msgId = 216;
			break;
		case 350:
			msgId = 217;
			break;
		case 351:
			msgId = 218;
			break;
		case 400:
			msgId = 219;
			break;
		case 410:
			msgId = 220;
			break;
		case 500:
			msgId = 221;
			break;
		case 510:
			msgId = 222;
			break;
		case 520:
			msgId = 223;
			break;
		case 540:
			msgId = 224;
			break;
		case 600:
			msgId = 225;
			break;
		case 610:
			msgId = 226;
			break;
		case 620:
			msgId = 227;
			break;
		case 630:
			msgId = 228;
			break;
		case 640:
			msgId = 229;
			break;
		case 1000:
			msgId = 230;
			break;
		case 1001:
			msgId = 253;
			break;
		case 1002:
			msgId = 231;
			break;
		case 1003:
			msgId = 254;
			break;
		case 1004:
			msgId = 232;
			break;
		case 1005:
			msgId = 233;
			break;
		case 1006:
			msgId = 234;
			break;
		case 1007:
			msgId = 235;
			break;
		case 1008:
			msgId = 236;
			break;
		case 1009:
			msgId = 255;
			break;
		case 1099:
			msgId = 237;
			break;
		case 1100:
			msgId = 238;
			break;
		case 1101:
			msgId = 239;
			break;
		case 3000:
			msgId = 240;
			break;
		case 3001:
			msgId = 241;
			break;
		case 3002:
			msgId = 242;
			break;
		case 3100:
			msgId = 243;
			break;
		default:
			return new StringBuffer(String.valueOf(code)).append(": ").append(strings.getString((short)249)).toString();
		}

		return strings.getString((short)msgId);
	}

	/**
	 * Only key codes 6, 9 and 8 matter. For example, the sequence 6, 9, 8 queues the candidates,
	 * while 6, 8 or any sequence in mode 4 only ends the connection.
	 */
	public final void onSelect(int keyCode) {
		if (this.connectionActive) {
			switch (keyCode) {
			case 6:
				if (this.mode != 4) {
					this.transferState = 1;
				}
				break;
			case 8:
				this.connectionActive = false;
				if (this.mode != 4 && this.transferState == 2) {
					this.candidatesReady = true;
					processPending();
				}
				break;
			case 9:
				if (this.mode != 4) {
					this.transferState = 2;
				}
				break;
			}
		}
	}

	/**
	 * Any code except 520 is treated as an error and queued for the error popup.
	 */
	public final void onProgress(int code) {
		if (this.connectionActive && code != 520) {
			this.errorCode = code;
			this.errorPending = true;
			processPending();
		}
	}

	/**
	 * Only a non-empty first string is used; it is queued as the prompt message.
	 */
	public final void onInfo(String val1, String val2, String val3) {
		boolean isInfo;
		if (this.connectionActive && (isInfo = (val1 != null && val1.length() > 0))) {
			this.pendingMessage = val1;
			this.messagePending = true;
			processPending();
		}
	}

	/**
	 * Stores the array reference and count; applyCandidate reads them once key code 8 queues the
	 * candidates.
	 */
	public final void onBatch(GpsFix[] locations, int count) {
		if (this.connectionActive) {
			this.candidates = locations;
			this.candidateCount = count;
		}
	}

	/**
	 * The value is a percentage passed on to the gauge, with a display refresh.
	 */
	public final void onError(int progress) {
		if (this.connectionActive) {
			updateProgress(progress, true);
		}
	}

	public final void onRange(long val1, long val2) {
		if (this.connectionActive) {
			this.rangeStart = val1;
			this.rangeEnd = val2;
		}
	}

	/**
	 * Only the value 100 queues registration. This callback is not checked against
	 * connectionActive.
	 */
	public final void onDownloadComplete(int val) {
		if (val == 100) {
			this.downloadFinished = true;
			processPending();
		}
	}

	/**
	 * Accepts the first valid fix after the provider reached state 1. Clearing the popup reference
	 * makes later fixes ignored and stops its commands being handled twice.
	 */
	public final void onLocationChanged(DataSource provider, GpsFix location) {
		if (this.gpsWaitPopup != null && this.awaitingGpsFix && location.valid) {
			this.awaitingGpsFix = false;
			this.gpsWaitPopup = null;
			this.currentPosition.copyFrom(location);
			this.startPosition = this.currentPosition;
			startAddressThread();
		}
	}

	/**
	 * A state change always updates the icons; while the GPS wait popup is open the screen is
	 * redrawn, and state 1 starts accepting fixes.
	 */
	public final void onProviderStateChanged(DataSource provider, int newState) {
		updateGpsIcons();

		if (this.gpsWaitPopup != null) {
			MIDletUI.getCurrentScreen().refreshDisplay();
			if (newState == 1) {
				this.awaitingGpsFix = true;
			}
		}
	}

	/**
	 * Commands are routed by comparing the source with each popup field by reference.
	 */
	public final void handleCommand(BackWidget source, Command command) {
		if (source == this.gpsWaitPopup) {
			// The field may already have been cleared by onLocationChanged; in that case the
			// command is ignored.
			if (this.gpsWaitPopup == null) {
				return;
			}

			// Any command stops the wait. Only yes or ok continue, using the tracker fix or the
			// default position when it is missing or at (0,0).
			this.awaitingGpsFix = false;
			setGpsListening(false);
			this.gpsWaitPopup.setContent((BackWidget)null);
			this.gpsWaitPopup = null;
			if (command != PopupCommands.yesCommand && command != PopupCommands.okSoftkey) {
				MIDletUI.getCurrentScreen().onResume();
				return;
			}

			GpsFix loc;
			if ((loc = this.locationManager.tracker.getStore()) == null 
					|| (loc.getMotion().projX == 0.0 && loc.getMotion().projY == 0.0)) {
				loc = NavSettings.getInstance().defaultPosition;
			}
			this.currentPosition.copyFrom(loc);
			this.startPosition = this.currentPosition;
			startAddressThread();
			return;
		}
		
		if (source == this.connectionPopup) {
			this.connectionPopup = null;
			if (command != PopupCommands.yesCommand && command != PopupCommands.okSoftkey) {
				MIDletUI.getCurrentScreen().onResume();
				return;
			}

			StateCache.getInstance().reset();
			beginRequest(true);
			return;
		}
		
		// The download popup's retry command works as cancel: it stops everything and resumes the
		// current screen.
		if (source == this.downloadPopup) {
			if (command == PopupCommands.retryCommand) {
				stopAll();
				restoreScreen(MIDletUI.getCurrentScreen());
			}
			return;
		}
		
		if (source == this.errorPopup) {
			handleErrorDialog();
			return;
		}
		
		if (source == this.infoPopup) {
			handleErrorCommand();
			return;
		}
		
		if (source == this.licensePopup) {
			if (command == PopupCommands.doneSoftkey) {
				validateLicenseKey();
				return;
			}

			if (command == PopupCommands.refreshCommand) {
				showCancelDialog();
				return;
			}

			if (command == PopupCommands.confirmCommand) {
				// Origin 1 means the popup was opened from the menu, so confirm goes back to it.
				if (this.licenseOrigin == 1) {
					showMenu();
				} else {
					MIDletUI.getCurrentScreen().onResume();
				}
				return;
			}

		} else if (source == this.menuPopup) {
			if (command == PopupCommands.okSoftkey || command == PopupCommands.noCommand) {
				int content;
				// The focused entry decides the action: 0 acknowledge, 1 license entry, 2
				// disconnect popup.
				switch (content = ((ArrowPanel) this.menuPopup.content).getFocusIndex()) {
				case 0:
					acknowledgeLicense();
					break;
				case 1:
					showLicenseScreen((short)1);
					break;
				case 2:
					showDisconnectDialog();
				}
				return;
			}

			if (command == PopupCommands.retryCommand) {
				MIDletUI.getCurrentScreen().onResume();
			}
		}
	}

	/**
	 * Each of the five fields is validated with its index. The short-circuit && stops calling
	 * validate after the first failure. On success the fields are cleared and the request resumes;
	 * otherwise error -4 is shown.
	 */
	private void validateLicenseKey() {
		boolean valid = true;
		Session acct = SessionManager.getInstance();

		for (int i = 0; i < 5; i++) {
			valid = valid && acct.validate(this.licenseKeyList.getLabel(i), i);
		}

		if (valid) {
			for (int i = 0; i < 5; i++) {
				this.licenseKeyList.setEntryText(i, null);
			}
			resumeByState();
		} else {
			this.errorCode = -4;
			showErrorScreen();
		}
	}

	/**
	 * Integer division maps 0..100 onto the gauge's 0..10; for example, 57 gives 5. The display is
	 * redrawn only when the gauge value actually changes.
	 */
	private void updateProgress(int percent, boolean refresh) {
		int val = percent / 10;
		if (this.progressGauge != null && val != this.progressGauge.value) {
			this.progressGauge.setValue(val);
			if (refresh) {
				MIDletUI.getCurrentScreen().refreshDisplay();
			}
		}
	}

	/**
	 * Taxi mode always shows OK, and no provider shows not connected. Provider state 1 shows OK, 3
	 * and 4 not connected, 5 not OK, and unknown states not connected. State 2 shows not OK only
	 * on the first update after setGpsListening(true); otherwise it leaves the icons unchanged.
	 */
	private void updateGpsIcons() {
		String gpsNotOk;
		String largeGpsNotOk;
		gpsNotOk = (largeGpsNotOk = null);
		
		if (NavSettings.getInstance().isTaxiMode()) {
			gpsNotOk = "/small_GPSOK.png";
			largeGpsNotOk = "/big_GPSOK.png";
		} else if (this.locationProvider == null) {
			gpsNotOk = "/small_GPSnotconnected.png";
			largeGpsNotOk = "/big_GPSnotconnected.png";
		} else {
			switch (this.locationProvider.getSize()) {
			case 1:
				gpsNotOk = "/small_GPSOK.png";
				largeGpsNotOk = "/big_GPSOK.png";
				break;
			case 2:
				if (this.gpsCheckRequested) {
					gpsNotOk = "/small_GPSnotOK.png";
					largeGpsNotOk = "/big_GPSnotOK.png";
				}
				break;
			case 3:
			case 4:
				gpsNotOk = "/small_GPSnotconnected.png";
				largeGpsNotOk = "/big_GPSnotconnected.png";
				break;
			case 5:
				gpsNotOk = "/small_GPSnotOK.png";
				largeGpsNotOk = "/big_GPSnotOK.png";
				break;
			default:
				gpsNotOk = "/small_GPSnotconnected.png";
				largeGpsNotOk = "/big_GPSnotconnected.png";
			}
		}
		
		if (gpsNotOk != null) {
			if (this.smallStatusIcon != null) {
				this.smallStatusIcon.setImage(0, gpsNotOk);
			}
			
			if (this.bigStatusIcon != null) {
				this.bigStatusIcon.setImage(0, largeGpsNotOk);
			}
		}
		
		// Cleared so that later state-2 updates keep whatever icon is already shown.
		this.gpsCheckRequested = false;
	}
}
