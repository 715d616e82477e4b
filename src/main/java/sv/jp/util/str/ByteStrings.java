package sv.jp.util.str;

/**
 * Works on C-style byte strings, where a NUL byte marks the end. Most methods stop at it or write
 * one.
 */
public final class ByteStrings {
    /**
     * Appends a code point, one above 0xFFFF as a surrogate pair (CLDC has no appendCodePoint).
     */
    private static void appendCodePoint(final StringBuffer sb, final int cp) {
        if (cp > 0xFFFF) {
            sb.append((char) (0xD7C0 + (cp >> 10)));
            sb.append((char) (0xDC00 | (cp & 0x3FF)));
        } else {
            sb.append((char) cp);
        }
    }

    /**
     * Decodes numeric XML character references and CDATA sections from a
     * NUL-terminated byte string.
     * Supported escape formats are <ol>
     * <li> decimal character index (eg. "&#65;") </li>
     * <li> hex character index (eg. "&#x41;") </li>
     * </ol>
     * Other entity references are dropped. CDATA sections are copied without
     * their markers.
     * 
     * @param chars
     *        byte array of source XML string
     * 
     * @return decoded string
     */
    public static final String decodeEntities(final byte[] chars) {
        String encoded;
        // Input without a NUL byte is decoded in full.
        encoded = toCString(chars);
        int len = encoded.length();
        StringBuffer result = new StringBuffer(len);
        int encIndex = 0;
        int ampIndex;
        int startCd;
        while (encIndex < encoded.length()) {
            // Appending the marker makes indexOf return encoded.length() rather than -1 when there
            // is no further '&'. The CDATA start below works the same way. With neither present
            // both equal the length, and the '&' branch appends the rest and stops.
            ampIndex = encoded.concat(AMP).indexOf(AMP, encIndex);
            startCd = encoded.concat(CDATA_START).indexOf(CDATA_START, encIndex);
            // For "a&#65;b": '&' is at 1, "a" is appended, the reference gives 'A', scanning
            // resumes at 6, and the final pass appends "b".
            if (ampIndex <= startCd) {
                result.append(encoded.substring(encIndex, ampIndex));
                if (ampIndex == encoded.length()) {
                    break;
                }
                // With no ';' after the '&', the rest from '&' on is copied unchanged and decoding
                // ends.
                encIndex = encoded.indexOf((int) ';', ampIndex);
                if (encIndex < 0) {
                    result.append(encoded.substring(ampIndex));
                    break;
                }
                String entity;
                entity = new String(encoded.substring((ampIndex + 1), encIndex));
                // The text between '&' and ';' must be non-empty, and a numeric reference must
                // hold digits after "#" or "#x". Otherwise charAt or parseInt throws.
                if (entity.charAt(0) == '#') {
                    // Only a lowercase 'x' marks hex. "&#X41;" reaches the decimal branch, where
                    // parseInt throws.
                    if (entity.charAt(1) == 'x') {
                        // Code points above 0xFFFF are appended as a surrogate pair.
                        appendCodePoint(result, Integer.parseInt(entity.substring(2), 16));
                    } else {
                        appendCodePoint(result, Integer.parseInt(entity.substring(1)));
                    }
                }
                // Continue after ';'
                encIndex++;
            } else {
                // Handle CDATA Section
                int endCd;
                // An unterminated section runs to the end of the text. endCd is then the length,
                // encIndex moves past it and the loop ends.
                endCd = encoded.concat(CDATA_END).indexOf(CDATA_END, startCd + CDATA_START.length());
                // startCd comes before any '&', so this span holds no reference and is copied as
                // is. A '&' inside the section is also kept literally.
                result.append(encoded.substring(encIndex, startCd));
                result.append(encoded.substring(startCd + CDATA_START.length(), endCd));
                encIndex = endCd + CDATA_END.length();
            }
        }
        return result.toString();
    }

