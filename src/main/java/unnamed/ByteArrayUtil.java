package unnamed;

public final class ByteArrayUtil {

	// Allocates five static buffers for radix conversion 
	// operations rather than using native byte array.
	private static int[][] radixBuffers = new int[5][32];
	private static int bufferIndex = 0;
	
	// XML markup constants.
	public static final String CDATA_START = new String("<![CDATA[");
	public static final String AMPERSAND = new String("&");
	public static final String CDATA_END = new String("]]>");
	
	// Returns index of first occurence of byte literal seperator.
	// Returns -1 if not found.
	public static final int indexOfByte(byte[] str, int off, int max, char seperator) {
		int i = 0;
		
		for (i = off; i < max; i++) {
			if (str[i] == seperator) {
				return i;
			}
		}
		
		return -1;
	}
	
	// Copies byte string up to specified terminator but 
	// always null terminate copy.
	// Returns new offset of input byte string.
	public static final int copyUntilByte(byte[] srcBuf, int srcOff, 
			int srcMax, byte Decoder, byte[] destBuf) {
		// Allow this method to find start of seperator without copying
		int offset = indexOfByte(srcBuf, srcOff, srcMax, (char)Decoder);
		if (destBuf == null) {
			return offset;
		}
		// Null terminate whether or not decoder found in input byte array.
		if (offset == -1) {
			System.arraycopy(srcBuf, srcOff, destBuf, 0, srcMax - srcOff);
			destBuf[srcMax - srcOff] = 0;
			return offset;						
		}
		// Check for zero length
		if (offset == srcOff) {
			destBuf[0] = 0;
			return offset; // Returns seperator offset to advance even if no data
		}
		// Copy up to seperator if it exists.
		System.arraycopy(srcBuf, srcOff, destBuf, 0, offset - srcOff);
		try { destBuf[offset - srcOff] = 0; } catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
		return offset;
	}
	
	// Copies terminated string of bytes into destination buffer.
	public static final void copyBytesTerminated(byte[] srcBuf, int off, byte[] destBuf, int len) {
		if (destBuf == null) {
			return;
		}
		System.arraycopy(srcBuf, off, destBuf, 0, len);
		try { destBuf[len] = 0; } catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
	}
	
	// Converts a byte (0-9, A-Z, a-z) into int (0-35); 127 for anything else.
	private static int digitValue(byte buf) {
		if ((buf >= 48) && (buf <= 57)) {
			return (buf - 48);
		} else {
			if ((buf >= 65) && (buf <= 90)) {
				return (buf - 65 + 10);
			} else {
				if ((buf >= 97) && (buf <= 122)) {
					return (buf - 97 + 10);
				} else {	
					return 0x7f;
				}
			}
		}
	}
	
	// Parses a number in the given radix, strtol style: digits are summed
	// as negative values and 0 is returned when out of range.
	public static final double parseRadixDouble(byte[] valueIn, int radix, double min, double max) {
		int offset = 0;
		double power = -1.0;
		// Takes the next of the static digit buffers (rounds around if necessary).
		int[] digits = radixBuffers[bufferIndex++];
		if (bufferIndex > 4) {
			bufferIndex = 0;
		}

		if (radix >= 2 && radix <= 36) {
			double minLimit = min;
			if (min > 0.0) {
				minLimit = -minLimit;
			}

			double maxLimit = max;
			if (max > 0.0) {
				maxLimit = -maxLimit;
			}

			if (maxLimit < minLimit) {
				minLimit = maxLimit;
			}

			// Trim whitespace
			while (valueIn[offset] == ' ') {
				offset++;
			}

			boolean negative = false;
			if (valueIn[offset] == '+') {
				offset++;
			} else if (valueIn[offset] == '-') {
				offset++;
				negative = true;
			}

			int start = offset;

			// Remove leading zeros
			while (valueIn[offset] == '0') {
				offset++;
			}

			boolean done = false;
			boolean hitDecimal = false;
			int radixIndex = 0;

			while (!done) {
				if (valueIn[offset] == '.') {
					hitDecimal = true;
					offset++;
					continue;
				}

				digits[radixIndex] = digitValue(valueIn[offset]);

				if (digits[radixIndex] >= radix) {
					done = true;
					continue;
				}

				// Each fractional digit scales the result down.
				if (hitDecimal) {
					power /= radix;
				}

				if (radixIndex >= 20) {
					done = true;
					continue;
				}

				radixIndex++;
				offset++;
			}

			// No valid characters in input, default to zero
			if (start == offset) {
				return 0.0;
			}

			double result = 0.0;
			double scale = power;

			// Sums digits from the last one, rejecting overflow of the limit.
			while (--radixIndex >= 1) {
				int tempValue = digits[radixIndex];

				if ((long) -tempValue < minLimit) {
					return 0.0;
				}

				minLimit = (minLimit + tempValue) / radix;
				result += tempValue * scale;
				scale *= (double) radix;
			}

			if (radixIndex == 0) {
				int tempValue = digits[radixIndex];

				if ((long) -tempValue < minLimit) {
					return 0.0;
				}

				result += tempValue * scale;
			}

			if (!negative) {
				if ((result = -result) > max) {
					return 0.0;
				}
			} else if (result < min) {
				return 0.0;
			}

			return result;
		}

		return 0.0;
	}

