/*
 * Saves downloaded journey data to numbered files and loads it back into the navigation database
 * on a later start, together with state kept in preferences. The singleton reads the RESUME config
 * and, only when PATH is active, restores its saved state. It drops the resume flag when that
 * state is over a day old or has no coordinates. setJourneys waits for a database reset and a
 * following update, then writes the streams on a low-priority thread. writeJourneys saves state
 * and starts listening, and loadJourneys reads the files back into the database.
 */
package sv.jp.server.resume;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.CodecSetting;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.GuidanceSink;
import sv.jp.nav.gdc.impl.GuidanceEngine;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.PathSource;
import sv.jp.nav.mm.PathSourceHolder;
import sv.jp.xmlpayload.TransitClient;
import sv.jp.server.Services;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;
import sv.jp.sys.thr.ErrorReportingThread;

/**
 * Persists what a resumed journey needs. It writes the journey files after a database reset plus
 * update, and stores count, option, location and session id in preferences. The resume flag is
 * cleared on a raw code -2 prompt or a link getRemainingMetres below 100.
 */
public final class ResumeManager implements GuidanceSink, LocationListener2 {

	/**
	 * getInstance has no lock of its own; Services.getResumeInstance calls it under the Services
	 * class lock.
	 */
	private static ResumeManager instance;

	/**
	 * Prefix placed before each journey file name; it stays empty unless RESUME PATH has a name
	 * attribute.
	 */
	private String pathPrefix = "";

	/**
	 * Number of journey files to read. It defaults to 4, is restored from the nb preference, and
	 * is set to the stream count after a successful write.
	 */
	private int journeyCount = 4;

	private boolean toResume = false;

	private String sessionId = null;

	/**
	 * Taken from the active attribute of RESUME PATH; saved state is restored at construction only
	 * when this is true.
	 */
	private boolean loaded = false;

	/**
	 * Ensures this object is added to the guidance engine and the path source at most once.
	 */
	private boolean listening = false;

	/**
	 * An option of 1 passes "B" to the database load; any other value passes "U".
	 */
	private int option = 2;
        private String defaultSessionId;
        
        /**
         * Streams handed over by setJourneys and held until writeJourneys consumes them and drops
         * the reference.
         */
        DataInputStream[] journeyStreams;
        
	/**
	 * Config must be loaded first, because it decides whether restoreState runs.
	 */
	private ResumeManager() {
		loadConfig();
		if (loaded)
			restoreState();
	}

	public final static ResumeManager getInstance() {
		if (instance == null) {
			instance = new ResumeManager();
		}
		return instance;
	}

	private void loadConfig() {
            AppConfig config = AppConfig.getInstance();
            ConfigNode pathNode = config.getSection("RESUME");
            if (pathNode != null) {
                this.pathPrefix = pathNode.getString("PATH", "name", pathPrefix);
                this.loaded = pathNode.getBoolean("PATH", "active", loaded);
        }
    }

    /**
     * Writes the flag, count, option and current time to the sv.jp.resume store; restoreState uses
     * the time for its one-day expiry. The location is included only when it has coordinates. The
     * session id is fetched from TransitClient at save time, replacing the cached one. A
     * PrefException is printed and the save is dropped.
     */
    private void saveState() {
        PrefFactory pf = PrefFactory.getInstance();
		try {
			PrefStore store = pf.open("sv.jp.resume", 0);
			store.setBoolean("toResume", this.toResume);
			store.setInt("nb", this.journeyCount);
			store.setInt("option", this.option);
			store.setLong("time", System.currentTimeMillis());
			Location2 loc = Services.getPtvInstance().getCurrentLocation();
			if (loc != null && loc.getCoordinates() != null)
				loc.load(store);
			this.sessionId = Services.getPtvInstance().getSessionId();
			store.setString("sid", this.sessionId);
			store.save();
		} catch(PrefException e){
			e.printStackTrace();
        }
    }

    private void restoreState() {
		PrefFactory pf = PrefFactory.getInstance();
		try {
			PrefStore store = pf.open("sv.jp.resume", 0);
			this.journeyCount = store.getInt("nb", 4);
			this.option = store.getInt("option", 2);
                        this.toResume = store.getBoolean("toResume", toResume);
                        this.sessionId = store.getString("sid", defaultSessionId);
                        long ts = store.getLong("time", 0L);
			// Example: a save from 25 hours ago gives now - ts = 90,000,000 ms, which is over
			// 86,400,000, so the flag is cleared. A missing time of 0 also clears it.
			if (ts != 0) {
				long now = System.currentTimeMillis();
				// saved state expires after one day
				if (now - ts > 24*60*60*1000) {
					this.toResume = false;
				}
			} else
				this.toResume = false;
			// A fresh location is filled from the store. If it has no coordinates, resuming is
			// turned off and the client's location is left unchanged.
			Location2 loc = new Location2();
			loc.store(store);
			if (loc.getCoordinates() != null)
				Services.getPtvInstance().setCurrentLocation(loc);
			else
                            this.toResume = false;
			// The session id is pushed to the client only when one was found.
			if (this.sessionId != null) {
				Services.getPtvInstance().setSessionId(this.sessionId);
			}
		} catch (PrefException e) {
                    // If the preferences cannot be opened or read, resuming is disabled.
                    this.toResume = false;
                    e.printStackTrace();
        } 
    }

