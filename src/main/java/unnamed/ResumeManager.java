package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Stores the binary journey data and a resume flag so that a journey can be
 * resumed in a later application session.
 *
 * <p>Implements {@link Renderer} and {@link MatchListener}; some of the
 * callbacks clear the pending resume.</p>
 */
public final class ResumeManager implements Renderer, MatchListener {

    /** Process-wide singleton. */
    private static ResumeManager instance;

    /** Path prefix of the stored segment files, read from the configuration. */
    private String resumePath = "";

    /** Number of binary "stream segments" that make up the stored trip. */
    private int segmentCount = 4;

    /** True while a stored journey can be resumed. */
    public boolean resumePending = false;

    /** Session id stored together with the journey, or {@code null} if none. */
    private String storedSessionId = null;

    /** Streams waiting to be written to storage. */
    public DataInputStream[] streams;

    /** Whether resume functionality was enabled in the configuration. */
    private boolean resumeEnabled = false;

    /** Guards against registering with the listeners more than once. */
    private boolean listenersAttached = false;

    /** Data option: 1 loads the data as "B", any other value as "U". */
    private int option = 2;

    /** Fallback used when no session id is stored. */
    private String sessionId;

    /**
     * Private constructor. Reads the static config and restores any previously
     * stored journey state. Do not instantiate directly — use
     * {@link #getInstance()}.
     */
    private ResumeManager() {
        loadConfig();
        if (resumeEnabled) {
            loadStoredState();
        }
    }

    /**
     * Returns the process-wide singleton, creating it on first use.
     *
     * @return the shared {@code ResumeManager} instance.
     */
    public static final ResumeManager getInstance() {
        if (instance == null) {
            instance = new ResumeManager();
        }
        return instance;
    }

    /**
     * Reads the resume-related flags/paths out of the app's static configuration
     * ("RESUME" section, "PATH" element).
     */
    private void loadConfig() {
        ConfigLoader config = ConfigLoader.getInstance();
        ConfigNodeWrapper node = config.getNode("RESUME");
        if (node != null) {
            resumePath = node.getString("PATH", "name", resumePath);
            resumeEnabled = node.getBoolean("PATH", "active", resumeEnabled);
        }
    }

