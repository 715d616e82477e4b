/*
 * Runs one destination request at a time, from choosing a start position through the server round
 * trip to the screen that shows the result. The request methods fill pendingLocation and
 * requestType. A start*Mode call sets mode and runs the license check, which leads to beginFetch;
 * beginFetch picks a start position and starts a worker thread that sends the request through the
 * shared TransitClient. Server callbacks count only while busy is set; they raise flags and call
 * processPending, which handles one flag at a time by opening a popup. The popup's command returns
 * through onCommand, and resetAndProcess then takes the next flag. Location provider callbacks
 * refresh the GPS icons and, while the wait popup is open, start the connection once a valid fix
 * arrives.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.location.Address;
import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.location.impl.LocationProviderMgrImpl;
import sv.jp.login.LicenseHolder;
import sv.jp.login.impl.LicenseManager;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;
import sv.jp.xmlpayload.PositionHistory;
import sv.jp.xmlpayload.ServerSettings;
import sv.jp.xmlpayload.TransitClient;
import sv.jp.server.ServerListener;
import sv.jp.server.ServerState;
import sv.jp.server.Services;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Gauge;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Listens to the server, to popup commands, to the map matcher and to the location provider; the
 * map matcher callbacks are left empty, so that registration only feeds beginNavigation's
 * removeObserver pairing.
 */
final class ConnectionController implements ServerListener, CommandListener, sv.jp.nav.mm.LocationListener2, LocationListener2 {

   /**
    * Lazily creates the single instance; the method is synchronized so two threads calling it
    * first still get the same object.
    */
   public static final synchronized ConnectionController getInstance() {
      if (instance == null) {
         instance = new ConnectionController();
      }

      return instance;
   }

   /**
    * config must be set before initUi, which reads every panel and item from it; registering as
    * server listener here means callbacks can arrive before any request, which the busy flag
    * filters out.
    */
   private ConnectionController() {
      pendingLocation = new Location2();
      config = LookFactory.getInstance();
      initUi();
      locationProvider = LocationProviderHolder.getInstance();
      this.serverConnector = Services.getPtvInstance();
      this.serverConnector.addListener(this);

      try {
         // A missing property yields null, so startsWith throws NullPointerException, which the
         // RuntimeException catch absorbs and leaves the server URL unchanged; a match rewrites
         // the static URL for every later request.
         String host = System.getProperty("microedition.hostname");
         // SAP hosts reach the server through a local proxy
         if (host.startsWith("SAP")) {
            ServerSettings.serverUrl = "http://127.0.0.1:8080/PtvHttpProxy";
         }
      } catch (RuntimeException e) {
         // no host name available
      }

   }

   /**
    * Updated only by onTimeUpdate while busy, so after a request ends it keeps the last reported
    * value.
    */
   public final long getRouteDistance() {
      return routeDistance;
   }

   public final long getRouteSeconds() {
      return routeSeconds;
   }

   /**
    * Only prepares the request; a start*Mode call must follow, and startAddressConnection sends
    * index as a POI query with a limit of 50.
    */
   public final void requestByIndex(int index) {
      pendingName = null;
      pendingLocation.clear();
      pendingLocation.enableAddress();
      requestIndex = index;
      requestType = 1001;
   }

   /**
    * Null parts stay null, and city is stored untrimmed; mode lands in requestIndex and is passed
    * to sendRequestWithLimit.
    */
   public final void requestByAddress(int mode, String street, String city, String district, String houseNo) {
      pendingName = null;
      pendingLocation.clear();
      pendingLocation.enableAddress();
      requestIndex = mode;
      Address addr = pendingLocation.getAddress();
      addr.setPart(10, street != null? street.trim():null);
      addr.setPart(8, city);
      addr.setPart(3, district != null? district.trim():null);
      addr.setPart(4, houseNo != null? houseNo.trim():null);
      requestType = 1002;
   }

   /**
    * A null argument leaves the previous request untouched. The name is read before clear so that
    * applyResult can put it back on the resolved location, and the origin is copied separately
    * after copyFrom.
    */
   public final void requestByLocation(Location2 location) {
      if (location != null) {
         pendingName = null;
         if(location.getAddress()!=null){
        	 pendingName = location.getAddress().getName();
         }
         pendingLocation.clear();
         pendingLocation.copyFrom(location);
         pendingLocation.setOrigin(location.getOrigin());
         requestType = 1000;
      }
   }

   /**
    * Uses the same request type as requestByLocation, so it is sent through sendDualRequest;
    * houseNo is the only part stored untrimmed.
    */
   public final void requestByTextAddress(String houseNo, String district, String city, String street, String country) {
      pendingName = null;
      pendingLocation.clear();
      pendingLocation.enableAddress();
      Address addr = pendingLocation.getAddress();
      addr.setPart(8, houseNo);
      addr.setPart(3, district != null? district.trim():null);
      addr.setPart(4, city != null? city.trim():null);
      addr.setPart(2, street != null? street.trim():null);
      addr.setPart(9, country != null? country.trim():null);
      requestType = 1000;
   }

   /**
    * Tracking passes true, so when no guidance is running, GuidanceScreen is shut down before the
    * license check.
    */
   public final void startTrackingMode() {
      mode = 2;
      startLoginCheck(true);
   }

   public final void startRouteMode() {
      mode = 1;
      startLoginCheck(false);
   }

   /**
    * Mode 3 makes beginFetch set simulationMode, so applyResult feeds the first result straight
    * into a data connection.
    */
   public final void startSimulationMode() {
      mode = 3;
      startLoginCheck(false);
   }