	/**
	 * Reads journeyCount files, a count either restored from preferences or set by the last
	 * successful write.
	 */
	public final void loadJourneys() {
		readJourneyFiles(this.journeyCount);
	}

	private void readJourneyFiles(final int nbFiles) {
		// Listeners are registered before reading, so they are in place even if loading fails.
		registerListeners();
		try {
			final String name = "BinaryData0.hex";
			final String ext = ".hex";
			final String preffix = pathPrefix;
			final DataInputStream[] streams = new DataInputStream[nbFiles];
			int count = 0;
			// key is the name minus its last five characters, "BinaryData", so files are named
			// prefix + BinaryData + index + .hex; four files run from index 0 to 3.
			final String key = name.substring(0,(name.length() - 5));
			StreamConnection sc = null;
			try {
				DataInputStream is;
				for( ; count < streams.length; ++count )
					{
						sc = (StreamConnection) Connector.open(preffix + key + Integer.toString(count) + ext, Connector.READ);
						is = sc.openDataInputStream();
						// A stream that reports available bytes is copied into memory and closed
						// before its connection is closed. A stream that reports none is kept as
						// it is.
						if (is.available() >0 ){
							byte[] b = new byte[is.available()];
							is.readFully(b);
							try {
								is.close();
							} catch (IOException ignore) {
								// explicitly ignored
							}
							streams[count] = (new DataInputStream(new ByteArrayInputStream(b)));
						}else
						streams[count] = is;
						try {
							sc.close();
						} catch (IOException ignore) {
							// explicitly ignored
						}
						// Clearing sc stops the catch block from closing a connection that was
						// already closed.
						sc = null;
					}
			}catch(IOException e){
				// stop at the first file that cannot be read
				try {
					if (sc != null) sc.close();
				} catch (IOException ignore) {
					// explicitly ignored
				}
			}
			DataInputStream[] x;
			NavData db = DatabaseHolder.getInstance();
			// Only files read before the first failure are passed on; for example, if file 2 fails
			// to open, only files 0 and 1 are loaded.
			x = new DataInputStream[count];
			for( int k = 0; k < x.length; ++k )
				x[k] = streams[k];
			// Any Throwable, including one from the database load, is swallowed, and nothing
			// reports the outcome.
			db.load( x, this.option == 1 ? "B" : "U" );
		}catch(Throwable e){
		 	// explicitly ignored
		}
	}

	private final void registerListeners() {
		if (!this.listening) {
			this.listening = true;
			final GuidanceEngine gdc = GuidanceFactory.getInstance();
			gdc.addListener(this);
			final PathSource psh = PathSourceHolder.getInstance();
			psh.addObserver(this);
		}
	}

	/**
	 * Registers this object with the shared TransitClient as its resume listener.
	 */
	public final void attachToRoute() {
        final TransitClient jptw = Services.getPtvInstance();
        jptw.addResumeListener(this);
    }

	public final boolean isToResume() {
		return this.toResume;
	}

	/**
	 * Stores the streams and option, then registers a one-time database listener. An onUpdate with
	 * no earlier onReset does nothing. After a reset, the listener removes itself before starting
	 * the write, so the files are written only once per call.
	 */
	public final void setJourneys(final DataInputStream[] streams, final int opt) {
        	this.journeyStreams = streams;
            this.option = opt;
		final DatabaseListener dbListener = new DatabaseListener() {
			// @Override
			public void onClose() {}

			// @Override
			public void onOpen() {}

			// Each setJourneys call gets its own listener, so every call waits for its own reset.
			private boolean resetReceived = false;
			// @Override
			public void onReset() {
				this.resetReceived = true;
			}

			// @Override
			public void onUpdate() {
				if (this.resetReceived) {
					final NavData db = DatabaseHolder.getInstance();
					db.removeListener(this);
					final Runnable r = new Runnable() {
						public void run() {
							writeJourneys();
						}
					};
					// The write runs off the callback thread, at minimum priority.
					final Thread t = new ErrorReportingThread("StoreJourney", r);
					t.setPriority(Thread.MIN_PRIORITY);
					t.start();
				}
			}
		};
		final NavData db = DatabaseHolder.getInstance();
		db.addListener(dbListener);
    }

