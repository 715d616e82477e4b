/*
 * Reads NMEA text from the serial input of SerialLocationSource and turns RMC sentences into
 * position, speed, course, time and provider-state updates. readSentences collects one '$'-started
 * line at a time into sentenceBuffer, requires the first line to begin "$GP", and passes each line
 * to parseSentence. parseSentence copies the five type letters into sentenceType, accepts only
 * GPRMC, verifies the XOR checksum, copies the fields into payload and calls processSentence,
 * which runs parseFields. parseFields splits the comma-separated fields into per-field byte
 * buffers, converts them and reports the results through the setters and fireUpdate. All buffers
 * and the cursor are instance fields, so each line reuses and overwrites the data of the line
 * before.
 */
package sv.jp.location.impl.serial.nmea;

import java.io.IOException;
import java.util.Calendar;

import sv.jp.location.LocationProvider2;
import sv.jp.location.ProviderId;
import sv.jp.location.impl.serial.SerialLocationSource;
import sv.jp.util.str.ByteStrings;

public class NmeaParser extends SerialLocationSource {

	
	/**
	 * Rejects lines shorter than seven bytes or not shaped like "$XXXXX,". It then applies the
	 * type filter and the checksum before any field is copied, so a rejected line returns false
	 * and leaves the previous payload untouched.
	 */
	public final boolean parseSentence(final byte[] sentenceBuffer,final int sentenceLength){

		if(sentenceLength < 7 || sentenceBuffer[0] != '$' || sentenceBuffer[6] != ',' ){
			return false;
		}

		// $GPRMC,061141.00,A,0000.0000,N,00000.0000,E, 8.6,200.3,240907,,,V*1A
		System.arraycopy(sentenceBuffer,1,sentenceType,0,5);

		// The type check reads sentenceType, which the copy just above fills, so that copy must
		// stay before this check.
		if(!matchesGprmcHeader(payload,payloadLength)){
			return false;
		}
		
		
		boolean checksumValid;
		if(!( checksumValid = verifyChecksum(sentenceBuffer,sentenceLength))) return false;

		// The copy starts at the comma after the type, so payload begins with the ',' that
		// parseFields steps over first. Nine bytes come off the length, which leaves off the tail
		// where the checksum sits.
		payloadLength = sentenceLength-9;
		System.arraycopy(sentenceBuffer,6,payload,0,payloadLength);

		return processSentence(payload,payloadLength);

	}

	/**
	 * Compared against the five bytes of sentenceType.
	 */
	private final static byte[] gprmcTag = { 'G','P','R','M','C'}; 

	/**
	 * Matches the stored sentenceType rather than the buffer arguments, so parseSentence must fill
	 * sentenceType first.
	 */
	protected final boolean matchesGprmcHeader(final byte[] buff,final int buffLen){
		if(ByteStrings.matchesAtStart(sentenceType,gprmcTag,5)) {
			return true;
		}
		return false;
	}

	/**
	 * Dispatches on sentenceType and, for GPRMC, parses the shared payload and payloadLength
	 * fields; any other type gives false.
	 */
	protected final boolean processSentence(byte[] sentence,int sentenceLength){
		boolean isValidSentence = false;

		if(ByteStrings.matchesAtStart(sentenceType,gprmcTag,5)) {
			isValidSentence = parseFields(payload, payloadLength);
		}
		return isValidSentence;

	}

	/**
	 * Parse the Sentence fields.
	 * the fields parsed are:
	 * Time(UTC), status, latitude, N/S, longitude, E/W, speed, course, date, magnetic variation, mode indicator
	 * 
	 * @param sentenceBuffer the sentence content as a byte array
	 * @param length the sentence content length
	 * 
	 * @return true once the fields have been processed.
	 */
	private final boolean parseFields(final byte [] sentenceBuffer,final int length) {

		// Each readUntilByte call starts one byte past the index the previous call returned, so
		// fields are taken in RMC order. Once a call returns -1, every later step is skipped and
		// those buffers keep what the previous sentence wrote.
		int nextByte = length;
				  
		// Time (UTC)
		if((nextByte = ByteStrings.readUntilByte(sentenceBuffer,0, length, (byte)',', null)) != -1) {
			// The call before this one passes null and only locates the leading comma of payload;
			// this call stores the time text.
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.utcTime);
		}
		
