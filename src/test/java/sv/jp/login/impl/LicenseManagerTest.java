/*
 * Checks that LicenseManager refuses malformed or wrong licence parts and stays unlicensed; the
 * record store is deleted before and after, so each run starts with no stored state.
 */
package sv.jp.login.impl;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import sv.jp.MidpRuntime;

public class LicenseManagerTest {

    private static void dropStore() {
        // The exception from deleting a store that does not exist is ignored, so the cleanup
        // cannot fail the test.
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
            assertFalse(manager.setLicensePart("12345", 0));
            assertFalse(manager.setLicensePart("0123", 0));
            assertFalse(manager.setLicensePart("00005", 1));
            // A refused part is not stored, so part 1 still reads as five zeros.
            assertEquals("00000", manager.getLicensePart(1));
            assertFalse(manager.hasLicense());
        } finally {
            dropStore();
        }
    }
}
