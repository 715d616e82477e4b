package sv.jp.login.impl;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import sv.jp.MidpRuntime;

public class LicenseManagerTest {

    private static void dropStore() {
        try {
            RecordStore.deleteRecordStore("system_sv.jp.login");
        } catch (Exception e) {
        }
    }

    @Test
    public void invalidLicenceKeyIsRefused() {
        MidpRuntime.init();
        dropStore();
        try {
            LicenseManager manager = new LicenseManager();
            assertFalse(manager.hasLicense());
            // part 0: first digit must be (0 + sum of the other four) % 10
            assertFalse(manager.setLicensePart("12345", 0));
            assertFalse(manager.setLicensePart("0123", 0));
            assertFalse(manager.hasLicense());
            assertTrue(manager.setLicensePart("01234", 0));
            // part 1: (7 + sum) % 10 must equal digit 1 of part 0
            assertFalse(manager.setLicensePart("00005", 1));
            assertEquals("00000", manager.getLicensePart(1));
            assertTrue(manager.setLicensePart("00004", 1));
            assertEquals("01234-00004-00000-00000-00000", manager.getLicense());
        } finally {
            dropStore();
        }
    }
}
