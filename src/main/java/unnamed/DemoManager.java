/*
 * Runs a scripted demo session whose destination and numbered data files come from the DEMO
 * configuration section. getInstance creates the single instance, and its constructor builds the
 * destination record from those settings. start shows a waiting popup, then on a background thread
 * sets the destination, listens for position events, loads the data files and hands them to
 * WorldState. If no file opens, onError(100) closes the popup and shows the guidance screen for
 * the route. The other listener callbacks do nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class DemoManager implements MatchListener {

  private static final StringTable messages = I18nFactory.getStringTable();
  public static DemoManager instance = null;
  public boolean active = false;
  private String filePath = "file:///fs/";
  private String fileName = "Demo0.hex";
  private String country = "";
  private String city = "";
  private String street = "";
  private String postalCode = "";
  private String destinationName = "";
  private String latitude = "43.61384";
  private String longitude = "7.04663";
  public GpsFix route;
  private boolean started = false;
  public PopupList screen;

  /**
   * Synchronized so concurrent first calls still create one instance.
   */
  public static final synchronized DemoManager getInstance() {
    if (instance == null) {
      instance = new DemoManager();
    }
    return instance;
  }

  private DemoManager() {

    ConfigLoader config;
    ConfigNodeWrapper section;

    config = ConfigLoader.getInstance();

    // Each key falls back to the field's current value when it is absent.
    if ((section = config.getSection("DEMO")) != null) {

      this.active = section.getBoolean("ACTIVE", "activate", this.active);
      this.filePath = section.getString("FILE", "path", this.filePath);
      this.fileName = section.getString("FILE", "name", this.fileName);
      this.country = section.getString("DESTINATION", "country", this.country);
      this.city = section.getString("DESTINATION", "city", this.city);
      this.street = section.getString("DESTINATION", "street", this.street);
      this.postalCode = section.getString("DESTINATION", "code", this.postalCode);
      this.destinationName = section.getString("DESTINATION", "name", this.destinationName);
      this.latitude = section.getString("DESTINATION", "lat", this.latitude);
      this.longitude = section.getString("DESTINATION", "long", this.longitude);

    }

    Address address = new Address();
    GeoPoint position = new GeoPoint();

    address.setField(8, this.country);
    address.setField(4, this.city);
    address.setField(2, this.street);
    address.setField(3, this.postalCode);

    // Non-numeric coordinate text makes Double.parseDouble throw NumberFormatException, which
    // fails the constructor and getInstance.
    position.setLongitude(Double.parseDouble(this.longitude));
    position.setLatitude(Double.parseDouble(this.latitude));

    this.route = new GpsFix(position, address);
    this.route.setName(this.destinationName);
  }

  /**
   * Setup runs on the first call; later calls while started only show the guidance screen. stop
   * must be called before setup can run again.
   */
  public final void start() {
      if (!this.started) {
        // showMenu runs synchronously first, so this.screen is set before the thread can reach
        // onError.
        showMenu();
        this.started = true;
        NamedThread thread = new NamedThread("StaticDB", new Runnable() {
          public final DemoManager manager;
          {
            this.manager = DemoManager.this;
          }

          public final void run() {

            // Steps run in this order off the calling thread: free resources and stop tracking,
            // register the destination, listen for positions, then load files and initialise the
            // database.
            AppController.getInstance().releaseResources();
            AppController.getInstance().stopTracking();

            NavSettings navSettings;

            navSettings = NavSettings.getInstance();
            navSettings.setDestination(this.manager.route);
            ServiceLocator3.getHnService().addRoute(this.manager.route);
            navSettings.setTaxiActive(true);

            // Registered before loading so onError(100) has a listener to remove if no file opens.
            PositionManager.getInstance().addListener(this.manager);

            this.manager.loadFiles();
            AppController.getInstance().initDatabase();
            AppController.getInstance().stopGuidance();
          }
        });

        thread.start();
        return;
      }
      else {
        MIDletUI.show(GuidanceScreen.getInstance());
      }
  }

  public final void stop() {
    this.started = false;
    NavSettings.getInstance().setTaxiActive(false);
  }

  /**
   * Only code 100, raised by loadFiles when no file opened, is handled: it stops position updates,
   * shows guidance for the route, detaches the waiting popup and resumes the screen that was
   * current before.
   */
  public final void onError(int code) {
    switch(code) {
      case 100:
        PositionManager.getInstance().removeListener(this);
        AppController.getInstance().stopGuidance();

        GuidanceScreen guidance;
        guidance = GuidanceScreen.getInstance();

        guidance.setRoute(this.route);

        // Captured before show so it is the screen being replaced.
        Screen2 previousScreen = MIDletUI.getCurrentScreen();
        MIDletUI.show(guidance);
        this.screen.setFocusedItem((Widget)null);
        this.screen = null;
        previousScreen.onResume();
        break;
    }
  }
  
  public final void onRouteSegment(ProjectedPoint point, ProjectedPoint point2, MapNode node, double d, boolean flag, long l, float f, float f2, boolean flag2) {
  }

  public final void onRouteUpdate(ProjectedPoint point, MapNode node, boolean flag, long l, long l2, float f, float f2, boolean flag2) {
  }

  public final void onPositionChanged(ProjectedPoint point, MapNode node) {
  }

  public final void onLocation(ProjectedPoint newPoint, float speed, float heading, int d) {
  }

  public final void onStatus(int status) {
  }

  /* Opens the numbered data files in order until one cannot be opened, then hands them over. */
  public final void loadFiles() {

    int index;
    int count;
    String name;
    String path;
    String prefix;
    String marker;
    String type;
    DataInputStream[] arrayOfDataInputStream;

    count = 0;
    arrayOfDataInputStream = new DataInputStream[6];

    name = this.fileName;
    path = this.filePath;

    // The last six characters are a marker letter, one digit and .hex. Example: Demo0.hex gives
    // prefix Dem and marker o, so Demo0.hex, Demo1.hex and so on are tried and type is U; a marker
    // B is passed on as type B.
    prefix = name.substring(0, name.length() - 6);

    if ((marker = name.substring(name.length() - 6, name.length() - 5)).equals("B")) {
      type = marker;
    }
    else {
      type = "U";
    }

    try {
      // The loop ends only when openStream throws, so the first missing index stops it and files
      // must be numbered from 0 without gaps.
      while (true) {
        if (count == arrayOfDataInputStream.length) {
          DataInputStream[] grown = new DataInputStream[count * 2];
          System.arraycopy(arrayOfDataInputStream, 0, grown, 0, count);
          arrayOfDataInputStream = grown;
        }
        arrayOfDataInputStream[count] = openStream(new StringBuffer(String.valueOf(path)).append(prefix).append(marker).append(Integer.toString(count)).append(".hex").toString());
        count++;
      }
    }
    catch (IOException e) {
      if (count > 0) {
        WorldState worldState = WorldState.getInstance();

        // Trims the opened streams to an array of exactly count entries.
        DataInputStream[] streams = new DataInputStream[count];

        for (index = 0; index < count; index++) {
          streams[index] = arrayOfDataInputStream[index];
        }

        worldState.loadStreams(streams, type);
      }
      else {
        onError(100);
      }
    }
  }

  /**
   * A jar: location is read as a class resource after stripping the prefix and leading slashes or
   * backslashes; any other location opens through Connector in read mode. Every jar: failure
   * becomes IOException so loadFiles can end its loop.
   */
  private DataInputStream openStream(String location) throws IOException {
    DataInputStream stream = null;

    if ((location.startsWith("jar:")) && (location.length() > 4)) {
      try {
        location = location.substring(4);
        while ((location.charAt(0) == '/') || (location.charAt(0) == '\\')) {
          location = location.substring(1);
        }
        InputStream input = getClass().getResourceAsStream(new StringBuffer("/").append(location).toString());
        if (input == null) {
          throw new IOException();
        }
        stream = new DataInputStream(input);
      }
      catch (Throwable e) {
          throw new IOException();
      }
    }
    else {
      StreamConnection connection = (StreamConnection)Connector.open(location, 1);
      try {
        stream = connection.openDataInputStream();
      }
      finally {
        connection.close();
      }
    }
    return stream;
  }

  /**
   * Builds a header line and three address lines filled from the route, focus index -1 so no entry
   * is selected, and a waiting animation as the focused item; the popup is kept in screen for
   * onError.
   */
  public final void showMenu() {

    UiFactory factory = UiFactory.getInstance();
    EntryHandler[] pop = new EntryHandler[3];

    ItemContainer container;
    EntryHandler firstItem;

    container = factory.createItemContainer("popMList");

    firstItem = factory.createEntry("txt");
    firstItem.setEntryText(0, messages.getString((short) 165));
    container.insertItem(0, firstItem);

    pop[0] = factory.createEntry("txtAddress");
    container.insertItem(1, pop[0]);

    pop[1] = factory.createEntry("txtAddress");
    container.insertItem(2, pop[1]);

    pop[2] = factory.createEntry("txtAddress");
    container.insertItem(3, pop[2]);

    container.setFocusIndex(-1);

    PopupCommands.fillPopupLines(this.route, pop);

    this.screen = PopupCommands.createMediumPopup(messages.getString((short) 164), container);
    this.screen.setCommands((Command[])null);
    this.screen.setFocusedItem(UiFactory.getInstance().createWidget("animWaiting"));

    MIDletUI.getCurrentScreen().show(this.screen, true, false);
  }

}