   /**
    * Reads from the array delivered by the last onRoutesLoaded, so index must be within it; this
    * skips the license check and connects at once with type 1003.
    */
   public final void requestByListIndex(int index) {
      requestType = 1003;
      pendingLocation.copyFrom(locations[index]);
      pendingLocation.setOrigin(locations[index].getOrigin());
      startAddressConnection();
   }

   /**
    * returnScreen is recorded by showResultList, so this brings back the screen that was active
    * before the result list.
    */
   public final void restoreScreen() {
      MIDletUI.setScreen(returnScreen);
   }

   /**
    * Sets busy without any connection; mode 4 makes onSpeedLimit ignore its states and makes a
    * dismissed message go back a screen.
    */
   public final void enterFinalState() {
      busy = true;
      mode = 4;
   }

   /**
    * Dispatches on which popup panel raised the command, compared by identity, so a reopened popup
    * must be assigned to its field before its commands arrive.
    */
   public final void onCommand(Item source, Command cmd) {
      Location2 loc;
      if (source == this.waitPopup) {
         // A null source also matches a null waitPopup; returning here keeps such calls out of the
         // branches below.
         if (this.waitPopup == null) {
            return;
         }

         // Stops listening before choosing a start position, so a fix arriving now cannot trigger
         // onLocationChanged's own connection as well.
         this.awaitingFix = false;
         this.setLocationListening(false);
         this.waitPopup.setOverlay((Item)null);
         this.waitPopup = null;
         if (cmd != UiCommands.yesCommand && cmd != UiCommands.okSoftkey) {
            MIDletUI.getCurrentScreen().goBack();
            return;
         }

         // A missing fix or one at exactly 0,0 counts as no position, and the configured default
         // is used instead.
         if ((loc = this.locationProvider.getProxy().getLocation()) == null || loc.getCoordinates().getLongitude() == 0.0D && loc.getCoordinates().getLatitude() == 0.0D) {
            loc = UiSettings.getInstance().getDefaultPos();
         }

         // Copying into locationBuffer fixes the start point, so later provider updates to the
         // live object do not move it.
         this.locationBuffer.copyFrom(loc);
         this.targetLocation = this.locationBuffer;
         this.startAddressConnection();
         return;
      }

      // Answers the question asked while guidance runs; confirming stops the demo and reruns the
      // check with preloaded set, which shuts guidance down.
      if (source == this.connectingWaitPopup) {
         this.connectingWaitPopup = null;
         if (cmd != UiCommands.yesCommand && cmd != UiCommands.okSoftkey) {
            MIDletUI.getCurrentScreen().goBack();
            return;
         }

         DemoSimulator.getInstance().stop();
         this.startLoginCheck(true);
         return;
      }

      // The connection popup reacts only to cancel; any other command leaves the connection
      // running.
      if (source == this.connectPopup) {
    	  if (cmd == UiCommands.cancelCommand) {
    		  this.stopNavigation();
    		  this.finishScreen(MIDletUI.getCurrentScreen());
    		  return;
    	  }

    	  return;
      }

      // Any command closes the error popup; handleResultReturn then decides what follows from
      // errorCode.
      if (source == this.errorPopup) {
         this.handleResultReturn();
         return;
      }

      if (source == this.resultPopup) {
         this.onResultDismissed();
         return;
      }

      // Done is only offered once the last key part has five characters, as buildLicensePopup's
      // handler switches the command sets.
      if (source == this.licensePopup) {
         if (cmd == UiCommands.doneSoftkey) {
            this.verifyAndLogin();
            return;
         }

         if (cmd == UiCommands.helpCommand) {
            this.showRetryPopup();
            return;
         }

         if (cmd == UiCommands.backCommand) {
            // menuKind 1 means the license popup was opened from the menu, so back returns there
            // instead of leaving the screen.
            if (this.menuKind == 1) {
               this.showMenu();
               return;
            }

            MIDletUI.getCurrentScreen().goBack();
            return;
         }

         return;
      }

      if (source == this.menuPopup) {
         if (cmd != UiCommands.okSoftkey && cmd != UiCommands.selectCommand) {
            if (cmd == UiCommands.cancelCommand) {
               MIDletUI.getCurrentScreen().goBack();
            }

            return;
         }

         // Focus indexes follow the insertion order in buildMenuPopup; an index outside 0..2 does
         // nothing.
         switch(((Container)this.menuPopup.getForeground()).getFocusIndex()) {
         case 0:
            this.performLogin();
            return;
         case 1:
            this.showLicensePopup((short)1);
            return;
         case 2:
            this.showFailurePopup();
            return;
         }
      }

   }

   @Override
   public void onStateChanged(LocationProvider2 lp, int mode) {
      // Icons are refreshed on every provider state change, whether or not a popup is shown.
      this.updateGpsIcons();
      Screen screen;
      if (this.waitPopup != null) {
         screen = MIDletUI.getCurrentScreen();
         screen.refreshScreen();
         // Only after the provider reports LOCATION_AVAILABLE may onLocationChanged go on by itself.
         // showStatusPopup clears the flag each time it opens.
         if (mode == LocationProvider2.LOCATION_AVAILABLE) {
            this.awaitingFix = true;
         }
      }

   }

   @Override
   public void onLocationChanged(LocationProvider2 lp, Location2 loc) {
      // Only the first valid fix after arming is used; clearing awaitingFix and waitPopup keeps
      // further fixes from starting another connection.
      if (this.waitPopup != null && this.awaitingFix && loc.isValid()) {
         this.awaitingFix = false;
         this.waitPopup = null;
         this.locationBuffer.copyFrom(loc);
         this.targetLocation = this.locationBuffer;
         this.startAddressConnection();
      }

   }

