package sv.jp.location.impl.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import sv.jp.location.LocationListener2;
import sv.jp.location.Location2;
import sv.jp.location.LocationProvider2;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.sys.trc.TraceController;
import sv.jp.sys.trc.TraceLog;

/**
 * Abstract external source of location data. Derives of this class can access GPS data via some I/O stream
 * provided to them and parse the stream contents to extract the GPS information.
 */
 abstract public class SerialLocationSource implements LocationProvider2, Runnable {
   //internal data, updated while parsing
   private SerialLocationData gpsData = new SerialLocationData();
   //default data for the fix <-> no fix transition. The contents are not important, thus one static instance works for all derives of this class
   private static SerialLocationData noFixData = new SerialLocationData();
   /**
    * Points at gpsData while a fix is available and at the shared noFixData otherwise; fireUpdate
    * and setTimestamp use whichever is current.
    */
   private SerialLocationData reportedInternalData = gpsData;
   private Vector listeners = new Vector();

   /**
    * Static, so it is shared by all sources; it references the gpsData of whichever source last
    * had a fix; when that fix is lost, parsing continues into a new gpsData object.
    */
   protected static Location2 lastFix = null;

   private ErrorReportingThread readerThread;
   //GPS stream used to read NMEA data from the GPS
   private StreamConnection connection;
   protected InputStream input;
   protected OutputStream output;
   protected String url;

   private int state = LocationProvider2.STOPPED;
   private String name;

   private int readCount = 1;
   private int available;
   private boolean running, stopRequested;
   /**
    * One monitor shared by every source, so opening, closing, starting and stopping of different
    * sources serialize against each other.
    */
   private static Object lock = new Object();
   protected long retryDelay = 0;
   private int noFixCount = 0;
   private long fixTime = 0;

   public final int getMode() {
      return state;
   }

   public final Location2 getData(int validityMode) {
      return gpsData;
   }

   public final Location2 getLocation() {
      Location2 data = getData(LocationProvider2.VALIDITY_CURRENT);

		/* return last fix unless fix is currently available */
      if(getMode() != LocationProvider2.LOCATION_AVAILABLE
            || (data != null && !data.isValid())) {
         data = lastFix;
      }
      return data;
   }

   public final long getTimestamp() {
      return (lastFix != null && fixTime != 0) ? (System.currentTimeMillis() - fixTime) : -1;
   }

   /**
    * Creates a source with the given name
    */
   public SerialLocationSource(String name) {
      this.name = name;
      gpsData.enableCoordinates();
      noFixData.enableCoordinates();
   }

   /**
    * Returns the name given at construction
    */
   public final String getInfo() {
      return name;
   }

   /**
    * Called when the input stream is open; reads and parses the GPS data
    */
   abstract protected void readSentences();

   /**
    * Only flags are set here; the reader thread ends when readByte sees stopRequested and throws,
    * and run then leaves its loop because running is false.
    */
   public void stop() {
      synchronized(lock) {
         if(!running) {return;}
         running = false;
         stopRequested = true;
      }
   }

   public final boolean isRunning() {
      // Stays true after stop until run has finished its cleanup and cleared readerThread.
      return readerThread != null;
   }

   final protected void resetStream() {
      startReading(null);
   }

   public void setKey(String urlKey) {
      if(urlKey == null) {return;}
      url = urlKey;
      resetStream();
   }

   public final void startReading(InputStream in) {
      synchronized(lock) {
         // A thread that is still alive is revived by resetting the flags, which cancels a pending
         // stop; the given stream is ignored in that case.
         if(isRunning()) {
            stopRequested = false;
            running = true;
            return;
         }
         stopRequested = false;
         running = true;
         this.input = in;
         readerThread = new ErrorReportingThread(
               "GPS", this
         );
      }
      // NORM_PRIORITY + 4 is 9, one below MAX_PRIORITY.
      readerThread.setPriority(Thread.NORM_PRIORITY + 4);
      readerThread.start();
   }

   public void run() {
      while(running) {
			/* on failure, retry after retryDelay as long as running */
         try {
            setState(LocationProvider2.WAITING);
            try {
               // The connection is opened while holding the shared lock, so a slow Connector.open
               // also blocks stop and startReading of every source.
               synchronized(lock) {
                  if(input == null) {
							/* open the connection to the url via Connector.open() */
                     try {
                        connection = (StreamConnection)Connector.open(url);
                     } catch(Throwable t) {
                        connection = null;
                     }

                     // An unopenable url ends this pass; the exception is swallowed and the loop
                     // retries after retryDelay while running.
                     if(connection == null) {
                        setState(LocationProvider2.STOPPED);
                        throw new IOException("Not Possible to open the Cnx");
                     }
                     if(TraceController.dynamicEnabled) {
                        try {
                           output = connection.openOutputStream();
                           PrintStream ps = new PrintStream(output);
                           TraceLog.setOutput(ps);
                        } catch(Throwable t) {
                           TraceLog.print("Output stream creation not possible");
                        }
                     }
                     input = connection.openInputStream();
                     readCount = 1;
                  }
               }
               if(input != null) {
                  readSentences();
               }
            } catch(IOException ioe) {
            }
         } catch(Throwable t) {
         }
         // stopRequested is cleared so a stop that already ended this pass does not abort the next
         // read. input is set to null, so every retry reopens the url, including after a stream
         // given to startReading.
         synchronized(lock) {
            stopRequested = false;

            try {
					//close nmea trace stream
               if(TraceController.dynamicEnabled) {
                  TraceLog.setOutput(null);
                  if(output != null) {
                     try {
                        output.close();
                     } catch(Throwable t) {
                     }
                  }
               }

               if(input != null) {
                  try {
                     input.close();
                  } catch(Throwable t) {
                  }
                  input = null;
               }

               if(connection != null) {
                  connection.close();
                  connection = null;
               }
            } catch(Throwable t) {
            }
         }
         setState(LocationProvider2.STOPPED);
         // With retryDelay 0 the connection is reopened immediately.
         if(running) {
            try {
               Thread.currentThread().sleep(retryDelay);
            } catch(InterruptedException ex) {
               ex.printStackTrace();
            }
         }
      }
      // readerThread is cleared last, so isRunning turns false only after cleanup. If startReading
      // set running again after the loop ended, a new reader thread is started instead.
      synchronized(lock) {
         stopRequested = false;
         if(running) {
            readerThread = new ErrorReportingThread("GPS", this);
            readerThread.setPriority(Thread.NORM_PRIORITY + 4);
            readerThread.start();
         } else {
            readerThread = null;
         }
      }
   }

   final protected byte readByte(InputStream in) throws IOException {
      // This is the only cancellation point of the reader; the flag is consumed by the throw.
      if(stopRequested) {
         stopRequested = false;
         throw new IOException("Reading data stoped");
      }
		/* query available() only when the counted bytes are used up */
      if(available == 0) {
         available = in.available();
      }
      // readCount counts bytes consumed since the connection was opened and starts again at 1.
      readCount++;
      available--;
      int b = in.read();
      if(b < 0) {
         throw new IOException("End of stream");
      }
      return (byte)b;
   }

   protected void setState(int newState) {
		/* remember the last valid fix */
      if(newState == LocationProvider2.LOCATION_AVAILABLE
            && gpsData.isValid()) {
         fixTime = System.currentTimeMillis();
         lastFix = gpsData;
      }

      if(newState == LocationProvider2.LOCATION_AVAILABLE) {
         reportedInternalData = gpsData;
      } else {
			/* in case of no fix, report static No-Fix data */
         reportedInternalData = noFixData;
      }

      if(newState == LocationProvider2.LOCATION_WAITING) {
         noFixCount++;

			/* if no fix was gathered more than 4 times, switch state to STUCK */
         if(state == LocationProvider2.LOCATION_WAITING
               && noFixCount > 4) {
            newState = LocationProvider2.STUCK;
         } else if(state == LocationProvider2.STUCK) {/* keep stuck state, do not flicker */
            newState = LocationProvider2.STUCK;
         }
      } else {
         noFixCount = 0;
      }

      // When the state is unchanged, the validity flag of gpsData is left as it is and no one is
      // notified.
      if(state == newState) {return;}
      if(newState == LocationProvider2.LOCATION_AVAILABLE) {
         if(gpsData.getCoordinates() != null
               &&
               gpsData.getCoordinates().getLatitude() != 0
               ) {
            gpsData.setValid(true);
            state = newState;
         } else {
            // Latitude exactly 0 counts as no position, so the state becomes LOCATION_WAITING and
            // gpsData stays invalid.
            state = LocationProvider2.LOCATION_WAITING;
         }
      } else {
         if(state == LocationProvider2.LOCATION_AVAILABLE && lastFix == gpsData) {
            gpsData = new SerialLocationData();
            gpsData.enableCoordinates();
         }
         gpsData.setValid(false);
         state = newState;
      }
      notifyListeners(state);
   }

   private void notifyListeners(int state) {
      for(int i = 0; i < listeners.size(); i++) {
         ((LocationListener2)listeners.elementAt(i)).onStateChanged(this, state);
      }
   }

   /**
    * While there is no fix this writes into the static noFixData shared by all sources.
    */
   final protected void setTimestamp(long time) {
      reportedInternalData.setTimestamp(time);
   }

   /**
    * Speed, course and position always go into gpsData, whatever the state.
    */
   final protected void setSpeed(float speed) {
      gpsData.setSpeed(speed);
   }

   final protected void setCourse(float course) {
      gpsData.setCourse(course);
   }

   final protected void setPosition(double latitude, double longitude, float precision) {
      gpsData.getCoordinates().setAccuracy(precision);
      gpsData.getCoordinates().setLatitude(latitude);
      gpsData.getCoordinates().setLongitude(longitude);
   }

   /**
    * A throwing listener is skipped so the others are still notified.
    */
   protected void fireUpdate() {
      for(int i = 0; i < listeners.size(); i++) {
         try {
            ((LocationListener2)listeners.elementAt(i)).onLocationChanged(
                  this, //source device
                  reportedInternalData //GPS data record containing all current data (position etc.)
            );
         } catch(Throwable t) {
         }
      }
   }

   public final void addListener(LocationListener2 gpsListener) {
      if(listeners.contains(gpsListener)) {return;}
      listeners.addElement(gpsListener);
   }

   public final void removeListener(LocationListener2 gpsListener) {
      listeners.removeElement(gpsListener);
   }

   public final String getName() {
      return url;
   }
}