    /**
     * Retrieves a string representation of a C-style NUL-terminated string.
     * 
     * @param bytes C-style NUL-terminated string
     * 
     * @return the bytes before the first NUL as a string, or all bytes if
     *         there is no NUL
     */
    public static final String toCString(final byte[] bytes) {
        String result;
        int pos;
        // new String(bytes, 0, pos) decodes with the platform default charset.
        if ((pos = indexOfChar(bytes, 0, bytes.length, '\0')) != -1) {
            result = new String(bytes, 0, pos);
        } else {
            result = new String(bytes);
        }
        return result;
    }

    /**
     * Searches for a character in a byte array between positions <b>b</b>
     * and <b>e</b>, comparing each byte with it.
     * 
     * @param bytes a byte string to search in
     * @param b start position (start search here)
     * @param e end position (exclusive)
     * @param ch searched character
     * 
     * @return the index or -1 if not exists
     */
    public static final int indexOfChar(final byte[] bytes, final int b,
        final int e, final char ch) {
        int result = -1;

        int iL;
        for (iL = b;iL < e; iL++) {
            // The byte is compared as an unsigned value, so only ch 0 to 255 can match. Byte 0xE9
            // equals char 233.
            if ((bytes[iL] & 0xFF) == ch) {
                result = iL;
                break;
            }
        }
        return result;
    }

    /**
     * Copies bytes from position b up to the first occurrence of the
     * specified byte (or up to e if it does not occur) and NUL-terminates
     * the copy. If dst is null, only the position is returned.
     * 
     * @param bytes source bytes array
     * @param b begin position
     * @param e end position
     * @param ch byte to search for
     * @param dst destination array, may be null
     * 
     * @return position of the byte, or -1 if it does not occur
     */
    public static final int readUntilByte(final byte[] bytes, final int b,
        final int e, final byte ch, final byte[] dst) {
        int result;
        // The byte is passed as its unsigned value, so bytes 0x80 to 0xFF are found as well.
        final int pos = indexOfChar(bytes, b, e, ((char) (ch & 0xFF)));

        if (dst == null) {
            result = pos;
        } else if (pos == -1) {
            // dst must hold e - b + 1 bytes, because the terminator write here is not guarded.
            System.arraycopy(bytes, b, dst, 0, e - b);
            dst[e - b] = 0;
            result = -1;
        } else {
            // When the byte is at b, nothing is copied and dst becomes an empty C string.
            if (pos == b) {
                dst[0] = 0;
                result = pos;
            } else {
                System.arraycopy(bytes, b, dst, 0, pos - b);
                // If dst holds exactly pos - b bytes, the copy stays unterminated and the
                // exception is only printed.
                try {
                    dst[pos - b] = 0;
                } catch (final ArrayIndexOutOfBoundsException e1) {
                    e1.printStackTrace();
                }
                result = pos;
            }
        }

        return result;
    }

    /**
     * Copies bytes from one array to another and NUL-terminates the copy.
     *  
     * @param src source array to copy from 
     * @param b offset in source array that start reading from
     * @param dst destination array to copy to
     * @param length how much bytes must be copied
     */
    public static final void copyTerminated(final byte[] src, final int b,
        final byte[] dst, final int length) {
        // A null dst makes this a no-op. A null src or a short range still throws from arraycopy.
        if (dst == null) {
            return;
        }

        System.arraycopy(src, b, dst, 0, length);

        try {
            // When length equals dst.length, the copy is kept without a terminator and the
            // exception is printed.
            dst[length] = 0;
        } catch (final ArrayIndexOutOfBoundsException e1) {
            e1.printStackTrace();
        }
    }

    /* Returns the value of an ASCII digit or letter, 127 if it is neither */
    private static int digitValue(final byte ch) {
        int result;

        // Letters of either case count as 10 to 35. 127 exceeds every allowed radix, so any other
        // byte ends the digit scan.
        if (ch >= '0' && ch <= '9') {
            result = ch - '0';
        } else if (ch >= 'A' && ch <= 'Z') {
            result = ch - 'A' + 10;
        } else if (ch >= 'a' && ch <= 'z') {
            result = ch - 'a' + 10;
        } else {
            result = 127;
        }

        return result;
    }

