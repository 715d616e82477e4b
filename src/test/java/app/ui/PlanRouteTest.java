package app.ui;

import static app.ui.MidletDriver.current;
import static app.ui.MidletDriver.field;
import static app.ui.MidletDriver.key;
import static app.ui.MidletDriver.passLicenceCheck;
import static app.ui.MidletDriver.runtime;
import static app.ui.MidletDriver.server;
import static app.ui.MidletDriver.start;
import static app.ui.MidletDriver.startRouteServer;
import static app.ui.MidletDriver.toMainScreen;
import static app.ui.MidletDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sv.jp.MidpRuntime;
import sv.jp.location.Location2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.location.ProviderId;
import sv.jp.location.db.DbProvider;
import sv.jp.location.db.impl.StoreFactory;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.TitleBar;

/**
 * Plan route jobs from the program's start, with the emulator's key codes: type address, pick from
 * list (favourite save, home, rename; kept in RMS), search special, contacts (PIM stand-in file)
 * and go home. Each request first meets the licence check (key entry); the test then goes on from
 * where a valid licence leads (ConnectionController.beginFetch) against the route-server stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlanRouteTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("pim.contacts.file", "demo/contacts.txt");
        runtime("en-GB");
        MidpRuntime.fsRoot(new File("demo"));
        startRouteServer();
        start();
        toMainScreen();
        // the GPS: the NMEA simulator on the shipped log (demo/fs/route.nmea), in the town
        ProviderId[] infos = LocationProviderHolder.getInstance().getProviderInfos();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getType() == 1) {
                LocationProviderHolder.getInstance().getProviderByInfo(infos[i]);
            }
        }
        for (int i = 0; i < 100 && LocationProviderHolder.getInstance().getProxy().getTimestamp() < 0; i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stop() {
        LocationProviderHolder.getInstance().getProxy().stop();
        server.stop();
    }

    /** Multitap: each letter as the presses of its key, Right commits it. */
    private static void type(String text) throws Exception {
        String[] keys = { " 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
        for (int c = 0; c < text.length(); c++) {
            for (int k = 0; k < keys.length; k++) {
                int n = keys[k].indexOf(text.charAt(c));
                if (Character.isDigit(text.charAt(c))) {
                    n = text.charAt(c) == '0' + k ? 0 : -1; // number fields take digits as they are
                }
                if (n >= 0) {
                    for (int p = 0; p <= n; p++) {
                        key('0' + k);
                    }
                    key(-4);
                    break;
                }
            }
        }
    }

    /** Plan route menu, row index, fire. */
    private static void openPlanRow(int row) throws Exception {
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM1);
        assertTrue(waitFor(MainMenuScreen.class));
        for (int i = 0; i < row; i++) {
            key(-2);
        }
        key(-5);
    }

    private static String text(Item item) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            try {
                b.append(((TitleBar) item).getLabel(i)).append(' ');
            } catch (RuntimeException e) {
                break;
            }
        }
        return b.toString();
    }

    /** The candidate list: every row's text, one line each. */
    private static String candidates() throws Exception {
        assertTrue(waitFor(RequestTripForm.class));
        Container list = (Container) current().getForeground();
        Location2[] locations = (Location2[]) field(ConnectionController.getInstance(), "locations");
        assertEquals(((Integer) field(ConnectionController.getInstance(), "locationIndex")).intValue(), list.getCount());
        assertNotNull(locations);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < list.getCount(); i++) {
            b.append(text(list.getItem(i))).append('\n');
        }
        return b.toString();
    }

    @Test
    public void a_typeAddressSearchesAndListsCandidates() throws Exception {
        openPlanRow(0);
        assertTrue(waitFor(AddressInputScreen.class));
        // country: Change, then the row of France
        key(-6);
        String[] countries = I18nFactory.getStringTable().getKeys();
        for (int i = 0; !"France".equals(countries[i]); i++) {
            key(-2);
        }
        key(-6);
        assertEquals(null, current().getActivePopup());
        // rows: ZIP, city, street, number; two streets are named Moulin
        key(-2);
        key(-2);
        key(-2);
        type("moulin");
        key(-5); // done
        passLicenceCheck();
        String rows = candidates();
        assertTrue(rows, rows.indexOf("Rue du Moulin") >= 0 && rows.indexOf("Avenue Jean Moulin") >= 0);
        // the typed address is kept for the next visit
        Location2 typed = (Location2) DbProvider.getInstance().getStore(4).getEntries().elementAt(0);
        assertEquals("moulin", typed.getAddress().getPart(2));
        assertEquals("FR", typed.getAddress().getPart(8)); // the country goes by its code
    }

    @Test
    public void b_pickFromListSaveHomeRenameAndKeep() throws Exception {
        // Trip info, Position tab, Options: save the position as "work"
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM3);
        assertTrue(waitFor(SearchScreen.class));
        key(-4);
        key(-4);
        key(-4);
        key(-6);
        type("work");
        key(-5);
        Thread.sleep(2500); // the saved notice closes itself
        openPlanRow(1);
        assertTrue(waitFor(FavTabs.class));
        Container favs = (Container) field(current(), "favList");
        assertTrue(text(favs.getItem(0)).indexOf("work") >= 0);
        // Options: set as home (row 1), rename (row 2) to "office"
        key(-6);
        key(-2);
        key(-6);
        key(-6);
        key(-2);
        key(-2);
        key(-6);
        type("office");
        key(-5);
        Thread.sleep(2500);
        assertTrue(text(favs.getItem(0)).indexOf("office") >= 0);
        // a restart reads them back from RMS
        StoreFactory fresh = new StoreFactory();
        fresh.getStore(0).load();
        fresh.getStore(2).load();
        Vector saved = fresh.getStore(0).getEntries();
        assertEquals(1, saved.size());
        assertEquals("office", ((Location2) saved.elementAt(0)).getName());
        Location2 home = (Location2) fresh.getStore(2).getEntries().elementAt(0);
        assertEquals(((Location2) saved.elementAt(0)).getCoordinates().getLatitude(), home.getCoordinates().getLatitude(), 1e-6);
        // pick it: fire requests the route to it
        key(-5);
        passLicenceCheck();
        assertTrue(waitFor(RequestTripScreen.class) || waitFor(RequestTripForm.class));
    }

    @Test
    public void c_searchSpecialFindsRestaurantsNearby() throws Exception {
        openPlanRow(2);
        assertTrue(waitFor(AddressSettingsScreen.class));
        key(-2);
        key(-6);
        Container rows = (Container) current().getActivePopup().getForeground();
        for (int i = 0; i < rows.getCount() && text(rows.getItem(rows.getFocusIndex())).indexOf("Restaurant") < 0; i++) {
            key(-2);
        }
        assertTrue(text(rows.getItem(rows.getFocusIndex())).indexOf("Restaurant") >= 0);
        key(-6);
        key(-5);
        passLicenceCheck();
        String found = candidates();
        assertTrue(found, found.indexOf("Le Petit Four") >= 0 && found.indexOf("Chez Marius") >= 0);
    }

    @Test
    public void d_contactIsPickedAsDestination() throws Exception {
        openPlanRow(3);
        assertTrue(waitFor(ContactListForm.class));
        Container list = (Container) current().getForeground();
        assertEquals(3, list.getCount()); // demo/contacts.txt: Marie Dupont, Paul Martin (2 addresses)
        key(-2);
        key(-6);
        Location2 target = (Location2) field(ConnectionController.getInstance(), "pendingLocation");
        assertEquals("Chemin des Bruyeres", target.getAddress().getPart(2));
        assertEquals("FR", target.getAddress().getPart(8));
        passLicenceCheck();
        assertTrue(waitFor(RequestTripScreen.class) || waitFor(RequestTripForm.class));
    }

    @Test
    public void e_goHomeRequestsTheHomeRoute() throws Exception {
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM1);
        assertTrue(waitFor(MainMenuScreen.class));
        key(-6); // Go home
        Location2 target = (Location2) field(ConnectionController.getInstance(), "pendingLocation");
        assertEquals(FavTabs.getInstance().getHome().getCoordinates().getLatitude(), target.getCoordinates().getLatitude(), 1e-6);
        passLicenceCheck();
        assertTrue(waitFor(RequestTripScreen.class) || waitFor(RequestTripForm.class));
    }
}
