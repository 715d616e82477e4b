package unnamed;

import java.io.IOException;

/**
 * Parser for NMEA sentences.
 * This class reads an NMEA sentence stream and makes the parsed data
 * of GPRMC sentences available. <br/>
 */
public class NmeaParser extends AbstractGpsReader {

    /** 
     * Sentence type this parser is interested in receiving and 
     * parsing.
     */
    private static final byte[] sentenceTag = {
        (byte) 'G', (byte) 'P', (byte) 'R', (byte) 'M', (byte) 'C'};
    /** Sentence type, like "GPGLL" or "GPRMC". */
    public byte[] sentenceType = new byte[5];
    /** Sentence data after the type identifier. */
    public byte[] sentenceBuffer = new byte[100];
    /** Current sentence length. */
    public int sentenceLength;
    /** Date and time of the fix. */
    public CalendarTime fixData = new CalendarTime();
    /** Latitude. */
    private byte[] latitudeText = new byte[20];
    /** Longitude. */
    private byte[] longitudeText = new byte[20];

    /** Latitude hemisphere. */
    private byte[] latHemisphere = new byte[2];
    /** Longitude hemisphere. */
    private byte[] lonHemisphere = new byte[2];
    /** Current UTC time. */
    private byte[] timeText = new byte[12];
    /** Current UTC date, "ddmmyy". */
    private byte[] dateText = new byte[7];
    /** Speed over ground, converted from knots to m/s. */
    private double speedKmh;
    /** Course (heading). */
    private double courseDegrees;
    /** Magnetic variation direction, E or W. */
    private byte[] magVariationText = new byte[2];
    /** Validity sign is: 'A' = Valid, 'V'= Invalid. */
    private byte[] statusText = new byte[2];
    /** Generic buffer to parse decimals. */
    private byte[] numberBuffer = new byte[64];
    /** Write position in the line buffer, also used as checksum index. */
    private int writePos = 0;
    /** NMEA sentence text. */
    private byte[] lineBuffer = new byte[100];
    /** Byte read from the input stream. */
    private byte currentByte;
    /** Checksum, if any. */
    private byte[] checksumText = new byte[3];

    /**
     * Constructor for class NmeaParser.
     *
     * @param url - Location of the data to read.
     * @param startThread - Unused.
     */
    public NmeaParser(String url, boolean startThread) {
        super(url);
    }

    /**
     * Constructor for class NmeaParser. Sets <code>false</code>
     * as the second parameter by default.
     *
     * @param url - Location of the data to read and interpret.
     */
    public NmeaParser(String url) {
        this(url, false);
    }

    /**
     * Checks whether the given data starts like an NMEA "$GPxxx," sentence.
     *
     * @param buffer - Sentence data.
     * @param len - Data length.
     * 
     * @return `true' if the data starts with a GP sentence header,
     *          `false' otherwise.
     */
    public final boolean matchesHeader(byte[] buffer, int len) {
        // Only "$", "G", "P" and the comma after a five-character type are checked. The type
        // letters themselves are not.
        boolean matches = 
                (len >= 7) && buffer[0] == '$' && 
                buffer[1] == 'G' && buffer[2] == 'P' && 
                buffer[6] == ',';
        return matches;
    }

    /**
     * Checks the given raw data `buffer' for an NMEA sentence matching
     * the requested type and, if valid, interpret the sentence and carry
     * on with the processing.
     *
     * @param input - Data chunk to be read for a specific sentence type.
     * @param len - Chunk length.
     *
     * @return    always <code>false</code>.
     */
    public final boolean parseSentence(byte[] input, int len) {    	
        if (len >= 7 && input[0] == '$' && input[6] == ',') {
            boolean matchesHeader;
            // Note that this assumes the sentence type identifier is 
            // exactly 5 alphabetic characters in length.
            System.arraycopy(input, 1, sentenceType, 0, 5);
            // The match is made on sentenceType, which was just copied from bytes 1 to 5. The
            // buffer arguments are not used.
            matchesHeader = isHeaderMatch(sentenceBuffer, sentenceLength);
            if (!matchesHeader) {
                  return false;
            }
            
            boolean valid = verifyChecksum(input, len);
            
            if (!valid) {
                return false;
            }
                        
            // Drops "$" plus the type (6 bytes) and the "*hh" checksum (3 bytes). The copy starts
            // at the comma after the type, so field parsing starts on a separator.
            sentenceLength = len - 9;
            System.arraycopy(input, 6, sentenceBuffer, 0, sentenceLength);
            processSentence(sentenceBuffer, sentenceLength);
            // Returns false on every path, so callers cannot tell whether a sentence was parsed.
            return false;
        } else {
            return false;
        }
    }