   /**
    * Tracks the server states: 9 records connectState 2 and 6 records 1. State 8 ends busy and
    * queues applyResult only if the last recorded state was 2, so the sequence 9, 8 applies the
    * result while 6, 8 ends without one; mode 4 leaves connectState alone.
    */
   public void onSpeedLimit(int state) {
      if (this.busy) {
         switch(state) {
         case 6:
            if (this.mode != 4) {
               this.connectState = 1;
            }
            break;
         case 8:
            this.busy = false;
            if (this.mode != 4 && this.connectState == 2) {
               this.applyPending = true;
               this.processPending();
            }
            break;
         case 9:
            if (this.mode != 4) {
               this.connectState = 2;
            }
         }
      }

   }

   public void onLevelChanged(int code) {
      // Every code except 520 is treated as an error and shown through showErrorDialog via the
      // queue.
      if (this.busy && code != 520) {
         this.errorCode = code;
         this.errorPending = true;
         this.processPending();
      }

   }

   public void onMessage(String text, String logId, String level) {
      // Null or empty text is dropped; anything else is shown by showErrorPopup, which uses the
      // result popup with this text as body.
      if (this.busy && text != null && text.length() > 0) {
         this.pendingMessage = text;
         this.nameReady = true;
         this.processPending();
      }

   }

   public void onRoutesLoaded(Location2[] resolved, int errCode) {
      if (this.busy) {
         // The second argument is kept in locationIndex, which applyResult and showResultList use
         // as the number of usable results.
         this.locations = resolved;
         this.locationIndex = errCode;
      }

   }

   public void onStateChanged2(int p) {
      if (this.busy) {
         // Progress arrives on a 0..100 scale and updateProgress divides it by ten to fit the
         // 0..10 gauge.
         this.updateProgress(p, true);
      }

   }

   public void onTimeUpdate(long distance, long seconds) {
      if (this.busy) {
         this.routeDistance = distance;
         this.routeSeconds = seconds;
      }

   }

   public void onModeChanged(int newMode) {
      // Unlike the other callbacks this one is not gated by busy, so routeReady can be set outside
      // a request.
      if (newMode == 100) {
         this.routeReady = true;
         this.processPending();
      }

   }

   /**
    * Map matcher callbacks are not needed here; the observer registration is only used to detect
    * the start of navigation.
    */
   public void updateRoute(GeoPoint current, GeoPoint position, RoadLink data, double distanceToLink, boolean changed, long timestamp, float accuracy, float direction, boolean measure) {
   }

   public void updateLocation(GeoPoint current, RoadLink data, boolean changed, long timestamp, long accTime, float accuracy, float direction, boolean measure) {
   }

   public void updateAt(GeoPoint from, float heading, float to, int units) {
   }

   public void onStateChanged(int state) {
   }

   /**
    * Switching on fetches the provider's current proxy each time and sets gpsStateChanged, so the
    * next icon update may show the waiting icons. Switching off only removes the listener;
    * positionSource stays set, so icon updates and getBestPosition still read it.
    */
   private void setLocationListening(boolean on) {
      if (on) {
         this.positionSource = this.locationProvider.getProxy();
         if (this.positionSource != null) {
            this.positionSource.addListener(this);
         }

         this.gpsStateChanged = true;
         this.updateGpsIcons();
      } else if (this.positionSource != null) {
         this.positionSource.removeListener(this);
      }

   }

   /**
    * Built fresh on every worker thread run, so settings changed between requests take effect;
    * each setting is stored inverted, and a non-corridor setting adds offset 1, while fastest
    * selects level 0 and otherwise level 1.
    */
   final void pushServerState() {
      ServerState st = new ServerState();
      if (!UiSettings.getInstance().isCorridor()) {
         st.setOffset(1);
      }

      st.setOffRoad(!UiSettings.getInstance().isDynamic());
      st.setAutoOn(!UiSettings.getInstance().isAutoRoute());
      st.setPartEnd(!UiSettings.getInstance().isFerries());
      st.setNoDetail(!UiSettings.getInstance().isToolsRds());
      if (UiSettings.getInstance().isFastest()) {
         st.setLevel(0);
      } else {
         st.setLevel(1);
      }

      this.serverConnector.applyServerState(st);
   }

   /**
    * Turns on demo use, then shows a message whose dismissal (resultKind 3) calls beginFetch.
    */
   private void performLogin() {
	  LicenseManager lic = LicenseHolder.getInstance();
	  lic.setDemo(true);
      
      this.showLoginPopup();
   }

   /**
    * resultKind was set by whichever show*Popup opened the result popup, and selects the follow-up
    * here.
    */
   private void onResultDismissed() {
      switch(this.resultKind) {
      // After a server message: mode 4 leaves the screen, otherwise the connection popup is shown
      // again if it was up; resetAndProcess then releases the queue that processPending left held
      // while the message was shown.
      case 0:
         if (this.mode == 4) {
            MIDletUI.getCurrentScreen().goBack();
         } else if (this.connectingShown) {
            MIDletUI.getCurrentScreen().showPanel(this.connectPopup, true, true);
         }

         this.resetAndProcess();
         break;
      case 1:
         this.showLicensePopup((short)2);
         break;
      case 2:
         this.showMenu();
         break;
      case 3:
         this.beginFetch();
         break;
      default:
         MIDletUI.getCurrentScreen().goBack();
      }

   }

