/*
 * Builds XML requests for routes, POI searches and location updates, posts them over HTTP and
 * parses the replies, reporting results to registered listeners. A public send or request method
 * builds a header, a body and a footer, then calls sendRequest. sendRequest opens the connection,
 * starts a watchdog thread and reads the reply byte by byte into the shared static dataBuffer. A
 * plain reply is parsed for settings, login data, result codes and POI tags. A sectioned reply
 * lists section sizes in its header, and each section goes to a worker thread that inflates it and
 * passes a stream to DataManager. Buffers, mode and section counters are shared by the caller, the
 * section workers and the watchdog, coordinated by bufferLock, streamLock and syncLock.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Byte patterns used in parsing, such as HEADER_END, QUOTE, TAG_END and the attribute markers, are
 * not declared here and come from the MarkupBytes interface.
 */
public final class RequestManager implements MarkupBytes {
   /**
    * Last value passed to setMode. Each change is reported to every listener through onSelect, and
    * other code can read the field directly.
    */
   public int mode;
   /**
    * Set to 1 by appendHeaderWithUser and to 2 by setUserString or by a zero result code in
    * parseDataResponse. parseStatusLine advances it from 2 to 3. requestPoi only builds a request
    * for 2 or 3, and notifyDataReady withholds onBatch when it is 5.
    */
   private int requestType;
   public ServerConfig config;
   private XmlRequest userHeaders;
   private SessionSection sessionSection;
   private TagBuilder infoSection;
   private LocationSection locationSection;
   /**
    * Holds the bytes of the last buildRequest or buildBinaryRequest result, so each call replaces
    * the previous result.
    */
   private byte[] tempBuffer;
   /**
    * These five work buffers start at 300 bytes in ensureBuffers and are null again after
    * releaseBuffers, so every build or parse step depends on a prior ensureBuffers call.
    * responseBuffer and fieldBuffer are replaced by larger arrays when a reply needs more room.
    */
   public byte[] requestBuffer;
   public byte[] responseBuffer;
   public byte[] fieldBuffer;
   public byte[] tagBuffer;
   public byte[] lineBuffer;
   /**
    * Holds one reader per reply section. There are four, matching the lengths of sectionOffsets
    * and sectionFlags.
    */
   private InflatingReader[] sections;
   private Vector listeners;
   /**
    * Holds a 40-byte zero-terminated user string, filled by setUserString or by the code attribute
    * of a login tag.
    */
   private byte[] userBuffer;
   private byte[] idBuffer;
   private byte[] urlBuffer;
   private byte[] messageBuffer;
   private byte[] codeBuffer;
   /**
    * Range values from the reply header. Each is -1 when its attribute is empty, and both are
    * passed to onRange.
    */
   private long startOffset;
   private long endOffset;
   /**
    * Reusable POI slots filled by parsePois. The array starts at 99 entries and doubles when full,
    * and every slot is created up front so parsing only resets it.
    */
   private GpsFix[] pois;
   private DataInputStream responseStream;
   private Vector streamListeners;
   /**
    * Raw reply bytes, shared by the reading thread and the section workers. The array is sized
    * from the reply's length or 8000 bytes, doubled while reading when it fills, and set to null
    * by releaseBuffers.
    */
   public static byte[] dataBuffer;
   private int dataLength;
   /**
    * Position just past the copied reply header in responseBuffer, set by copyDataToResponse.
    * parseSections moves it two bytes further.
    */
   private int dataIndex;
   /**
    * States of the per-byte reply parser, given the values 1 to 4 in the static block. IDLE means
    * fewer than 12 bytes are known, STREAMING a plain reply, PARSING a sectioned reply whose
    * header is still arriving, and DONE that section offsets are known.
    */
   private static int STATE_IDLE;
   private static int STATE_STREAMING;
   private static int STATE_PARSING;
   private static int STATE_DONE;
   private int parseState;
   private boolean buffersAllocated;
   /**
    * Set when requestPoi starts a request and cleared once a reply's status or result has been
    * handled.
    */
   public boolean dirty;
   private TrailRecorder encoder;
   private boolean firstRun;
   /**
    * While section sizes are collected, this is the search position in dataBuffer. Afterwards it
    * holds the end offset of the last section, which is the expected total reply length.
    */
   private int tagIndex;
   private int progress;
   /**
    * Copy of the last requested fix when its origin is 1, meaning it came from a server reply.
    * parsePois takes attributes missing from the next reply from it, and null disables that
    * fallback.
    */
   private GpsFix previousPoi;
   /**
    * Becomes true once a login tag is parsed or setUserString is called. Until then requestPoi
    * only sends a route sync.
    */
   private boolean dataReady;
   public GpsFix currentPoi;
   private GpsFix firstPoi;
   private byte sectionCount;
   /**
    * End offset of each section, measured from the start of dataBuffer. A section can be inflated
    * once dataLength passes its entry.
    */
   private int[] sectionOffsets;
   private boolean[] sectionFlags;
   /**
    * Set by requestPoi before it sends a route sync. If that reply yields exactly one POI,
    * notifyDataReady calls requestPoi again on a new thread and clears the flag.
    */
   private boolean pendingRefresh;
   /**
    * Requests go to baseUrl + "/" + urlSuffix. Server settings can replace either part, and
    * failures switch baseUrl between the IP URL and the host URL.
    */
   private String baseUrl;
   private String urlSuffix;
   /**
    * Index of the section a worker passes to DataManager. It is -1 when no sectioned reply is in
    * progress.
    */
   private int currentSectionIndex;
   /**
    * 0 when idle, 1 while the request is sent and 2 while the reply is read. stop does nothing
    * while it is 0.
    */
   private int connectionState;
   /**
    * Each section worker holds this lock for its whole run, and processSections holds it too, so
    * at most one section is inflated at a time.
    */
   private Object bufferLock;
   // section threads started and not yet holding bufferLock
   private int pendingSections;
   private GpsFix pendingPoi;
   public HttpConnection connection;
   /**
    * Number of sections already handed to workers. parseStreamChunk starts at most one more per
    * byte read.
    */
   private byte sectionsSent;
   /**
    * Set by stop under streamLock. Workers and processSections check it before each step and
    * before each DataManager call, and sendRequest then neither reports nor retries.
    */
   private boolean cancelled;
   /**
    * Taken around every check of cancelled that is followed by a DataManager call, so stop cannot
    * cancel between the check and the call.
    */
   private Object streamLock;
   /**
    * When true, a failed request reports its error at once instead of retrying on the other URL.
    * requestPoi sets it and sendRequest clears it when it returns.
    */
   private boolean retryAfterError;
   /**
    * Watchdog state guarded by syncLock. The thread increases the counter every 10 seconds, and
    * every byte read resets it.
    */
   private boolean watchdogRunning;
   private int watchdogCounter;
   private Thread watchdogThread;
   private Object syncLock;
   /**
    * Optional message included once in the next footer. appendMessage clears both fields after
    * every request.
    */
   private String messageText;
   private String messageAttribute;
   private boolean trafficEnabled;
   /**
    * Width and type of the traffic tag. 1, 2 and 3 map to S, M and L.
    */
   private int trafficWidth;
   private int trafficType;
   /**
    * When set, the request tag carries f="1".
    */
   private boolean fullMode;

   /**
    * Creates the section readers, POI slots and request sections up front but not the work
    * buffers, which ensureBuffers creates on the first request. The start URL is the IP URL from
    * ServerConfig, and the suffix comes from the session settings.
    */
   public RequestManager() {
      this.mode = 1;
      this.requestType = 1;
      this.config = null;
      this.sections = new InflatingReader[4];
      this.listeners = new Vector();
      this.userBuffer = new byte[40];
      this.pois = new GpsFix[99];
      this.streamListeners = new Vector();
      this.dataLength = 0;
      this.dataIndex = 0;
      this.buffersAllocated = false;
      this.dirty = false;
      this.firstRun = true;
      this.sectionOffsets = new int[4];
      this.sectionFlags = new boolean[4];
      this.currentSectionIndex = -1;
      this.connectionState = 0;
      this.bufferLock = new Object();
      this.pendingPoi = null;
      this.connection = null;
      this.cancelled = false;
      this.streamLock = new Object();
      this.watchdogCounter = 0;
      this.syncLock = new Object();
      this.messageText = null;
      this.messageAttribute = null;
      this.trafficEnabled = false;
      this.fullMode = false;

      int i;
      for(i = 0; i < 4; ++i) {
         this.sections[i] = new InflatingReader();
      }

      for(i = 0; i < this.pois.length; ++i) {
         this.pois[i] = new GpsFix();
      }

      this.config = new ServerConfig();
      this.baseUrl = this.config.getIpUrl();
      this.urlSuffix = SessionManager.getInstance().urlSuffix;
      this.userHeaders = new XmlRequest(this.config);
      this.sessionSection = new SessionSection(this.config);
      this.infoSection = new TagBuilder(this.config);
      this.locationSection = new LocationSection(this.config);
      this.encoder = TrailRecorder.getInstance();
   }