		// Status = A=active or V=Void
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.status);
		}
		
		//Latitude
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.latitude);
		}

		// N/S
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.latHemisphere);
		}
		
		// Longitude
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.longitude);
		}
		
		// E/W
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.lonHemisphere);
		}	

		// Speed over the ground in knots
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.fieldBuffer);
			this.speedKmh   = ByteStrings.parseDouble(this.fieldBuffer);
			// 92.6/50 is 1.852 km per knot, and 1000/3600 turns km/h into m/s: 10 knots gives
			// 18.52 km/h, then about 5.14 m/s.
			this.speedKmh = this.speedKmh * 92.6/50 * 1000/3600; // meters per second
		}
		
		// Track angle in degrees True
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.fieldBuffer);
			this.course = ByteStrings.parseDouble(this.fieldBuffer);
		}
		
		// Date (Date  DDMMYY)
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.date);
		}
		
		// Magnetic variation
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.fieldBuffer);
			ByteStrings.parseDouble(this.fieldBuffer);
		}
		
		// Mode indicator
		if(nextByte != -1){
			nextByte = ByteStrings.readUntilByte(sentenceBuffer,(nextByte + 1), length, (byte)',', this.modeIndicator);
		}
		
		int dateFromData = ByteStrings.parseInt(this.date);
		int timeFromData = ByteStrings.parseInt(this.utcTime);
		
		// Integer arithmetic splits DDMMYY: the day is the top two digits, the month is the middle
		// two once day*100 is removed, and the year is the last two, moved into the 2000s.
		int day = dateFromData / 10000;
		int month = (dateFromData / 100) - (day * 100);
		int year = (dateFromData - day * 10000 - month * 100 ) + 2000;
		// The same split applies to HHMMSS: 61141 gives hour 6, minute 611-600 = 11, and second
		// 61141-60000-1100 = 41.
		int hour = timeFromData / 10000;
		int min = (timeFromData / 100) - (hour * 100);
		int second = (timeFromData - hour * 10000 - min * 100 );
		// A zero date is skipped, so the calendar keeps the date it last held. Calendar.MONTH
		// counts from 0, hence month-1.
		if(dateFromData != 0) {
			this.dateTime.setField(Calendar.YEAR, year);
			this.dateTime.setField(Calendar.MONTH, (month-1));
			this.dateTime.setField(Calendar.DATE, day);
		}
		
		if(timeFromData != 0) {
			this.dateTime.setField(Calendar.HOUR_OF_DAY, hour);
			this.dateTime.setField(Calendar.MINUTE, min);
			this.dateTime.setField(Calendar.SECOND, second);
		}
		
		// RMC carries no altitude, so 0 is reported.
		float altitude = 0.0f;
		// 'A' marks an active fix. Any other status leaves the position unchanged and reports
		// WAITING.
		if(status[0] == 'A') {
			double lon = ByteStrings.parseDouble(this.longitude);
			double lat = ByteStrings.parseDouble(this.latitude);
			
			// A zero latitude or longitude is treated as no fix.
			if(lat != 0 && lon != 0){
				lon = toDegrees(lon);
				// Any hemisphere letter other than 'E' here, or 'N' below, is taken as negative.
				if(this.lonHemisphere[0] != 'E') {
					lon *=  -1;
				}
				
				lat = toDegrees(lat);
				if(this.latHemisphere[0] != 'N') {
					lat *=  -1;
				}
				
				setPosition(lat,lon, altitude);
				setSpeed( (float) speedKmh);
				setPosition(lat,lon, altitude);
				setCourse( (float) course);
				setState(LocationProvider2.LOCATION_AVAILABLE);
				
			} else {
				setState(LocationProvider2.LOCATION_WAITING);
			}
			
		}else {
			setState(LocationProvider2.LOCATION_WAITING);
		}
		
		try {
			setTimestamp(this.dateTime.getTime());
		} catch(IllegalArgumentException iae){
			// ignored 
		}
		
		// An update is fired for every parsed RMC sentence, with or without a fix. The method
		// returns true whichever fields were found.
		fireUpdate();
		return true;

	}

	/**
	 * Converts NMEA ddmm.mmmm to decimal degrees: 4807.038 gives 48 whole degrees plus 7.038/60 =
	 * 0.1173, so 48.1173.
	 */
	private double toDegrees(double geoData){
		int aux1 = (int) (geoData/100); // here we have the degree part in aux
		geoData -= aux1 * 100; // subtract the degrees from geoData value;
		
		geoData /= 60;
		geoData += aux1;
		return geoData;
	}

	/**
	 * Accepts only a buffer whose first '$' is at index 0 and which holds a '*' after it. It XORs
	 * every byte between the two and compares the result with the hex digits after '*'. The loop
	 * uses the shared cursor field, which readSentences resets before its next line.
	 */
	protected final boolean verifyChecksum(final byte [] nmeaSentence, final int nmeaSentenceLength){

		if(ByteStrings.indexOfChar(nmeaSentence,0,nmeaSentenceLength,'$') == 0){

			int csStart = ByteStrings.indexOfChar(nmeaSentence,0,nmeaSentenceLength,'*');
			if(csStart > 0) {

				int readCs = 0;

				for (cursor = 1; cursor < csStart; cursor++) {
					readCs ^= nmeaSentence[cursor];
				}

				// Takes the two characters after '*' to be parsed as base 16.
				ByteStrings.copyTerminated(nmeaSentence,csStart+1,checksumBuffer,2);

				int cs = (int) ByteStrings.parseRadix(checksumBuffer,16,Integer.MIN_VALUE,Integer.MAX_VALUE);

				return (cs == readCs);
			}
			
		}

		return false;

	}

	/**
	 * Loops reading lines from input until it returns. It returns on an oversize line, on too many
	 * bytes without a '$', or on a first line not starting "$GP". All exceptions are swallowed, so
	 * callers see only the return.
	 */
	protected final void readSentences(){

		try{

			boolean gprmcSeen = false;

			do {
				if(input == null){
					if(input == null){
						return;
					}
					return;
				}
				
				int loops = 0;
				// cursor is reset for each line, and the next byte read starts the search for '$'.
				cursor = 0;
				currentByte = readByte(input);

				do {

					if (currentByte == '$') {
						sentenceBuffer[cursor++] = currentByte;
						if(cursor>100) return;

						// read Until \r (CR) or \n (Line Feed), store every byte in sentenceBuffer
						while (currentByte != 13 && currentByte != 10) {
							// Stops one byte short of the end so the 0 written after the loop
							// always fits. The CR or LF byte itself is stored and counted in
							// cursor.
							if (cursor >= sentenceBuffer.length - 1) return;
							currentByte = readByte(input);
							sentenceBuffer[cursor++] = currentByte;
						}
						sentenceBuffer[cursor] = 0; // mark the null termination of the string
						// Only the first complete line is checked for a "$GP" start. On success
						// the state goes to AVAILABLE and later lines skip this check.
						if (!gprmcSeen) {

							if(!isGprmc(sentenceBuffer,cursor)) {
								return;
							}
							gprmcSeen = true;
							setState(LocationProvider2.LOCATION_AVAILABLE);
						} 
						parseSentence(sentenceBuffer, cursor);
						// break ends the byte search for this line, and the outer loop starts the
						// next one.
						break;

					}

					currentByte = readByte(input);
					// prevent waiting out a big amount of Streaming data
					if(loops++ > 100){
						return;
					}
				} while (true);

			} while (true);

		} catch(IOException ioe) {
		} catch(Throwable t){
		}

	}

	/**
	 * Checks only for "$GP" at the start and a comma at index 6, so any GP sentence passes; the
	 * RMC test happens in parseSentence.
	 */
	public final boolean isGprmc(byte [] sentence,int length){

		if(	length >= 7 && sentence[0] == '$' &&
			sentence[1] == 'G' &&
			sentence[2] == 'P' &&
			sentence[6] == ','){

			return true;

		} else {

			return false;

		}

	}

	public NmeaParser(String url,boolean usesScreenStr){
		super(url);
	}

	public NmeaParser(String url){
		this(url,false);
	}

	/**
	 * The five letters after '$', read by both type checks.
	 */
	protected byte[]		sentenceType = new byte[5];
	protected byte[]		payload = new byte[100];
	protected int			payloadLength;
	
	/**
	 * Keeps date and time across sentences, so a sentence missing one of them still yields a full
	 * timestamp.
	 */
	protected NmeaCalendar	dateTime= new NmeaCalendar();

	private   byte[]		latitude = new byte[20];
	private   byte[]		longitude = new byte[20];
	private   byte[]		latHemisphere = new byte[2];
	private   byte[]		lonHemisphere = new byte[2];
	private   byte[]		utcTime = new byte[12];
	private   byte[]		date = new byte[7];
	/**
	 * Holds metres per second after the conversion in parseFields.
	 */
	private   double		speedKmh;
	private   double		course;
	private   byte[]		modeIndicator = new byte[2];
	private   byte[]		status = new byte[2];
	private   byte[]		fieldBuffer = new byte[64];

	/**
	 * Write index into sentenceBuffer, also reused as the loop index in verifyChecksum.
	 */
	private   int			cursor = 0;

	private   byte  		currentByte;

	/**
	 * One raw line; readSentences caps writes so that a terminating 0 fits.
	 */
	private   byte[]		sentenceBuffer    = new byte[100];

	private   byte[] checksumBuffer    = new byte[3];

	public int getType() {
		return 3;
	}

	public ProviderId getProviderId(){
		return new ProviderId(getInfo(),getType(),getName());
	}

}
