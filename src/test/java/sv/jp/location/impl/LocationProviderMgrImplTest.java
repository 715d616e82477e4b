package sv.jp.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.location.LocationProvider2;
import sv.jp.location.ProviderId;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

/** Provider list from config.xml (LOCATION section), picking a provider, restoring the last pick. */
public class LocationProviderMgrImplTest {

    @BeforeClass
    public static void runtime() {
        MidpRuntime.init();
        if (I18nFactory.getLocale() == null) {
            I18nFactory.setLocale(new Locale("en", "GB")); // names the internal GPS
        }
    }

    @Test
    public void listsConfiguredProvidersAndSwitchesToThePickedOne() {
        LocationProviderMgrImpl mgr = new LocationProviderMgrImpl();
        LocationProviderMgrImpl next = null;
        ProviderId[] infos = mgr.getProviderInfos();
        // the <MODULE/> entries (simulator, cable) first, then the internal GPS of <INTERNAL activate="true"/>
        assertEquals(3, infos.length);
        assertEquals(1, infos[0].getType());
        assertEquals("NMEA simulator", infos[0].getName());
        assertEquals("file:///fs/route.nmea", infos[0].getKey());
        assertEquals(3, infos[1].getType());
        assertEquals(0, infos[2].getType());
        LocationProxy proxy = mgr.getProxy();
        try {
            assertSame(proxy, mgr.getProviderByInfo(infos[2]));
            assertEquals(infos[2], proxy.getProviderId());
            assertEquals(0, proxy.getState());
            // JSR-179 stand-in without -Dlocation.file is out of service
            assertEquals(LocationProvider2.STOPPED, proxy.getMode());

            assertSame(proxy, mgr.getProviderByInfo(infos[0]));
            assertEquals(infos[0], proxy.getProviderId());
            assertEquals(1, proxy.getState());
            assertEquals("file:///fs/route.nmea", proxy.getName());

            // the pick was saved: a fresh manager restores it on getTimestamp()
            next = new LocationProviderMgrImpl();
            next.getTimestamp();
            assertEquals("restored, not listed twice", 3, next.getProviderInfos().length);
            assertEquals(1, next.getProxy().getState());
            assertEquals("file:///fs/route.nmea", next.getProxy().getName());
        } finally {
            proxy.stop();
            if (next != null) {
                next.getProxy().stop();
            }
        }
    }
}