   /**
    * Determines whether the current sentence type is the one this parser
    * is looking for.
    */
   public final boolean isHeaderMatch(byte[] input, int len) {
       return ByteArrayUtil.startsWithBytes(sentenceType, 
                                            sentenceTag, 
                                            5);
   }

   /**
    * Carries on with the processing of an NMEA sentence.
    */
   public final boolean processSentence(byte[] input, int len) {   
       boolean ok = false;
        if (ByteArrayUtil.startsWithBytes(sentenceType, 
                                          sentenceTag, 
                                          5)) {
            ok = parseRmcFields(sentenceBuffer, sentenceLength);
        }

        return ok;
    }
    
    /**
     * Parses the fields of a GPRMC sentence:
     * $GPRMC,hhmmss.sss,s,ddmm.mmmmmm,d,dddmm.mmmmmm,d,v.v,b.b,ddmmyy,m.m,c*hh<CR><LF>
     * 
	 * GPRMC Itemized:
	 *
	 * 1) Time (UTC)
	 * 2) Status, V=Navigation receiver warning A=Valid
	 * 3) Latitude
	 * 4) N or S
	 * 5) Longitude
	 * 6) E or W
	 * 7) Speed over ground, knots
	 * 8) Track made good, degrees true
	 * 9) Date, ddmmyy
	 * 10) Magnetic Variation, degrees
	 * 11) E or W
	 * 12) Checksum
	 */
   private final boolean parseRmcFields(byte[] data, int len) {
      int pos = 0;

      // field 1
      if ((pos = ByteArrayUtil.copyUntilByte(data, pos, len, (byte) ',', null)) != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', timeText);
      }
      
      // field 2
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', statusText);
      }
      