    /**
     * One buffer, sized to the largest available() among the streams, is reused for every file;
     * for example, streams reporting 300, 1200 and 800 bytes share a 1200-byte buffer. If every
     * stream reports 0, nothing is written and no state changes.
     */
    final void writeJourneys() {
		final String name = "BinaryData0.hex";
		final String ext = ".hex";
		final String key = name.substring(0, (name.length() - 5));

		try {
			int size = 0;
			for (int i = 0; i < this.journeyStreams.length; ++i) {
				if (size < this.journeyStreams[i].available())
					size = this.journeyStreams[i].available();
			}
			if (size == 0)
				return;
			final byte[] b = new byte[size];
		
			for (int i = 0; i < this.journeyStreams.length; ++i) {
				// If any file cannot be opened or written, the method returns without saving
				// state. Files already written remain, and toResume keeps its old value.
				OutputStream ou = openOutput(this.pathPrefix + key + Integer.toString(i) + ext);
				try {
					if (ou == null)
						return;

					// max is taken before readFully, so each file receives exactly the byte count
					// its stream reported.
					final int max = this.journeyStreams[i].available();
					this.journeyStreams[i].readFully(b, 0, max);
					ou.write(b, 0, max);
					ou.flush();
					try {
                        ou.close();
					} catch (IOException e) {
						// explicitly ignored
                    }
				} catch (Throwable e) {
					try {
						if (ou != null) ou.close();
					} catch (IOException ignore) {
						// explicitly ignored
					}
					return;
				} 
			}

			// These steps run only after every file is written: the flag is set and saved, and
			// listeners are registered so that a reached destination or a -2 prompt can clear it
			// later.
			this.toResume = true;
			this.journeyCount = this.journeyStreams.length;
			this.journeyStreams = null;
			saveState();
			registerListeners();
		} catch (IOException e) {
			// explicitly ignored
        }
    }
    
	/**
	 * Tries the generic connector in write mode first. If that fails, and the FileConnection class
	 * exists at runtime, it falls back to ResumeFile. Returns null when neither path gives a
	 * stream.
	 */
	private OutputStream openOutput(final String pathFileName ) {
		OutputStream output = null;
        StreamConnection sc = null;
		try {
			sc = (StreamConnection) Connector.open(pathFileName,Connector.WRITE);	                             
			output =  sc.openOutputStream();
			try {
				sc.close();
			} catch (IOException ignore) {
				// explicitly ignored
			}
            } catch ( Throwable e ) { 
                try {
                    if( sc != null ) sc.close();
                } catch(Throwable ignore) {
                    // explicitly ignored
                }
		// fall back to the file API when it is available
		try {
			// The class lookup keeps ResumeFile from being used on platforms without the optional
			// file API.
			Class.forName("javax.microedition.io.file.FileConnection");
		}catch(Throwable e1){
			return null;
		}
		output = ResumeFile.openFileStream(pathFileName);
		}
	return output;
	}
        
	// GuidanceSink.reset()
	public final void reset() {}

	// GuidanceSink.clearAndSave()
	public final void clearAndSave() {
		// Saves only when the flag actually changes, so repeated prompts or position updates write
		// the preferences once.
		if (this.toResume) {
			this.toResume = false;
			saveState();
		}
	}
	
	// GuidanceSink.playPrompt(String,CodecSetting,boolean)
	public final void playPrompt(String prompt, CodecSetting setting, boolean overlap) {
		if (setting.getRawCode() == -2) 
			this.clearAndSave();
	}

	// GuidanceSink.playPromptWithAlt(String,CodecSetting,boolean,String,CodecSetting)
	public final void playPromptWithAlt(String prompt, CodecSetting setting, boolean overlap, String alternativeText, CodecSetting alternativeVoice) {
		if (setting.getRawCode() == -2)
			this.clearAndSave();
	}

	// GuidanceSink.setParam(short,int)
	public final void setParam(short name, int value) { }
	// GuidanceSink.setSpeed(double)
	public final void setSpeed(double s) { }
	// GuidanceSink.setPosition(double,double)
	public final void setPosition(double d1, double d2) { }
	// GuidanceSink.setMode(int)
	public final void setMode(int mode) { }
	// GuidanceSink.isReady()
	public final boolean isReady() { return false; } 
	// GuidanceSink.flush()
	public final void flush() {}
	// GuidanceSink.shutdown()
	public final void shutdown() {}
	// LocationListener2.updateLocation(GeoPoint,RoadLink,boolean,long,long,float,float,boolean)
	public final void updateLocation(GeoPoint pos, RoadLink link, boolean proper, long passedDistance, long passedTime, float speed, float timeAtGoal, boolean offset) {
 		// Example: a link with 80 m remaining clears the flag, while one with exactly 100 m does
 		// not.
 		if(link.getRemainingMetres() < 100)
			this.clearAndSave();
	}

	// LocationListener2.updateRoute(GeoPoint,GeoPoint,RoadLink,double,boolean,long,float,float,boolean)
	public final void updateRoute(GeoPoint current, GeoPoint position, RoadLink data, double distanceToLink, boolean changed, long timestamp, float accuracy, float direction, boolean measure) {}
	// LocationListener2.updateAt(GeoPoint,float,float,int)
	public final void updateAt(GeoPoint pos, float dist, float accDist, int accumulator) {}
	// LocationListener2.onModeChanged(int)
	public final void onModeChanged(int mode) { }
	// LocationListener2.onStateChanged(int)
	public final void onStateChanged(int state) { }        
}
