/*
 * Adapts the NMEA parser to a Bluetooth device. It keeps the device address, uses a retry delay of
 * 3000 and adds the address to the provider id. On a null key it selects the device through
 * BluetoothHolder instead of passing the key up.
 */
package sv.jp.location.impl.serial.nmea.bt;

import sv.jp.bt.BluetoothHolder;
import sv.jp.location.ProviderId;
import sv.jp.location.impl.serial.nmea.NmeaParser;

public final class BluetoothNmeaParser extends NmeaParser {

	private String btAddress;

	public BluetoothNmeaParser(String info,String name,String url) {
		super(info);
		retryDelay = 3000;
		this.url = name;
		btAddress = url; 
	}
	
	public final int getType(){
		return 2;
	}

	
	public final void setKey(String info){
		if(info != null){
			super.setKey(info);
		} else {
			BluetoothHolder.getInstance().selectDeviceByAddress(btAddress);
		}
	}

	public final ProviderId getProviderId(){
		return new ProviderId(getInfo(),getType(),getName(),btAddress);
	}

}