    /**
     * Parses a number in the given radix from the start of a byte array.
     * The string may begin with spaces, one minus ("-") or plus ("+") sign
     * and zeros, followed by digits ("0" to "Radix-1") and decimal points
     * ("."). Parsing stops at the first non-digit character or after 20
     * digits.
     * 
     * @param bytes array of bytes in which the result is read
     * @param radx radix in range 2 .. 36
     * @param min minimal acceptable value
     * @param max maximal acceptable value
     * 
     * @return the parsed value, or zero if the radix is out of range, nothing
     *         was parsed or the value is out of range
     * 
     */

    public static final double parseRadix(final byte[] bytes, final int radx,
        final double min, final double max) {
        // No bounds are checked while scanning. bytes must hold a byte that ends the number, such
        // as NUL, before its end, or indexing throws. Only ' ' counts as whitespace.
        int bS = 0;
        double mCount = -1.0d;

        // Digit buffers are used in turn
        final int[] digits = digitBuffers[bufferIndex++];

        // bufferIndex was advanced above and cycles 0 to 4 across calls, including calls the radix
        // check rejects.
        if (bufferIndex > 4) {
            bufferIndex = 0;
        }

        // 1. Filter out invalid input
        if (radx < 2 || radx > 36) {
            // Radix should be between 2 and 36, inclusive
            return 0.0;
        }

        double rlTemp;
        double rlStep;

        // rlTemp ends as minus the larger of |min| and |max|, the magnitude limit kept negative.
        // For min -128 and max 127 it is -128.
        if (min > 0) {
            rlTemp = -min;
        } else {
            rlTemp = min;
        }

        if (max > 0) {
            rlStep = -max;
        } else {
            rlStep = max;
        }

        if (rlStep < rlTemp) {
            rlTemp = rlStep;
        }

        // 2a. Skip whitespace
        while (bytes[bS] == ' ') {
            bS++;
        }

        // 2b. Get sign
        boolean negative = false;
        if (bytes[bS] == '+') {
            bS++;
        } else if (bytes[bS] == '-') {
            bS++;
            negative = true;
        }

        // 2c. Save position before the zeros to check if anything is parsed
        final int digitsStart = bS;
        // Leading zeros count as parsed input, so "000" returns 0 instead of failing, but they
        // take no digit slot.
        while (bytes[bS] == '0') {
            bS++;
        }

        // 3. Parse digit values into the buffer
        int si = 0;
        boolean dDot = false;
        boolean done = false;
        while (!done) {
            // Every dot is skipped, not only the first. Each digit after one divides mCount by 10,
            // whatever the radix.
            if (bytes[bS] == '.') {
                dDot = true;
                bS++;
            } else {
                digits[si] = digitValue(bytes[bS]);

                // Not a digit of this radix
                if (digits[si] >= radx) {
                    done = true;
                } else {
                    if (dDot) {
                        mCount /= 10.0d;
                    }

                    // At most 20 digits are kept, in digits[0..19]. A 21st valid digit ends the
                    // scan and is left out.
                    if (si >= 20) {
                        done = true;
                    } else {
                        si++;
                        bS++;
                    }
                }
            }
        }

        // Anything at all?
        if (digitsStart == bS) {
            // Reached when nothing usable follows the spaces and sign, as in "-" or "abc".
            return 0.0;
        }

        // 4. Accumulate the (negated) value from the last digit
        double rC = 0.0;
        // Values are built negated, from the last digit up. rlStep starts at mCount: -1, or -10^-k
        // for k fraction digits. For "12.5", mCount is -0.1 and rC goes -0.5, -2.5, -12.5.
        rlStep = mCount;

        // The loop leaves si at 0 when at least one digit was kept and at -1 when none were, which
        // the check below relies on.
        for (; --si >= 1;) {
            // Overflow is tested before accumulating, with rlTemp divided by the radix per digit.
            // With limit 127, "128" gives rlTemp -127, -11.9, -0.99 and the last digit 1 fails,
            // while "127" passes, ending at -1.
            if (-digits[si] < rlTemp) {
                return 0.0;
            }

            rlTemp = (rlTemp + digits[si]) / radx;
            rC += digits[si] * rlStep;
            rlStep *= radx;
        }

        // Add rest
        if (si == 0) {
            if (-digits[si] < rlTemp) {
                return 0.0;
            }

            rC += digits[si] * rlStep;
        }

        // Positive number
        if (!negative) {
            // A positive result must lie within max and a negative one within min. The shared
            // check above only used the larger of the two magnitudes.
            if (rC < -max) {
                return 0.0;
            }

            rC = -rC;

            if (rC > max) {
                return 0.0;
            }
        }

        // Negative number
        else if (rC < min) {
            return 0.0;
        }

        return rC;
    }

