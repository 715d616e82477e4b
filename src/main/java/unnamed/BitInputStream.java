/*
 * Reads a byte stream as a sequence of bits, taking each byte from its most significant bit down.
 * One buffered byte is held in currentByte, and bitsLeft counts how many of its bits are still
 * unread. readBit, readBits and readSignedBits all refill the buffer through readNextByte when it
 * is empty, so calls to them can be interleaved freely.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class BitInputStream extends DataInputStream {
  public static final int[] bitMasks;
  public static final int[] lowBitMasks;

  static {
    bitMasks = new int[8];
    lowBitMasks = new int[8];

    int i = 1;
    int j = 1;
    for (int k = 0; k < 8; k++) {
      bitMasks[k] = i;
      lowBitMasks[k] = j;
      i <<= 1;
      j = j << 1 | 1;
    }
  }

  private int currentByte;
  private int bitsLeft;

  public BitInputStream(InputStream in) {
    super(in);
    currentByte = 0;
    bitsLeft = 0;
  }

  public final void readNextByte() throws IOException {
    currentByte = read();
    if (currentByte < 0) {
      throw new EOFException();
    } else {
      bitsLeft = 8;
      return;
    }
  }

  public final boolean readBit() throws IOException {
    if (bitsLeft == 0) {
      readNextByte();
    }
    return (currentByte & bitMasks[--bitsLeft]) != 0;
  }

  public final int readSignedBits(int count) throws IOException {
    if (count == 0) {
      return 0;
    }

    int b = readBit() ? -1 : 0;
    // The first bit is a sign bit: -1 shifted left by count-1 fills every higher bit, giving two's
    // complement, e.g. count 4 with bits 1,0,1,1 gives -8 | 3 = -5.
    return b << --count  | readBits(count);
  }

  public final int readBits(int count) throws IOException {
    int res = 0;
    while (count > 0) {
      if (bitsLeft == 0) {
        readNextByte();
      }
      int n = count > bitsLeft ? bitsLeft : count;
      // Takes the n highest unread bits of the buffered byte, e.g. bitsLeft 5 and n 3 shift right
      // by 2 and mask 3 bits; reads spanning bytes are appended to res most significant first.
      int l = currentByte >> bitsLeft - n & lowBitMasks[n - 1];
      bitsLeft -= n;
      count -= n;
      res = res << n | l;
    }
    return res;
  }
}