	public static final int parseInt(byte[] valueIn) {
		double value = parseRadixDouble(valueIn, 10, Integer.MIN_VALUE, Integer.MAX_VALUE);

		return (int) value;
	}

	public static final long parseLong(byte[] valueIn) {
		double value = parseRadixDouble(valueIn, 10, Long.MIN_VALUE, Long.MAX_VALUE);

		return (long) value;
	}

	public static final double parseDouble(byte[] valueIn) {
		double value = parseRadixDouble(valueIn, 10, -Double.MAX_VALUE, Double.MAX_VALUE);

		return value;
	}
	
	// Extracts the bytes between prefix and suffix, searching from the start of source.
	public static final int indexOfBetween(byte[] source, byte[] prefix,
		byte[] suffix, byte[] destination) {
		return extractBetween(source, 0, prefix, suffix, destination);
	}
	
	// Copies the bytes between prefix and suffix into destination, null terminated.
	// Returns the index after the suffix, or -1 if not found.
	public static final int extractBetween(byte[] source, int offset,
	  byte[] prefix, byte[] suffix, byte[] destination) {
		int start = indexOfPatternFrom(source, prefix, offset);

		    if (start != -1) {
		      int end = indexOfRegion(source, source.length, suffix, suffix.length, start+prefix.length);

		      if (end != -1) {
		        // Copy data between.
		        System.arraycopy(source, start+prefix.length, destination,
		        		0, end-start-prefix.length);
		        // Null terminate destination.
		        destination[end-start-prefix.length] = 0;
		        return (end+suffix.length);
		      } else {
		        // Signal destination null and return no-match.
		        destination[0] = 0;
		        return -1;
		      }
		    } else {
		      destination[0] = 0;
		      return -1;
		    }
	}
	
	// Returns index of occurrence of str in source. -1 if no occurrence.
	public static final int indexOfPattern(byte[] source, byte[] pattern) {
		return indexOfRegion(source, source.length,
				pattern, pattern.length, 0);
	}
	
	// Searches for a pattern starting at offset.
	public static final int indexOfPatternFrom(byte[] source, byte[] pattern,
			int offset) {
		return indexOfRegion(source, source.length,
				pattern, pattern.length, offset);
	}
	
	// Returns index of pattern in source[0..to) from offset, or -1.
	// A zero byte in source ends the search.
	public static final int indexOfRegion(byte[] source, int to, byte[] pattern,
			int patternLen, int offset) {
		  if (offset>=to) { return patternLen==0?to:-1; }
		    if (offset<0) { offset=0; }
		    if (patternLen==0) { return offset; }
		    byte beginChar=pattern[0];
		    int max=to-patternLen;
		    for(int start=offset;start<=max;++start){
		      // Find the first character.
		      if (source[start]!=beginChar&&source[start]!=0) {
		        continue;
		      }
		      if (source[start]==0) { // End of source string.
		        return -1;
		      } else { // Compare the rest.
		        int srcIndex=start+1;
		        int srcEndIndex=srcIndex+patternLen-1;
		        int patternIndex=1;
		        do {
		          if (srcIndex>=srcEndIndex) { return start; }
		        } while(source[srcIndex++]==pattern[patternIndex++]);
		      }
		    }
		  return -1;
	}
	
