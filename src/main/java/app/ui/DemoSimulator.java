/*
 * Runs a demonstration drive. A singleton reads a destination and a numbered data file name from
 * the DEMO configuration section. start() shows a wait popup and loads those files into the
 * navigation database on a background thread, after registering the instance as an observer of the
 * simulated map matcher. onModeChanged with mode 100 tears this down, hides the popup and opens
 * the guidance screen on the configured destination. The running flag makes a repeated start() go
 * straight to the guidance screen; stop() clears it and the guiding flag.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;

import sv.jp.location.Address;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;
import sv.jp.server.Services;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class DemoSimulator implements LocationListener2 {

	private final static LocalizedStrings texts = I18nFactory.getStringTable();
	protected static DemoSimulator instance = null;

	/**
	 * The defaults below are kept when the DEMO section is missing; otherwise each one is passed
	 * as the fallback to its matching lookup.
	 */
	private boolean enabled = false;
	private String fileRoot = "file:///fs/"; //$NON-NLS-1$
	private String fileName = "Demo0.hex"; //$NON-NLS-1$
	private String country = ""; //$NON-NLS-1$
	private String city = ""; //$NON-NLS-1$
	private String street = ""; //$NON-NLS-1$
	private String postCode = ""; //$NON-NLS-1$
	private String destName = ""; //$NON-NLS-1$
	private String latitude = "43.61384"; //$NON-NLS-1$
	private String longitude = "7.04663"; //$NON-NLS-1$
	/**
	 * Destination built once in the constructor. It serves as the guided route, fills the popup's
	 * address rows and is handed to the guidance screen.
	 */
	protected Location2 route;
	/**
	 * Set when a load starts and cleared only by stop(), so at most one load starts between stops.
	 */
	private boolean running = false;
	/**
	 * Wait popup created by showLoadingDialog and cleared in onModeChanged. It must be non-null
	 * when mode 100 is handled.
	 */
	Panel waitDialog;

	public static final synchronized DemoSimulator getInstance() {
		if (instance == null) {
			instance = new DemoSimulator();
		}
		return instance;
	}

	private DemoSimulator() {
		// load config file.
		final AppConfig config = AppConfig.getInstance();
		final ConfigNode section = config.getSection("DEMO"); //$NON-NLS-1$
		if (section != null) {
			enabled = section.getBoolean("ACTIVE", "activate", enabled); //$NON-NLS-1$ //$NON-NLS-2$
			fileRoot = section.getString("FILE", "path", fileRoot); //$NON-NLS-1$ //$NON-NLS-2$
			fileName = section.getString("FILE", "name", fileName); //$NON-NLS-1$ //$NON-NLS-2$
			country = section.getString("DESTINATION", "country", country); //$NON-NLS-1$ //$NON-NLS-2$
			city = section.getString("DESTINATION", "city", city); //$NON-NLS-1$ //$NON-NLS-2$
			street = section.getString("DESTINATION", "street", street); //$NON-NLS-1$ //$NON-NLS-2$
			postCode = section.getString("DESTINATION", "code", postCode); //$NON-NLS-1$ //$NON-NLS-2$
			destName = section.getString("DESTINATION", "name", destName); //$NON-NLS-1$ //$NON-NLS-2$
			latitude = section.getString("DESTINATION", "lat", latitude); //$NON-NLS-1$ //$NON-NLS-2$
			longitude = section.getString("DESTINATION", "long", longitude); //$NON-NLS-1$ //$NON-NLS-2$
		}

		final Address address = new Address();
		final Coordinates coord = new Coordinates();

		address.setPart(8, country);
		address.setPart(4, city);
		address.setPart(2, street);

		address.setPart(3, postCode);

		// Both coordinates go through Double.parseDouble, so a configured value that is not a
		// decimal number makes construction throw NumberFormatException.
		coord.setLongitude(Double.parseDouble(longitude));
		coord.setLatitude(Double.parseDouble(latitude));

		route = new Location2(coord, address);
		route.setName(destName);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * The popup is shown and running is set on the calling thread before the load thread starts. A
	 * second call during loading therefore only switches to the guidance screen.
	 */
	public final void start() {
		if (!running) {
			showLoadingDialog();
			running = true;

			final Runnable loadAction = new Runnable() {
				// Steps run in this order on the load thread. The controller shuts down and
				// guidance starts. The route, location and guiding flag are set, and the observer
				// is registered before any file is loaded. Guidance is stopped again only after
				// the guidance engine is initialised.
				public final void run() {
					// stop gps.
					MainController.getInstance().shutdown();
					// start route guidance.
					MainController.getInstance().startGuidance();

					final UiSettings settings = UiSettings.getInstance();
					// set route.
					settings.setRoute(route);
					// set route provider.
					Services.getPtvInstance().setCurrentLocation(route);
					// set route guided
					settings.setGuiding(true);
					// setup map matcher.
					final SimulatedMapMatcher map = SimulatedMapMatcher.getInstance();
					map.addObserver(DemoSimulator.this);
					// load binary database.
					loadHexFiles();
					// initialize guidance provider
					MainController.getInstance().initGuidanceEngine();
					// Stop route guidance.
					MainController.getInstance().stopGuidance();
				}

			};
			final ErrorReportingThread loadThread = new ErrorReportingThread("StaticDB", loadAction); //$NON-NLS-1$
			loadThread.start();
		} else {
			MIDletUI.setScreen(GuidanceScreen.getInstance());
		}
	}

	public final void stop() {
		running = false;
		// Flag UI as not guiding.
		UiSettings.getInstance().setGuiding(false);
	}

	/**
	 * Only mode 100 is acted on. The current screen is captured before setScreen switches to
	 * guidance, so back() is then sent to the screen that was current before the switch.
	 * waitDialog must be set here, as start() ensures through showLoadingDialog.
	 */
	public final void onModeChanged(final int mode) {
		if (mode == 100) {
			final SimulatedMapMatcher map = SimulatedMapMatcher.getInstance();
			// Remove map matcher as its not needed anymore.
			map.removeObserver(this);

			// Stop route guidance.
			MainController.getInstance().stopGuidance();
			// Restore guidance screen and reset route.
			final GuidanceScreen guidance = GuidanceScreen.getInstance();
			guidance.onLocation(route);
			guidance.startLocating(route, null);
			// Display guidance screen.
			final Screen current = MIDletUI.getCurrentScreen();
			MIDletUI.setScreen(guidance);
			// Hide loading dialog.
			waitDialog.setOverlay(null);
			waitDialog = null;
			current.back();
		}
	}

	/**
	 * The remaining LocationListener2 callbacks are left empty; the demo reacts only to mode
	 * changes.
	 */
	public final void updateAt(final GeoPoint position, final float angle, final float speed, final int zoom) {
	}

	public final void updateLocation(final GeoPoint position, final RoadLink link, final boolean isPaired, final long distance, final long time, final float angle, final float speed, final boolean screenOn) {
	}

	public final void updateRoute(final GeoPoint after, final GeoPoint before, final RoadLink link, final double dist, final boolean matched, final long time, final float angle, final float speed, final boolean screenOn) {
	}

	public final void onStateChanged(final int provider) {
	}

	final void loadHexFiles() {
		final String hexFile = fileName;
		final String root = fileRoot;

		DataInputStream[] streams = new DataInputStream[6];
		final String rootNb = hexFile.substring(0, hexFile.length() - 6);
		// File names keep the configured region letter, loading uses "B" or "U".
		final String regionCode = hexFile.substring(hexFile.length() - 6, hexFile.length() - 5);
		int count = 0;
		final String region;
		if (regionCode.equals("B")) { //$NON-NLS-1$
			region = regionCode;
		} else {
			region = "U"; //$NON-NLS-1$
		}

		try {
			// This loop ends only when an open throws IOException. The array grows when it is full.
			while (true) {
				final String filename = new StringBuffer().append(root).append(rootNb).append(regionCode).append(Integer.toString(count)).append(".hex").toString();//$NON-NLS-1$
				System.out.println(filename);
				final StreamConnection file = (StreamConnection) Connector.open(filename, Connector.READ);
				// Doubles the capacity when the array is full. The seventh file grows it from 6 to
				// 12 slots, copying the six streams already opened.
				if (count == streams.length) {
					final DataInputStream[] grown = new DataInputStream[count * 2];
					System.arraycopy(streams, 0, grown, 0, count);
					streams = grown;
				}
				try {
					streams[count] = file.openDataInputStream();
				} finally {
					// The connection is closed once its data stream has been obtained; the stream
					// itself stays in the array for NavData.
					file.close();
				}
				count++;
			}
		} catch (final IOException e) {
			// Copies only the filled slots, so NavData receives exactly count streams. If not even
			// the first file opened, onModeChanged(100) is called directly, which dismisses the
			// popup and shows the guidance screen without loading data.
			if (count > 0) {
				final NavData navData = NavData.getInstance();
				final DataInputStream[] input = new DataInputStream[count];
				for (int i = 0; i < count; i++) {
					input[i] = streams[i];
				}
				navData.load(input, region);
			} else {
				onModeChanged(100);
			}
		}
	}

	/**
	 * Builds the wait popup: a title row and three address rows filled from the destination, with
	 * no row focused and the waiting animation as overlay. It is shown on whichever screen is
	 * current at that moment.
	 */
	final void showLoadingDialog() {
		final LookFactory config = LookFactory.getInstance();
		final Container panel = config.getPanel("popMList");

		final TitleBar pageTitle = config.getGroup("txt"); //$NON-NLS-1$
		pageTitle.setLabel(0, texts.getStringById((short) 165));
		panel.insertItem(0, pageTitle);

		final TitleBar rows[] = new TitleBar[3];
		rows[0] = config.getGroup("txtAddress"); //$NON-NLS-1$
		panel.insertItem(1, rows[0]);

		rows[1] = config.getGroup("txtAddress"); //$NON-NLS-1$
		panel.insertItem(2, rows[1]);

		rows[2] = config.getGroup("txtAddress"); //$NON-NLS-1$
		panel.insertItem(3, rows[2]);
		// Deactivate focus
		panel.setFocusIndex(-1);
		// Bind destination address to the rows.
		UiCommands.fillTextRows(route, rows);

		waitDialog = UiCommands.createMenuPopup(texts.getStringById((short) 164), panel);
		// A null command array leaves the popup with no commands; onModeChanged removes it.
		waitDialog.setCommands((Command[]) null);
		waitDialog.setOverlay(LookFactory.getInstance().getItem("animWaiting")); //$NON-NLS-1$
		MIDletUI.getCurrentScreen().show(waitDialog, true, false);
	}
}