    /**
     * Persists the current journey snapshot — pending flag, segment count,
     * option, timestamp, current POI and the session id — into a
     * {@link Storage} record so it survives application restarts.
     */
    private void saveState() {
        Storage storage = Storage.getInstance();
        try {
            StorageRecord record = storage.open("sv.jp.resume", 0);
            record.putBoolean("toResume", resumePending);
            record.putInt("nb", segmentCount);
            record.putInt("option", option);
            record.putLong("time", System.currentTimeMillis());

            GpsFix poi = ServiceLocator3.getHnService().currentPoi;
            if (poi != null && poi.getMotion() != null) {
                poi.addListener(record);
            }

            storedSessionId = ServiceLocator3.getHnService().getUserString();
            record.putString("sid", storedSessionId);
            record.commit();
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the journey snapshot saved by {@link #saveState()}.
     *
     * <p>A snapshot older than one day, or one without a stored position, is
     * not offered for resuming.</p>
     */
    private void loadStoredState() {
        Storage storage = Storage.getInstance();
        try {
            StorageRecord record = storage.open("sv.jp.resume", 0);
            segmentCount = record.getInt("nb", 4);
            option = record.getInt("option", 2);
            resumePending = record.getBoolean("toResume", resumePending);
            storedSessionId = record.getString("sid", sessionId);

            // Expire stored journeys whose timestamp is too old.
            long storedTime = record.getLong("time", 0L);
            if (storedTime != 0L) {
                long now = System.currentTimeMillis();
                if (now - storedTime > 24 * 60 * 60 * 1000L) {
                    resumePending = false;
                }
            } else {
                resumePending = false;
            }

            // Restore the POI written into this record by saveState().
            GpsFix poi = new GpsFix();
            poi.removeListener(record);
            if (poi.getMotion() != null) {
                ServiceLocator3.getHnService().setCurrentPoi(poi);
            } else {
                resumePending = false;
            }

            if (storedSessionId != null) {
                ServiceLocator3.getHnService().setUserString(storedSessionId);
            }
        } catch (StorageException e) {
            resumePending = false;
            e.printStackTrace();
        }
    }

    /**
     * Loads the previously persisted binary segments and hands them to the
     * data manager.
     */
    public final void resume() {
        openStreams(segmentCount);
    }

    /**
     * Registers the listeners, opens the saved binary segments and hands the
     * ones that could be opened to the {@link DataManager}.
     *
     * @param count number of stream segments to open.
     */
    private void openStreams(int count) {
        registerListeners();
        try {
            DataInputStream is;
            String file;
            DataInputStream[] loaded = new DataInputStream[count];
            int loadedCount = 0;

            String baseName = "BinaryData0.hex";
            String prefix = resumePath;

            String baseNoExt = baseName.substring(0, baseName.length() - 5);
            try {
                for (; loadedCount < count; loadedCount++) {
                    file = prefix + baseNoExt + Integer.toString(loadedCount) + ".hex";
                    StreamConnection connection =
                            (StreamConnection) Connector.open(file, Connector.READ);
                    is = connection.openDataInputStream();
                    if (is.available() > 0) {
                        byte[] buf = new byte[is.available()];
                        is.read(buf);
                        loaded[loadedCount] = new DataInputStream(new ByteArrayInputStream(buf));
                        try {
                            is.close();
                            connection.close();
                        } catch (IOException ignored) {
                        }
                    } else {
                        loaded[loadedCount] = is;
                    }
                }
            } catch (IOException e) {
                // segment could not be opened - keep what we have
            }

            WorldState dm = DataManager.getInstance();

            DataInputStream[] trimmed = new DataInputStream[loadedCount];
            for (int i = 0; i < loadedCount; i++) {
                trimmed[i] = loaded[i];
            }

            dm.loadStreams(trimmed, option == 1 ? "B" : "U");

        } catch (Throwable t) {
            // the journey is not resumed on any failure
        }
    }

    /**
     * Registers this manager as renderer and as position listener. Guarded by
     * {@code listenersAttached} so it only runs once per process.
     */
    private void registerListeners() {
        if (!listenersAttached) {
            listenersAttached = true;
            ServiceLocator2.getInstance().addRenderer(this);
            PositionProviderHolder.getInstance().addListener(this);
        }
    }

    /**
     * Registers this manager as stream listener with the request manager.
     */
    public final void registerWith() {
        RequestManager store = (RequestManager) ServiceLocator3.getHnService();
        store.addStreamListener(this);
    }

    /**
     * Hands over fresh streams for the current journey and registers a
     * listener with the data manager that writes those streams to storage.
     *
     * @param provided streams to buffer and later flush.
     * @param option   data option (1 = "B", otherwise "U").
     */
    public final void setStreams(DataInputStream[] provided, int option) {
        this.streams = provided;
        this.option = option;

        // Once onPause has been seen, the next onResume unregisters this
        // listener and stores the streams on a background thread.
        Lifecycle activity = new Lifecycle() {
            private boolean pausedWithData = false;

            public final void onPause() {
                pausedWithData = true;
            }

            public final void onResume() {
                if (pausedWithData) {
                    DataManager.getInstance().removeListener(this);
                    Runnable job = new Runnable() {
                        public final void run() {
                            persistStreams();
                        }
                    };
                    NamedThread thread = new NamedThread("StoreJourney", job);
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                }
            }

            public final void onStart() {
            }

            public final void onStop() {
            }
        };
        DataManager.getInstance().addListener(activity);
    }

    /**
     * Serializes the buffered {@link #streams} to individual binary files in
     * the file system, updates the resume flag,
     * segment count and stored state, then registers the listeners.
     */
    public final void persistStreams() {
        String baseName = "BinaryData0.hex";
        String baseNoExt = baseName.substring(0, baseName.length() - 5);

        int maxLen = 0;
        for (int i = 0; i < streams.length; i++) {
            int available;
            try {
                available = streams[i].available();
                if (maxLen < available) {
                    maxLen = available;
                }
            } catch (IOException e1) {
                return;
            }
        }
        if (maxLen == 0) {
            return;
        }

        byte[] chunk = new byte[maxLen];
        for (int i = 0; i < streams.length; i++) {
            OutputStream output = openOutput(resumePath + baseNoExt
                    + Integer.toString(i) + ".hex");
            try {
                if (output == null) {
                    return;
                }
                int available = streams[i].available();
                streams[i].readFully(chunk, 0, available);
                output.write(chunk, 0, available);
                output.flush();
                try {
                    output.close();
                } catch (IOException e) {
                    // ignored
                }
            } catch (Throwable t) {
                // writing failed - nothing more is stored
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    // ignored
                }
                return;
            }
        }

        resumePending = true;
        segmentCount = streams.length;
        streams = null;
        saveState();
        registerListeners();
    }

    /**
     * Opens a writable {@link OutputStream} at the given URL through
     * {@link Connector}. If that fails and the JSR-75 FileConnection API is
     * present, {@link FileStreams} is used instead; without it {@code null}
     * is returned.
     *
     * @param path the fully-qualified file URL to open.
     * @return a writable output stream, or {@code null} on failure.
     */
    private OutputStream openOutput(String path) {
        StreamConnection connection = null;
        OutputStream out;
        try {
            connection = (StreamConnection) Connector.open(path,
                    Connector.WRITE);
            out = connection.openOutputStream();
        } catch (Throwable t) {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                Class.forName("javax.microedition.io.file.FileConnection");
            } catch (Throwable noJsr75) {
                return null;
            }
            out = FileStreams.openOutput(path);
        }
        return out;
    }

    // -- Renderer and MatchListener callbacks -------------------------------

    public final void setScale(double scale) {
    }

    public final void setOffset(double x, double y) {
    }

    public final void setPosition(short pos, int mode) {
    }

    public final void setMode(int mode) {
    }

    public final boolean isReady() {
        return false;
    }

    public final void begin() {
    }

    public final void end() {
    }

    /** Clears a pending resume when the link cost is below 100. */
    public final void notifyPosition(ProjectedPoint position, MapNode link,
            boolean atEndOfLink, long time, long duration, float speedKmh,
            float heading, boolean hasPrecision) {
        if (link.cost < 100) {
            resumeIfPending();
        }
    }

    public final void notifyTrack(ProjectedPoint anchor, ProjectedPoint segment,
            MapNode link, double intraReduit, boolean atEndOfLink, long time,
            float speedKmh, float heading, boolean hasPrecision) {
    }

    public final void onEmpty(ProjectedPoint src, MapNode link) {
    }

    /**
     * Clears a pending resume when the item's code is -2.
     */
    public final void showItem(String id, StyleParams info, boolean style) {
        if (info.code == -2) {
            resumeIfPending();
        }
    }

    /**
     * Same as {@link #showItem(String, StyleParams, boolean)} for items with
     * a label.
     */
    public final void showItemWithLabel(String id, StyleParams info,
            boolean style, String label, StyleParams labelInfo) {
        if (info.code == -2) {
            resumeIfPending();
        }
    }

    public final void notifyPoint(ProjectedPoint position, float x, float y, int index) {
    }

    public final void notifyMode(int mode) {
    }

    public final void notifyIndex(int index) {
    }

    public final void flush() {
    }

    /**
     * Clears the pending-resume flag if it was set and re-persists state so
     * the next app start does not re-offer the journey.
     */
    public final void resumeIfPending() {
        if (resumePending) {
            resumePending = false;
            saveState();
        }
    }

}