   /**
    * Must run before any request is built or reply parsed. The first call also sets mode 2, which
    * listeners receive. Buffers freed by releaseBuffers are recreated here with their start sizes.
    */
   private void ensureBuffers() {
      if (this.firstRun) {
         this.firstRun = false;
         this.setMode(2);
      }

      if (!this.buffersAllocated) {
         this.encoder.allocateBuffer();
         this.tempBuffer = new byte[300];
         this.requestBuffer = new byte[300];
         this.responseBuffer = new byte[300];
         this.fieldBuffer = new byte[300];
         this.tagBuffer = new byte[300];
         this.lineBuffer = new byte[300];
         this.idBuffer = new byte[30];
         this.urlBuffer = new byte[1024];
         this.messageBuffer = new byte[1024];
         this.codeBuffer = new byte[5];
         this.buffersAllocated = true;
      }

   }

   /**
    * Frees the work buffers, the static dataBuffer and every section reader unless
    * ServerConfig.debugMode is set. processSections calls it after the last section reaches
    * DataManager, so the next request depends on ensureBuffers to rebuild them.
    */
   public final void releaseBuffers() {
      if (!ServerConfig.debugMode) {
         this.encoder.releaseBuffer();
         this.tempBuffer = null;
         this.requestBuffer = null;
         this.responseBuffer = null;
         this.fieldBuffer = null;
         this.tagBuffer = null;
         this.lineBuffer = null;
         this.idBuffer = null;
         this.urlBuffer = null;
         this.messageBuffer = null;
         this.codeBuffer = null;
         this.dataBuffer = null;

         for(int i = 0; i < this.sections.length; ++i) {
            this.sections[i].release();
         }

         this.buffersAllocated = false;
      }
   }

   /**
    * Inserts at the front and ignores duplicates. The notifiers that walk from the last index
    * therefore reach the oldest listener first.
    */
   public final void addListener(TrackListener listener) {
      if (!this.listeners.contains(listener)) {
         this.listeners.insertElementAt(listener, 0);
      }
   }

   public final void removeListener(TrackListener listener) {
      this.listeners.removeElement(listener);
   }