      // field 3
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', latitudeText);
      }
      
      // field 4
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', latHemisphere);
      }
      
      // field 5
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', longitudeText);
      }
      
      // field 6
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', lonHemisphere);
      }
      
      // field 7
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', numberBuffer);
          speedKmh = ByteArrayUtil.parseDouble(numberBuffer);
          // From knots to m/s: 92.6 km = 50 nautical miles
          speedKmh = speedKmh * 92.6 / 50.0 * 1000.0 / 3600.0;
      }
      
      // field 8
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', numberBuffer);
          courseDegrees = ByteArrayUtil.parseDouble(numberBuffer);
      }

      // field 9
      if (pos != -1) {
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', dateText);
      }

      // field 10
      if (pos != -1) { 
          pos = ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', numberBuffer);
          // The magnetic variation value is parsed but discarded.
          ByteArrayUtil.parseDouble(numberBuffer);
      }

      // field 11
      if (pos != -1) { 
          ByteArrayUtil.copyUntilByte(data, pos + 1, len, (byte) ',', magVariationText);
      }

      int date = ByteArrayUtil.parseInt(dateText);
      int time = ByteArrayUtil.parseInt(timeText);

      int fDay = date / 10000;
      int fMonth = (date / 100) - (fDay * 100);
      // A two-digit year is mapped into the 2000s. For example, ddmmyy 230394 gives day 23, month
      // 3 and year 2094.
      int fYear = date - (fDay * 10000) - (fMonth * 100) + 2000; // y2k

      int fHours = time / 10000;
      int fMinutes = (time / 100) - (fHours * 100);
      // The time is taken from the integer part of hhmmss. For example, 123519 gives 12:35:19.
      int fSeconds = time - (fHours * 10000) - (fMinutes * 100);

      if (date != 0) {
          fixData.setField(1, fYear);
          // The month is stored zero-based, as for a Calendar field.
          fixData.setField(2, fMonth - 1);
          fixData.setField(5, fDay);
      }

      if (time != 0) {
          fixData.setField(11, fHours);
          fixData.setField(12, fMinutes);
          fixData.setField(13, fSeconds);
      }

      if (statusText[0] == 'A') {
          double longitude = ByteArrayUtil.parseDouble(longitudeText);
          double latitude = ByteArrayUtil.parseDouble(latitudeText);
            
          // A latitude or longitude of exactly 0 is treated as no fix, even when the status is A.
          if (latitude != 0 && longitude != 0) {
              longitude = convertDegrees(longitude);
              if (lonHemisphere[0] != 'E') {
                  longitude *= -1;
              }
              latitude = convertDegrees(latitude);
              if (latHemisphere[0] != 'N') {
                  latitude *= -1;
              }
              float altitude = 0;
              
              this.setPosition(latitude, longitude, (float) altitude);
              this.setSpeed((float) speedKmh);
              // setPosition is called twice with the same values.
              this.setPosition(latitude, longitude, (float) altitude);
              this.setHeading((float) courseDegrees);
              updateState(1);
          } else {
              updateState(2);
          }                
      } else {
          updateState(2);
      }
 
      // A fix time that is out of range is ignored. The listeners are still notified.
      try {
          setTime(fixData.getTimeInMillis());            
      } catch (IllegalArgumentException e) {
          // Ignore an invalid date or time.
      }

      // trigger the listeners
      notifyAllListeners();
          
      return true;
  }
   
  /**
   * Converts NMEA degrees and minutes (dddmm.mmmm) into decimal degrees.
   */
  private double convertDegrees(double nmea) {
      int nmeaDeg = (int) (nmea / 100);
      // For example, 4807.038 gives 48 + 7.038 / 60, which is about 48.1173 degrees.
      nmea = nmeaDeg + (nmea - (nmeaDeg * 100)) / 60;    
      return nmea;
  }

  /**
   * Checks the checksum: all characters between '$' and '*' are xor'ed
   * and compared with the two hex digits after '*'.
   */
  public final boolean verifyChecksum(byte[] input, int len) {
      int currentCheck = 0;
      boolean valid = false;
      int pos = 0;
      
      if (ByteArrayUtil.indexOfByte(input, 0, len, '$') == 0) {
          pos = ByteArrayUtil.indexOfByte(input, 0, len, '*');

          if (pos > 0) {
              // The XOR runs over every byte between "$" and "*". It reuses writePos, the field
              // readData also uses as its line length.
              for (writePos = 1; writePos < pos; writePos++) {
                  currentCheck ^= input[writePos];
              }
          } else {
              // no checksum present 
              return false;
          }

          // Exactly two hex digits after "*" are read as the expected checksum.
          ByteArrayUtil.copyBytesTerminated(input, pos + 1, checksumText, 2);
          int check = (int)ByteArrayUtil.parseRadixDouble(checksumText, 16, Integer.MIN_VALUE, Integer.MAX_VALUE);
          valid = check == currentCheck;
      }
        
      return valid;
  }

  /**
   * This is the actual method used to read and parse data.
   */
  public final void readData() {
      try {
          int retries = 0;
          boolean header = false;
          
          while (input != null) {
              retries = 0;
              writePos = 0;                              
              currentByte = readByte(input);
              // The reader gives up after 101 bytes that are not "$", which ends the read loop.
              while (currentByte != '$') {   
                  currentByte = readByte(input);
                  retries++;
                  if (retries > 101) {
                      // no sentence start found
                      return;
                  }
              }
              
              lineBuffer[writePos++] = currentByte;
              if (writePos > lineBuffer.length) {
                  // array overflow, something wrong with the input data
                  return;
              }

              while ((currentByte != '\r') && (currentByte != '\n')) {
                  // One byte is kept free for the terminating zero written after the line ends.
                  if (writePos >= lineBuffer.length - 1) {
                      // array overflow, something wrong with the input data
                      return;
                  }
                  currentByte = readByte(input);
                  lineBuffer[writePos++] = currentByte;
              }
              // The stored line still contains the CR or LF that ended it, and writePos counts
              // that byte.
              lineBuffer[writePos] = '\0';
              
              // the header of the first sentence is checked only once
              if (header == false) {
                  // Only the first line is checked against the "$GP" header. A stream that fails
                  // this check ends reading at once.
                  boolean matchesHeader = matchesHeader(lineBuffer, writePos);
                  if (matchesHeader == false) {
                      return;
                  } else {
                      header = true;
                      // The state is set to 1 as soon as the first header matches, before any fix
                      // has been parsed.
                      updateState(1);
                  }
              }
              parseSentence(lineBuffer, writePos);
          }
      } catch (IOException e) {
          return;        
      } catch (Throwable t) {
          // stop quietly on any other error
      }
  }

    public int getCount() {
        // This reader always reports a count of 3.
        return 3;
    }
 
    public ValueKey getEntries() {
        return new ValueKey(name, getCount(), url);
    }
}
