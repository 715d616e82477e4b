/*
 * Checks the Setup screen end to end on one MIDlet that startMidlet launches once; the tests run
 * in name order and share its state. openVersionRow drives key codes from the main screen to the
 * Display tab's version row, and tests a and b start from there. Test b turns on the debug flag
 * and enters a segment count through popups. It then points the program's TransitClient at a
 * capture server and checks the count in the request. Test c swaps the AppConfig singleton for a
 * freshly parsed config and waits for the trace List. Tests b and c restore the fields they change
 * in finally blocks.
 */
package app.ui;

import static app.ui.MidletDriver.declared;
import static app.ui.MidletDriver.field;
import static app.ui.MidletDriver.key;
import static app.ui.MidletDriver.midlet;
import static app.ui.MidletDriver.runtime;
import static app.ui.MidletDriver.start;
import static app.ui.MidletDriver.toMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sv.jp.CaptureServer;
import sv.jp.location.Address;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.server.Services;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.trc.TraceController;
import sv.jp.sys.trc.TraceLog;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.ItemHolder;
import sv.jp.xmlpayload.TransitClient;

/**
 * Setup from the program's start, driven with the emulator's key codes: the Display tab shows the
 * software version (MIDlet-Version of demo/MIDletUI.jad); the segment count typed into the debug
 * popup (version popup, 6 6 6) goes out in the server requests. And TRACES/LIST turns on the trace list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigScreenTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The locale is set before start because the MIDlet picks its language from it; the
        // English label checked in test a depends on it.
        runtime("en-GB");
        start();
        toMainScreen();
    }

    /** Setup (9), Display tab, down to the version row. */
    private static Container openVersionRow() throws Exception {
        // Resetting to the main screen first lets the 9 key open Setup wherever an earlier test
        // left the UI.
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM9);
        assertTrue(MIDletUI.getCurrentScreen() instanceof ConfigScreen);
        ItemHolder tabs = (ItemHolder) MIDletUI.getCurrentScreen().getContent();
        // Capped at four presses, so the loop ends even if the tab selection never reaches index
        // 0.
        for (int i = 0; i < 4 && tabs.getSelectedIndex() != 0; i++) {
            key(-3);
        }
        // The rows container is read from SettingsScreen's private field "tabs"; focus index 3 is
        // the version row.
        Container rows = (Container) field(SettingsScreen.getInstance(), "tabs");
        for (int i = 0; i < 4 && rows.getFocusIndex() != 3; i++) {
            key(-2);
        }
        // Fails here if four presses did not bring the focus to row 3.
        assertEquals(3, rows.getFocusIndex());
        return rows;
    }

    @Test
    public void a_displayTabShowsSoftwareVersion() throws Exception {
        Container rows = openVersionRow();
        // Label 1 of the row's TitleBar holds the version text.
        assertEquals("Version 1.0", ((sv.jp.uifwk.TitleBar) rows.getItem(3)).getLabel(1));
        key(-5); // OK: the version popup
        assertSame(SettingsScreen.getInstance().getDialog(), MIDletUI.getCurrentScreen().getActivePopup());
        MIDletUI.getCurrentScreen().closePopup();
    }

    @Test
    public void b_segmentCountIsSentInRequests() throws Exception {
        // a capture server for the requests of the program's TransitClient
        CaptureServer server = new CaptureServer("<res r=\"1\"><u s=\"S1\" t=\"0\"/><d s=\"0\"></d></res>".getBytes("ISO-8859-1"));
        TransitClient client = Services.getPtvInstance();
        Field debug = declared(UiSettings.class, "debugScreen");
        Field baseUrl = declared(TransitClient.class, "baseUrl");
        // The old URL is kept so the finally block can restore it on the shared client singleton.
        Object url = baseUrl.get(client);
        try {
            // config UI/DEBUG_SCR active="true"
            debug.setBoolean(UiSettings.getInstance(), true);
            openVersionRow();
            key(-5); // the version popup
            key(Canvas.KEY_NUM6);
            key(Canvas.KEY_NUM6);
            key(Canvas.KEY_NUM6);
            // After three presses of 6, the active popup is no longer the version dialog.
            assertTrue(MIDletUI.getCurrentScreen().getActivePopup() != SettingsScreen.getInstance().getDialog());
            key(Canvas.KEY_NUM2);
            key(Canvas.KEY_NUM5);
            key(Canvas.KEY_NUM0);
            key(-6); // Save
            // Save returns to the version dialog, which must be closed before the request is sent.
            assertSame(SettingsScreen.getInstance().getDialog(), MIDletUI.getCurrentScreen().getActivePopup());
            MIDletUI.getCurrentScreen().closePopup();

            // The client is redirected only after the UI steps, so the capture server sees just
            // the dual request.
            baseUrl.set(client, server.getUrl());
            Address a = new Address();
            a.setPart(4, "Valmont");
            a.setPart(2, "Rue des Lilas");
            client.sendDualRequest(new Location2(new Coordinates(43.6095, 7.0304, 0f)), new Location2(a));
            // The typed 2, 5, 0 must appear as e="250"; the failure message shows the whole
            // captured request.
            assertTrue(server.request, server.request.indexOf(" e=\"250\" ") > 0);
        } finally {
            debug.setBoolean(UiSettings.getInstance(), false);
            baseUrl.set(client, url);
            server.stop();
        }
    }

    @Test
    public void c_tracesTurnOnTheTraceList() throws Exception {
        // a config whose TRACES section has LIST on, in place of the bundled one
        Field instance = declared(AppConfig.class, "instance");
        Object bundled = instance.get(null);
        // AppConfig's no-argument constructor is not public, so it is reached by reflection; parse
        // is declared on ConfigBase, so the lookup uses that class.
        java.lang.reflect.Constructor make = AppConfig.class.getDeclaredConstructor(new Class[0]);
        make.setAccessible(true);
        AppConfig config = (AppConfig) make.newInstance(new Object[0]);
        Method parse = sv.jp.sys.cfg.ConfigBase.class.getDeclaredMethod("parse", new Class[] { InputStream.class });
        parse.setAccessible(true);
        parse.invoke(config, new Object[] { new ByteArrayInputStream(
                "<ROOT><TRACES><LIST activate=\"true\"/><SERIAL activate=\"false\"/></TRACES></ROOT>".getBytes("UTF-8")) });
        // The current Displayable is saved so the finally block can put it back once the trace
        // List has replaced it.
        Display display = Display.getDisplay(midlet);
        Displayable shown = display.getCurrent();
        instance.set(null, config);
        try {
            TraceController.start(midlet);
            assertTrue(TraceController.listEnabled);
            // The List appears on the display asynchronously; polling allows up to 100 × 50 ms = 5
            // s.
            for (int i = 0; i < 100 && !(display.getCurrent() instanceof List); i++) {
                Thread.sleep(50);
            }
            List list = (List) display.getCurrent();
            assertEquals("Trace", list.getTitle());
            TraceLog.print("Resume Midlet");
            // The printed text must land in the List's last row.
            assertEquals("Resume Midlet", list.getString(list.size() - 1));
        } finally {
            instance.set(null, bundled);
            TraceController.listEnabled = false;
            TraceLog.setListView(null);
            display.setCurrent(shown);
        }
    }
}