   /**
    * Runs once per data connection because startDataConnection resets mapStarted. It stops map
    * matcher observation, stores the route and hands the destination to guidance, whose
    * startLocating callback closes the screen captured now. The queue is drained even when
    * navigation had already started.
    */
   private void beginNavigation() {
      if (!this.mapStarted) {
         this.mapStarted = true;
         SimulatedMapMatcher.getInstance().removeObserver(this);
         UiSettings.getInstance().setRoute(this.pendingLocation);
         FavTabs.getInstance().addRecent(this.pendingLocation);
         GuidanceScreen gs = GuidanceScreen.getInstance();
         gs.onLocation(this.pendingLocation);
         final Screen currentScreen = MIDletUI.getCurrentScreen();

         Location2 loc;
         if ((loc = this.locationProvider.getProxy().getLocation()) == null || loc.getCoordinates().getLongitude() == 0.0D && loc.getCoordinates().getLatitude() == 0.0D) {
            loc = UiSettings.getInstance().getDefaultPos();
         }

         gs.startLocating(loc, new Runnable() {
            public final void run() {
               ConnectionController.this.finishScreen(currentScreen);
            }
         });
      }

      this.resetAndProcess();
   }

   /**
    * Returns null when there is no source, no fix or a fix at 0,0. A timestamp in 0..9999 hands
    * out the live fix; anything else, such as 12000 or -1, is copied into the static
    * cachedPosition. Callers detect a stale fix by comparing the result's identity with
    * cachedPosition.
    */
   private Location2 getBestPosition() {
      Location2 best = null;
      Location2 loc;
      if (this.positionSource != null && (loc = this.positionSource.getLocation()) != null && (loc.getCoordinates().getLongitude() != 0.0D || loc.getCoordinates().getLatitude() != 0.0D)) {
         long age = this.positionSource.getTimestamp();
         if (age >= 0L && age < 10000L) {
            best = loc;
         } else {
            // an outdated fix is handed out as the shared cached copy
            cachedPosition.copyFrom(loc);
            best = cachedPosition;
         }
      }

      return best;
   }

   private void beginFetch() {
      // Mode 1 sends with whatever targetLocation already holds; modes 0 and 4 do nothing.
      switch(this.mode) {
      case 1:
         this.simulationMode = false;
         this.startDataConnection();
         return;
      case 2:
         this.locations = null;
         this.locationIndex = 0;
         this.simulationMode = false;
         this.positionSource = this.locationProvider.getProxy();
         Location2 loc = this.getBestPosition();
         // Taxi mode never waits for GPS: it takes the fix, fresh or stale, or falls back to the
         // default position.
         if (UiSettings.getInstance().isTaxiMode()) {
            if (loc == null) {
               this.targetLocation = UiSettings.getInstance().getDefaultPos();
            } else {
               this.locationBuffer.copyFrom(loc);
               this.targetLocation = this.locationBuffer;
            }

            this.startAddressConnection();
         } else if (loc == null) {
            UiSettings.getInstance();
            this.showStatusPopup();
         } else if (loc == cachedPosition) {
            this.showStatusPopup();
         } else {
            this.targetLocation = null;
            this.startAddressConnection();
         }
         break;
      case 3:
         this.locations = null;
         this.locationIndex = 0;
         // simulationMode makes applyResult skip the list and start a data connection with the
         // first result.
         this.simulationMode = true;
         this.startAddressConnection();
      }

   }

   private void startAddressConnection() {
      // The form uses kind 2, so it shows no gauge; busy is set before the thread starts so
      // callbacks from the request are not dropped.
      this.showConnectionForm((short)2);
      this.busy = true;
      Runnable task = new Runnable() {
         public final void run() {
            ConnectionController.this.pushServerState();

            try {
               // A requestType with no branch, such as the initial -1, sends nothing and leaves
               // the connection popup open.
               if (ConnectionController.this.requestType == 1000) {
                  ConnectionController.this.serverConnector.sendDualRequest(ConnectionController.this.targetLocation, ConnectionController.this.pendingLocation);
               } else {
                  if (ConnectionController.this.requestType == 1003) {
                     ConnectionController.this.serverConnector.sendTwoPointRequest(ConnectionController.this.targetLocation, ConnectionController.this.pendingLocation);
                     return;
                  }

                  if (ConnectionController.this.requestType == 1001) {
                     ConnectionController.this.serverConnector.sendPoiQuery(ConnectionController.this.targetLocation, ConnectionController.this.requestIndex, 50);
                  } else {
                     if (ConnectionController.this.requestType == 1002) {
                        ConnectionController.this.serverConnector.sendRequestWithLimit(ConnectionController.this.targetLocation, ConnectionController.this.pendingLocation, ConnectionController.this.requestIndex);
                     }

                  }
               }
            } catch (Exception ex) {
               ex.printStackTrace();
               // -3 maps to its own message in getErrorMessage; the dialog is opened from the
               // worker thread.
               ConnectionController.this.errorCode = -3;
               ConnectionController.this.showErrorDialog();
            }

         }
      };
      ErrorReportingThread connectThread = new ErrorReportingThread("AddressConnectionThread", task);
      connectThread.start();
   }

   private void startDataConnection() {
      this.showConnectionForm((short)1);
      this.busy = true;
      Runnable task = new Runnable() {
         public final void run() {
            ConnectionController.this.pushServerState();

            try {
               // Reset before sending so that beginNavigation runs once for this connection; the
               // observer is registered before the request goes out.
               ConnectionController.this.mapStarted = false;
               SimulatedMapMatcher.getInstance().addObserver(ConnectionController.this);
               ConnectionController.this.serverConnector.sendLocationRequest(ConnectionController.this.targetLocation);
            } catch (Exception ex) {
               ex.printStackTrace();
               ConnectionController.this.errorCode = -3;
               ConnectionController.this.showErrorDialog();
            }

         }
      };
      ErrorReportingThread connectThread = new ErrorReportingThread("DataConnectionThread", task);
      connectThread.start();
   }

