/*
 * Reads a GPS data stream on a background thread and turns the subclass parser's callbacks into
 * location samples and state changes for registered listeners. connect starts the thread. The
 * thread uses a supplied stream or opens url through Connector, passes it to the subclass's
 * readData, then closes everything, reports state 3 and retries after retryDelay while running
 * stays true. Subclasses pull bytes with readByte, push values through the setters, then call
 * updateState and notifyAllListeners. The static lock, sharedState and lastValidFix are shared by
 * every reader, so connection setup and teardown are serialized across all instances.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public abstract class AbstractGpsReader implements Transport, Runnable {
    private StreamConnection connection;
    public InputStream input;
    public OutputStream output;
    public String url;

    /**
     * Sample filled by the setters; it becomes lastValidFix when a valid fix is reported, and is
     * replaced by a fresh object when the reader leaves state 1 so that stored fix is not
     * overwritten.
     */
    private LocationSample primaryState;
    private static LocationSample sharedState;
    /**
     * Sample handed to listeners and written by setTime: primaryState after updateState(1),
     * sharedState after any other state.
     */
    private LocationSample activeState;

    private Vector listeners;
    public static GpsFix lastValidFix;
    private NamedThread readerThread;
    public int mode;
    public String name;
    private int readCount;
    private int remaining;
    private boolean running;
    /**
     * Set by flush so the next readByte throws; cleared by connect and after every read pass.
     */
    private boolean abortRequested;
    private static Object lock;
    public long retryDelay;
    private int failCount;
    private long fixStartTime;

    public AbstractGpsReader( String name)
    {
        this.primaryState = new LocationSample();
        this.activeState = this.primaryState;
        this.listeners = new Vector();
        this.mode = 3;
        this.readCount = 1;
        this.abortRequested = false;
        this.retryDelay = 0L;
        this.failCount = 0;
        this.fixStartTime = 0L;
        this.name = name;
        // sharedState is one static sample, so this reset affects every reader.
        this.primaryState.reset();
        sharedState.reset();
        System.currentTimeMillis();
    }

    public final int getSize() {
        return this.mode;
    }

    public final GpsFix getState( int index) {
        return this.primaryState;
    }

    /**
     * Returns the primary sample only in state 1 with its valid flag set; otherwise lastValidFix,
     * which is null until some reader records a valid fix.
     */
    public final GpsFix getStore() {
        Object ignored = null;
        GpsFix fix = this.getState(0);
        if(this.mode != 1 || fix != null && !fix.valid){
            fix = lastValidFix;
        }
        return fix;
    }

    /**
     * Milliseconds since this reader last recorded a valid fix, or -1 when it never has or no
     * valid fix exists.
     */
    public final long getTimestamp() {
        return lastValidFix != null && this.fixStartTime != 0L?System.currentTimeMillis() - this.fixStartTime:-1L;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Called by run with input open. flush can interrupt it only through readByte, the one place
     * abortRequested is checked; once it returns or throws, run closes the streams.
     */
    public abstract void readData();

    /**
     * Clearing running ends the run loop after the current pass; abortRequested cuts readData off
     * at its next readByte.
     */
    public void flush() {
        synchronized(lock){
            if(this.running){
                this.running = false;
                this.abortRequested = true;
            }
        }
    }

    public final boolean isReady(){return this.readerThread != null;}

    /**
     * Passes no stream, so the reader thread opens url itself; if a thread already exists it is
     * only marked running again.
     */
    public final void disconnect() {this.connect((InputStream)null);}

    /**
     * A null url is ignored; for a live thread the new url takes effect the next time run opens a
     * connection.
     */
    public void setTitle( String url) {
        if(url != null){
        	this.url = url;
            this.disconnect();
        }
    }

    /**
     * With a thread alive only the flags change and stream is dropped; if that thread is already
     * leaving run, it starts a replacement because running is true again. Otherwise a non-null
     * stream is read before any url connection.
     */
    public final void connect(InputStream stream) {
        synchronized(lock){
            if(this.isReady()){
                this.abortRequested = false;
                this.running = true;
                return;
            }else{
                this.abortRequested = false;
                this.running = true;
                this.input = stream;
                this.readerThread = new NamedThread("GPS", this);
            }
        }
        // Started outside the lock so run can take it at once.
        this.readerThread.setPriority(9);
        this.readerThread.start();
    }

    public void run() {
        while(this.running){
            try{
                // Each pass reports state 4 first; a failed open reports 3 and throws into the
                // catch below, so cleanup and retry still happen.
                this.updateState( 4);
                try{
                    synchronized(lock){
                        if(this.input == null){
                            try{
                                this.connection = (StreamConnection)Connector.open(this.url);
                            }catch(Throwable e){
                                this.connection = null;
                            }
                            if(this.connection == null){
                                this.updateState( 3);
                                throw new IOException("Not Possible to open the Cnx");
                            }
                            if(TraceLog.dynamicTraceEnabled){
                                try{
                                    this.output = this.connection.openOutputStream();
                                    Logger.setOutput(new PrintStream(this.output));
                                }catch(Throwable e){
                                    Logger.log("Output stream creation not possible");
                                }
                            }
                            this.input = this.connection.openInputStream();
                            this.readCount = 1;
                        }
                    }
                    // readData runs outside the lock so flush and connect can take it while bytes
                    // are read.
                    if(this.input != null){
                        this.readData();
                    }
                }catch(IOException e){
                }
            }catch(Throwable e){
            }
            // Runs after every pass, whether readData returned or threw; clearing abortRequested
            // keeps an old flush from aborting the next pass.
            synchronized(lock){
                this.abortRequested = false;
                try{
                    if(TraceLog.dynamicTraceEnabled){
                        Logger.setOutput((PrintStream)null);
                        if(this.output != null){
                            this.output.close();
                        }
                    }
                    if(this.input != null){
                        this.input.close();
                        this.input = null;
                    }
                    if(this.connection != null){
                        this.connection.close();
                        this.connection = null;
                    }
                }catch(Throwable e){
                }
            }
            this.updateState( 3);
            if(this.running){
                try{
                    Thread.sleep(this.retryDelay);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        // Rechecked under the lock to catch a connect that set running after the while test: a new
        // thread is started, otherwise readerThread is cleared so isReady turns false.
        synchronized(lock){
            this.abortRequested = false;
            if(this.running){
                this.readerThread = new NamedThread("GPS", this);
                this.readerThread.setPriority(9);
                this.readerThread.start();
            }else{
                this.readerThread = null;
            }
        }
    }

    /**
     * A pending abort throws before the stream is touched. A negative read means end of stream;
     * bytes 128 to 255 come back as negative Java bytes.
     */
    public final byte readByte(InputStream stream) throws IOException {
        if(this.abortRequested){
            this.abortRequested = false;
            throw new IOException("Reading data stoped");
        }else{
            if(this.remaining == 0){
                this.remaining = stream.available();
            }

            ++this.readCount;
            --this.remaining;
            int b = stream.read();
            if(b < 0){
                throw new IOException("End of stream");
            }
            return (byte)b;
        }
    }

    /**
     * Example from state 1 with repeated updateState(2): the first call sets failCount 1 and mode
     * 2 and notifies; calls two to four change nothing; the fifth makes failCount 5, above 4, so
     * listeners hear 5, and later 2s stay 5. Any other state resets failCount.
     */
    public void updateState(int state) {
        if(state == 1 && this.primaryState.valid){
            this.fixStartTime = System.currentTimeMillis();
            lastValidFix = this.primaryState;
        }
        if(state == 1){
            this.activeState = this.primaryState;
        }else{
            this.activeState = sharedState;
        }
        if(state == 2){
            ++this.failCount;
            if(this.mode == 2 && this.failCount > 4){
                state = 5;
            }else if(this.mode == 5){
                state = 5;
            }
        }else{
            this.failCount = 0;
        }
        if(this.mode != state){
            // State 1 is taken only when coordinates exist and latitude is not exactly 0.0;
            // otherwise mode becomes 2 and listeners are told 2.
            if(state == 1){
                if(this.primaryState.getCoordinates() != null && this.primaryState.getCoordinates().latitude != 0.0D){
                    this.primaryState.setActive(true);
                    this.mode = state;
                }else{
                    this.mode = 2;
                }
            }else{
                if(this.mode == 1 && lastValidFix == this.primaryState){
                    this.primaryState = new LocationSample();
                    this.primaryState.reset();
                }
                this.primaryState.setActive(false);
                this.mode = state;
            }
            this.notifyListeners(this.mode);
        }
    }

    /**
     * Unlike notifyAllListeners, a listener exception here is not caught; it reaches the caller of
     * updateState and skips the remaining listeners.
     */
    private void notifyListeners( int state) {
        for(int i = 0; i < this.listeners.size(); ++i){
            ((LocationListener2)this.listeners.elementAt(i)).onProviderStateChanged( this, state);
        }
    }

    /**
     * Goes to the active sample, so outside state 1 the time lands in sharedState.
     */
    public final void setTime(long time) {this.activeState.setTimestamp(time);}

    public final void setSpeed(float value) {this.primaryState.setAccuracy(value);}

    public final void setHeading(float value) {this.primaryState.setSpeed(value);}

    public final void setPosition(double latitude, double longitude, float altitude) {
        this.primaryState.getCoordinates().setAltitude(altitude);
        this.primaryState.getCoordinates().setLatitude(latitude);
        this.primaryState.getCoordinates().setLongitude(longitude);
    }

    /**
     * Each listener's exception is swallowed so the rest are still called.
     */
    public void notifyAllListeners() {
        for(int i = 0; i < this.listeners.size(); ++i){
            try{
                ((LocationListener2)this.listeners.elementAt(i)).onLocationChanged( this, this.activeState);
            }catch(Throwable e){
            }
        }
    }

    /**
     * Duplicates are ignored, so each listener gets one call per event.
     */
    public final void addListener(LocationListener2 listener) {
        if(!this.listeners.contains(listener)){
            this.listeners.addElement(listener);
        }
    }

    public final void removeListener( LocationListener2 listener) {this.listeners.removeElement(listener);}

    public final String getLabel() {return this.url;}

    static {
        // Runs before any constructor, which resets sharedState; lock is one object for all
        // readers.
        sharedState = new LocationSample();
        lastValidFix = null;
        lock = new Object();
    }
}