    // ** public interface **
    /**
     * Parses a decimal int number stored as text in a byte array.
     * 
     * @param bytes byte array that stores integer number in string format.
     * 
     * @return parsed value, or zero if it can not be parsed
     */
    public static final int parseInt(final byte[] bytes) {
        // min is written as -2147483647 - 1 in double. The cast truncates any fraction: "12.7"
        // gives 12.
        return (int) parseRadix(bytes, 10, -2147483647.0 - 1d, 2147483647.0);
    }

    /** 
     * Parses a decimal long number stored as text in a byte array.
     * 
     * @param bytes byte array that stores long number in string format.
     * 
     * @return parsed value, or zero if it can not be parsed
     */
    public static final long parseLong(final byte[] bytes) {
        // Both bounds become doubles, so max becomes 2^63. A value rounding to it passes, and the
        // cast saturates at Long.MAX_VALUE. Digits beyond about 2^53 lose precision.
        return (long) parseRadix(bytes, 10, -9223372036854775807L - 1,
            9223372036854775807L);
    }

    /**
     * Parses a decimal double number stored as text in a byte array.
     * 
     * @param bytes byte array that stores a double number in string format.
     * 
     * @return parsed value, or zero if it can not be parsed
     */
    public static final double parseDouble(final byte[] bytes) {
        return parseRadix(bytes, 10, -Double.MAX_VALUE, Double.MAX_VALUE);
    }

    /**
     * Extracts sub-array from src array that lies between the begin and end
     * markers, NUL-terminates it in dst and returns the offset of the first
     * array element after the end marker.
     * 
     * @param src byte array to search on
     * @param begin byte array starting marker
     * @param end byte array ending marker
     * @param dst array to store data found between the markers
     * 
     * @return offset after the end marker, or -1 if not found
     */
    public static final int extractBetween(final byte[] src, final byte[] begin,
        final byte[] end, final byte[] dst) {
        return extractBetweenFrom(src, 0, begin, end, dst);
    }

    /**
     * Extracts sub-array from src array that lies between the begin and end
     * markers, searching from the given offset, and puts it to dst
     * NUL-terminated.
     * 
     * @param src byte array to search on
     * @param pos offset to start reading from
     * @param begin byte array starting marker
     * @param end byte array ending marker
     * @param dst array to store data found between the markers
     * 
     * @return offset after the end marker, or -1 if not found
     */
    public static final int extractBetweenFrom(final byte[] src, final int pos,
        final byte[] begin, final byte[] end, final byte[] dst) {

        // Searches stop at a NUL in src, so markers after one are not found.
        final int startPos = indexOfBytesFrom(src, begin, pos);
        if (startPos != -1) {
            final int endPos = indexOfBytesAt(src, src.length, end, end.length,
                startPos + begin.length);
            if (endPos != -1) {
                // dst must hold the content plus one byte for the terminator. For "a[x]b" with
                // markers "[" and "]", "x" is copied and 4 is returned.
                System.arraycopy(src, startPos + begin.length, dst, 0, endPos - startPos - begin.length);
                dst[endPos - startPos - begin.length] = 0;
                return endPos + end.length;
            }
            // dst is written even on failure, so it needs at least one byte.
            dst[0] = 0;
            return -1;
        }
        dst[0] = 0;
        return -1;
    }

