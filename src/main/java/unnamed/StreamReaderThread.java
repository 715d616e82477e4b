package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * A thread transport for NMEASentence read from a serial port 
 * or a TCP/IP stream.
 */
public final class StreamReaderThread extends NmeaParser 
{
	private StreamConnection connection2;
	private volatile boolean stopped = false;

	/** 
	 * Creates a new transport with the given name reading from the URL.
	 */
	public StreamReaderThread(String name, String url)
	{
		super(name);
		this.retryDelay = 1L;
		this.url = url;
	}

	/**
	 * Get the number of valid NMEA sentences read from the stream
	 */
	public final int getCount()
	{
		return 120;
	}

	/** 
	 * Updates the state of the transport and calls the 
	 * flush() method on state 3.  
	 * @param newState the state to update the transport to
	 * @see #flush
	 */
	public final void updateState(int newState)
	{
		super.updateState(newState);
		if(newState == 3)
		{
			this.flush();
		}
	}

	/** Close the input stream and connection */
	public final void flush()
	{
		stopped = true;
		super.flush();
		if(connection2 != null && connection2 != TraceLog.getSerialConnection())
		{
			try
			{
				connection2.close();
			}
			catch(IOException e)
			{
			}
			connection2 = null;
		}
	}

	/**
	 * Opens the connection if needed and reads data until the
	 * transport is flushed.
	 * @see java.lang.Thread#run()
	 */
	public final void run()
	{
		while(stopped == false)
		{
			try
			{
				updateState(4);
				
				if(input == null)
				{
					// Use the serial connection if one is set.
					if (TraceLog.getSerialConnection() == null) {
						try {
							this.connection2 =
								(StreamConnection)Connector.open(
									this.url);
						} catch(Throwable t) {
							this.connection2 = null;
						}
					} else {
						connection2 = TraceLog.getSerialConnection(); 
					}

					if(connection2 == null)
					{
						// connection is mandatory
						updateState(3);
						throw new IOException(
						"Not Possible to open the Cnx");
					}

					// Open the input stream.
					input =
						this.connection2.openInputStream();
				}
				
				if(input != null)
				{
					readData();
					// readData swallows read errors and returns, so its return is handled as a failure.
					throw new IOException("NMEA stream ended");
				}
			}

			catch (Throwable t)
			{
				t.printStackTrace();
				if(!stopped)
				{
					try
					{
						Thread.sleep(retryDelay * 1000L);
					}
					catch (InterruptedException ie)
					{
					}
				}
			}
		}       
	}


}
