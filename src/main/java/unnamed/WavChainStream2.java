/*
 * Presents a list of audio resources as a single WAV stream. Reads first return a 60-byte RIFF
 * header, then each segment's bytes followed by zeros up to a 256-byte boundary. setItems must run
 * first: it sizes each segment, patches the chunk sizes into the header and opens the first
 * segment. nextSegment advances segmentIndex, and paddingPos counts the zeros already served
 * against segmentPadding[segmentIndex-1]. close drains the chain by advancing until no stream
 * remains.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class WavChainStream2 extends BaseInputStream {

  public ResourceRef[] segments = null;
  public ResourceRef   currentSegment = null;
  public InputStream   currentStream = null;
  public int           segmentIndex = 0;
  /**
   * Bytes 4-7, 48-51 and 56-59 are overwritten little-endian by setItems; the remaining bytes are
   * sent as they stand.
   */
  public int[]         header;
  public int           headerPos;
  public int[]         segmentPadding;
  public int           paddingPos;
  public WavStreamSource segmentSource;

  public WavChainStream2() {
    header = new int[]{
        'R', 'I', 'F', 'F',         //char     chunkId[4];
        0x00, 0x00, 0x00, 0x00,     //int32_t  chunkSize;
        'W', 'A', 'V', 'E',         //char     format[4];
        'f', 'm', 't', ' ',         //char     subchunk1Id[4];
        0x14, 0x00, 0x00, 0x00,     //int32_t  subchunk1Size;
        0x11, 0x00,                 //int16_t  audioFormat;
        0x01, 0x00,                 //int16_t  numChannels;
        0x80, 0x3E,                 //int32_t  sampleRate;
        0x00, 0x00,                 //
        0xAE, 0x1F,                 //int32_t  byteRate;
        0x00, 0x00,                 //
        0x00, 0x01,                 //int16_t  blockAlign;
        0x04, 0x00,                 //int16_t  bitsPerSample;
        0x02, 0x00, 0xF9, 0x01,
        'f', 'a', 'c', 't',
        0x04, 0x00, 0x00, 0x00,
        0xD5, 0x21, 0x00, 0x00,
        'd', 'a', 't', 'a',
        0x2C, 0x11, 0x00, 0x00
    };

    headerPos = 0;
    // Indexed by segment position in setItems, so it holds padding for at most 32 segments.
    segmentPadding = new int[0x20];
    paddingPos = 0;
    segmentSource = new WavStreamSource();
  }

  public final EventProcessor nextChunk() {
    return segmentSource;
  }

  public final void setItems(ResourceRef[] refs) throws IOException {
    segments = refs;
    currentSegment = segments[0];
    segmentIndex = 0;

    headerPos = 0;

    int count;
    int i;
    int riffSize;
    int n;
    int factSize;
    int dataSize;

    i = 0;
    int total = 0;
    do {
      if (i >= segments.length)
        break;

      ResourceRef ref = segments[i];
      if (ref == null)
        break;

      // When the reported size is 0, the resource is opened once through segmentSource and its
      // count is read again before the padding is computed.
      int k = ref.getCount();
      if (k == 0) {
        segmentSource.openStream(ref);

        k = ref.getCount();
      }
      // pad each segment up to a multiple of 256 bytes
      n = k / 256;
      if (n * 256 == k) {
        segmentPadding[i] = 0;
      } else {
        // E.g. k = 1000 gives n = 3 and padding 4*256-1000 = 24, adding 1024 to total; an exact
        // 768 needs no padding.
        segmentPadding[i] = (n + 1) * 256 - k;
      }
      total += k + segmentPadding[i];
      i++;
    } while (true);


    // count adds the 60 header bytes, and the RIFF size leaves out the 8 bytes of the id and size
    // fields. E.g. total 1024 gives riffSize 1076, factSize 4*505 = 2020 and dataSize 1024.
    count = total + 60;
    riffSize = count - 8;
    // 505 samples per 256-byte block
    factSize = total / 256 * 505;
    dataSize = total;

    // Writes the lowest byte first, e.g. 1076 = 0x434 is stored as 0x34, 0x04, 0x00, 0x00.
    for (int idx = 4; idx < 8; idx++) {
      header[idx] = riffSize & 0xFF;
      riffSize >>= 8;
    }

    for (int idx = 56; idx < 60; idx++) {
      header[idx] = dataSize & 0xFF;
      dataSize >>= 8;
    }

    for (int idx = 48; idx < 52; idx++) {
      header[idx] = factSize & 0xFF;
      factSize >>= 8;
    }

    currentStream = segmentSource.openStream(currentSegment);
  }

  public final int available() throws IOException {
    if (headerPos < 60)
      return 60 - headerPos;

    // The padding owed for the segment just finished is served before any byte of the next
    // segment.
    if (segmentIndex > 0 && paddingPos < segmentPadding[segmentIndex - 1])
      return segmentPadding[segmentIndex - 1] - paddingPos;

    if (currentStream == null)
      return 0;

    return currentStream.available();
  }

  public final int read() throws IOException {
    if (headerPos < 60)
      return header[headerPos++];

    if (segmentIndex > 0 && paddingPos < segmentPadding[segmentIndex - 1]) {
      ++paddingPos;
      return 0;
    }

    if (currentStream == null)
      return -1;

    // At the end of a segment, read advances and recurses, so the caller gets the padding zeros
    // and then the next segment's first byte with no -1 in between.
    int result = currentStream.read();
    if (result == -1) {
      nextSegment();
      return read();
    }

    return result;
  }

  public final void close()
      throws IOException {
    // Each step closes the current stream where its state allows and passes the finished segment
    // to segmentSource.process.
    do {
      nextSegment();
    } while (currentStream != null);
  }

  public final void nextSegment() throws IOException {
    // Only a stream that is not kept for later resets is closed.
    if (currentStream != null && currentSegment != null && currentSegment.state <= 0) {
      currentStream.close();
    }
    // Moving past the last segment still raises segmentIndex once, to segments.length, so that
    // segment's padding is served; later calls only clear currentStream.
    if (segmentIndex < segments.length - 1) {
      ++segmentIndex;
      paddingPos = 0;
      if (currentSegment != null) {
        segmentSource.process(currentSegment);
      }
      currentSegment = segments[segmentIndex];
      if (currentSegment != null) {
        currentStream = segmentSource.openStream(currentSegment);
        return;
      } else {
        currentStream = null;
        return;
      }
    } else {
      if (segmentIndex == segments.length - 1) {
        ++segmentIndex;
        paddingPos = 0;
      }
      currentStream = null;
      return;
    }
  }

  public final int read(byte[] data, int offset, int length) throws IOException {
    int res = 0;

    if (data == null)
      throw new NullPointerException();

    if (offset < 0 || offset > data.length || length < 0
        || offset + length > data.length || offset + length < 0)
      throw new IndexOutOfBoundsException();

    if (length == 0)
      return 0;

    // Each call fills from a single source, whether header, padding or segment, so it can return
    // fewer than length bytes even when more data follows.
    if (headerPos < 60) {
      int l = Math.min(60 - headerPos, length);
      for (int k = 0; k < l; k++)
        data[k + offset] = (byte) header[headerPos++];

      return l;
    }

    if (segmentIndex > 0 && paddingPos < segmentPadding[segmentIndex - 1]) {
      int l = Math.min(segmentPadding[segmentIndex - 1] - paddingPos, length);
      for (int k = 0; k < l; k++) {
        data[k + offset] = 0;
        paddingPos++;
      }

      return l;
    }

    if (currentStream == null) {
      return -1;
    }

    int read = currentStream.read(data, offset + res, length - res);
    if (read >= 0) {
      res += read;
    }

    // When a segment is exhausted, res is still 0, so the result is whatever the recursive read
    // returns from the next source in the chain.
    if (read < 0) {
      nextSegment();
      read = read(data, offset + res, length - res);
      if (read >= 0) {
        res += read;
      }
    }
    return res;
  }
}