    /**
     * Returns the index within this byte array of the first occurrence of
     * the specified array.
     * 
     * @param src byte array to search on for pattern
     * @param pattern pattern to search for
     * 
     * @return The index of the first occurrence of the specified
     *         byte array, or -1 if it does not occur before a NUL byte.
     */
    public static final int indexOfBytes(final byte[] src, final byte[] pattern) {
        return indexOfBytesAt(src, src.length, pattern, pattern.length, 0);
    }

    /**
     * Returns the index within this byte array of the first occurrence of
     * the specified array starting at the specified index.
     * 
     * @param src byte array to search on for pattern
     * @param pattern pattern to search for
     * @param pos offset to start reading from
     *  
     * @return The index of the first occurrence of the specified
     *         byte array, or -1 if it does not occur before a NUL byte.
     */
    public static final int indexOfBytesFrom(final byte[] src, final byte[] pattern, final int pos) {
        return indexOfBytesAt(src, src.length, pattern, pattern.length, pos);
    }

    /**
     * Returns the index within this byte array of the first occurrence of
     * the specified array starting at the specified index. The search stops
     * at a NUL byte.
     * 
     * @param src byte array to search on for pattern
     * @param pos number of bytes of src to search in
     * @param pattern pattern to search for
     * @param patternLength number of pattern bytes to match
     * @param startPos index of start position to search from
     *  
     * @return The index of the first occurrence of the specified
     *         byte array, or -1 if it is not found.
     */
    public static final int indexOfBytesAt(final byte[] src, final int pos, final byte[] pattern,
    		final int patternLength, final int startPos) {
    	int iI;
    	int s = startPos;

    	// pos is the number of bytes searched, not a start index. It must not exceed src.length,
    	// and pattern must hold patternLength bytes. A start at or past pos finds only an empty
    	// pattern, at pos.
    	if (s >= pos) {
    		if (patternLength == 0) {
    			iI = pos;
    		} else {
    			iI = -1;
    		}
    	} else {
    		// A negative start is treated as 0, and an empty pattern then matches at s.
    		if (s < 0) {
    			s = 0;
    		}
    		if (patternLength == 0) {
    			iI = s;
    		} else {

    			final int hI;
    			byte elem1;

    			elem1 = pattern[0];
    			// hI is the last start where the whole pattern still fits before pos.
    			hI = pos - patternLength;
    			iI = s;

    			for (;;) {
    				// Find next position of the first pattern byte
    				while (iI <= hI && src[iI] != elem1 && src[iI] != 0) {
    					iI ++;
    				}

    				// A NUL at a candidate start ends the search, so a pattern beginning with NUL
    				// is never found. For "abcab", "ab" and start 1, hI is 3 and the match is at
    				// 3.
    				if (iI > hI || src[iI] == 0) {
    					iI = -1;
    					break;
    				}

    				int leftPos;
    				final int rightPos;
    				int pPos;

    				leftPos = iI + 1;
    				rightPos = iI + patternLength;
    				pPos = 1;

    				// No NUL check is needed here: a NUL in src fails the compare unless pattern
    				// holds one at that offset.
    				while (leftPos < rightPos && src[leftPos] == pattern[pPos]) {
    					leftPos++;
    					pPos++;
    				}

    				if (leftPos >= rightPos) {
    					// Whole pattern matched
    					break;
    				}

    				// Retries from the next byte, so overlapping candidates are all tried.
    				iI++;
    			} // for candidate positions
    		} // pattern.length>0
    	} // if text<pattern
    	return iI;
    }