   private void stopNavigation() {
      // busy is cleared first so that late server callbacks are ignored; the queued flags are
      // cleared so nothing stale runs after the stop. Route mode shuts guidance down, and other
      // modes cancel the server request.
      this.busy = false;
      SimulatedMapMatcher.getInstance().removeObserver(this);
      this.routeReady = false;
      this.applyPending = false;
      this.nameReady = false;
      this.errorPending = false;
      if (this.mode == 1) {
         GuidanceScreen.getInstance().clearPending();
         GuidanceScreen.getInstance().shutdown();
      } else {
         this.serverConnector.cancel();
      }

   }

   /**
    * Releases the hold processPending keeps while a popup or handler is active, then looks for the
    * next flag.
    */
   private void resetAndProcess() {
      this.processing = false;
      this.processPending();
   }

   /**
    * Handles at most one flag per call, in fixed priority: message, then error, then route start,
    * then result. If both a message and an error are pending, the message popup shows first and
    * the error follows only after it is dismissed. processing stays true until the handler calls
    * resetAndProcess. Nested calls from those handlers work because Java monitors are reentrant.
    */
   private synchronized void processPending() {
      if (!this.processing) {
         this.processing = true;
         if (this.nameReady) {
            this.nameReady = false;
            this.showErrorPopup();
            return;
         }

         if (this.errorPending) {
            this.errorPending = false;
            this.showErrorDialog();
            return;
         }

         if (this.routeReady) {
            this.routeReady = false;
            this.beginNavigation();
            return;
         }

         if (this.applyPending) {
            this.applyPending = false;
            this.applyResult();
            return;
         }

         this.processing = false;
      }

   }

   private void applyResult() {
      // A null array, for example after a request that resolved nothing, skips straight to
      // draining the queue.
      if (this.locations != null) {
         if (this.simulationMode) {
            this.pendingLocation.copyFrom(this.locations[0]);
            this.pendingLocation.setOrigin(this.locations[0].getOrigin());
            this.startDataConnection();
         } else if (this.locationIndex > 1) {
            this.showResultList();
         } else {
            this.pendingLocation.copyFrom(this.locations[0]);
            this.pendingLocation.setOrigin(this.locations[0].getOrigin());
            // Restores the name captured by requestByLocation, which copyFrom would otherwise
            // replace.
            if (this.pendingName != null) {
               this.pendingLocation.setName(this.pendingName);
            }

            if (UiSettings.getInstance().isPending()) {
               UiSettings.getInstance().setPending(false);
               FavTabs.getInstance().addRecent(this.pendingLocation);
            }

            // The target screen gets the current screen before the switch; the previous screen is
            // then closed through finishScreen, which also stops listening.
            RequestTripScreen.getInstance().setTarget(this.pendingLocation, MIDletUI.getCurrentScreen());
            Screen prev = MIDletUI.getCurrentScreen();
            MIDletUI.setScreen(RequestTripScreen.getInstance());
            this.finishScreen(prev);
         }
      }

      this.resetAndProcess();
   }

   /**
    * While guidance runs the user is asked first, as the existing note says. Otherwise a stored
    * valid license fetches at once, and an invalid one reopens license entry. No license with demo
    * on shows the menu; no license without demo asks for a key.
    */
   private void startLoginCheck(boolean preloaded) {
      // While guiding, the user is asked first. Confirming stops the demo and calls this again
      // with preloaded set.
      if (UiSettings.getInstance().isGuiding()) {
         this.showConnectingPopup();
      } else {
         if (preloaded) {
            GuidanceScreen.getInstance().shutdown();
         }

         LicenseManager lic;
         if ((lic = LicenseHolder.getInstance()).hasLicense()) {
            if (lic.isLicenseValid()) {
               this.beginFetch();
            } else {
               this.showLicensePopup((short)0);
            }
         } else if (lic.isDemo()) {
            this.showMenu();
         } else {
            this.showLicensePopup((short)0);
         }

      }
   }

   private void verifyAndLogin() {
      LicenseManager lic = LicenseHolder.getInstance();
      boolean ok = true;

      // The && short-circuits, so after the first rejected part the later parts are not passed to
      // setLicensePart; for example, a rejected part 2 leaves parts 3 and 4 unsent.
      for(int j = 0; j < 5; ++j) {
         ok = ok && lic.setLicensePart(this.licenseField.getLabel(j), j);
      }

      if (ok) {
         // The entry fields are cleared only on success, so a failed attempt keeps the typed parts
         // for correction.
         for(int j = 0; j < 5; ++j) {
            this.licenseField.setLabel(j, (String)null);
         }

         this.beginFetch();
      } else {
         this.errorCode = -4;
         this.showErrorDialog();
      }

   }

