/*
 * Runs the NMEA parser over a stream connection in its own loop until stopped. Each pass reports
 * WAITING and opens input if needed, preferring the connection held by TraceController and
 * otherwise opening url. It then reads sentences until readSentences returns, and retries after
 * retryDelay seconds. Reporting STOPPED also calls stop, so a failed open ends the loop instead of
 * retrying.
 */
package sv.jp.location.impl.serial.nmea.cable;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import sv.jp.location.LocationProvider2;
import sv.jp.location.impl.serial.nmea.NmeaParser;
import sv.jp.sys.trc.TraceController;

public final class CableNmeaParser extends NmeaParser {

	private StreamConnection connection2;
	/**
	 * Set by stop and checked by the loop in run and before its retry sleep; volatile so that a
	 * stop from another thread is seen.
	 */
	private volatile boolean stopRequested2 = false;

    public CableNmeaParser(String info,String name){
    	super(info);
    	retryDelay = 1;
    	this.url = name;
    }

	public final int getType() {
		return 120;
	}

	protected final void setState(final int state){
		super.setState(state);
		if(state == LocationProvider2.STOPPED) {
			stop();
		}
	}
	
    public final void stop() {
    	stopRequested2 = true;
    	super.stop();
    }

	public final void run(){
		stopRequested2 = false;
		while(!stopRequested2){
			try {
				setState(LocationProvider2.WAITING);
				if(input == null){
					if(null == TraceController.getConnection()) {
						try	{
							connection2 = (StreamConnection) Connector.open(url);
						} catch (Throwable f) {
							connection2 = null;
						}
					} else {
						connection2 = TraceController.getConnection();
					}

					if(connection2 == null){
						setState(LocationProvider2.STOPPED);
						throw new IOException("Not Possible to open the Cnx");
					}
	
					input = connection2.openInputStream();
				}
				
				if(input != null) {
					readSentences();
					// readSentences swallows read errors and returns, so its return is handled as a failure.
					throw new IOException("NMEA stream ended");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				if(!stopRequested2) {
					try {
						// retryDelay counts seconds here, so the constructor's value of 1 waits
						// one second.
						Thread.sleep(retryDelay * 1000L);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		
	}

}
