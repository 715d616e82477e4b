/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LocationProvider,
 * with only the members the program calls.
 *
 * The provider replays fixes from the text file named by the system property
 * "location.file": one fix per line, "latitude,longitude,speed,course"
 * (degrees, m/s, degrees; blank lines and lines starting with '#' are skipped).
 * Fixes are delivered one a second to the listener set with setLocationListener.
 * At the end of the file the provider becomes TEMPORARILY_UNAVAILABLE.
 * Without the property (or with an unreadable file) the provider is OUT_OF_SERVICE.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    /** Name of the system property that names the fix file. */
    public static final String FILE_PROPERTY = "location.file";

    private static Location lastKnown;

    protected LocationProvider() {
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new FileProvider(System.getProperty(FILE_PROPERTY));
    }

    public static Location getLastKnownLocation() {
        return lastKnown;
    }

    public abstract int getState();

    public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);

    /** Replays the fix file on a thread, one line a second. */
    private static final class FileProvider extends LocationProvider implements Runnable {
        private final String path;
        private volatile int state;
        private volatile LocationListener listener;
        private Thread thread;

        FileProvider(String path) {
            this.path = path;
            this.state = (path != null && new File(path).canRead()) ? AVAILABLE : OUT_OF_SERVICE;
        }

        public int getState() {
            return state;
        }

        public synchronized void setLocationListener(LocationListener l, int interval, int timeout, int maxAge) {
            listener = l;
            if (l != null && state == AVAILABLE && thread == null) {
                thread = new Thread(this, "location.file");
                thread.setDaemon(true);
                thread.start();
            }
        }

        public void run() {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(path));
                String line;
                while (listener != null && (line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split(",");
                    Location loc = new Location(new QualifiedCoordinates(Double.parseDouble(f[0].trim()),
                            Double.parseDouble(f[1].trim()), 0f, Float.NaN, Float.NaN), Float.parseFloat(f[2].trim()),
                            Float.parseFloat(f[3].trim()), System.currentTimeMillis(), true);
                    lastKnown = loc;
                    LocationListener l = listener;
                    if (l != null) {
                        l.locationUpdated(this, loc);
                    }
                    Thread.sleep(1000);
                }
                if (listener != null) {
                    state = TEMPORARILY_UNAVAILABLE;
                    listener.providerStateChanged(this, state);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                // stopped
            } finally {
                synchronized (this) {
                    thread = null;
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