   /**
    * Looks errorCode up in a table of string ids. An unlisted code yields the code argument, a
    * colon and a generic text; for example, 999 becomes "999: " followed by string 249.
    */
   private String getErrorMessage(int code) {
      int textRef;
      switch(this.errorCode) {
      case -4:
         textRef = 247;
         break;
      case -3:
         textRef = 246;
         break;
      case -2:
         textRef = 245;
         break;
      case 100:
         textRef = 203;
         break;
      case 110:
         textRef = 204;
         break;
      case 120:
         textRef = 205;
         break;
      case 130:
         textRef = 206;
         break;
      case 140:
         textRef = 207;
         break;
      case 150:
         textRef = 208;
         break;
      case 160:
         textRef = 209;
         break;
      case 200:
         textRef = 210;
         break;
      case 210:
         textRef = 211;
         break;
      case 220:
         textRef = 212;
         break;
      case 300:
         textRef = 213;
         break;
      case 310:
         textRef = 214;
         break;
      case 320:
         textRef = 215;
         break;
      case 330:
         textRef = 216;
         break;
      case 350:
         textRef = 217;
         break;
      case 351:
         textRef = 218;
         break;
      case 400:
         textRef = 219;
         break;
      case 410:
         textRef = 220;
         break;
      case 500:
         textRef = 221;
         break;
      case 510:
         textRef = 222;
         break;
      case 520:
         textRef = 223;
         break;
      case 540:
         textRef = 224;
         break;
      case 600:
         textRef = 225;
         break;
      case 610:
         textRef = 226;
         break;
      case 620:
         textRef = 227;
         break;
      case 630:
         textRef = 228;
         break;
      case 640:
         textRef = 229;
         break;
      case 1000:
         textRef = 230;
         break;
      case 1001:
         textRef = 253;
         break;
      case 1002:
         textRef = 231;
         break;
      case 1003:
         textRef = 254;
         break;
      case 1004:
         textRef = 232;
         break;
      case 1005:
         textRef = 233;
         break;
      case 1006:
         textRef = 234;
         break;
      case 1007:
         textRef = 235;
         break;
      case 1008:
         textRef = 236;
         break;
      case 1009:
         textRef = 255;
         break;
      case 1099:
         textRef = 237;
         break;
      case 1100:
         textRef = 238;
         break;
      case 1101:
         textRef = 239;
         break;
      case 3000:
         textRef = 240;
         break;
      case 3001:
         textRef = 241;
         break;
      case 3002:
         textRef = 242;
         break;
      case 3100:
         textRef = 243;
         break;
      default:
         return new StringBuffer(String.valueOf(code)).append(": ").append(texts.getStringById((short)249)).toString();
      }

      return texts.getStringById((short)textRef);
   }

   private void handleResultReturn() {
      // Stops the request and leaves the screen before deciding on a follow-up popup from
      // errorCode.
      this.stopNavigation();
      MIDletUI.getCurrentScreen().goBack();
      switch(this.errorCode) {
      case -4:
         // Kind 2 reopens license entry without changing menuKind, so back still goes where it did
         // before.
         this.showLicensePopup((short)2);
         break;
      case 1004:
    	 // Demo use is turned off first, and then the license is reset as for the codes below.
    	 LicenseHolder.getInstance().setDemo(false);
    	 // falls through
      case 1000:
      case 1001:
      case 1002:
      case 1008:
         LicenseHolder.getInstance().resetLicense();
         this.showLicensePopup((short)0);
         break;
      default:
      }

      // Drains whatever stayed queued behind the error dialog.
      this.resetAndProcess();
   }

   /**
    * The panel slots are fixed: 0 is the status image, 1 the antenna animation, 2 the text, and 3
    * an empty slot that showConnectionForm fills with the gauge or clears. The gauge range of
    * 0..10 matches updateProgress's division by ten.
    */
   private void initUi() {
      this.downloadPanel = this.config.getPanel("panDownload");
      this.downloadImage = new AnimatedImage();
      this.downloadPanel.insertItem(0, this.downloadImage);
      this.antennaAnim = (AnimatedImage)this.config.getItem("animAntenna");
      this.downloadPanel.insertItem(1, this.antennaAnim);
      this.downloadText = (TextItem)this.config.getItem("txtDownload");
      this.downloadPanel.insertItem(2, this.downloadText);
      this.downloadGauge = (Gauge)this.config.getItem("gaugeDownload");
      this.downloadGauge.setMinValue(0);
      this.downloadGauge.setMaxValue(10);
      this.downloadPanel.insertItem(3, (Item)null);
      this.downloadPanel.setFocusIndex(1);
      this.connectPopup = UiCommands.createMenuPopup(texts.getStringById((short)71), this.downloadPanel);
      this.connectPopup.setBackground(this.config.getItem("dwnBack"));
      this.connectPopup.setCommands(new Command[]{UiCommands.cancelCommand});
      this.connectPopup.setCommandListener(this);
   }

   /**
    * Built once on first use; the entry order here must match the focus index switch in onCommand.
    */
   private void buildMenuPopup() {
      Container c = this.config.getPanel("popMList");
      TitleBar s = this.config.getGroup("txt");
      s.setLabel(0, texts.getStringById((short)173));
      c.insertItem(0, s);
      s = this.config.getGroup("txt");
      s.setLabel(0, texts.getStringById((short)174));
      c.insertItem(1, s);
      s = this.config.getGroup("txt");
      s.setLabel(0, texts.getStringById((short)175));
      c.insertItem(2, s);
      c.setFocusIndex(0);
      this.menuPopup = UiCommands.createMenuPopup(texts.getStringById((short)172), c);
      this.menuPopup.setCommands(new Command[]{UiCommands.selectCommand, UiCommands.okSoftkey, UiCommands.cancelCommand});
      this.menuPopup.setCommandListener(this);
   }

   /**
    * Built once on first use. The popup starts with help and back only; the handler adds done once
    * part 4 holds exactly five characters and removes it when that no longer holds.
    */
   private void buildLicensePopup() {
      Container c = this.config.getPanel("panLicense");
      TextItem label = (TextItem)this.config.getItem("txtLicenseMsg");
      label.setText(texts.getStringById((short)178));
      c.insertItem(0, label);
      this.licenseField = this.config.getGroup("lkf");
      this.licenseField.setKeyHandler(UiCommands.getTextInput());
      this.licenseField.setHandler(new InvalidateListener() {
         public final void onInvalidate(Item item) {
            String nmsg;
            // the extra command is offered once the last key part has five characters
            if ((nmsg = ConnectionController.this.licenseField.getLabel(4)) != null && nmsg.length() == 5) {
               ConnectionController.this.licensePopup.setCommands(ConnectionController.this.longCommands);
               MIDletUI.getCurrentScreen().refreshScreen();
            } else {
               ConnectionController.this.licensePopup.setCommands(ConnectionController.this.shortCommands);
               MIDletUI.getCurrentScreen().refreshScreen();
            }

         }
      });
      c.insertItem(1, this.licenseField);
      c.setFocusIndex(1);
      this.licensePopup = UiCommands.createMenuPopup(texts.getStringById((short)177), c);
      this.licensePopup.setCommands(new Command[]{UiCommands.helpCommand, UiCommands.backCommand});
      this.licensePopup.setCommandListener(this);
   }

