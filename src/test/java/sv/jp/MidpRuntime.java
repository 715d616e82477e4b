/*
 * Sets up a headless MicroEmulator once per JVM so MIDP classes such as RecordStore, Image, Font
 * and Display work in plain JUnit tests. init builds an emulator context with a no-UI display,
 * hands it to a Common instance configured for in-memory record stores and the default device,
 * then loads the MIDlet attributes from demo/MIDletUI.jad. fsRoot is separate and points
 * FileConnection at a directory. Call init before any MIDP API is touched.
 */
package sv.jp;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.cldc.file.FileSystem;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets up MicroEmulator's headless runtime in the test JVM (as org.microemu.app.Headless does,
 * without starting a MIDlet): default device, in-memory RMS, GCF. RMS, Image, Font and Display
 * then work in tests.
 */
public final class MidpRuntime {

    /**
     * Set only after every step of init has succeeded, so a failure while reading the jad leaves
     * it false and the next call tries again.
     */
    private static boolean done;

    /**
     * Synchronized so that two test classes starting at once cannot both build a Common.
     */
    public static synchronized void init() {
        if (done) {
            return;
        }
        // Set before the J2SE display and font classes below are created, because AWT reads this
        // property when it first starts.
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            // A name without a leading slash resolves against the sv/jp package, as
            // Class.getResourceAsStream does.
            public InputStream getResourceAsStream(String name) { return MidpRuntime.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common emulator = new Common(context); // registers itself with MIDletBridge
        // "--rms memory" keeps record stores in memory, so each JVM starts with empty stores and
        // writes no RMS files.
        List params = new ArrayList();
        params.add("--rms");
        params.add("memory");
        emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        try {
            // the MIDlet's attributes (MIDlet-Version), as the emulator start reads them with --propertiesjad demo/MIDletUI.jad
            java.lang.reflect.Field jad = Common.class.getDeclaredField("jad");
            jad.setAccessible(true);
            ((java.util.jar.Manifest) jad.get(emulator)).read(new java.io.FileInputStream("demo/MIDletUI.jad"));
        } catch (Exception e) {
            // A missing jad file or field stops the test run here, and done stays false.
            throw new RuntimeException(e);
        }
        done = true;
    }

    /** MicroEmulator's FileConnection root: file:///fs/X opens root/fs/X (fsRoot of the emulator's config2.xml). */
    public static void fsRoot(File root) {
        Map params = new HashMap();
        // The absolute path keeps the root fixed even if the working directory is read differently
        // later.
        params.put(FileSystem.fsRootConfigProperty, root.getAbsolutePath());
        new FileSystem().registerImplementation(params);
    }

    private MidpRuntime() {
    }
}