	// Returns true if first bytes in source match with specified known pattern.
	public static final boolean startsWithString(byte[] source, String known) {
		byte[] patternFinger = known.getBytes();
		int patternLen =  patternFinger.length;

		for (int i = 0; patternLen-- != 0; i++) {
			if (source[i] != patternFinger[i])
				return false;
		}
		return true;
	}
	
	// Copies string value into destination offset.
	// Returns destination offset incremented by number of bytes written.
	public static final int writeString(byte[] destination, int offset, String data) {
		byte[] dataBytes = data.getBytes();
		System.arraycopy(dataBytes, 0, destination, offset, dataBytes.length);
		return (offset + dataBytes.length);
	}
	
	// Copies srcBuffer up to its first zero byte into destination at offset.
	public static final int writeCString(byte[] destination, int offset, byte[] srcBuffer) {
		int i;
		int length = srcBuffer.length;
		for (i = 0; i < length && srcBuffer[i] != 0x0; i++) {
			destination[offset+i] = srcBuffer[i];
		}
		return offset + i;
	}
	
	// Returns the number of bytes before the first zero byte.
	public static final int cStringLength(byte[] buffer){
		int length = 0;
		int bufferLen = buffer.length;
		while (length < bufferLen && buffer[length] != 0x0) {
			length++;
		}
		return length;
	}
	
	public static final boolean startsWithBytes(byte[] source, 
			byte[] known, int patternLength) {
		return matchesAt(source, 0, known, patternLength);
	}
	
	public static final boolean matchesAt(byte[] source, int sourceStart,
			byte[] target, int targetLength) {
		if (source == null || target == null
      || source.length < (sourceStart + targetLength) || 
											 target.length < (targetLength))
			return false;
        for(int i=sourceStart,j=0;targetLength-- != 0;i++,j++) {
          if (source[i]!=target[j]) {	return false;	}
        }
        return true;
	}
	
	// C style byte array provider. Extracts available byte buffer value up
	// to first null.
	public static final String readCString(byte[] source) {
		int firstNull;
		String output = "";

		if ((firstNull = indexOfByte(source, 0, source.length, '\0')) != -1) {
			output = new String(source, 0, firstNull);
		} else {
			output = new String(source);
		}

		return output;
	}
	
	// Decodes numeric character references and unwraps CDATA sections;
	// other entities are dropped.
	public static final String decodeXmlEntities(byte[] source) { 
		String inString = ByteArrayUtil.readCString(source);

		StringBuffer rString = new StringBuffer(inString.length());

		int offset = 0;
		int ampIndex;
		int cdataIndex;
		int scIndex;	

		while (offset < inString.length()) {
			ampIndex = inString.concat(AMPERSAND).
																	indexOf(AMPERSAND, offset);
			cdataIndex = inString.concat(CDATA_START).
																	indexOf(CDATA_START, offset);

			// Entity in normal text: copy the text before it and decode it.
			if (ampIndex <= cdataIndex) {
				rString.append(inString.substring(offset, ampIndex));
				offset = ampIndex;
				
				if (offset == inString.length()) {
					break;
				}
				
				scIndex = inString.indexOf(';', offset);
				
				if (scIndex < 0) {
					rString.append(inString.substring(offset));
					break;
				}
				
				String escReplace = new String(inString.substring(offset + 1, scIndex));
				
				if (escReplace.startsWith("#")) {
					try {
						if (escReplace.startsWith("#x")) {
							rString.append((char) Integer.parseInt(escReplace.substring(2), 16));
						} else {
							rString.append((char) Integer.parseInt(escReplace.substring(1)));
						}
					} catch (NumberFormatException e) {
						// Malformed references are dropped like other entities.
					}
				}	
				offset = scIndex + 1;
			} else {
				//It's a cdata block, strip the escape chars and leave it
				//as is.
				scIndex = inString.concat(CDATA_END).indexOf(CDATA_END, cdataIndex + 9);
				rString.append(inString.substring(offset, cdataIndex));
				offset = cdataIndex;
				rString.append(inString.substring(offset+9, scIndex));
				offset = scIndex + 3;
			}	
		}

		return rString.toString();
	}
}