   private void showStatusPopup() {
      // Clearing the flag means only a LOCATION_AVAILABLE report after opening can arm the
      // automatic start in onLocationChanged.
      this.awaitingFix = false;
      this.waitPopup = UiCommands.showMenuPopupWithText(texts.getStringById((short)69), texts.getStringById((short)70));
      this.waitPopup.setCommandListener(this);
      if (this.statusIcon == null) {
         // The overlay icon is fetched once and reused, so updateGpsIcons can keep updating it
         // between popups.
         this.statusIcon = (AnimatedImage)LookFactory.getInstance().getItem("statusPopM");
      }

      this.waitPopup.setOverlay(this.statusIcon);
      this.setLocationListening(true);
      MIDletUI.getCurrentScreen().showPanel(this.waitPopup, true, true);
   }

   private void showConnectingPopup() {
      // Shown instead of the license check while guidance runs; the reply is handled in
      // onCommand's connectingWaitPopup branch.
      this.connectingWaitPopup = UiCommands.showMenuPopupWithText(texts.getStringById((short)180), texts.getStringById((short)181));
      this.connectingWaitPopup.setCommandListener(this);
      MIDletUI.getCurrentScreen().showPanel(this.connectingWaitPopup, true, true);
   }

   private void showConnectionForm(short kind) {
      // Kind 1 is the data connection, which shows a gauge reset to 0; any other kind removes the
      // gauge and uses the address text.
      if (kind == 1) {
         this.downloadPanel.replaceItem(3, this.downloadGauge);
         this.downloadText.setText(texts.getStringById((short)94));
         this.downloadGauge.setValue(0);
      } else {
         this.downloadPanel.replaceItem(3, (Item)null);
         this.downloadText.setText(texts.getStringById((short)72));
      }

      // connectingShown lets a dismissed server message bring the connection popup back.
      this.connectingShown = true;
      this.setLocationListening(true);
      MIDletUI.getCurrentScreen().showPanel(this.connectPopup, true, true);
   }

   private void showResultList() {
      this.returnScreen = MIDletUI.getCurrentScreen();
      RequestTripForm target = RequestTripForm.getInstance();
      // A POI result list needs a centre; if none was set, the last known position from
      // PositionHistory is copied in as the start point.
      if (this.requestType == 1001) {
         if (this.targetLocation == null) {
            this.locationBuffer.copyFrom(PositionHistory.getInstance().currentPosition());
            this.targetLocation = this.locationBuffer;
         }

         target.showLocationsNear(this.targetLocation, this.locations, this.locationIndex);
      } else {
         target.showLocations(this.locations, this.locationIndex);
      }

      MIDletUI.setScreen(RequestTripForm.getInstance());
      this.finishScreen(this.returnScreen);
   }

   /**
    * Builds the menu on first use only, so its entries and focus persist between showings.
    */
   private void showMenu() {
      if (this.menuPopup == null) {
         this.buildMenuPopup();
      }

      MIDletUI.getCurrentScreen().showPanel(this.menuPopup, true, true);
   }

   /**
    * Every show*Popup method sets resultKind before showing the shared result popup, so
    * onResultDismissed knows which follow-up to run.
    */
   private void showLoginPopup() {
      this.resultKind = 3;
      this.resultPopup = UiCommands.updateMenuPopupText(texts.getStringById((short)173), texts.getStringById((short)176));
      this.resultPopup.setCommandListener(this);
      MIDletUI.getCurrentScreen().showPanel(this.resultPopup, true, true);
   }

   private void showRetryPopup() {
      this.resultKind = 1;
      this.resultPopup = UiCommands.updateMenuPopupText(texts.getStringById((short)202), texts.getStringById((short)179));
      this.resultPopup.setCommandListener(this);
      MIDletUI.getCurrentScreen().showPanel(this.resultPopup, true, true);
   }

   private void showErrorPopup() {
      this.resultKind = 0;
      this.resultPopup = UiCommands.updateMenuPopupText(texts.getStringById((short)95), this.pendingMessage);
      this.resultPopup.setCommandListener(this);
      MIDletUI.getCurrentScreen().showPanel(this.resultPopup, true, true);
   }

   private void showFailurePopup() {
      this.resultKind = 2;
      this.resultPopup = UiCommands.updateMenuPopupText(texts.getStringById((short)175), texts.getStringById((short)179));
      this.resultPopup.setCommandListener(this);
      MIDletUI.getCurrentScreen().showPanel(this.resultPopup, true, true);
   }

   /**
    * Kinds 0 and 1 record where license entry was opened from; kind 2 reopens it and keeps the
    * recorded origin.
    */
   private void showLicensePopup(short kind) {
      if (kind != 2) {
         this.menuKind = kind;
      }

      if (this.licensePopup == null) {
         this.buildLicensePopup();
      }

      MIDletUI.getCurrentScreen().showPanel(this.licensePopup, true, true);
   }