    /**
     *  Returns a boolean representing whether this byte array starts with
     * the specified prefix
     * 
     * @param chars byte array to search for specified prefix
     * @param prefix prefix to search for
     * 
     * @return <code>true</code> if this byte array starts with the prefix
     */
    public static final boolean startsWithString(final byte[] chars, final String prefix) {
        int index = 0;
        int prefIndex = 0;

        int prefixPos;
        byte[] bytes;
        bytes= chars;
        byte[] prefBytes;
        // chars must hold at least as many bytes as the encoded prefix. An empty prefix always
        // matches, and NUL bytes in chars are compared like any other.
        prefBytes = prefix.getBytes();
        prefixPos = prefBytes.length;

        while (prefixPos-- != 0) {
            if (bytes[index++] != prefBytes[prefIndex++]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the bytes of a string to a byte array at specified offset.
     * Returns offset to next position.
     * 
     * @param dst destination array to store bytes into
     * @param offs start position for storage
     * @param src string to write
     * 
     * @return offset plus number of bytes written
     */
    public static final int writeString(final byte[] dst, final int offs,
            final String src) {
        // No terminator is written, and dst needs room from offs on. Writing "abc" at 4 returns 7.
        final byte[] srcBytes = src.getBytes();
        System.arraycopy(srcBytes, 0, dst, offs, srcBytes.length);
        return (offs + srcBytes.length);
    }

    /**
     * Writes byte array to another byte array up to its first NUL byte.
     * 
     * @param dst destination array to store byte array into
     * @param offset first free position in the array
     * @param bytes array to be written from
     * 
     * @return first free position in destination byte array
     */
    public static final int writeBytes(final byte[] dst, final int offset,
        final byte[] bytes) {
        int index;
        index = 0;

        // The NUL is not copied, and without one the whole array is written. dst needs room for
        // those bytes from offset.
        while (index < bytes.length && bytes[index] != '\0') {
            dst[offset + index] = bytes[index];
            index++;
        }

        return (offset + index);
    }

    /**
     * Retrieves the length of a C-style string, that is the number of bytes
     * before the first NUL byte ( 0x00 ) or the array length.
     * 
     * @param bytes byte array
     * @return number of bytes before the first NUL
     */
    public static final int cStringLength(final byte[] bytes) {
        int length;
        length = 0;

        // Like toCString, an array without a NUL counts in full.
        while (length < bytes.length && (bytes[length] != '\0')) {
            length++;
        }
        return length;
    }

    /**
     * Checks if the beginning (head) of byte array matches the array provided
     * as function parameter.
     * 
     * @param bytes tested byte array
     * @param head given comparison byte array
     * @param length how much bytes maximum to compare
     * 
     * @return true if tested byte array is equal of header byte array
     */
    public static final boolean matchesAtStart(final byte[] bytes,
            final byte[] head, final int length) {
        return matchesAt(bytes, 0, head, length);
    }

    /**
     * Checks if a range of byte array matches the array provided
     * as function parameter.
     * 
     * @param bytes byte array to check
     * @param start start position search from
     * @param head given comparison byte array
     * @param length how much bytes maximum to compare
     * 
     * @return true if tested byte array is equal of header byte array
     */
    public static final boolean matchesAt(final byte[] bytes, final int start,
        final byte[] head, final int length) {

        int index = start;
        int headIndex = 0;
        int count = length;
        // Null or too short arrays give false instead of throwing. A length of 0 gives true, and
        // NUL bytes are compared like any other.
        if (bytes == null || head == null || (bytes.length < (length + start))
                || (head.length < length)) {
            return false;
        }
        while (count-- != 0) {
            if (bytes[index] != head[headIndex]) {
                return false;
            }

            index++;
            headIndex++;
        }

        return true;
    }
    
    // *** Static data ***
    private static int[][] digitBuffers = new int[5][32];
    /**
     * Next digit buffer for parseRadix. Each buffer has 32 entries, and parseRadix writes at most
     * indices 0 to 20.
     */
    private static int bufferIndex = 0;
    /**
     * decodeEntities searches for these markers and also appends them as end sentinels.
     */
    static final String CDATA_START = new String("<![CDATA[");
    static final String AMP = new String("&");
    static final String CDATA_END = new String("]]>");
     
}
