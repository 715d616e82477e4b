/*
 * NMEA parser for a wired link with a retry delay of 3000; it stops itself whenever its state is
 * set to STOPPED.
 */
package sv.jp.location.impl.serial.nmea.cable;

import sv.jp.location.LocationProvider2;
import sv.jp.location.impl.serial.nmea.NmeaParser;

public final class WiredNmeaParser extends NmeaParser {

	public WiredNmeaParser(String info,String name){
		super(info);
		retryDelay = 3000;
		this.url = name;
	}

	public final int getType(){
		return 3;
	}
	
	protected final void setState(final int state){
		super.setState(state);
		if(state == LocationProvider2.STOPPED) {
			stop();
		}
	}
	
}
