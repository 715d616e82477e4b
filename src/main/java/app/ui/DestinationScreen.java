/*
 * Keeps the destination tab up to date. A singleton panel holds three address rows plus an
 * arrival-time row and a distance row. bindRoute fills the address rows and records the screen to
 * repaint. startGuidance shows the engine's current totals and subscribes to progress, and
 * clearRoute unsubscribes and blanks the two info rows. Progress callbacks reformat both rows and
 * repaint the bound screen.
 */
package app.ui;

import sv.jp.location.Location2;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.GuidanceListener;
import sv.jp.nav.gdc.impl.GuidanceEngine;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class DestinationScreen implements GuidanceListener {
	private final static LocalizedStrings texts = I18nFactory.getStringTable();
	private static DestinationScreen instance;

	public final static synchronized DestinationScreen getInstance() {
		if (instance == null) {
			instance = new DestinationScreen();
		}
		return instance;
	}

	private Screen parentScreen;
	private LookFactory config;
	private UnitFormatter routeInfo;
	private TitleBar addressItems[] = new TitleBar[3];
	private TitleBar timeItem;
	private TitleBar distanceItem;
	private StringBuffer timeBuffer = new StringBuffer();
	Container tabPanel;
	/**
	 * Engine last subscribed to by startGuidance; clearRoute unsubscribes from it but keeps the
	 * reference.
	 */
	private GuidanceEngine routeProvider = null;

	private DestinationScreen() {
		config = LookFactory.getInstance();
		routeInfo = UnitFormatter.getInstance();
		// Initialize panel.
		tabPanel = config.getPanel("tabList1"); //$NON-NLS-1$
		addressItems[0] = config.getGroup("txtAddress"); //$NON-NLS-1$
		tabPanel.insertItem(0, addressItems[0]);

		addressItems[1] = config.getGroup("txtAddress"); //$NON-NLS-1$
		tabPanel.insertItem(1, addressItems[1]);

		addressItems[2] = config.getGroup("txtAddress"); //$NON-NLS-1$
		tabPanel.insertItem(2, addressItems[2]);
		timeItem = config.getGroup("txt"); //$NON-NLS-1$
		tabPanel.insertItem(3, timeItem);
		distanceItem = config.getGroup("txt"); //$NON-NLS-1$
		tabPanel.insertItem(4, distanceItem);
	}

	/**
	 * timeLeft is in minutes and is converted to seconds. bindRoute must have run first, since
	 * parentScreen is repainted here.
	 */
	public final void onProgress(final int percentage, final int distLeft, final int timeLeft) {
		showRouteInfo(timeLeft * 60, distLeft);
		parentScreen.repaint();
	}

	public final void onMessage(final String message) {
		// Do nothing.
	}

	public final void onRange(final int min, final int value) {
		// DO nothing.
	}

	/**
	 * Adds the panel as entry index of the holder, with its label and icons, and leaves no row of
	 * the panel focused.
	 */
	final Container buildTab(final ItemHolder holder, final int index) {
		holder.insertItem(index, tabPanel);
		holder.setItemText(index, texts.getStringById((short) 75));
		holder.setItemValue(index, 0, "/tab_destination.png"); //$NON-NLS-1$
		holder.setItemValue(index, 2, "/tab_destination_sel.png"); //$NON-NLS-1$
		holder.setItemValue(index, 6, "/tab_destination_sel.png"); //$NON-NLS-1$
		tabPanel.setFocusIndex(-1);
		return tabPanel;
	}

	final void bindRoute(final Screen panel, final Location2 route) {
		this.parentScreen = panel;
		UiCommands.fillTextRows(route, addressItems);
	}

	final void reset() {
		// reset description.
		clearRoute();
	}

	/**
	 * For a positive time, the arrival time is now plus the remaining seconds, and the second row
	 * shows the short distance followed by the remaining minutes. For example, 1500 s and 12000 m
	 * give an arrival 1,500,000 ms from now and a row of the formatted 12000 m, a comma and 25
	 * minutes. Zero or negative time blanks both rows.
	 */
	final void showRouteInfo(final int timeInSeconds, final int distInMeters) {
		if (timeInSeconds > 0) {
			// time
			final long arrival = System.currentTimeMillis() + (timeInSeconds * 1000);
			// timeBuffer is shared, so its text is copied into the first label before
			// formatMinutes writes to it again.
			routeInfo.formatTime(timeBuffer, arrival);
			timeItem.setLabel(0, new StringBuffer().append(texts.getStringById((short) 142)).append(texts.getStringById((short) 185)).append(' ').append(timeBuffer.toString()).toString());
			// distance
			routeInfo.formatMinutes(timeBuffer, timeInSeconds / 60);
			distanceItem.setLabel(0, new StringBuffer().append(routeInfo.formatDistanceShort(distInMeters)).append(", ").append(timeBuffer.toString()).toString());//$NON-NLS-1$
		} else {
			timeItem.setLabel(0, "");//$NON-NLS-1$
			distanceItem.setLabel(0, "");//$NON-NLS-1$
		}
	}

	final void showError() {
		timeItem.setLabel(0, "");//$NON-NLS-1$
		distanceItem.setLabel(0, texts.getStringById((short) 122));
	}

	final void clearRoute() {
		// remove listener.
		if (routeProvider != null) {
			routeProvider.removeListener(this);
		}
		timeItem.setLabel(0, "");//$NON-NLS-1$
		distanceItem.setLabel(0, "");//$NON-NLS-1$
	}

	/**
	 * Shows the initial values before subscribing. getDurationMinutes is converted to seconds the
	 * same way as in onProgress.
	 */
	final void startGuidance() {
		routeProvider = GuidanceFactory.getInstance();
		showRouteInfo(routeProvider.getDurationMinutes() * 60, routeProvider.getDistance());
		routeProvider.addListener(this);
	}

}