   /**
    * Without login data, it remembers poi, sets pendingRefresh and sends a route sync from poi to
    * currentPoi, and does nothing when currentPoi is null. Once dataReady is true, it builds a
    * request of type 2 or 3 from the user tag, the encoded POI and the location section. It then
    * posts that request on the calling thread.
    */
   public final synchronized void requestPoi(GpsFix poi) {
      if (!this.dataReady) {
         if (this.currentPoi != null) {
            this.pendingRefresh = true;
            this.pendingPoi = poi;
            this.sendRouteSync(this.pendingPoi, this.currentPoi);
         }

      } else {
         this.dirty = true;
         this.ensureBuffers();
         this.setMode(6);
         byte[] user = this.buildUserRequest();
         byte[] poiXml = this.encoder.buildXml(poi);
         byte[] location = this.locationSection.bytes;

         int size;
         // Doubles requestBuffer until the three parts plus 50 bytes fit. The fixed tags, newlines
         // and terminator take 31 of those bytes. For example, parts of 200, 80 and 40 bytes need
         // 370, so a 300-byte buffer grows to 600.
         for(size = ByteArrayUtil.cStringLength(user) + ByteArrayUtil.cStringLength(poiXml) + ByteArrayUtil.cStringLength(location); size + 50 > this.requestBuffer.length; this.requestBuffer = new byte[this.requestBuffer.length * 2]) {
            ;
         }

         int index;
         // For any request type other than 2 or 3, listeners get error -1 and nothing is sent.
         if (this.requestType == 2) {
            index = ByteArrayUtil.writeString(this.requestBuffer, 0, "<req r=\"2\">");
         } else {
            if (this.requestType != 3) {
               this.notifyError(-1);
               return;
            }

            index = ByteArrayUtil.writeString(this.requestBuffer, 0, "<req r=\"3\">");
         }

         index = ByteArrayUtil.writeString(this.requestBuffer, index, "\n");
         index = ByteArrayUtil.writeCString(this.requestBuffer, index, user);
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "\n");
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "<d>");
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "\n");
         index = ByteArrayUtil.writeCString(this.requestBuffer, index, poiXml);
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "\n");
         index = ByteArrayUtil.writeCString(this.requestBuffer, index, location);
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "\n");
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "</d>");
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "\n");
         index = ByteArrayUtil.writeString(this.requestBuffer, index, "</req>");
         // The terminator makes readCString stop at the end of this request instead of running
         // into bytes left from a longer earlier one.
         this.requestBuffer[index] = 0;
         // A failure of this request is reported immediately instead of being retried on the other
         // URL.
         this.retryAfterError = true;
         String request = ByteArrayUtil.readCString(this.requestBuffer);
         this.sendRequest(request);
      }
   }

   /**
    * Same request as sendRouteSync, except that the header carries the stored user string and the
    * method is not synchronized.
    */
   public final void sendRoute(GpsFix start, GpsFix end) throws ConfigException {
      this.setMode(9);
      this.ensureBuffers();
      StringBuffer request = new StringBuffer();
      this.appendHeaderWithUser(request, start, ByteArrayUtil.readCString(this.userBuffer));
      // With poiType -1, buildRequest produces a self-closing t tag that asks for up to
      // maxRouteResults results.
      request.append(new String(this.buildRequest(end, -1)));
      this.appendFooter(request);
      this.sendRequest(request.toString());
   }

   /**
    * Sends a route request from start to end on the calling thread. The synchronized keyword keeps
    * it from overlapping the other synchronized senders on this object.
    */
   public final synchronized void sendRouteSync(GpsFix start, GpsFix end) {
      this.setMode(9);
      this.ensureBuffers();
      StringBuffer request = new StringBuffer();
      this.appendRequestHeader(request, start);
      request.append(new String(this.buildRequest(end, -1)));
      this.appendFooter(request);
      this.sendRequest(request.toString());
   }

   /**
    * The t tag for dest gets a poi child of the given type and asks for up to maxPoiResults.
    */
   public final synchronized void sendPoiWithType(GpsFix source, GpsFix dest, int type) {
      this.setMode(9);
      this.ensureBuffers();
      StringBuffer request = new StringBuffer();
      this.appendRequestHeader(request, source);
      request.append(new String(this.buildRequest(dest, type)));
      this.appendFooter(request);
      this.sendRequest(request.toString());
   }

   /**
    * Sends a POI search around source, or around the encoder's last point when source is null.
    * flags becomes the d attribute of the poi child.
    */
   public final synchronized void sendPoiBinary(GpsFix source, int poiType, int flags) {
      this.ensureBuffers();
      this.setMode(9);
      StringBuffer request = new StringBuffer();
      this.appendRequestHeader(request, source);
      request.append(new String(this.buildBinaryRequest(source, poiType, flags)));
      this.appendFooter(request);
      this.sendRequest(request.toString());
   }

   /**
    * Closes what appendHeaderWithUser opened. The order is info section, optional traffic tag, end
    * of the d block, optional message, end of the request, so the message ends up outside d.
    */
   private void appendFooter(StringBuffer request) {
      request.append("\n");
      request.append(new String(this.infoSection.bytes));
      request.append("\n");
      this.appendTrafficInfo(request);
      request.append("</d>");
      request.append("\n");
      this.appendMessage(request);
      request.append("</req>");
   }

   /**
    * Maps 1, 2 and 3 to S, M and L for both l and w, and any other value falls back to S. For
    * example, type 3 and width 1 give <ti l="L" w="S">1</ti>.
    */
   private void appendTrafficInfo(StringBuffer request) {
      if (this.trafficEnabled) {
         request.append("<ti l=\"");
         switch(this.trafficType) {
         case 1:
            request.append("S");
            break;
         case 2:
            request.append("M");
            break;
         case 3:
            request.append("L");
            break;
         default:
            request.append("S");
         }

         request.append("\" w=\"");
         switch(this.trafficWidth) {
         case 1:
            request.append("S");
            break;
         case 2:
            request.append("M");
            break;
         case 3:
            request.append("L");
            break;
         default:
            request.append("S");
         }

         request.append("\">1</ti>");
         request.append("\n");
      }

   }

   /**
    * Stamps the message with the local time as year, month, day, hour and minute, padded to 4, 2,
    * 2, 2 and 2 digits. Calendar fields 1, 2, 5, 11 and 12 are year, zero-based month, day of
    * month, hour of day and minute, hence the +1 on the month. For example, 5 March at 9:07 gives
    * ...03050907. Without text the tag is self-closing.
    */
   private void appendMessage(StringBuffer request) {
      if (this.messageAttribute != null || this.messageText != null) {
         request.append("<m d=\"");
         StringBuffer date = new StringBuffer();
         Calendar now = Calendar.getInstance();
         this.appendPadded(date, Integer.toString(now.get(1)), 4);
         this.appendPadded(date, Integer.toString(now.get(2) + 1), 2);
         this.appendPadded(date, Integer.toString(now.get(5)), 2);
         this.appendPadded(date, Integer.toString(now.get(11)), 2);
         this.appendPadded(date, Integer.toString(now.get(12)), 2);
         request.append(date.toString());
         request.append("\"");
         if (this.messageAttribute != null) {
            request.append(" a=\"");
            request.append(this.messageAttribute);
            request.append("\"");
         }

         if (this.messageText == null) {
            request.append(" />");
         } else {
            request.append(" > ");
            request.append(this.messageText);
            request.append(" </m>");
         }

         request.append("\n");
      }

      // Cleared even when nothing was appended, so a message goes out with one request only.
      this.messageAttribute = null;
      this.messageText = null;
   }

   /**
    * Left-pads with zeros to totalLength. For example, "3" with length 2 gives "03", and a value
    * that is already long enough is appended unchanged.
    */
   private void appendPadded(StringBuffer request, String value, int totalLength) {
      for(int i = 0; i < totalLength - value.length(); ++i) {
         request.append("0");
      }

      request.append(value);
   }

   private void appendRequestHeader(StringBuffer request, GpsFix source) {
      this.appendHeaderWithUser(request, source, (String)null);
   }

   /**
    * Resets requestType to 1, then opens the request and the d block, which appendFooter closes.
    * Session and user headers come before d, and the encoded source fix is the first child inside
    * d.
    */
   private void appendHeaderWithUser(StringBuffer request, GpsFix source, String userString) {
      this.requestType = 1;
      if (this.fullMode) {
         request.append("<req r=\"1\" f=\"1\">");
      } else {
         request.append("<req r=\"1\">");
      }

      request.append("\n");
      request.append(new String(this.sessionSection.bytes));
      request.append("\n");
      request.append(new String(this.userHeaders.getXmlBytes(userString)));
      request.append("\n");
      request.append("<d>");
      request.append("\n");
      request.append(new String(this.encoder.buildXml(source)));
      request.append("\n");
   }

   public final void setSessionId(String sid) {
      this.sessionSection.setId(sid);
   }

   /**
    * Runs the whole exchange on the calling thread: post, wait for status 200, read and parse the
    * reply, then close. The mode goes to 3 while connecting, 4 while reading, and 8 then 1 on
    * success. An IOException closes the connection and, unless stop cancelled the request, either
    * reports the error or retries once on the other URL. Any other throwable is reported without a
    * retry.
    */
   private void sendRequest(String request) {
      try {
         this.cancelled = false;
         this.connectionState = 1;
         this.setMode(3);
         String url = this.baseUrl + "/" + this.urlSuffix;
         this.connection = (HttpConnection)Connector.open(url);
         this.connection.setRequestMethod("POST");
         this.connection.setRequestProperty("Host", this.config.getHost());
         // The string's length equals the number of bytes written below, because ISO-8859-1
         // encodes every char as exactly one byte.
         int contentLength = request.length();
         this.connection.setRequestProperty("Content-Length", Integer.toString(contentLength));
         OutputStream os = this.connection.openOutputStream();
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         OutputStreamWriter writer = new OutputStreamWriter(baos, "ISO-8859-1");
         writer.write(request);
         writer.flush();
         byte[] rq = baos.toByteArray();
         os.write(rq, 0, rq.length);
         // The watchdog starts only after the body is written, so it times the wait for the reply
         // and the read.
         this.startWatchdog();
         int code = this.connection.getResponseCode();
         // A status other than 200 takes the same IOException path as a network failure, including
         // the URL fallback.
         if (code != 200) {
            throw new IOException("Error " + Integer.toString(code));
         }

         this.responseStream = this.connection.openDataInputStream();
         this.setMode(4);
         this.connectionState = 2;
         // getLength returns -1 for an unknown length, and allocateDataBuffer then starts with
         // 8000 bytes.
         this.allocateDataBuffer((int)this.connection.getLength());
         this.processResponse();
         // Listeners see mode 8 for the finished exchange and then mode 1 for idle.
         this.setMode(8);
         this.setMode(1);
      } catch (IOException e) {
         try {
            if (this.responseStream != null) {
               this.responseStream.close();
            }
         } catch (Throwable ignored) {
            ;
         }

         try {
            if (this.connection != null) {
               this.connection.close();
            }
         } catch (Throwable ignored) {
            ;
         }

         this.responseStream = null;
         this.connection = null;
         if (!this.cancelled) {
            if (this.retryAfterError) {
               this.handleError(e);
            } else if (this.baseUrl.equals(this.config.getIpUrl())) {
               // the IP address failed, fall back to the host name once
               if (this.baseUrl.equals(this.config.getUrl())) {
                  this.handleError(e);
               } else {
                  this.baseUrl = this.config.getUrl();
                  // Retries with the same body. baseUrl now equals the host URL, so if that
                  // attempt also fails, the else branch below restores the IP URL and reports the
                  // error.
                  this.sendRequest(request);
               }
            } else {
               this.baseUrl = this.config.getIpUrl();
               this.handleError(e);
            }
         }
      } catch (Throwable e) {
         this.handleError(e);
      }

      // Runs after success and after every handled failure, because no catch block returns.
      try {
         if (this.responseStream != null) {
            this.responseStream.close();
         }
      } catch (Throwable ignored) {
         ;
      }

      try {
         if (this.connection != null) {
            this.connection.close();
         }
      } catch (Throwable ignored) {
         ;
      }

      this.responseStream = null;
      this.connection = null;
      // Each request starts without the immediate-report flag unless its builder sets it again.
      this.retryAfterError = false;
      this.cancelWatchdog();
   }

   // Aborts the request when no data arrives for more than a minute.
   private void startWatchdog() {
      synchronized(this.syncLock) {
         // Only one watchdog thread exists at a time. A request that starts while it is still
         // alive only resets the counter and keeps it running.
         if (this.watchdogThread == null) {
            this.watchdogCounter = 0;
            this.watchdogRunning = true;
            this.watchdogThread = new Thread(new Runnable() {
               public final void run() {
                  boolean running = false;
                  Object syncLock = RequestManager.this.syncLock;
                  synchronized(syncLock) {
                     running = RequestManager.this.watchdogRunning;
                  }

                  // Checks every 10 seconds. The counter exceeds 6 on the seventh check without a
                  // byte read, which is about 70 seconds.
                  while(running) {
                     try {
                        Thread.sleep(10000L);
                     } catch (InterruptedException e) {
                        e.printStackTrace();
                     }

                     syncLock = RequestManager.this.syncLock;
                     synchronized(syncLock) {
                        running = RequestManager.this.watchdogRunning;
                        ++RequestManager.this.watchdogCounter;
                        if (running) {
                           if (RequestManager.this.watchdogCounter > 6) {
                              // stop closes the connection so the blocking read in sendRequest
                              // fails, and handleError reports -3 and mode 1. Clearing
                              // watchdogThread here lets the next request start a new thread.
                              RequestManager.this.stop();
                              RequestManager.this.handleError((Throwable)null);
                              RequestManager.this.watchdogRunning = false;
                              RequestManager.this.watchdogThread = null;
                           }
                        } else {
                           // cancelWatchdog cleared the flag, so the thread ends and the next
                           // request creates a new one.
                           RequestManager.this.watchdogThread = null;
                        }
                     }
                  }

                  RequestManager.this.watchdogThread = null;
               }
            });
            this.watchdogThread.start();
         } else {
            this.watchdogCounter = 0;
            this.watchdogRunning = true;
         }
      }
   }

   /**
    * Only clears the flag. The thread notices at its next check, so a request starting within
    * those 10 seconds reuses it.
    */
   private void cancelWatchdog() {
      this.watchdogRunning = false;
   }

   /**
    * Runs after every byte read. The check outside the lock avoids taking syncLock while the
    * counter is already zero.
    */
   private void resetWatchdogCounter() {
      if (this.watchdogCounter != 0) {
         synchronized(this.syncLock) {
            this.watchdogCounter = 0;
         }
      }
   }

   /**
    * Does not inspect the throwable. Every failure reports -3 through onProgress and returns the
    * mode to 1.
    */
   private void handleError(Throwable ex) {
      this.notifyError(-3);
      this.setMode(1);
   }

   /**
    * Uses the reported reply length when it is positive and 8000 bytes otherwise. readResponse
    * grows the array later when needed.
    */
   private void allocateDataBuffer(int dataSize) {
      dataBuffer = null;
      if (dataSize > 0) {
         dataBuffer = new byte[dataSize];
      } else {
         dataBuffer = new byte[8000];
      }

   }

   /**
    * Hands section 0 to a worker at priority 9 on the 1 to 10 scale. The worker copies and parses
    * the reply header, inflates the section and gives its stream to DataManager together with the
    * section count and the info channel. pendingSections is raised before the thread starts, so
    * processSections cannot take bufferLock first.
    */
   private void startFirstSection() {
      this.currentSectionIndex = 0;
      Runnable r = new Runnable() {
         public final void run() {
            synchronized(RequestManager.this.bufferLock) {
               // The worker now owns bufferLock, so it gives up its pending slot. notifyAll wakes
               // processSections, which still cannot continue until this block ends.
               --RequestManager.this.pendingSections;
               RequestManager.this.bufferLock.notifyAll();
               RequestManager.this.copyDataToResponse();
               if (RequestManager.this.cancelled) {
                  return;
               }

               RequestManager.this.parseResponseHeader();
               if (RequestManager.this.cancelled) {
                  return;
               }

               try {
                  RequestManager.this.sections[0].inflate(RequestManager.dataBuffer);
               } catch (Throwable e) {
                  e.printStackTrace();
               }

               // Holding streamLock ensures stop cannot set cancelled between the check and the
               // DataManager call.
               Object tx = RequestManager.this.streamLock;
               synchronized(tx) {
                  if (RequestManager.this.cancelled) {
                     return;
                  }

                  DataManager.getInstance().onSectionData(RequestManager.this.sections[0].openStream(), RequestManager.this.sectionCount, RequestManager.this.infoSection.channel);
               }

               if (RequestManager.this.cancelled) {
                  return;
               }

               // With a single section, processSections returns before opening streams for stream
               // listeners, so that is done here.
               if (RequestManager.this.sectionCount == 1 && RequestManager.this.streamListeners.size() > 0) {
                  DataInputStream[] is = new DataInputStream[]{RequestManager.this.sections[0].openStream()};
                  RequestManager.this.notifyStreamListeners(is);
               }

            }
         }
      };
      WorkerThread t = new WorkerThread("1stSection", r);
      t.setPriority(9);
      synchronized(this.bufferLock) {
         ++this.pendingSections;
      }

      t.start();
   }

   // Copies the response up to the end of the header into the response buffer.
   private void copyDataToResponse() {
      this.dataIndex = 0;

      boolean done;
      // Copies byte by byte, and after each '>' tests whether the bytes ending there equal
      // HEADER_END. The loop's increment still runs after a match, so dataIndex ends one past the
      // marker.
      for(done = false; !done && this.dataIndex < this.dataLength; ++this.dataIndex) {
         this.responseBuffer[this.dataIndex] = dataBuffer[this.dataIndex];
         // Grows before the next write, so the next byte and the terminator always fit.
         if (this.dataIndex >= this.responseBuffer.length - 1) {
            byte[] newBuffer = new byte[this.responseBuffer.length * 2];
            System.arraycopy(this.responseBuffer, 0, newBuffer, 0, this.responseBuffer.length);
            this.responseBuffer = newBuffer;
         }

         if (this.responseBuffer[this.dataIndex] == '>') {
            done = ByteArrayUtil.matchesAt(this.responseBuffer, this.dataIndex + 1 - HEADER_END.length, HEADER_END, HEADER_END.length);
         }
      }

      // The terminator lets the pattern searches treat the copied header as a zero-terminated
      // string.
      this.responseBuffer[this.dataIndex] = 0;
   }

   /**
    * Starts a worker for the next section. The worker inflates sections[1 + currentSectionIndex],
    * advances the index and passes the stream to DataManager. Workers queue on bufferLock, so
    * sections are inflated one after another, although Java does not fix the order in which
    * waiting threads get the lock.
    */
   private void notifyNextSection() {
      Runnable r = new Runnable() {
         public final void run() {
            synchronized(RequestManager.this.bufferLock) {
               --RequestManager.this.pendingSections;
               RequestManager.this.bufferLock.notifyAll();
               if (RequestManager.this.cancelled) {
                  return;
               }

               try {
                  int index = RequestManager.this.currentSectionIndex++;
                  RequestManager.this.sections[1 + index].inflate(RequestManager.dataBuffer);
               } catch (Throwable e) {
                  e.printStackTrace();
               }

               Object tx = RequestManager.this.streamLock;
               synchronized(tx) {
                  if (RequestManager.this.cancelled) {
                     return;
                  }

                  DataManager.getInstance().onSection(RequestManager.this.sections[RequestManager.this.currentSectionIndex].openStream());
               }

               Logger.log("=> Notify Next Section DONE ");
            }
         }
      };
      // After stop, no further workers are started.
      if (this.cancelled) {
         return;
      }

      WorkerThread t = new WorkerThread("1stSection", r);
      t.setPriority(9);
      synchronized(this.bufferLock) {
         ++this.pendingSections;
      }

      t.start();
   }

   /**
    * Runs on the reading thread once reading has ended and more than one section exists. It waits
    * until every started worker holds or has released bufferLock, then inflates the last section.
    * It gives all section streams to the stream listeners and the last stream to
    * DataManager.onSectionEnd, then frees the buffers.
    */
   private void processSections() {
      synchronized(this.bufferLock) {
         // the section threads still waiting for the buffers run first
         while(this.pendingSections > 0) {
            try {
               this.bufferLock.wait();
            } catch (InterruptedException e) {
            }
         }

         if (this.cancelled) {
            return;
         }

         // With one section, the worker from startFirstSection handles everything.
         if (this.sectionCount < 2) {
            return;
         }

         if (this.cancelled) {
            return;
         }

         try {
            this.sections[this.sectionCount - 1].inflate(dataBuffer);
         } catch (Throwable e) {
            e.printStackTrace();
         }

         if (this.cancelled) {
            return;
         }

         if (this.streamListeners.size() > 0) {
            DataInputStream[] is = new DataInputStream[this.sectionCount];

            for(int i = 0; i < this.sectionCount; ++i) {
               is[i] = this.sections[i].openStream();
            }

            this.notifyStreamListeners(is);
         }

         synchronized(this.streamLock) {
            if (this.cancelled) {
               return;
            }

            DataManager.getInstance().onSectionEnd(this.sections[this.sectionCount - 1].openStream());
         }

         // Buffers are freed while bufferLock is still held and after every worker has finished
         // with them.
         this.releaseBuffers();
         this.currentSectionIndex = -1;
         return;
      }
   }

   /**
    * Chooses how to finish by parse state. A sectioned reply with one section goes to a worker,
    * and one with several goes to processSections. A reply that never reached STATE_DONE is a
    * plain reply and is parsed here on the calling thread.
    */
   private void processResponse() {
      this.readResponse();
      this.cancelWatchdog();
      this.connectionState = 2;
      if (this.parseState == STATE_DONE) {
         if (this.sectionCount == 1) {
            this.startFirstSection();
         } else {
            this.processSections();
         }
      } else {
         this.copyDataToResponse();
         this.parseResponseHeader();
      }

      this.connectionState = 0;
   }

   // Reads until parseStreamChunk or the stream ends the loop with an exception.
   private void readResponse() {
      this.resetReadState();

      try {
         this.responseStream.available();
         // Counting restarts for each reply. The buffer itself was just reallocated by
         // allocateDataBuffer.
         this.dataLength = 0;

         while(true) {
            int data = this.responseStream.read();
            if (data == -1) {
               throw new IOException("End of stream");
            }

            // Doubles dataBuffer when it is full. For example, the 8001st byte of an 8000-byte
            // buffer triggers a copy into 16000 bytes.
            while(this.dataLength + 1 > dataBuffer.length) {
               synchronized(this) {
                  byte[] grown = new byte[dataBuffer.length * 2];
                  System.arraycopy(dataBuffer, 0, grown, 0, dataBuffer.length);
                  dataBuffer = grown;
               }
            }

            dataBuffer[this.dataLength++] = (byte)data;
            // The reply is parsed after every byte, so sections can start inflating while later
            // ones are still downloading.
            this.parseStreamChunk();
            this.resetWatchdogCounter();
         }
      } catch (Throwable ignored) {
      }
   }

   /**
    * Resets per-reply parse progress. tagIndex is not reset here.
    */
   private void resetReadState() {
      this.sectionsSent = 0;
      this.sectionCount = 0;
      this.parseState = STATE_IDLE;
   }

   /**
    * Advances the reply state machine by one byte. It waits for 12 bytes to classify the reply by
    * its prefix. A sectioned reply reaches DONE once HEADER_END has arrived and the size
    * attributes have given each section's end offset. From then on, each byte may start the next
    * section and update progress. Reading stops by closing the connection and throwing
    * IOException.
    */
   private void parseStreamChunk() throws IOException {
      if (this.parseState == STATE_IDLE) {
         if (this.dataLength <= 11) {
            return;
         }

         if (!ByteArrayUtil.startsWithBytes(SECTIONED_PREFIX, dataBuffer, SECTIONED_PREFIX.length) && !ByteArrayUtil.startsWithBytes(SECTIONED_PREFIX_ALT, dataBuffer, SECTIONED_PREFIX_ALT.length)) {
            this.parseState = STATE_STREAMING;
         } else {
            this.setMode(7);
            this.parseState = STATE_PARSING;
         }
      }

      // Searches the whole buffer for HEADER_END after every byte until the marker is found.
      if (this.parseState != STATE_IDLE && this.parseState != STATE_DONE) {
         int position = 0;
         int headerEnd = ByteArrayUtil.indexOfPattern(dataBuffer, HEADER_END);
         if (headerEnd != -1) {
            // A plain reply is complete once its header end arrives, so reading stops there.
            if (this.parseState == STATE_STREAMING) {
               this.responseStream.close();
               this.connection.close();
               throw new IOException("No more data");
            }

            this.parseState = STATE_DONE;
            this.tagIndex = ByteArrayUtil.indexOfPatternFrom(dataBuffer, SECTIONS_TAG, this.tagIndex + 1);
            this.sectionCount = 0;

            // collect the end offset of every section listed in the header
            while(position != -1 && this.sectionCount < this.sectionOffsets.length) {
               position = ByteArrayUtil.indexOfPatternFrom(dataBuffer, SECTION_SIZE_ATTR, this.tagIndex + 1);
               int flagPosition = ByteArrayUtil.indexOfPatternFrom(dataBuffer, SECTION_FLAG_ATTR, this.tagIndex + 1);
               if (position != -1) {
                  this.tagIndex = position;
                  ByteArrayUtil.extractBetween(dataBuffer, this.tagIndex, QUOTE, QUOTE, this.fieldBuffer);
                  // Sizes count from the data after the header: the marker's index, plus its
                  // length, plus 2 more bytes. For example, a marker at index 100 with a length of
                  // 6 and a size of 500 gives an end offset of 608.
                  this.sectionOffsets[this.sectionCount++] = ByteArrayUtil.parseInt(this.fieldBuffer) + headerEnd + HEADER_END.length + 2;
                  if (this.sectionCount >= this.sectionFlags.length) {
                     ;
                  } else if (flagPosition != -1) {
                     ByteArrayUtil.extractBetween(dataBuffer, flagPosition, QUOTE, QUOTE, this.fieldBuffer);
                     String flag = ByteArrayUtil.readCString(this.fieldBuffer);
                     if (flag.equals("T")) {
                        this.sectionFlags[this.sectionCount] = true;
                     } else {
                        this.sectionFlags[this.sectionCount] = false;
                     }
                  } else {
                     this.sectionFlags[this.sectionCount] = false;
                  }
               }
            }

            // A header with no size attributes is treated like a plain reply, and reading stops.
            if (this.sectionCount == 0) {
               this.parseState = STATE_STREAMING;
               this.responseStream.close();
               this.connection.close();
               throw new IOException("No more data");
            }

            // The last section's end is the expected total length, used below both as the progress
            // divisor and as the stop test.
            this.tagIndex = this.sectionOffsets[this.sectionCount - 1];
         }
      }

      if (this.parseState == STATE_DONE) {
         // Starts at most one section per byte, as soon as the bytes read so far pass that
         // section's end offset.
         if (this.sectionCount != 0 && this.sectionsSent < this.sectionCount && this.dataLength > this.sectionOffsets[this.sectionsSent]) {
            if (this.sectionsSent == 0) {
               this.startFirstSection();
            } else {
               this.notifyNextSection();
            }

            ++this.sectionsSent;
         }

         // Reports the percentage of the expected length. For example, 3000 of 12000 bytes gives
         // 25, and notifyProgress drops unchanged values.
         this.notifyProgress(100 * this.dataLength / this.tagIndex);
         // Reading stops exactly when the expected total length has arrived.
         if (this.dataLength == this.tagIndex) {
            ++this.sectionsSent;
            this.responseStream.close();
            this.connection.close();
            throw new IOException("No more data");
         }
      }

   }

   /**
    * Reads the status between STATUS_START and STATUS_END in the copied header. Status 1 or 5
    * takes the data path with mode 5. Any other non-empty status is handled as an error reply with
    * mode 7. A missing status only checks the result code.
    */
   private void parseResponseHeader() {
      ByteArrayUtil.indexOfBetween(this.responseBuffer, STATUS_START, STATUS_END, this.fieldBuffer);
      if (this.fieldBuffer[0] != 0) {
         if (ByteArrayUtil.startsWithString(this.fieldBuffer, "1")) {
            this.dirty = false;
            this.setMode(5);
            this.handleResponseBody(this.responseBuffer);
         } else if (ByteArrayUtil.startsWithString(this.fieldBuffer, "5")) {
            this.dirty = false;
            this.setMode(5);
            this.handleResponseBody(this.responseBuffer);
         } else {
            this.setMode(7);
            this.handleErrorResponse();
         }
      } else {
         this.parseErrorCode(this.responseBuffer);
      }

   }

   /**
    * Applies settings first, then login data, then the result and POIs, all read from the same
    * header bytes.
    */
   private void handleResponseBody(byte[] body) {
      this.parseSettings(body);
      this.parseTimestampInfo(body);
      this.parseDataResponse(body);
   }

   /**
    * Even under an error status, settings and login data are applied before the result code is
    * checked.
    */
   private void handleErrorResponse() {
      this.parseSettings(this.responseBuffer);
      this.parseTimestampInfo(this.responseBuffer);
      this.parseStatusLine();
   }

   private void parseStatusLine() {
      if (ByteArrayUtil.indexOfBetween(this.responseBuffer, RESULT_START, RESULT_END, this.fieldBuffer) != -1 || ByteArrayUtil.indexOfBetween(this.responseBuffer, RESULT_START, TAG_END, this.fieldBuffer) != -1) {
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, CODE_ATTR, QUOTE, this.codeBuffer);
         // Code 0 makes the first POI of the last batch current, moves requestType from 2 to 3,
         // and parses the range and section tags.
         if (ByteArrayUtil.startsWithString(this.codeBuffer, "0")) {
            this.setCurrentPoi(this.firstPoi);
            if (this.requestType == 2) {
               this.requestType = 3;
            }

            this.parseHeader(this.fieldBuffer);
            this.parseSections(this.fieldBuffer);
            this.dirty = false;
         } else {
            this.dirty = false;
            this.notifyError(ByteArrayUtil.parseInt(this.codeBuffer));
         }
      }
   }

   /**
    * Loads each section tag into the next reader, using dataIndex, moved two bytes past the header
    * end, as the base offset.
    */
   private void parseSections(byte[] data) {
      int index = 0;
      int sectionIndex = 0;

      for(this.dataIndex += 2; (index = ByteArrayUtil.extractBetween(data, index, SECTION_TAG, TAG_END, this.lineBuffer)) != -1 && sectionIndex < 6; ++sectionIndex) {
         this.sections[sectionIndex].load(this.lineBuffer, this.dataIndex);
      }

   }

   /**
    * Every listener gets the same stream array, and each stream is reset after a listener so the
    * next one reads from the start. The type is 1 for channel "B" and 2 otherwise.
    */
   private void notifyStreamListeners(DataInputStream[] is) {
      Enumeration en = this.streamListeners.elements();

      while(en.hasMoreElements()) {
         ResumeManager listener = (ResumeManager)en.nextElement();
         int type = 2;
         if (this.infoSection.channel.equals("B")) {
            type = 1;
         }

         listener.setStreams(is, type);

         for(int i = 0; i < is.length; ++i) {
            try {
               is[i].reset();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Does nothing when the settings block is absent. Otherwise it applies the quoted settings
    * attribute and passes the id and text parts of the same block to onInfo.
    */
   private void parseSettings(byte[] data) {
      ByteArrayUtil.indexOfBetween(data, SETTINGS_START, SETTINGS_END, this.fieldBuffer);
      if (this.fieldBuffer[0] != 0) {
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, SETTINGS_ATTR, QUOTE, this.urlBuffer);
         String value = ByteArrayUtil.readCString(this.urlBuffer);

         // turn every "&#34;" entity back into a quote
         for(int index = value.indexOf("&#34;"); index != -1; index = value.indexOf("&#34;")) {
            // For example, a&#34;b becomes a"b. The search restarts from the beginning after each
            // replacement.
            String left = value.substring(0, index);
            left = new StringBuffer(String.valueOf(left)).append("\"").toString();
            String right = value.substring(index + 5);
            value = new StringBuffer(String.valueOf(left)).append(right).toString();
         }

         this.applySettings(value);
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, ID_ATTR, QUOTE, this.idBuffer);
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, TEXT_START, TEXT_END, this.messageBuffer);
         this.notifySettingsTail();
      }
   }

   /**
    * Handles three optional keys. A new server URL is stored in the config and also becomes
    * baseUrl at once, a URL suffix is stored in the session settings, and an IMEI value is stored
    * there too.
    */
   private void applySettings(String settings) {
      if (settings != null && settings.length() > 0) {
         String url = this.extractAttribute(settings, "newptvurl");
         if (url != null) {
            this.config.setIpUrl(url);
            this.baseUrl = url;
         }

         String suffix = this.extractAttribute(settings, "urlsuffix");
         if (suffix != null) {
            this.urlSuffix = suffix;
            SessionSettings sm = SessionManager.getInstance();
            sm.setUrlSuffix(this.urlSuffix);
         }

         String imei = this.extractAttribute(settings, "G_IMEI");
         if (imei != null) {
            SessionSettings sm = SessionManager.getInstance();
            sm.setImei(imei);
         }
      }

   }

   /**
    * Returns the text between attr=" and the next quote, or null when attr=" does not occur. For
    * example, urlsuffix applied to urlsuffix="a/b" gives a/b. The first occurrence anywhere in doc
    * is used.
    */
   private String extractAttribute(String doc, String attr) {
      String result = null;
      String start = new StringBuffer(String.valueOf(attr)).append("=\"").toString();
      int i1 = doc.indexOf(start);
      if (i1 != -1) {
         String stub = doc.substring(i1 + start.length());
         int i2 = stub.indexOf("\"");
         result = stub.substring(0, i2);
      }

      return result;
   }

   /**
    * Grows fieldBuffer to a multiple of its length that exceeds dataLength. For example, 300 bytes
    * with 1000 read gives 300 × 4 = 1200. Result code 0 sets requestType 2. Other codes are
    * reported, and among nonzero codes only 520 goes on to parse the range and POIs.
    */
   private void parseDataResponse(byte[] data) {
      int index;
      if (this.fieldBuffer.length < this.dataLength) {
         index = this.dataLength / this.fieldBuffer.length;
         this.fieldBuffer = new byte[this.fieldBuffer.length * (index + 1)];
      }

      if (ByteArrayUtil.indexOfBetween(data, RESULT_START, RESULT_END, this.fieldBuffer) != -1 || ByteArrayUtil.indexOfBetween(data, RESULT_START, TAG_END, this.fieldBuffer) != -1) {
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, CODE_ATTR, QUOTE, this.codeBuffer);
         if (ByteArrayUtil.startsWithString(this.codeBuffer, "0")) {
            this.requestType = 2;
         } else {
            index = ByteArrayUtil.parseInt(this.codeBuffer);
            this.notifyError(index);
            if (index != 0 && index != 520) {
               return;
            }
         }

         this.parseHeader(this.fieldBuffer);
         this.parsePois(this.fieldBuffer);
      }

   }

   /**
    * Used when the header has no status. It reports a result code that does not start with "0" and
    * changes no other state.
    */
   private void parseErrorCode(byte[] data) {
      int index;
      if (this.fieldBuffer.length < this.dataLength) {
         index = this.dataLength / this.fieldBuffer.length;
         this.fieldBuffer = new byte[this.fieldBuffer.length * (index + 1)];
      }

      if (ByteArrayUtil.indexOfBetween(data, RESULT_START, RESULT_END, this.fieldBuffer) != -1 || ByteArrayUtil.indexOfBetween(data, RESULT_START, TAG_END, this.fieldBuffer) != -1) {
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, CODE_ATTR, QUOTE, this.codeBuffer);
         if (ByteArrayUtil.startsWithString(this.codeBuffer, "0")) {
            ;
         } else {
            index = ByteArrayUtil.parseInt(this.codeBuffer);
            this.notifyError(index);
            if (index != 0 && index != 520) {
               return;
            }
         }
      }

   }

   /**
    * Walks every update tag in the block and reads its code attribute into codeBuffer. No other
    * state is changed.
    */
   private void parseUpdateTags(byte[] data) {
      int index = 0;

      while((index = ByteArrayUtil.extractBetween(data, index, UPDATE_TAG, TAG_END, this.lineBuffer)) != -1) {
         ByteArrayUtil.indexOfBetween(this.lineBuffer, CODE_ATTR, QUOTE, this.codeBuffer);
         if (ByteArrayUtil.startsWithString(this.codeBuffer, "0")) {
            ;
         }
      }

   }

   // Fills the POI list; missing values are taken from the previous request's POI.
   private void parsePois(byte[] data) {
      int index = 0;
      int poiIndex = 0;

      // Each POI tag is copied to lineBuffer, its slot is reset, and the slot is filled one
      // attribute at a time.
      while((poiIndex = ByteArrayUtil.extractBetween(data, poiIndex, POI_TAG, TAG_END, this.lineBuffer)) != -1) {
         this.pois[index].reset();
         ByteArrayUtil.indexOfBetween(this.lineBuffer, TYPE_ATTR, QUOTE, this.codeBuffer);
         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, X_ATTR, QUOTE, this.tagBuffer) != -1) {
            this.pois[index].enableMotion();
            this.pois[index].getMotion().setLongitude(this.parseCoordinate(this.tagBuffer));
         }

         // After each attribute, an empty tagBuffer means the attribute was not found. The value
         // then comes from previousPoi, if there is one.
         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getMotion().setLongitude(this.previousPoi.getMotion().longitude);
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, Y_ATTR, QUOTE, this.tagBuffer) != -1) {
            this.pois[index].enableMotion();
            this.pois[index].getMotion().setLatitude(this.parseCoordinate(this.tagBuffer));
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getMotion().setLatitude(this.previousPoi.getMotion().latitude);
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, COUNTRY_ATTR, QUOTE, this.tagBuffer) != -1) {
            this.pois[index].enableLocation();
            this.pois[index].getLocation().setField(8, AttributeConversions.fromAttribute(ByteArrayUtil.readCString(this.tagBuffer)));
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getLocation().setField(8, this.previousPoi.getLocation().getField(8));
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, ZIP_ATTR, QUOTE, this.tagBuffer) != -1) {
            this.pois[index].enableLocation();
            this.pois[index].getLocation().setField(3, ByteArrayUtil.readCString(this.tagBuffer));
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getLocation().setField(3, this.previousPoi.getLocation().getField(3));
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, CITY_ATTR, QUOTE, this.tagBuffer) != -1) {
            String value = ByteArrayUtil.decodeXmlEntities(this.tagBuffer);
            this.pois[index].enableLocation();
            this.pois[index].getLocation().setField(4, value);
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getLocation().setField(4, this.previousPoi.getLocation().getField(4));
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, ID_ATTR, QUOTE, this.tagBuffer) != -1) {
            String value = ByteArrayUtil.decodeXmlEntities(this.tagBuffer);
            this.pois[index].enableLocation();
            this.pois[index].getLocation().setField(12, value);
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getLocation().setField(12, this.previousPoi.getLocation().getField(12));
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, CODE_ATTR, QUOTE, this.tagBuffer) != -1) {
            String value = ByteArrayUtil.decodeXmlEntities(this.tagBuffer);
            this.pois[index].enableLocation();
            this.pois[index].getLocation().setField(2, value);
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getLocation().setField(2, this.previousPoi.getLocation().getField(2));
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, NAME_ATTR, QUOTE, this.tagBuffer) != -1) {
            String value = ByteArrayUtil.decodeXmlEntities(this.tagBuffer);
            this.pois[index].enableLocation();
            this.pois[index].getLocation().setField(10, value);
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getLocation().setField(10, this.previousPoi.getLocation().getField(10));
         }

         if (ByteArrayUtil.indexOfBetween(this.lineBuffer, DETAIL_ATTR, QUOTE, this.tagBuffer) != -1) {
            String value = ByteArrayUtil.decodeXmlEntities(this.tagBuffer);
            this.pois[index].enableLocation();
            this.pois[index].getLocation().setField(11, value);
         }

         if (this.previousPoi != null && this.tagBuffer[0] == 0) {
            this.pois[index].getLocation().setField(11, this.previousPoi.getLocation().getField(11));
         }

         // Origin 1 marks a fix that came from a server reply. buildRequest copies such fixes into
         // previousPoi and tags them with t="0".
         this.pois[index].setOrigin(1);
         ++index;
         // Doubles the array as soon as the last slot is used, so the next POI always has a slot.
         // New slots are created the same way as in the constructor.
         if (index >= this.pois.length) {
            GpsFix[] grown = new GpsFix[this.pois.length * 2];
            System.arraycopy(this.pois, 0, grown, 0, this.pois.length);
            for(int slot = this.pois.length; slot < grown.length; ++slot) {
               grown[slot] = new GpsFix();
            }

            this.pois = grown;
         }
      }

      // Listeners hear nothing when the reply holds no POI tags.
      if (index > 0) {
         this.notifyDataReady(index);
      }

   }

   /**
    * Coordinates travel as integers scaled by 100000. For example, 1345678 becomes 13.45678.
    */
   private double parseCoordinate(byte[] data) {
      long value = ByteArrayUtil.parseLong(data);
      double coordinate = (double)value / 100000.0D;
      return coordinate;
   }

   /**
    * Reads the range tag's id and end attributes into startOffset and endOffset, using -1 when a
    * value is empty. It then tells every listener and scans the update block.
    */
   private void parseHeader(byte[] data) {
      ByteArrayUtil.indexOfBetween(data, RANGE_TAG, TAG_END, this.tagBuffer);
      if (this.tagBuffer[0] != 0) {
         ByteArrayUtil.indexOfBetween(this.tagBuffer, ID_ATTR, QUOTE, this.lineBuffer);
         if (this.lineBuffer[0] != 0) {
            this.startOffset = ByteArrayUtil.parseLong(this.lineBuffer);
         } else {
            this.startOffset = -1L;
         }

         ByteArrayUtil.indexOfBetween(this.tagBuffer, END_ATTR, QUOTE, this.lineBuffer);
         if (this.lineBuffer[0] != 0) {
            this.endOffset = ByteArrayUtil.parseLong(this.lineBuffer);
         } else {
            this.endOffset = -1L;
         }

         ByteArrayUtil.indexOfBetween(this.tagBuffer, RANGE_INFO_ATTR, QUOTE, this.lineBuffer);
         ByteArrayUtil.indexOfBetween(this.tagBuffer, RANGE_STATE_ATTR, QUOTE, this.lineBuffer);
         this.notifyListeners();
         ByteArrayUtil.indexOfBetween(data, UPDATES_START, UPDATES_END, this.tagBuffer);
         this.parseUpdateTags(this.tagBuffer);
      }

   }

   /**
    * Walks from index 0, so unlike the other notifiers, the most recently added listener hears
    * onRange first.
    */
   private void notifyListeners() {
      Enumeration en = this.listeners.elements();

      while(en.hasMoreElements()) {
         TrackListener listener = (TrackListener)en.nextElement();
         listener.onRange(this.startOffset, this.endOffset);
      }

   }

   /**
    * A login tag supplies the user string (its code attribute) and idBuffer (its end attribute).
    * It also marks data as ready, so requestPoi builds full requests from then on.
    */
   private void parseTimestampInfo(byte[] data) {
      ByteArrayUtil.indexOfBetween(data, LOGIN_TAG, TAG_END, this.fieldBuffer);
      if (this.fieldBuffer[0] != 0) {
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, CODE_ATTR, QUOTE, this.userBuffer);
         ByteArrayUtil.indexOfBetween(this.fieldBuffer, END_ATTR, QUOTE, this.idBuffer);
         this.dataReady = true;
      }

   }

   /**
    * Falls back to the encoder's last point when start is null. The t tag always carries t="1",
    * and the result shares tempBuffer with buildRequest.
    */
   public final byte[] buildBinaryRequest(GpsFix start, int poiType, int poiDistance) {
      GeoPoint startCoords = null;
      startCoords = start != null ? start.getMotion() : this.encoder.getLastPoint().getMotion();
      StringBuffer buffer = new StringBuffer();
      this.appendTypeTag(buffer, 0);
      this.appendPoiRef(buffer, startCoords, poiType, poiDistance);
      this.tempBuffer = buffer.toString().getBytes();
      return this.tempBuffer;
   }

   /**
    * Fixes with origin 1 are copied into previousPoi and any other fix clears it, so parsePois
    * only fills gaps from a server-supplied fix. A fix without an address gives a t tag with
    * coordinates only.
    */
   public final byte[] buildRequest(GpsFix fix, int poiType) {
      if (fix.getOrigin() == 1) {
         this.previousPoi = new GpsFix();
         this.previousPoi.copyFrom(fix);
      } else {
         this.previousPoi = null;
      }

      GeoPoint motion = fix.getMotion();
      Address details = fix.getLocation();
      StringBuffer buffer = new StringBuffer();
      int origin = fix.getOrigin();
      this.appendTypeTag(buffer, origin);
      this.appendCoordinates(buffer, motion);
      if (details != null) {
         this.appendPoiAttributes(buffer, details, poiType);
      } else {
         buffer.append("/>");
      }

      this.tempBuffer = buffer.toString().getBytes();
      return this.tempBuffer;
   }

   /**
    * Route requests ask for up to maxRouteResults. POI searches use maxPoiResults in the method
    * below.
    */
   private void appendAppMx(StringBuffer buffer) {
      buffer.append("mx=\"");
      buffer.append(this.config.maxRouteResults);
      buffer.append("\" ");
   }

   private void appendAppMxOther(StringBuffer buffer) {
      buffer.append("mx=\"");
      buffer.append(this.config.maxPoiResults);
      buffer.append("\" ");
   }

   /**
    * Origin 1, a fix from a server reply, is sent as t="0", and every other origin as t="1".
    */
   private void appendTypeTag(StringBuffer buffer, int origin) {
      buffer.append("<t ");
      if (origin == 1) {
         buffer.append("t=\"0\" ");
      } else {
         buffer.append("t=\"");
         buffer.append("1");
         buffer.append("\" ");
      }

   }

   /**
    * Both coordinates are left out when the fix has no motion data.
    */
   private void appendCoordinates(StringBuffer buffer, GeoPoint motion) {
      if (motion != null) {
         buffer.append("x=\"");
         buffer.append(TrailRecorder.formatCoord(motion.longitude));
         buffer.append("\" ");
         buffer.append("y=\"");
         buffer.append(TrailRecorder.formatCoord(motion.latitude));
         buffer.append("\" ");
      }

   }

   /**
    * With poiType -1 nothing is appended. Otherwise the t tag is closed by a poi child with r="2",
    * the type, the distance and the search coordinates.
    */
   private void appendPoiRef(StringBuffer buffer, GeoPoint startCoords, int poiType, int poiDistance) {
      if (poiType != -1) {
         this.appendAppMxOther(buffer);
         buffer.append(">\n");
         buffer.append("<poi r=\"2\" t=\"");
         buffer.append(Integer.toString(poiType));
         buffer.append("\" ");
         buffer.append("d=\"");
         buffer.append(Integer.toString(poiDistance));
         buffer.append("\" ");
         this.appendCoordinates(buffer, startCoords);
         buffer.append("/>\n ");
         buffer.append("</t>");
      }

   }

   /**
    * Address field 8 is converted by AttributeConversions into l, 3 becomes z, and 4 becomes c.
    * With poiType -1, fields 2 and 9 joined by a space become s and the t tag closes itself.
    * Otherwise the tag gets a poi child with r="1", the type and field 10 as n.
    */
   private void appendPoiAttributes(StringBuffer buffer, Address details, int poiType) {
      if (details != null) {
         if (details.getField(8) != null) {
            buffer.append("l=\"");
            buffer.append(AttributeConversions.toAttribute(details.getField(8)));
            buffer.append("\" ");
         }

         if (details.getField(3) != null) {
            buffer.append("z=\"");
            buffer.append(XmlRequest.escapeAttribute(details.getField(3)));
            buffer.append("\" ");
         }

         if (details.getField(4) != null) {
            buffer.append("c=\"");
            buffer.append(XmlRequest.escapeAttribute(details.getField(4)));
            buffer.append("\" ");
         }

         if (poiType == -1) {
            this.appendAppMx(buffer);
         } else {
            this.appendAppMxOther(buffer);
         }

         if (poiType != -1) {
            buffer.append(">\n");
            buffer.append("<poi r=\"1\" t=\"");
            buffer.append(Integer.toString(poiType));
            buffer.append("\" ");
            if (details.getField(10) != null) {
               buffer.append("n=\"");
               buffer.append(XmlRequest.escapeAttribute(details.getField(10)));
               buffer.append("\" ");
            }

            buffer.append("/>\n ");
            buffer.append("</t>");
         } else if (details.getField(2) != null) {
            buffer.append("s=\"");
            buffer.append(XmlRequest.escapeAttribute(details.getField(2)));
            if (details.getField(9) != null) {
               buffer.append(" ");
               buffer.append(XmlRequest.escapeAttribute(details.getField(9)));
            }

            buffer.append("\" ");
         }

         if (poiType == -1) {
            buffer.append("/>");
         }

      }
   }

   /**
    * Passes the event to the info and location sections whose bytes later requests include.
    */
   public final void update(UpdateEvent ev) {
      this.infoSection.update(ev);
      this.locationSection.update(ev);
   }

   /**
    * Passes each listener, oldest first, the decoded message text, the id string and the raw
    * settings string.
    */
   private void notifySettingsTail() {
      String text = ByteArrayUtil.decodeXmlEntities(this.messageBuffer);
      String id = ByteArrayUtil.readCString(this.idBuffer);
      String message = ByteArrayUtil.readCString(this.urlBuffer);

      for(int i = this.listeners.size() - 1; i >= 0; --i) {
         TrackListener listener = (TrackListener)this.listeners.elementAt(i);
         listener.onInfo(text, id, message);
      }

   }

   /**
    * Only real changes are reported, so repeated calls with the same mode notify no one.
    */
   private void setMode(int newMode) {
      if (this.mode != newMode) {
         this.mode = newMode;

         for(int i = this.listeners.size() - 1; i >= 0; --i) {
            TrackListener listener = (TrackListener)this.listeners.elementAt(i);
            listener.onSelect(newMode);
         }

      }
   }

   /**
    * Error codes go to each listener's onProgress. -1 comes from an unsupported request type and
    * -3 from a failed exchange; other codes come from the server's result.
    */
   private void notifyError(int errorCode) {
      for(int i = this.listeners.size() - 1; i >= 0; --i) {
         TrackListener listener = (TrackListener)this.listeners.elementAt(i);
         listener.onProgress(errorCode);
      }

   }

   /**
    * Stores the first POI for parseStatusLine. A pending refresh with exactly one result continues
    * on a new thread with requestPoi(null), and the refresh flag is cleared in every case.
    */
   private void notifyDataReady(int itemCount) {
      this.firstPoi = this.pois[0];
      if (this.pendingRefresh && itemCount == 1) {
         Runnable r = new Runnable() {
            public final void run() {
               RequestManager.this.requestPoi((GpsFix)null);
            }
         };
         WorkerThread t = new WorkerThread("RetrieveData", r);
         t.start();
      }

      this.pendingRefresh = false;

      for(int i = this.listeners.size() - 1; i >= 0; --i) {
         TrackListener listener = (TrackListener)this.listeners.elementAt(i);
         if (this.requestType != 5) {
            listener.onBatch(this.pois, itemCount);
         }
      }

   }

   /**
    * Percentages go to each listener's onError, and only when the value has changed.
    */
   private void notifyProgress(int progress) {
      if (this.progress != progress) {
         this.progress = progress;

         for(int i = this.listeners.size() - 1; i >= 0; --i) {
            TrackListener listener = (TrackListener)this.listeners.elementAt(i);
            listener.onError(progress);
         }

      }
   }

   /**
    * Writes <u s="user"/> with a zero terminator into tagBuffer and returns tagBuffer itself.
    * requestPoi copies it into requestBuffer before tagBuffer is reused.
    */
   private byte[] buildUserRequest() {
      int index = ByteArrayUtil.writeString(this.tagBuffer, 0, "<u ");
      StringBuffer line = new StringBuffer();
      line.append("<u ");
      if (this.userBuffer != null) {
         index = ByteArrayUtil.writeString(this.tagBuffer, index, "s=\"");
         line.append("s=\"");
         line.append(String.valueOf(this.userBuffer));
         index = ByteArrayUtil.writeCString(this.tagBuffer, index, this.userBuffer);
         index = ByteArrayUtil.writeString(this.tagBuffer, index, "\" ");
         line.append("\" ");
      }

      index = ByteArrayUtil.writeString(this.tagBuffer, index, "/>");
      this.tagBuffer[index] = 0;
      return this.tagBuffer;
   }

   public final void addStreamListener(ResumeManager listener) {
      this.streamListeners.addElement(listener);
   }

   /**
    * Acts only while a request is open. Closing the stream and connection makes the blocking read
    * fail. Setting cancelled under streamLock stops workers from passing more sections to
    * DataManager and stops sendRequest from reporting or retrying.
    */
   public final void stop() {
      if (this.connectionState != 0) {
         try {
            if (this.responseStream != null) {
               this.responseStream.close();
            }

            if (this.connection != null) {
               this.connection.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         this.cancelWatchdog();
         synchronized(this.streamLock) {
            this.cancelled = true;
         }
      }
   }

   /**
    * Also publishes the position to DataManager as a ProjectedPoint of longitude, latitude and 0,
    * or clears it when currentPoi is null.
    */
   public final void setCurrentPoi(GpsFix currentPoi) {
      this.currentPoi = currentPoi;
      if (this.currentPoi != null) {
         DataManager.getInstance().currentPosition = new ProjectedPoint(this.currentPoi.getMotion().longitude, this.currentPoi.getMotion().latitude, 0.0F);
      } else {
         DataManager.getInstance().currentPosition = null;
      }

   }

   public final String getUserString() {
      return ByteArrayUtil.readCString(this.userBuffer);
   }

   /**
    * Marks data as ready and sets type 2, so requestPoi builds full requests. The string must fit
    * the 40-byte buffer. The remaining bytes are zeroed so a shorter string fully replaces a
    * longer one.
    */
   public final void setUserString(String userString) {
      this.dataReady = true;
      this.requestType = 2;
      byte[] bytes = userString.getBytes();
      System.arraycopy(bytes, 0, this.userBuffer, 0, bytes.length);
      for(int i = bytes.length; i < this.userBuffer.length; ++i) {
         this.userBuffer[i] = 0;
      }
   }

   /**
    * Applies the same mode to the location and info sections used in requests.
    */
   public final void setSessionMode(int locationMode) {
      this.locationSection.setMode(locationMode);
      this.infoSection.setMode(locationMode);
   }

   static {
      // The four parse states get distinct values. STATE_IDLE is the start value that
      // resetReadState sets for each reply.
      dataBuffer = null;
      STATE_IDLE = 1;
      STATE_STREAMING = 2;
      STATE_PARSING = 3;
      STATE_DONE = 4;
   }
}