   final void showErrorDialog() {
      // Also called from worker threads, which is why errorCode must be set before this runs.
      this.errorPopup = UiCommands.showMenuPopupMessage(this.getErrorMessage(this.errorCode));
      this.errorPopup.setCommandListener(this);
      MIDletUI.getCurrentScreen().showPanel(this.errorPopup, true, true);
   }

   /**
    * Stops location listening and forgets that the connection popup was shown before leaving the
    * given screen.
    */
   final void finishScreen(Screen current) {
      this.setLocationListening(false);
      this.connectingShown = false;
      current.goBack();
   }

   private void updateGpsIcons() {
      String smallIcon = null;
      String bigIcon = null;
      // Taxi mode always shows the OK icons, whatever the provider reports.
      if (UiSettings.getInstance().isTaxiMode()) {
         smallIcon = "/small_GPSOK.png";
         bigIcon = "/big_GPSOK.png";
      } else if (this.positionSource == null) {
         smallIcon = "/small_GPSnotconnected.png";
         bigIcon = "/big_GPSnotconnected.png";
      } else {
         switch(this.positionSource.getMode()) {
         case LocationProvider2.LOCATION_AVAILABLE:
            smallIcon = "/small_GPSOK.png";
            bigIcon = "/big_GPSOK.png";
            break;
         // Handled as the existing note says; a null icon name skips the update below and keeps
         // the previous images.
         case LocationProvider2.LOCATION_WAITING:
            // LOCATION_WAITING changes the icons only right after listening was switched on.
            // Otherwise they stay as they were.
            if (this.gpsStateChanged) {
               smallIcon = "/small_GPSnotOK.png";
               bigIcon = "/big_GPSnotOK.png";
            }
            break;
         case LocationProvider2.STOPPED:
         case LocationProvider2.WAITING:
            smallIcon = "/small_GPSnotconnected.png";
            bigIcon = "/big_GPSnotconnected.png";
            break;
         case LocationProvider2.STUCK:
            smallIcon = "/small_GPSnotOK.png";
            bigIcon = "/big_GPSnotOK.png";
            break;
         default:
            smallIcon = "/small_GPSnotconnected.png";
            bigIcon = "/big_GPSnotconnected.png";
         }
      }

      if (smallIcon != null) {
         if (this.statusIcon != null) {
            this.statusIcon.setImage(0, smallIcon);
         }

         if (this.downloadImage != null) {
            this.downloadImage.setImage(0, bigIcon);
         }
      }

      // Cleared on every call, so only the first update after listening is switched on can show
      // the waiting icons.
      this.gpsStateChanged = false;
   }

   private void updateProgress(int progress, boolean animate) {
      // Integer division maps 0..100 onto the gauge, for example 57 to 5; the screen is redrawn
      // only when the shown value changes.
      int p = progress / 10;
      if (this.downloadGauge != null && p != this.downloadGauge.getValue()) {
         this.downloadGauge.setValue(p);
         if (animate) {
            MIDletUI.getCurrentScreen().refreshScreen();
         }
      }

   }

   private static final LocalizedStrings texts = I18nFactory.getStringTable();
   /**
    * Shared by every call to getBestPosition; its identity marks a stale fix, so callers must not
    * keep it across calls.
    */
   private static final Location2 cachedPosition = new Location2();
   private static ConnectionController instance;
   private LookFactory config;
   /**
    * 1 is route, 2 tracking, 3 simulation and 4 the final state; 0 means no mode has been started.
    */
   private short mode = 0;
   TransitClient serverConnector;
   Location2 pendingLocation;
   private String pendingName;
   private Location2[] locations;
   private int locationIndex;
   private Screen returnScreen;
   private Panel connectPopup;
   private Gauge downloadGauge;
   private TextItem downloadText;
   private AnimatedImage downloadImage;
   private AnimatedImage antennaAnim;
   private Container downloadPanel;
   private Panel waitPopup;
   private AnimatedImage statusIcon;
   private Panel connectingWaitPopup;
   private Panel menuPopup;
   Panel licensePopup;
   private Panel resultPopup;
   private Panel errorPopup;
   int errorCode;
   TitleBar licenseField;
   /**
    * -1 means no request has been prepared; startAddressConnection then sends nothing.
    */
   int requestType = -1;
   int requestIndex = 0;
   /**
    * Set only by onSpeedLimit; value 2 decides whether ending the request applies its result.
    */
   private short connectState = 0;
   private LocationProviderMgrImpl locationProvider;
   private LocationProvider2 positionSource;
   private boolean gpsStateChanged = false;
   private boolean connectingShown = false;
   boolean mapStarted;
   Command[] shortCommands = {UiCommands.helpCommand, UiCommands.backCommand};
   Command[] longCommands = {UiCommands.helpCommand, UiCommands.doneSoftkey, UiCommands.backCommand};
   private short resultKind;
   private short menuKind = 0;
   private boolean routeReady = false;
   private boolean applyPending = false;
   private boolean nameReady = false;
   private boolean errorPending = false;
   /**
    * Held while one queued item is being shown or handled; see processPending.
    */
   private boolean processing = false;
   private boolean awaitingFix = false;
   private String pendingMessage;
   private long routeDistance;
   private long routeSeconds;
   /**
    * Gates every server callback except onModeChanged; set when a connection starts and cleared by
    * state 8 or by stopNavigation.
    */
   private boolean busy = false;
   /**
    * The start point handed to the server; null in tracking mode with a fresh fix.
    */
   Location2 targetLocation;
   private boolean simulationMode = false;
   /**
    * Reused for each start position so that targetLocation is a snapshot, not the provider's live
    * object.
    */
   Location2 locationBuffer = new Location2();

}
