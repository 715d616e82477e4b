/*
 * Drives application startup and the later staged bring-up of server, database, map, guidance and
 * location services, reacting to events from the listeners it registers as. start runs on the
 * launching thread: it shows the splash, sets language, look and resources, hands database and
 * location setup to a low-priority thread, then waits so the splash stays at least five seconds.
 * Most later steps are guarded by boolean flags so repeated events or the resume path do not run
 * them twice. setMute shares muteRequested and guidanceMuted with a background thread through the
 * lock object.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.location.db.DbProvider;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.rndr.voice.VoicePlayer;
import sv.jp.nav.map.MapRegistry;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;
import sv.jp.server.ServerListener;
import sv.jp.server.Services;
import sv.jp.server.resume.ResumeManager;
import sv.jp.sys.hw.HardwareFactory;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.sys.trc.TraceController;
import sv.jp.sys.trc.TraceLog;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class MainController implements ServerListener, DatabaseListener, LocationListener2, CommandListener, sv.jp.nav.mm.LocationListener2
{
	/**
	 * Returns the shared controller, creating it on the first call.
	 */
	public static final MainController getInstance()
	{
		if (instance == null)
			instance = new MainController();
		return instance;
	}

	public MainController() {}

	public final void start(MIDlet midlet)
	{
		// Priority is raised while resources are fetched and the splash is shown, and lowered
		// below normal before the slower initialization that follows.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY - 1);
		
		ResourceManager.getInstance();
		if( !TraceController.emulator)
			showSplashScreen();
		
		// Startup time is counted from after the splash appears; the wait further down tops it up
		// to five seconds.
		long startTime = System.currentTimeMillis();
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);
		
		// Language is set first so the splash text and every string table fetched later use the
		// chosen locale.
		initLanguage();
		initSplashScreen();
		LookFactory.getInstance();
		ResourceManager.getInstance().load();
		// Only caches the main screen; it is shown at the end of start unless a resume is pending.
		initMainScreen();
		loadSettings();
		
		// Init the hardware stack
		HardwareFactory.getInstance();
		
		// Restore application state if present:
		ResumeManager resume;
		// When a stored journey exists, the resume popup is shown over the current screen and the
		// final showMainScreen is skipped; the user's answer continues through onCommand and
		// resumeGuidance.
		if( (resume = Services.getResumeInstance()).isToResume())
			showResumePopup();
		
		Thread init;
		
		// Init UI data with database access:
		class databaseInit implements Runnable
		{
			/**
			 * Holds the enclosing controller so run can call its startup steps from the worker
			 * thread.
			 */
			final MainController owner;
			
			/**
			 * Order: economy settings, then loading store 1, then location registration, which
			 * also starts POI setup.
			 */
			public void run()
			{
				owner.startServices();
				
				DbProvider.getInstance().getStore(1).load();
				
				owner.startLocation();
			}
			
			databaseInit()
			{
				owner = MainController.this;
			}
		};
		
		// start does not wait for this thread, so the main screen can appear before the store is
		// loaded.
		init = new ErrorReportingThread("Startup", new databaseInit());
		init.setPriority(Thread.MIN_PRIORITY);
		init.start();

		// ensure that splash screen is shown at least five seconds
		long wait = System.currentTimeMillis() - startTime;
		// If startup took 1200 ms, the thread sleeps 3800 ms; at 5000 ms or more there is no
		// sleep. An interrupt only cuts the wait short.
		if( wait < 5000)
			try{Thread.sleep(5000 - wait);}catch(InterruptedException e) {}
		
		// On the emulator a separate splash image is shown and the startup thread sleeps in three
		// steps before going on; an interrupt during them prints the trace and continues.
		if( TraceController.emulator)
		{
			// show the emulator splash screen:
			ResourceManager.getInstance().showSplash("Splashscreen_e.PNG");
			
			// keep the startup thread waiting:
			try
			{
		    	Thread.sleep(25000);
				Thread.sleep(10000);
				Thread.sleep (1000000);
			}//try
			catch( InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// go to main screen, if we don't show a resume popup
		if( !resume.isToResume())
			showMainScreen();
	}//start
	
	/**
	 * Called on each screen change to load the settings the new screen needs; the main menu
	 * registers for server events only while initServer has not run, and the guidance screen
	 * triggers the one-time map setup.
	 */
	public final void onScreenChanged(Screen screen)
	{
		if (screen instanceof ConfigScreen)
			UiSettings.getInstance().loadVolumeSettings();
		else if (screen instanceof SearchScreen || screen instanceof RequestTripScreen)
			UiSettings.getInstance().readRouteSettings();
		else if (screen instanceof MainMenuScreen)
		{
			if (!serverStarted)
				Services.getPtvInstance().addListener(this);
		}
		else if( screen instanceof GuidanceScreen)
			initRouteEngine();
	}//onScreenChanged
	
	/**
	 * Within this class only the resume popup names the controller as its listener. Yes or ok
	 * stores the server's current location as the route, turns the popup into a waiting state and
	 * starts the resume thread; any other command, no included, discards the stored state and
	 * opens the main screen.
	 */
	public final void onCommand(Item sender, Command command)
	{
		if (command == UiCommands.yesCommand || command == UiCommands.okSoftkey)
		{
			// copy route to nav settings for resume
			UiSettings.getInstance().setRoute(Services.getPtvInstance().getCurrentLocation());
			updateResumePopup();
			resumeGuidance(true);
		}
		else resumeGuidance(false);
	}//onCommand
	
	/**
	 * The server callback's value drives staged startup: 2 starts the server once; 9 runs, on a
	 * background thread, whichever database, simulation, resource and guidance steps have not run
	 * yet; 6 unregisters from server events and prepares the route layer and guidance screen on a
	 * background thread.
	 */
	public final void onSpeedLimit(int limit)
	{
		if (!serverStarted && limit == 2)
			initServer();
		
		if (limit == 9)
		{
			Runnable loadDb = new Runnable()
			{
				public void run()
				{
					// run the initialization steps that are still missing
					if (!databaseOpened)
						registerDatabase();
					// stopSimulation does not check its own flag, so this check is what keeps it
					// from repeating here.
					if (!simulationStopped)
						stopSimulation();
					if (!resourcesReleased)
						releaseResources();
					if (!guidanceStarted)
						initGuidanceEngine();
				}
			};
			Thread dbThread = new ErrorReportingThread("InitDB", loadDb);
			dbThread.setPriority(Thread.MIN_PRIORITY);
			dbThread.start();
		}
		else if (limit == 6)
		{
			Runnable guide = new Runnable()
			{
				public void run()
				{
					Services.getPtvInstance().removeListener(MainController.this);
					initRouteEngine();
					initMapScreen();
				}
			};
			Thread guideThread = new ErrorReportingThread("InitDB", guide);
			guideThread.setPriority(Thread.MIN_PRIORITY);
			guideThread.start();
		}
	}

	// unused listener methods
	public final void onRoutesLoaded(Location2[] routes, int count) {}
	public final void onMessage(String text, String route, String crossing) {}

	// unused listener methods
	public final void onLevelChanged(int level) {}
	public final void onStateChanged2(int loaded) {}
	public final void onTimeUpdate(long distance, long seconds) {}
	
	/**
	 * Stops the server once, guarded by serverStopped, then detaches from the database holder.
	 */
	public final void onReset()
	{
		if (!serverStopped)
			stopServer();
		DatabaseHolder.peekInstance().removeListener(this);
	}

	public final void onClose() {}
	public final void onOpen() {}
	public final void onUpdate() {}

	// called at end of simulation
	public final void onModeChanged(int mode) {
		// Mode 100 is treated as the end of simulation: the controller leaves the map matcher it
		// joined in resumeGuidance, takes the provider's location, or the default position when
		// there is none or it lies at exactly 0 longitude and 0 latitude, and starts locating on
		// the guidance screen.
		if (mode == 100)
		{
			final Screen current;

			SimulatedMapMatcher.getInstance().removeObserver(this);
			current = MIDletUI.getCurrentScreen();
			Location2 where;
			
			if ((where = LocationProviderHolder.getInstance().getProviderId().getLocation()) == null ||
					(where.getCoordinates().getLongitude() == 0 &&
							where.getCoordinates().getLatitude() == 0))
				where = UiSettings.getInstance().getDefaultPos();
			GuidanceScreen.getInstance().startLocating(where, new Runnable()
				{
					// Copies the final local into the anonymous class, so run refreshes the screen
					// that was current when the mode changed.
					private final Screen screen = current;
					
					// clear the resume popup after guidance transition happened
					public void run()
					{
						// resumeForm is null when no resume popup was shown, and then nothing is
						// cleared or refreshed.
						if (resumeForm != null)
						{
							resumeForm.setOverlay(null);
							screen.onRefresh();
						}
					}
				});
		}
	}
	
	public final void updateRoute(GeoPoint current, GeoPoint heading, RoadLink link,
            double remaining, boolean atEnd, long totalRemaining, float positionConfidence,
            float linkConfidence, boolean isReliable)
	{}
	
	public final void updateLocation(GeoPoint location, RoadLink link, boolean isReliable,
            long distance, long time, float speed, float heading, boolean isSimulated)
	{}
	public final void updateAt(GeoPoint queryPoint, float speed, float heading, int bearing) {}

	// unused methods of Map matcher listener
	public final void onStateChanged(int state) {}

	/**
	 * The first LOCATION_AVAILABLE event calls disableLocation and unregisters this listener;
	 * locationDisabled blocks repeated handling.
	 */
	public final void onStateChanged(LocationProvider2 provider, int state) {
		if (state == LocationProvider2.LOCATION_AVAILABLE)
			if (!locationDisabled)
			{
				disableLocation();
				// remove listener once the provider is available
				LocationProviderHolder.getInstance().getProviderId().removeListener(this);
			}
	}
	public final void onLocationChanged(LocationProvider2 provider, Location2 where) {}
	
	protected final void initMainScreen() {
		mainScreen = MainScreen.getInstance();
	}
	protected final void showMainScreen() {
		MIDletUI.setScreen(mainScreen);
	}

	protected final void showSplashScreen() {
		MIDletUI.setScreen(SplashScreen.getInstance());
	}

	protected final void initSplashScreen() {
		SplashScreen.getInstance().initSplashContent();
	}

	protected final void initMapScreen() {
		GuidanceScreen.getInstance();
	}
	
	protected final void loadSettings() {
		UiSettings.getInstance().loadUiSettings();
	}

	protected final void startServices() {
		UiSettings.getInstance().loadEconomy();
	}
	
	protected final void releaseNavigation() {
		UiSettings.getInstance().onSecondary();
	}
	
	protected final void startGuidance() {
		UiSettings.getInstance().initVolume();
	}
	
	protected final void initUiState() {
		UiSettings.getInstance().loadRouteSettings();
	}
	
	/**
	 * Notifies the map config before loading map settings; reached only through initRouteEngine,
	 * which guards it with mapInitialized.
	 */
	protected final void initMapEngine()
	{
		MapRegistry.getConfig().onPrimary(); 
		UiSettings.getInstance().loadMapSettings();
	}
	
	protected final void initPoi() {
		UiSettings.getInstance().start();
	}
	
	// create popup asking whether to resume the stored tour
	protected final void showResumePopup()
	{
		// Builds a list with one header row and three address rows that fillTextRows fills from
		// the server's current location. Focus index -1 leaves no row selected. headerItem is kept
		// so updateResumePopup can relabel it; the popup is shown over whichever screen is
		// current.
		LookFactory look = LookFactory.getInstance();
		Container items = look.getPanel("popMList");
	
		// create and add a header and some empty lines for adresses:
		headerItem = look.getGroup("txt");
		headerItem.setLabel(0, strings.getStringById((short) 163));
		items.insertItem(0, headerItem);
		TitleBar[] addresses = new TitleBar[3];
		for (int i = 0; i < addresses.length; i++)
		{
			addresses[i] = look.getGroup("txtAddress");
			items.insertItem(1 + i, addresses[i]);
		}
		items.setFocusIndex(-1);

		// fill the address lines with the stored route
		UiCommands.fillTextRows(Services.getPtvInstance().getCurrentLocation(), addresses);
	
		// display a popup together with a background
		resumeForm = UiCommands.createMenuPopup(strings.getStringById((short) 162), items);
		// add necessary events
		resumeForm.setCommands(new Command[] {UiCommands.yesCommand, UiCommands.okSoftkey, UiCommands.noCommand});
		resumeForm.setCommandListener(this);
		MIDletUI.getCurrentScreen().showPopup(resumeForm, true, true);
	}//showResumePopup
	
	TitleBar headerItem;
	
	/**
	 * Relies on showResumePopup having set resumeForm and headerItem. After yes, both title and
	 * header change, a waiting animation is overlaid and the popup's commands are removed;
	 * onModeChanged clears the overlay later.
	 */
	protected final void updateResumePopup()
	{
		TitleBar header = (TitleBar) resumeForm.getContent();
		header.setLabel(0, strings.getStringById((short) 164));
		headerItem.setLabel(0, strings.getStringById((short) 165));
		resumeForm.setOverlay(LookFactory.getInstance().getItem("animWaiting"));
		resumeForm.setCommands((Command[]) null);
	}
	
	/**
	 * With resume set, the restore runs on a high-priority thread: database registration, leaving
	 * simulation, map-matcher observation, route layer, journey load, resource release, guidance
	 * and server start. Observing the map matcher before the journeys load lets onModeChanged
	 * finish the transition. Without resume, the stored state is cleared and the main screen shown
	 * on the calling thread.
	 */
	protected final void resumeGuidance(boolean resume)
	{
		if( resume)
		{
			class tourSetup implements Runnable
			{
				final MainController owner;
				
				public void run()
				{
					owner.registerDatabase();
					owner.stopSimulation();
					// register on map matcher when changing to idle mode:
					SimulatedMapMatcher.getInstance().addObserver(owner);
					owner.initRouteEngine();
					
					Services.getResumeInstance().loadJourneys();

					owner.releaseResources();
					owner.initGuidanceEngine();
					owner.initServer();
					
					// use the local proxy on hosts named SAP*
					// getProperty may return null. The resulting NullPointerException is caught
					// and the server URL stays unchanged.
					try
					{
						if (System.getProperty("microedition.hostname").startsWith("SAP"))
							sv.jp.xmlpayload.ServerSettings.serverUrl = "http://127.0.0.1:8080/PtvHttpProxy";
					}//try
					catch (RuntimeException e) {}
				}//run
	
				tourSetup()
				{
					owner = MainController.this;
				}//tourSetup
			};//tourSetup

			Thread init = new ErrorReportingThread("ResumeGuidance", new tourSetup());
			init.setPriority(Thread.MAX_PRIORITY - 1);
			init.start();
		}//if
		else
		{
			// discard the stored state and switch to main screen
			Services.getResumeInstance().clearAndSave();
			showMainScreen();
		}//else
	}//resumeGuidance
	
	/**
	 * Initialize language bundle with current locale
	 */
	final void initLanguage()
	{
		// set locale according to platform
		String currentSetting = System.getProperty("microedition.locale");
		// Set locale according to current platform setting
		Locale current;
		// strings is static and stays null until this runs, so the resume popup methods depend on
		// start having called initLanguage.
		if ((current = I18nFactory.findLocale(Locale.parse(currentSetting))) == null)
			// use first entry if this locale isn't supported
			I18nFactory.setLocale(I18nFactory.getLocales()[0]);
		else
			// set current locale
			I18nFactory.setLocale(current);
			
		// retrieve bundle after setting locale
		strings = I18nFactory.getStringTable();
	}
	
	/**
	 * Runs once; registering as provider listener leads to onStateChanged, which unregisters again
	 * on the first LOCATION_AVAILABLE.
	 */
	final void startLocation()
	{
		if( locationStarted)
			return;
		
		locationStarted = true;
		LocationProviderHolder.getInstance().getTimestamp();
		// now register for position events
		LocationProviderHolder.getInstance().getProviderId().addListener(this);
		initPoi();
	}
	
	/**
	 * Volume setup precedes creating the guidance factory; the flag turns repeat calls from
	 * onSpeedLimit and the resume thread into no-ops.
	 */
	final void initGuidanceEngine()
	{
		if (guidanceStarted)
			return;
		
		startGuidance();
		GuidanceFactory.getInstance();
		guidanceStarted = true;
	}
	
	final void initRouteEngine()
	{
		// load map engine once and add the route layer:
		if (!mapInitialized)
		{
			initMapEngine();
			MapRegistry.getMapCore().addLayer(MapRegistry.getRoutePlugin());
			
			mapInitialized = true;
		}
	}
	
	/**
	 * Loads route settings, sets the server client id to the current locale's language and
	 * attaches resume handling, once; serverStarted also stops onScreenChanged from registering
	 * for server events again.
	 */
	final void initServer()
	{
		if (!serverStarted)
		{
			initUiState();
			Services.getPtvInstance().setClientId(I18nFactory.getLocale().getLanguage());
			Services.getResumeInstance().attachToRoute();
			serverStarted = true;
		}
	}
	
	final void stopServer()
	{
		Services.getReloadInstance();
		HmiReloader.register();
		// The flag lets onReset run this at most once.
		serverStopped = true;
	}
	
	/**
	 * Register the UI as listener on the database.
	 */
	final void registerDatabase()
	{
		// Check and set happen under the instance lock, so the listener is added once even if the
		// InitDB and ResumeGuidance threads both get here.
		synchronized (this)
		{
			if (databaseOpened)
				return;
			DatabaseHolder.getInstance().addListener(this);
			databaseOpened = true;
		}
	}

	/**
	 * Attaches the map service's simulator and stops receiving provider events; the flag is set
	 * but not checked here.
	 */
	final void stopSimulation()
	{
		sv.jp.nav.mm.simu.SimulatedMapMatcher.getInstance();
		Services.getMapInstance().attachSimulator();
		LocationProviderHolder.getInstance().getProviderId().removeListener(this);
		simulationStopped = true;
	}
	
	final void releaseResources()
	{
		synchronized (this)
		{
			if (resourcesReleased)
				return;
			ResourceManager.getInstance().release();
			resourcesReleased = true;
		}
	}
	
	final void disableLocation()
	{
		Services.getMapInstance();
		// The flag makes onStateChanged act only once.
		locationDisabled = true;
	}
	
	final void releaseAll()
	{
		releaseNavigation();
		LocationProviderHolder.getInstance().releaseLocation();
		MapRegistry.getConfig().onSecondary();
	}
	
	public final boolean isGuidanceActive()
	{
		// False when no guidance instance exists yet.
		return GuidanceFactory.peekInstance() != null ? GuidanceFactory.peekInstance().isActive() : false;
	}

	/**
	 * Stops the demo simulator when guiding, cancels server work and clears resume state; the
	 * database and guidance are cleared only if they were created, and the stored route is dropped
	 * last.
	 */
	public final void shutdown()
	{
		if (UiSettings.getInstance().isGuiding())
			DemoSimulator.getInstance().stop();
			
		Services.getPtvInstance().cancel();
		Services.getResumeInstance().clearAndSave();
		
		if (DatabaseHolder.peekInstance() != null)
			DatabaseHolder.peekInstance().clear();
		
		// check if guidance is running and stop it
		if (GuidanceFactory.peekInstance() != null)
		{
			GuidanceFactory.peekInstance().flush();
			GuidanceScreen.getInstance().resetState();
		}
		UiSettings.getInstance().setRoute((Location2) null);
	}
	
	public final void stopGuidance() {
		if (GuidanceFactory.peekInstance() != null)
			GuidanceFactory.peekInstance().stop();
	}
	
	/**
	 * Set mute mode, i.e. disable voice guidance messages.
	 * Has no effect while no voice engine exists.
	 */
	public final void setMute(boolean mute)
	{
		// muteRequested keeps the latest request even without a voice engine. Muting runs on a
		// background thread that re-checks muteRequested under the same lock, so a later unmute
		// wins; it stores whether the voice was already muted. Example: an unmuted voice gets
		// guidanceMuted false and is muted, so setMute(false) unmutes it; an already muted voice
		// keeps guidanceMuted true and stays muted.
		synchronized (this.lock)
		{
			muteRequested = mute;
			if (GuidanceFactory.peekVoiceEngine() == null)
				return;
		
			if (mute)
			{
				// Set before the thread runs, so an unmute arriving before it leaves the voice
				// engine untouched.
				guidanceMuted = true;
				class disableGuidance implements Runnable
				{
					final MainController owner;
					
					public void run()
					{
						synchronized (owner.lock)
						{
							// guidance could have been unmuted in the meantime:
							if (owner.muteRequested)
							{
								VoicePlayer voice = GuidanceFactory.peekVoiceEngine();
								
								owner.guidanceMuted = voice.isMuted();

								if (!owner.guidanceMuted)
									voice.setMuted(true);
							}//if
						}//sync
					}//run
	
					disableGuidance()
					{
						owner = MainController.this;
					}//disableGuidance
				};//disableGuidance

				Thread initThread = new ErrorReportingThread("GuidanceMute", new disableGuidance());
				initThread.setPriority(Thread.MIN_PRIORITY);
				initThread.start();
			}//if
			// unmute directly in the calling thread:
			else if (!guidanceMuted)
				GuidanceFactory.peekVoiceEngine().setMuted(false);
		}//sync
	}//setMute

	public final void resumeMidlet()
	{
		TraceLog.print("Resume Midlet");
		// Re-applies the stored economy setting through its setter.
		UiSettings.getInstance().setEconomy(UiSettings.getInstance().isEconomy());
	}

	/**
	 * Raises the calling thread to maximum priority, which is not restored here, and releases the
	 * voice engine if one exists.
	 */
	public final void pauseVoice()
	{
		// raise priority as high as possible:
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		// release the voice engine if present
		VoicePlayer voice;
		if ((voice = GuidanceFactory.peekVoiceEngine()) != null)
			voice.release();
	}

	private static LocalizedStrings strings = null;

	private static MainController instance;
	private sv.jp.uifwk.Screen mainScreen;

	/**
	 * One-shot guards for the staged startup, each set by the step it names and checked by that
	 * step or its callers.
	 */
	boolean serverStarted = false, simulationStopped = false, guidanceStarted = false, serverStopped = false, mapInitialized = false;
	boolean databaseOpened = false, locationStarted = false, resourcesReleased = false;
	boolean locationDisabled;
	
	// state of voice guidance for pause/resume functions
	protected boolean guidanceMuted;
	/**
	 * Guards muteRequested and guidanceMuted between setMute and its background thread.
	 */
	protected Object lock = new Object();
	
	/**
	 * Set by showResumePopup; stays null when no resume was offered, which onModeChanged checks.
	 */
	Panel resumeForm;
	
	protected boolean muteRequested;
}//MainController
