/*
 * Builds XML requests from locations plus session and user elements, posts them over HTTP and
 * reads the answer byte by byte into the static dataBuffer. While reading, parseChunk spots r="2"
 * and r="3" answers, takes up to four section end offsets from the header and starts threads that
 * inflate each section and pass it to the DatabaseHolder. Other answers are parsed whole for
 * message, session id, status and locations. Listeners hear of state, errors, percent, messages
 * and locations. Byte buffers exist only between ensureBuffers and releaseBuffers; bufferLock
 * orders the section threads, and a keep-alive thread cancels stalled reads.
 */
package sv.jp.xmlpayload;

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

import sv.jp.location.Address;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.login.LicenseHolder;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.server.ServerException;
import sv.jp.server.ServerListener;
import sv.jp.server.ServerState;
import sv.jp.server.resume.ResumeManager;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.sys.trc.TraceLog;
import sv.jp.util.str.ByteStrings;

/**
 * Tag and attribute byte patterns used below, such as CLOSE_RES, OPEN_D_TAG and ATTR_S, come from
 * the XmlTags interface.
 */
public final class TransitClient implements XmlTags {

  // current connection state, reported to the listeners
  private int state = 1; 
  // request type written as r="..." in the request
  private int requestType = 1; 

  /**
   * Source of the IP and server URLs, the Host header and the two result limits; the message
   * builders share it.
   */
  protected ServerSettings settings = null; 

  // xml message builders
  private UserXmlMessage userMessage; 
  /**
   * Supplies the session element written first inside each full request; setClientId passes its
   * level here.
   */
  private SessionXmlMessage sessionMessage; 
  /**
   * Supplies the element appended by appendFooter before the closing d tag; its flag selects the
   * resume type and is passed to loadPartial.
   */
  private DetailedObjectXmlMessage detailedMessage; 
  /**
   * Supplies the trailing element of the update requests built in sendLocationRequest.
   */
  private ObjectXmlMessage objectMessage; 
  /**
   * Holds the bytes last returned by buildPoiQuery or buildLocationRequest; each call replaces it.
   */
  private byte[] requestBuffer; 
  /**
   * Starts at 300 bytes in ensureBuffers and is doubled by sendLocationRequest until the update
   * request fits.
   */
  byte[] sendBuffer; 
  /**
   * Zero terminated copy of the response header; parseResponseHeader doubles it as needed.
   */
  byte[] responseBuffer; 
  /**
   * Receives extracted fragments such as the r value, the d element and the m element; parseStatus
   * and parseStatusOnly enlarge it past dataLength.
   */
  byte[] tempBuffer; 
  /**
   * Holds the user element from buildUpdateRequest and, later, single attribute values while
   * parsing.
   */
  byte[] scratchBuffer; 
  /**
   * Holds one s, t or l element at a time during parsing.
   */
  byte[] sectionBuffer; 
  /**
   * One reader per section; four matches the length of sectionOffsets, so at most four sections
   * are handled.
   */
  private ArchiveReader[] sections = new ArchiveReader[4]; 

  /**
   * addListener inserts at index 0, so the notifiers that walk from the end reach the oldest
   * listener first.
   */
  private Vector serverListeners = new Vector(); 
  /**
   * Zero terminated session id of at most 40 bytes, filled by parseSessionId or setSessionId.
   */
  private byte[] sessionId = new byte[40]; 
  /**
   * Receives the d attribute of a message or the t attribute of the user element, up to 30 bytes.
   */
  private byte[] titleBuffer; 
  /**
   * Receives the a attribute of a message; applyServerSettings reads key="value" pairs from it
   * once the entity is replaced.
   */
  private byte[] nameBuffer; 
  /**
   * Receives the text content of a message element, passed to listeners as the first onMessage
   * argument.
   */
  private byte[] urlBuffer; 
  /**
   * Five bytes, holding short values such as the s status code.
   */
  private byte[] valueBuffer; 
  /**
   * Route distance from the d attribute of the rb element, or -1 when absent.
   */
  private long routeDistance; 
  /**
   * Route time from the t attribute of the rb element, or -1 when absent.
   */
  private long routeSeconds; 

  /**
   * Reused result slots filled by parsePois; starts with 99 entries and doubles when full.
   */
  private Location2[] pois = new Location2[99]; 

  /**
   * Open only during postRequest; cancel closes it to break a blocked read.
   */
  private DataInputStream responseStream; 

  /**
   * ResumeManager instances given the inflated section streams; duplicates are not filtered.
   */
  private Vector resumeListeners = new Vector(); 

  // raw response data
  static byte[] dataBuffer = null; 
  /**
   * Number of valid bytes in dataBuffer for the current response.
   */
  private int dataLength = 0; 
  /**
   * After parseResponseHeader, one past the closing header tag, which is the header length;
   * parseSectionOffsets adds 2 to it.
   */
  private int scanPos = 0; 

  // response parser states
  private static int STATE_HEADER = 1; 
  /**
   * Marks an answer that is not streamed in sections; it is read up to the closing tag and parsed
   * as a whole.
   */
  private static int STATE_ERROR = 2; 
  /**
   * Marks a recognised streamed header whose closing tag has not yet been read.
   */
  private static int STATE_DONE = 3; 
  /**
   * Set once the section end offsets are known; from then on each byte may start a section.
   */
  private static int STATE_STREAM = 4; 
  /**
   * Starts at STATE_HEADER for each response through resetParseState; parseChunk moves it on.
   */
  private int parseState; 

  /**
   * True between ensureBuffers and releaseBuffers.
   */
  private boolean initialized = false; 
  /**
   * Set while an update request awaits its result; cleared when a status is handled or the request
   * type is rejected.
   */
  private boolean busy = false; 

  /**
   * PositionHistory singleton that builds location payloads and whose buffer is allocated and
   * released together with these buffers.
   */
  private PositionHistory locationFormatter; 
  /**
   * Makes the first ensureBuffers call report state 2, once per client.
   */
  private boolean firstRun = true; 

  /**
   * Serves first as a search cursor while section offsets are read, then as the expected response
   * length, which is the end offset of the last section.
   */
  private int totalLength; 
  /**
   * Last percent sent to listeners, so repeated values are not sent again.
   */
  private int zoomLevel; 
  /**
   * Copy of the last location sent with origin 1; parsePois copies its values into results that
   * lack them. Null otherwise.
   */
  private Location2 previousLocation; 
  /**
   * False until a user element arrives or setSessionId runs; sendLocationRequest needs it to send
   * an update.
   */
  private boolean sessionReady = false; 
  /**
   * Also passed to the database as target; sendLocationRequest needs it to build a full request
   * when no session exists.
   */
  private Location2 currentLocation; 
  /**
   * Points at pois[0] of the last location result, so a later parse overwrites it in place.
   */
  private Location2 primaryLocation; 
  /**
   * Number of sections announced in the header, at most four.
   */
  private byte sectionCount; 
  /**
   * Byte position in dataBuffer where each section ends.
   */
  private int[] sectionOffsets = new int[4]; 
  /**
   * True for a section whose t attribute is "T".
   */
  private boolean[] sectionFlags = new boolean[4]; 
  /**
   * Set when a location request is queued behind a full request; notifyLocations clears it.
   */
  private boolean pendingRetrieve; 

  /**
   * Starts as the IP URL; postRequest switches to the server URL once after a failed first
   * attempt, and a server message can replace it.
   */
  private String baseUrl; 
  /**
   * Path appended after a slash to baseUrl; a server message may change it.
   */
  private String urlSuffix; 
  /**
   * Index of the section reader last taken by a worker thread, -1 when none.
   */
  private int sectionIndex = -1; 
  // 0 = idle, 1 = connecting, 2 = receiving
  private int connState = 0; 

  /**
   * Serialises the section threads and lets processSections wait until every started thread has
   * entered.
   */
  private Object bufferLock = new Object(); 
  // section threads started and not yet holding bufferLock
  private int pendingSections; 
  /**
   * Location of a request deferred until a session exists.
   */
  private Location2 queuedLocation = null; 
  /**
   * Open only during postRequest; parseChunk and cancel close it.
   */
  HttpConnection httpConnection = null; 
  /**
   * Index of the next section whose end parseChunk waits for.
   */
  private byte nextSection; 
  /**
   * Set by cancel and cleared at the start of each postRequest; worker threads check it between
   * their steps.
   */
  private boolean cancelled = false; 
  /**
   * cancel sets the flag under this lock, and each database load rechecks the flag under it, so a
   * load either finishes before a cancel or does not start.
   */
  private Object streamLock = new Object();

  /**
   * Number of 10 second checks passed without a received byte.
   */
  private int keepAliveCount; 

  /**
   * Guards keepAliveCount and the keep-alive flag checks.
   */
  private Object keepAliveLock = new Object(); 

  /**
   * Message text for the next request; appendMessage writes it and clears it.
   */
  private String messageText = null; 
  /**
   * Alert text for the message element of the next request; cleared together with messageText.
   */
  private String messageAlert = null; 
  /**
   * When true, appendTitle adds a ti element using titleHeight and titleWidth.
   */
  private boolean titleEnabled = false; 
  /**
   * Values 1, 2 and 3 select S, M and L; any other value gives S. The same holds for titleHeight.
   */
  private int titleWidth; 
  private int titleHeight; 
  /**
   * When true, full requests open with f="1".
   */
  private boolean useFlag = false; 

  /**
   * Creates the reusable section readers and POI slots, then takes the start URL from settings and
   * the path suffix from the license holder; the byte buffers are left for ensureBuffers.
   */
  public TransitClient() 
  { 
    int i; 
    for (i = 0; i < 4; i++) 
      sections[i] = new ArchiveReader(); 
     
    for (i = 0; i < pois.length; i++) { 
      pois[i] = new Location2(); 
    } 
     
    settings = new ServerSettings(); 
     
    baseUrl = settings.getIpUrl(); 
    urlSuffix = LicenseHolder.getInstance().getSuffix(); 
     
    userMessage = new UserXmlMessage(settings); 
    sessionMessage = new SessionXmlMessage(settings); 
    detailedMessage = new DetailedObjectXmlMessage(settings); 
    objectMessage = new ObjectXmlMessage(settings); 
    locationFormatter = PositionHistory.getInstance(); 
  }; 

  /**
   * Reports state 2 only on the first call ever; later calls return early while buffers exist, and
   * after releaseBuffers they allocate them afresh.
   */
  private void ensureBuffers() 
  { 
    if (firstRun) 
    { 
      firstRun = false; 
      setState(2); 
    }; 
     
    if (initialized==true) return; 
     
    locationFormatter.allocateBuffer(); 

    // Every work buffer starts at 300 bytes; the parsing code grows several of them when the data
    // is larger.
    requestBuffer = new byte[300]; 
    sendBuffer = new byte[300]; 
    responseBuffer = new byte[300]; 
    tempBuffer = new byte[300]; 
    scratchBuffer = new byte[300]; 
    sectionBuffer = new byte[300]; 
     
    titleBuffer = new byte[30]; 
    nameBuffer = new byte[1024]; 
    urlBuffer = new byte[1024]; 
    valueBuffer = new byte[5]; 
     
    initialized = true; 
  }; 

  /**
   * Drops every byte buffer, including the static dataBuffer shared by all instances, and the data
   * of the section readers, so the next ensureBuffers reallocates; nothing is released while
   * ServerSettings.defaultFlag is set.
   */
  protected final void releaseBuffers() 
  { 
    if (ServerSettings.defaultFlag) 
      return;

    locationFormatter.releaseBuffer(); 
     
    requestBuffer = null; 
    sendBuffer = null; 
    responseBuffer = null; 
    tempBuffer = null; 
    scratchBuffer = null; 
    sectionBuffer = null; 
     
    titleBuffer = null; 
    nameBuffer = null; 
    urlBuffer = null; 
    valueBuffer = null; 
     
    dataBuffer = null; 
     
    for (int i=0; i<sections.length; i++) 
      sections[i].release(); 
     
    initialized = false; 
  }; 

  /**
   * Adding a listener already present changes nothing.
   */
  public final void addListener(ServerListener serverListener) { 
    // newest listener first
    if (serverListeners.contains(serverListener) != true) 
      serverListeners.insertElementAt(serverListener, 0); 
  }; 

  public final void removeListener(ServerListener serverListener) { 
    serverListeners.removeElement(serverListener); 
  }; 

  /**
   * Sends an update request built from the session id, the given location and the object message.
   * With no session it instead sends a full request for the given and current locations and marks
   * the given one as queued; notifyLocations starts a new call when that answer holds exactly one
   * location. Without a current location the call does nothing.
   */
  public final synchronized void sendLocationRequest(Location2 mpLocation2) { 
    // without a session a full request is sent first
    if (sessionReady == false) { 
       
      if (currentLocation != null) { 

        pendingRetrieve = true; 
         
        queuedLocation = mpLocation2; 
         
        sendDualRequest(queuedLocation, currentLocation); 
      } 
      return; 
    } 

    // Cleared again when the status is handled or the request type is rejected.
    busy = true; 

    ensureBuffers(); 

    setState(6); 

    // The returned array is scratchBuffer itself, so it is copied into sendBuffer before anything
    // else writes scratchBuffer.
    byte[] userTemplate = buildUpdateRequest(); 

    byte[] rootLocation = locationFormatter.buildPayload(mpLocation2); 
    byte[] detailTemplate = objectMessage.getXmlBytes(); 

    // grow the send buffer until the whole request fits
    while (ByteStrings.cStringLength(userTemplate)+ByteStrings.cStringLength(rootLocation)+ByteStrings.cStringLength(detailTemplate)+50 > sendBuffer.length) 
    { 
      sendBuffer = new byte[2*(sendBuffer.length)]; 
    }; 
     
    int sendOffset; 
    // Only request types 2 and 3 can be sent as updates; type 1, set by any full request, or any
    // other value is reported as error -1.
    if (requestType == 2) 
    { 
      sendOffset = ByteStrings.writeString(sendBuffer,0,"<req r=\"2\">"); 
    } else 
    if (requestType == 3) 
      sendOffset = ByteStrings.writeString(sendBuffer,0,"<req r=\"3\">"); 
    else { 
      busy = false; 
      notifyError(-1); 
      return; 
    }; 
    
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"\n"); 
    sendOffset = ByteStrings.writeBytes(sendBuffer,sendOffset,userTemplate); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"\n"); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"<d>"); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"\n"); 
    sendOffset = ByteStrings.writeBytes(sendBuffer,sendOffset,rootLocation); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"\n"); 
    sendOffset = ByteStrings.writeBytes(sendBuffer,sendOffset,detailTemplate); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"\n"); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"</d>"); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"\n"); 
    sendOffset = ByteStrings.writeString(sendBuffer,sendOffset,"</req>"); 
    // zero terminated
    sendBuffer[sendOffset]=0; 
    
    // Marks an update, so a failure is reported at once instead of retrying the other URL.
    requestSent = true; 
    postRequest(ByteStrings.toCString(sendBuffer)); 
  }; 
      
  /**
   * Sends a full request carrying the current session id, the first location as payload and the
   * second as a t element without a poi part.
   */
  public final void sendTwoPointRequest(Location2 loc1, Location2 loc2) throws ServerException{ 
    setState(9); 
    ensureBuffers(); 
     
    StringBuffer sendMessage = new StringBuffer(); 
     
    appendRequestPrefix(sendMessage, loc1, ByteStrings.toCString(sessionId)); 
     
    sendMessage.append(new String(buildLocationRequest(loc2, -1))); 
     
    appendFooter(sendMessage); 

    postRequest(sendMessage.toString()); 
  }; 
  
  /**
   * Like sendTwoPointRequest but with no session id in the user element; synchronized together
   * with sendLocationRequest, which calls it.
   */
  public final synchronized void sendDualRequest(Location2 loc1, Location2 loc2){ 
    setState(9); 
    ensureBuffers(); 
     
    StringBuffer sendMessage = new StringBuffer(); 
     
    appendLocation(sendMessage, loc1); 
     
    sendMessage.append(new String(buildLocationRequest(loc2, -1))); 
     
    appendFooter(sendMessage); 
     
    postRequest(sendMessage.toString()); 
  }; 
  
  /**
   * The limit becomes the type t of a nested poi element, and the result count switches to the POI
   * maximum.
   */
  public final synchronized void sendRequestWithLimit( 
      Location2 mpLocation, Location2 loc2, int limit) { 
    setState(9); 
    ensureBuffers(); 
     
    StringBuffer sendMessage = new StringBuffer(); 
     
    appendLocation(sendMessage, mpLocation); 
     
    sendMessage.append(new String(buildLocationRequest(loc2, limit))); 
     
    appendFooter(sendMessage); 
     
    postRequest(sendMessage.toString()); 
  }; 
    
  /**
   * Sends the payload of the location followed by a t element holding a poi element of the given
   * type and radius.
   */
  public final synchronized void sendPoiQuery(Location2 loc1, int type, int scope){ 
    ensureBuffers(); 
    setState(9); 
     
    StringBuffer sendMessage = new StringBuffer(); 
     
    appendLocation(sendMessage, loc1); 
     
    sendMessage.append(new String(buildPoiQuery(loc1,type,scope))); 
     
    appendFooter(sendMessage); 
     
    postRequest(sendMessage.toString()); 
     
  }; 
  
  /**
   * Title and detail go inside the d element, and the message element follows it just before the
   * closing req tag.
   */
  private void appendFooter(StringBuffer sendMessage) { 
    sendMessage.append("\n"); 
    sendMessage.append(new String(detailedMessage.getXmlBytes())); 
    sendMessage.append("\n"); 
    appendTitle(sendMessage); 
    sendMessage.append("</d>"); 
    sendMessage.append("\n"); 
    appendMessage(sendMessage); 
    sendMessage.append("</req>"); 
  }; 
   
  /**
   * Example: height 3 and width 5 give l="L" w="S".
   */
  private void appendTitle(StringBuffer message) { 
    if(titleEnabled){ 
      message.append("<ti l=\""); 
      switch(titleHeight){ 
        case 0x01: 
          message.append("S"); 
          break;   
        case 0x02: 
          message.append("M"); 
          break;             
        case 0x03: 
          message.append("L"); 
          break; 
        default: 
          message.append("S"); 
          break;      
        }; 
     
      message.append("\" w=\""); 
      switch(titleWidth){ 
        case 0x01: 
          message.append("S"); 
          break;   
        case 0x02: 
          message.append("M"); 
          break;             
        case 0x03: 
          message.append("L"); 
          break; 
        default: 
          message.append("S"); 
          break;       
        } 
      message.append("\">"); 
      message.append("1"); 
      message.append("</ti>"); 
      message.append("\n"); 
    } 
  }; 
   
  /**
   * Writes a message element when alert or text is set, stamped with the local time.
   */
  private void appendMessage(StringBuffer message) { 
    if(messageAlert != null || messageText != null){ 
      message.append("<m d=\""); 
   
      // yyyyMMddHHmm
      StringBuffer datetimeString = new StringBuffer(); 
       
      // Calendar months count from zero, hence the +1.
      Calendar now = Calendar.getInstance(); 
      appendPadded(datetimeString, Integer.toString(now.get(Calendar.YEAR)),4); 
      appendPadded(datetimeString, Integer.toString(now.get(Calendar.MONTH)+1),2); 
      appendPadded(datetimeString, Integer.toString(now.get(Calendar.DATE)),2); 
      appendPadded(datetimeString, Integer.toString(now.get(Calendar.HOUR_OF_DAY)),2); 
      appendPadded(datetimeString, Integer.toString(now.get(Calendar.MINUTE)),2); 
       
      message.append(datetimeString.toString()); 
      message.append("\""); 
      
      if(null != messageAlert){ 
          message.append(" a=\""); 
          message.append(messageAlert); 
          message.append("\""); 
      } 
      if (messageText == null) 
        message.append(" />"); 
      else { 
        message.append(" > "); 
        message.append(messageText); 
        message.append(" </m>"); 
      }; 
      message.append("\n"); 
    } 
     
    // Both fields are cleared on every call, so a message goes out with one request only.
    messageAlert = null; 
    messageText = null; 
  }; 
   
  /**
   * Left pads with zeros: "7" with length 2 gives "07"; a longer number is kept whole.
   */
  private void appendPadded(StringBuffer buffer, String number, int desiredLength){ 
    for (int i=0; i < desiredLength-number.length(); i++) 
        buffer.append("0"); 
    buffer.append(number); 
  }; 
   
  private void appendLocation(StringBuffer sendMessage, Location2 loc1) { 
    appendRequestPrefix(sendMessage, loc1, null); 

  }; 
   
  /**
   * Writes the request header, the session and user elements and the
   * opening data element with the given location.
   */ 
  private void appendRequestPrefix(StringBuffer sendMessage, Location2 gps, String sessionIdentifier) { 
    // Every full request resets the type to 1, so update requests are refused until a status of 0
    // or setSessionId sets 2.
    requestType = 1; 
    if (useFlag) 
      sendMessage.append("<req r=\"1\" f=\"1\">"); 
    else 
      sendMessage.append("<req r=\"1\">"); 
    sendMessage.append("\n"); 
    // Order within req: session element, user element, then the d element starting with the
    // location payload.
    sendMessage.append(new String(sessionMessage.getXmlBytes())); 
    sendMessage.append("\n"); 
    sendMessage.append(new String(userMessage.getXmlBytes(sessionIdentifier))); 
    sendMessage.append("\n"); 
    sendMessage.append("<d>"); 
    sendMessage.append("\n"); 
    sendMessage.append(new String(locationFormatter.buildPayload(gps))); 
    sendMessage.append("\n");
  };

  /**
   * Passes the level to the session element builder.
   */
  public final void setClientId(String level) { 
    sessionMessage.setLevel(level); 
  }; 
  
  private boolean requestSent; 

  /**
   * Posts the request and reads the answer on the calling thread; section work continues on
   * threads started while reading.
   */
  private void postRequest(String xmlData) 
  { 
     try { 
      
      cancelled = false; 
    
      connState = 1; 
       
      setState(3); 

      // The URL is baseUrl, a slash and the license suffix.
      httpConnection = (HttpConnection)Connector.open(baseUrl + "/" + urlSuffix); 
      httpConnection.setRequestMethod(HttpConnection.POST); 
      httpConnection.setRequestProperty("Host", settings.getHost()); 
      // Each character is encoded as one ISO-8859-1 byte below, so the character count equals the
      // number of bytes sent.
      httpConnection.setRequestProperty("Content-Length", Integer.toString(xmlData.length())); 
      OutputStream httpOutputStream = httpConnection.openOutputStream(); 
      ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
      OutputStreamWriter writer = new OutputStreamWriter(baos, "ISO-8859-1"); 
      writer.write(xmlData); 
      writer.flush(); 
      byte[] byteArray = baos.toByteArray(); 
      httpOutputStream.write(byteArray, 0, byteArray.length); 
      httpOutputStream.close(); 
       
      // The watchdog starts after the body is written, so it covers waiting for and reading the
      // answer.
      startKeepAlive(); 
       
      int rc;
      // A status other than 200 becomes an IOException and takes the URL fallback path.
      if ((rc = httpConnection.getResponseCode()) != HttpConnection.HTTP_OK) { 
        throw new IOException("Error " + Integer.toString(rc)); 
      } 
       
      responseStream = httpConnection.openDataInputStream(); 
       
      setState(4); 

      connState = 2; 

      // getLength is -1 when the server sends no length; allocateData then starts at 8000 bytes.
      allocateData((int)(httpConnection.getLength())); 
       
      processResponse(); 

      // State 8 then 1 marks the end of a completed request.
      setState(8); 
      setState(1); 
       
     } 
     catch (IOException ex) { 
      try { 
        if (responseStream != null) { 
          responseStream.close(); 
        } 
      } catch (Throwable t) { 
      }; 
      try { 
        if (httpConnection != null) 
          httpConnection.close(); 
      } catch (Throwable t) { 
      }; 
      responseStream = null; 
      httpConnection = null; 
       
      // After a cancel nothing is reported. A full request that failed on the IP URL is retried
      // once on the server URL unless the two match; if that retry fails too, baseUrl goes back to
      // the IP URL and the error is reported.
      if(!cancelled){ 
        if(requestSent){ 
          handleError(ex); 
  
        } else 
          if(baseUrl.equals(settings.getIpUrl())){ 
            if(baseUrl.equals(settings.getServerUrl())){ 
              handleError(ex); 
            }else{ 
              // retry once with the server url
              baseUrl = settings.getServerUrl(); 
              postRequest(xmlData); 
            } 
          } else{ 
            baseUrl = settings.getIpUrl(); 
            handleError(ex); 
          }; 
      }; 
     } 
     catch (Throwable t) { 
       // Other failures, including the RuntimeException from readResponse for a stream ending
       // early, are reported without retry.
       handleError(t); 
     }; 
     
     // Cleanup runs after both the success and the failure paths, including after a nested retry.
     try { 
         if (responseStream != null) { 
             responseStream.close(); 
         } 
     } catch (Throwable t) { 
     }; 
     try { 
         if (httpConnection != null) 
           httpConnection.close(); 
     } catch (Throwable t) { 
     }; 
     responseStream = null; 
     httpConnection = null;
     // Reset here so only the update that set it is affected.
     this.requestSent = false; 
     stopKeepAlive(); 
     connState = 0; 
     
  } 

  private boolean keepAliveRunning; 


  /**
   * Reuses a thread still running from the previous request and only resets its count; otherwise
   * starts a new one.
   */
  private void startKeepAlive() 
  { 
    synchronized (keepAliveLock) { 
      if (keepAliveThread == null) { 
        keepAliveCount = 0; 
        keepAliveRunning = true; 
        keepAliveThread = new Thread(keepAliveRunnable); 
        keepAliveThread.start(); 
      } 
      else { 
        keepAliveCount = 0; 
        keepAliveRunning = true; 
      } 
    }; 
  }; 

  /**
   * Only clears the flag; the thread sees it after its current sleep, up to 10 seconds later.
   */
  private void stopKeepAlive() 
  { 
    keepAliveRunning = false; 
  }; 

  // called for every received byte
  private void resetKeepAlive() 
  { 
    // The lock is taken only when the count is nonzero, to avoid locking on every byte.
    if (keepAliveCount != 0) 
    { 
      synchronized (keepAliveLock) 
      { 
        keepAliveCount = 0; 
      }; 
    }; 
  }; 

  private Thread keepAliveThread = null; 

  // cancels the request after more than 6 checks of 10 seconds without data
  private Runnable keepAliveRunnable = new Runnable() { 
    // The count reaches 7 after about 70 seconds without a byte; cancel then closes the stream so
    // the blocked read fails, and handleError reports -3.
    public final void run() { 
      boolean runKeepAlive; 
      synchronized (keepAliveLock) { 
        runKeepAlive = keepAliveRunning; 
      }; 
      while (runKeepAlive) { 
        try { 
          Thread.sleep(10000); 
        } catch (InterruptedException e) { 
          e.printStackTrace(); 
        } 
        synchronized (keepAliveLock) { 
          runKeepAlive = keepAliveRunning; 
          keepAliveCount++; 
  
          if (runKeepAlive) { 
            if (keepAliveCount > 6) { 
              cancel(); 
              handleError(null); 
              keepAliveRunning = false; 
              keepAliveThread = null; 
            }; 
          }else 
            keepAliveThread=null; 
        }; 
      } 
      // Cleared on exit so the next startKeepAlive starts a new thread.
      keepAliveThread=null; 
    } 
  }; 
  
  /**
   * The throwable is not inspected; every failure becomes error -3 and state 1.
   */
  private void handleError(Throwable t)
  {
    notifyError(-3);
    setState(1);
    return;
  };
  
  /**
   * Sizes the buffer to the announced length, or 8000 bytes when none is given; readResponse
   * doubles it when the data exceeds it.
   */
  private void allocateData(int length)
  {
    dataBuffer = null; 
    
    if (length > 0) { 
      dataBuffer = new byte[length]; 
    } 
    
    else { 
      dataBuffer = new byte[8000]; 
    } 
  }; 
     
  /**
   * Starts the thread for section 0, which also parses the header, status and section headers,
   * since by now the whole header is read. pendingSections rises before the start, so
   * processSections waits until this thread has taken bufferLock and then until it releases it.
   */
  private void loadFirstSection(){
    sectionIndex = 0; 
    Runnable readRunnable = new Runnable(){
      public final void run(){
        synchronized(bufferLock){
          pendingSections--; 
          bufferLock.notifyAll(); 
          // The section headers are loaded into the readers by handleResponseStatus, through
          // handleResultCode, before sections[0] inflates.
          parseResponseHeader(); 
 
          if (cancelled) return;
 
          handleResponseStatus(); 
 
          if (cancelled) return;
  
          try
          {
            sections[0].inflatePage(dataBuffer); 
          }
          catch (Throwable t) { 
            t.printStackTrace(); 
          } 

          synchronized (streamLock) { 
            if (cancelled) return;
            // Section 0 is given with the total section count and the flag of the detailed
            // message.
            DatabaseHolder.getInstance().loadPartial(sections[0].openStream(),sectionCount,detailedMessage.getFlag()); 
          }

          if (cancelled) return;

          // With a single section no later step feeds the resume listeners, so it happens here.
          if (sectionCount == 1 && resumeListeners.size() > 0) { 
            DataInputStream[] markerStreams = new DataInputStream[1]; 
            markerStreams[0] = sections[0].openStream(); 
            notifyResumeListeners(markerStreams); 
          };
        }
      } 
    };

    ErrorReportingThread readThread = new ErrorReportingThread("1stSection", readRunnable);
    readThread.setPriority(9); 
    synchronized (bufferLock) { pendingSections++; }
    readThread.start(); 
  }; 

  // copies the response header up to the closing tag into responseBuffer
  private void parseResponseHeader()
  { 
    // Copies byte by byte; at each '>' it tests whether the bytes just copied end with CLOSE_RES.
    // Without a closing tag all dataLength bytes are copied.
    boolean headerFound = false; 
    scanPos = 0; 
    while (!headerFound && scanPos < dataLength) { 
        responseBuffer[scanPos] = dataBuffer[scanPos]; 
         
        // Growing one byte early keeps room for the terminator written after the loop.
        if (scanPos >= responseBuffer.length-1) { 
            byte[] largerBuffer = new byte[responseBuffer.length * 2]; 
            System.arraycopy(responseBuffer, 0, largerBuffer, 0, responseBuffer.length); 
            responseBuffer = largerBuffer; 
        }; 
         
        if (responseBuffer[scanPos] == '>') 
        { 
          headerFound=ByteStrings.matchesAt(responseBuffer,scanPos+1- CLOSE_RES.length,CLOSE_RES,CLOSE_RES.length); 
        }; 
         
        scanPos++; 
    }
    responseBuffer[scanPos]=0; 
 }

  /**
   * Starts a thread for the next middle section. Each thread advances sectionIndex under
   * bufferLock, so readers 1, 2 and so on are used in the order the threads take the lock.
   */
  private void notifyNextSection()
  { 
    Runnable nextSectionRunnable = new Runnable() 
    { 
      public final void run() 
      { 
        synchronized(bufferLock){
          pendingSections--; 
          bufferLock.notifyAll(); 
          if (cancelled) return;
          try { 
            sections[++sectionIndex].inflatePage(dataBuffer); 
          } catch (Throwable t) { 
            t.printStackTrace(); 
          } 
         
          synchronized (streamLock) { 
            if (cancelled) return;
            DatabaseHolder.getInstance().loadStream(sections[sectionIndex].openStream()); 
          } 
           
          TraceLog.print("=> Notify Next Section DONE "); 
         } 
      } 
    }; 
     
    // No thread is started once the request is cancelled.
    if (cancelled) return;

    ErrorReportingThread readThread = new ErrorReportingThread("1stSection", nextSectionRunnable); 
    readThread.setPriority(9); 
    synchronized (bufferLock) { pendingSections++; }
    readThread.start(); 
  }; 

  // handles the last of several sections once the whole response is read
  private void processSections() { 
    // Example with three sections ending at offsets a, b and c: parseChunk started section 0 after
    // byte a+1 and section 1 after byte b+1, but the stream stops at exactly c, so section 2 is
    // inflated here.
    synchronized (bufferLock) { 
      // the section threads still waiting for the buffers run first
      while (pendingSections > 0) { 
        try { bufferLock.wait(); } catch (InterruptedException e) { } 
      } 
      if (cancelled) return;
      
      // With one section nothing remains; loadFirstSection does the work and the buffers stay
      // allocated.
      if (sectionCount < 2) return;
      
      if (cancelled) return;
      try { 
          sections[sectionCount-1].inflatePage(dataBuffer); 
      } catch (Throwable t) { 
          t.printStackTrace(); 
      } 
      if (cancelled) return;
      // Every listener gets the streams of all sections before the index is loaded from the last
      // one.
      if (resumeListeners.size() > 0) { 
        DataInputStream[] markerStreams = new DataInputStream[sectionCount]; 
        for (int n = 0; n < sectionCount; n++) { 
          markerStreams[n] = sections[n].openStream(); 
        }; 
        notifyResumeListeners(markerStreams); 
      }; 
       
      synchronized (streamLock) { 
        if (cancelled) return;
        DatabaseHolder.getInstance().loadIndex(sections[sectionCount-1].openStream()); 
      }; 

      // All sections are done, so the buffers, dataBuffer included, are dropped.
      releaseBuffers(); 
      sectionIndex = -1; 
    } 
  }

  /**
   * Runs after the whole answer is read. A streamed answer with one section never passes its end
   * offset while reading, so its first section starts here; a non-streamed answer is parsed on
   * this thread.
   */
  private void processResponse() { 
      readResponse();
      stopKeepAlive(); 
      connState = 2;
      if(parseState == STATE_STREAM){ 
        if (sectionCount == 1) { 
          loadFirstSection(); 
        } else { 
          processSections(); 
        }; 
      }else{ 
         parseResponseHeader(); 
         handleResponseStatus(); 
      } 
      connState = 0; 
  } 
  
  // reads until parseChunk ends the stream by throwing
  private void readResponse() { 
    int c; 
    // Each byte is stored, passed to parseChunk and resets the keep-alive count; the loop ends
    // only by an exception.
    resetParseState(); 
    try{ 
        responseStream.available();          
         
        dataLength = 0; 
         
        while(true){          
            c = responseStream.read(); 
            if (c == -1) throw new IOException("End of stream"); 
             
            // Doubles until the next byte fits.
            while(dataLength+1 > dataBuffer.length) { 
                synchronized (this) { 
                    byte[] largerBuffer = new byte[dataBuffer.length * 2]; 
                    System.arraycopy(dataBuffer, 0, largerBuffer, 0, dataBuffer.length); 
                    dataBuffer = largerBuffer; 
                } 
            } 
             
            dataBuffer[dataLength++] = (byte)c; 

            parseChunk(); 
             
            resetKeepAlive(); 
        } 
    }catch (Throwable ex) { 
        // "No more data" is the normal end from parseChunk, and after a cancel a read error is
        // expected; anything else, including a stream ending before the expected length, is
        // rethrown as a RuntimeException.
        if (!cancelled && !"No more data".equals(ex.getMessage())) 
            throw new RuntimeException(ex.toString()); 
        return; 
    }
  } 

  private void resetParseState() { 
      nextSection=0; 
      sectionCount=0; 
      parseState = STATE_HEADER; 
  } 

  // inspects the data read so far and starts section processing as sections complete
  private void parseChunk() throws IOException{ 
      int end; 
       
      if (parseState == STATE_HEADER){ 
          // Waits for more than 11 bytes so the prefix comparisons have data.
          if (dataLength<=11) { 
              return; 
          } 
          // only r="2" and r="3" responses are streamed in sections
          if(!ByteStrings.matchesAtStart(RES_2_OPEN,dataBuffer, RES_2_OPEN.length) &&  
             !ByteStrings.matchesAtStart(RES_3_OPEN,dataBuffer, RES_3_OPEN.length)) { 
              // Other answers are still read up to the closing tag and parsed whole afterwards.
              parseState = STATE_ERROR;  
          }else{ 
              setState(7); 
              parseState = STATE_DONE; 
          } 
      } 
     
      // Until the closing header tag arrives, each byte triggers a search of the buffer for it.
      if(parseState != STATE_HEADER && parseState != STATE_STREAM){
        int offset = 0; 
        int closeOffset; 
      
        // In error state the answer ends at the closing tag.
        if((closeOffset=ByteStrings.indexOfBytes(dataBuffer,CLOSE_RES))!= -1){ 
            if(parseState == STATE_ERROR){ 
                responseStream.close(); 
                httpConnection.close(); 
                throw new IOException("No more data");  
            } 
            parseState=STATE_STREAM; 
             
            // Moves the cursor to the S_OPEN_I pattern found after it.
            totalLength = ByteStrings.indexOfBytesFrom(dataBuffer, S_OPEN_I, totalLength + 1); 
              
            sectionCount=0; 
            // Collects at most four end offsets from the e attributes found one after another past
            // the cursor.
            while(offset!=-1 && sectionCount < sectionOffsets.length){ 
                offset = ByteStrings.indexOfBytesFrom(dataBuffer, ATTR_E_SPACED, totalLength + 1); 
                int offset2 = ByteStrings.indexOfBytesFrom(dataBuffer, ATTR_T, totalLength + 1); 
                if(offset!=-1){ 
                    totalLength = offset; 
                    ByteStrings.extractBetweenFrom(dataBuffer,totalLength,QUOTE,QUOTE,tempBuffer); 

                    // The e value counts from the start of the body, so the header length is
                    // added. Example: a closing tag at 180, a 6 byte CLOSE_RES and e="500" give
                    // 500 + 180 + 6 + 2 = 688.
                    end = ByteStrings.parseInt(tempBuffer); 

                    // +2 for the line break after the header
                    sectionOffsets[sectionCount++] = (end + closeOffset + CLOSE_RES.length+2); 
                    if(offset2!=-1){ 
                        ByteStrings.extractBetweenFrom(dataBuffer,offset2,QUOTE,QUOTE,tempBuffer); 
                        String flag = ByteStrings.toCString(tempBuffer); 
                        if(flag.equals("T")){ 
                            sectionFlags[sectionCount - 1] = true; 
                        }else{ 
                            sectionFlags[sectionCount - 1] = false; 
                        } 
                   } else { 
                     sectionFlags[sectionCount - 1] = false; 
                   }; 
                } 
            } 
             
            // A streamed header listing no section ends the read in error state.
            if(sectionCount==0){ 
                parseState=STATE_ERROR;  
                responseStream.close(); 
                httpConnection.close(); 
                throw new IOException("No more data");  
            } 
             
            // The stream is expected to end exactly at the end of the last section.
            totalLength = sectionOffsets[sectionCount - 1]; 
        } 
    } 
     
    if (parseState == STATE_STREAM) { 
        // A section is started as soon as one byte past its end arrives, and only once, since
        // nextSection then moves on.
        if (sectionCount != 0 && dataLength > sectionOffsets[nextSection]) { 

            if (nextSection == 0) { 

                loadFirstSection(); 
                
            } else { 
            
              notifyNextSection(); 
            
            }; 
            
            nextSection++; 
        } 
        
        // progress in percent
        updateZoom((dataLength * 100)/totalLength); 
        
        // Reaching the last offset ends the read; the last section is left to processResponse.
        if(dataLength == totalLength){ 
            nextSection++; 
            responseStream.close(); 
            httpConnection.close(); 
            throw new IOException("No more data");  
        }; 
    }; 
  } 

  /**
   * Reads the r attribute of the header. If none is found, only the status is checked. A value
   * starting with 1 or 5 leads to parsing of message, session id, status and locations. Any other
   * value, as for streamed answers, goes through handleResultCode, which also loads the section
   * headers.
   */
  private void handleResponseStatus() { 
    ByteStrings.extractBetween(responseBuffer,RES_R_OPEN,ATTR_CLOSE,tempBuffer); 
    if (tempBuffer[0] == 0) { 
      parseStatusOnly(responseBuffer); 
    } else if(ByteStrings.startsWithString(tempBuffer, "1")) { 
      busy = false; 
      setState(5); 
      handleResponse(responseBuffer); 
    } else if (ByteStrings.startsWithString(tempBuffer, "5")) { 
      busy = false; 
      setState(5); 
      handleResponse(responseBuffer); 
    } else { 
      setState(7); 
      handleErrorResponse(); 
    } 
  } 

  private void handleResponse(byte[] data){ 
    parseMessage(data); 
    parseSessionId(data); 
    parseStatus(data); 
  } 

  /**
   * Handles the header of a streamed answer: message, session id, then the result code.
   */
  private void handleErrorResponse(){ 
      parseMessage(responseBuffer); 
      parseSessionId(responseBuffer); 
      handleResultCode();  
  } 

  private void handleResultCode(){ 
    // Takes the d element, with a closing tag or self-closing; without one nothing happens and
    // busy is left as it was.
    if(ByteStrings.extractBetween(responseBuffer,OPEN_D_TAG,CLOSE_D_TAG,tempBuffer) == -1 && ByteStrings.extractBetween(responseBuffer,OPEN_D_TAG,SELF_CLOSE,tempBuffer) == -1){ 
        return; 
    } 
    ByteStrings.extractBetween(tempBuffer,ATTR_S,QUOTE,valueBuffer); 
     
    // Any s value not starting with 0 is reported as an error code, so s="520" gives 520.
    if(!ByteStrings.startsWithString(valueBuffer, "0")){ 
      busy = false; 
        
      int resultCode = ByteStrings.parseInt(valueBuffer); 
      notifyError(resultCode); 

      return; 
    } else { 

      // On success the first location of the last result becomes the current one and the database
      // target.
      setCurrentLocation(primaryLocation); 
      
      // after the first update request further requests are updates too
      if (requestType == 2) 
        requestType = 3; 
      parseSessionInfo(tempBuffer); 
      // Must run before section 0 inflates, which loadFirstSection ensures by calling
      // handleResponseStatus first.
      parseSectionOffsets(tempBuffer); 

      busy = false; 
    } 
  } 

  /**
   * The header length from parseResponseHeader plus the 2 byte line break is the body start, given
   * to each reader with its s element; at most four readers are loaded.
   */
  private void parseSectionOffsets(byte[] data){ 
    int foundPos = 0; 
    int i=0;
    scanPos+=2; 

    while(((foundPos=ByteStrings.extractBetweenFrom(data,foundPos,OPEN_S_TAG,SELF_CLOSE,sectionBuffer))!=-1) && i<sections.length){ 
        sections[i++].loadHeader(sectionBuffer,scanPos); 
    } 
  } 

  /**
   * Gives every listener the same streams, with type 1 when the detailed message flag is "B" and 2
   * otherwise, then resets each stream so the next listener reads it from its start.
   */
  private void notifyResumeListeners(DataInputStream[] streams) { 
    Enumeration marker = resumeListeners.elements(); 
    ResumeManager resumeManager; 
    while (marker.hasMoreElements()) { 
        resumeManager = (ResumeManager)marker.nextElement(); 
        int type = 2; 
        if(detailedMessage.getFlag().equals("B")){ 
            type = 1; 
        } 
        resumeManager.setJourneys(streams, type); 
        // rewind the streams for the next listener
        for (int i = 0; i < streams.length; i++) { 
            try { 
                streams[i].reset(); 
            } catch (IOException ie) { 
                ie.printStackTrace(); 
            }; 
        }; 
    }
  } 

  /**
   * Reads the m element; its a attribute carries settings, and its d attribute and text are
   * forwarded. Without an m element no listener is called.
   */
  private void parseMessage(byte[]data){ 
    ByteStrings.extractBetween(data,OPEN_M_TAG,CLOSE_M_TAG,tempBuffer); 
    if(tempBuffer[0] == 0){ 
      return; 
    } 
    ByteStrings.extractBetween(tempBuffer,ATTR_A,QUOTE,nameBuffer); 
    String name = ByteStrings.toCString(nameBuffer); 
    // replace &#34; by a quote
    int ofx = name.indexOf("&#34;"); 
    // Example: a="urlsuffix=&#34;abc&#34;" becomes urlsuffix="abc", which applyServerSettings can
    // parse.
    while(ofx != -1){ 
      String secondPart = name.substring(ofx+5); 
      
      name = name.substring(0,ofx) + "\"" +secondPart; 
      ofx = name.indexOf("&#34;"); 
    } 
     
    applyServerSettings(name); 
     
    ByteStrings.extractBetween(tempBuffer,ATTR_D,QUOTE,titleBuffer); 
    // The text of the element between > and < goes into urlBuffer.
    ByteStrings.extractBetween(tempBuffer,TAG_END,TAG_START,urlBuffer); 

    notifyListenersData(); 
     
  }; 

  // applies settings the server sent as attributes in the message
  private void applyServerSettings(String message) 
  { 
    // Only three keys are looked for; a missing key leaves its setting unchanged.
    if (message != null && message.length() > 0) 
    { 
      String buffer; 
      buffer = extractAttribute(message, "newptvurl"); 
      if (buffer != null) 
      { 
        // Both the stored IP URL and baseUrl change, so the next request goes to the new address.
        settings.setIpUrl(buffer); 
        baseUrl = buffer; 
      }; 
 
      buffer = extractAttribute(message, "urlsuffix"); 
      if (buffer != null) 
      { 
        urlSuffix = buffer; 
        LicenseHolder.getInstance().setSuffix(urlSuffix); 
      }; 

      buffer = extractAttribute(message, "G_IMEI"); 
      if (buffer != null) 
      { 
        LicenseHolder.getInstance().setImei(buffer); 
      }; 
    }; 
  }
    
  // returns the value of attrId="..." or null
  private String extractAttribute(String message, String attrId) 
  { 
    // Example: in urlsuffix="abc" x="1", the key urlsuffix gives abc; only the first occurrence is
    // used.
    String result = null; 
    String marker = attrId + "=\""; 
    int pos = message.indexOf(marker); 
    if (pos != -1) 
    { 
      String subMessage = message.substring(pos+marker.length()); 
      pos = subMessage.indexOf("\""); 
      result = subMessage.substring(0,pos); 
    }; 
    return result; 
  } 
    
 private void parseStatus(byte[] data){ 
     // Grows tempBuffer to the next multiple of its size above dataLength so the whole d element
     // fits: 300 bytes and a dataLength of 700 give 900.
     int bufferCount = dataLength/tempBuffer.length; 
     if(tempBuffer.length < dataLength) 
         tempBuffer = new byte[(1+bufferCount) * tempBuffer.length]; 
      
     if(ByteStrings.extractBetween(data,OPEN_D_TAG,CLOSE_D_TAG,tempBuffer)==-1 && ByteStrings.extractBetween(data,OPEN_D_TAG,SELF_CLOSE,tempBuffer)==-1 ){ 
         return; 
     } 
         
     ByteStrings.extractBetween(tempBuffer,ATTR_S,QUOTE,valueBuffer);  
      
     // Status 520 is reported but the route time and locations are still parsed; other nonzero
     // codes stop here.
     if(!ByteStrings.startsWithString(valueBuffer, "0")){ 
         int errorCode = ByteStrings.parseInt(valueBuffer); 
         notifyError(errorCode); 

         if(errorCode == 0 || errorCode == 520){ 
             // keep parsing, the data is still usable
         } else {   
             return; 
         } 
     } else { 
         // Success allows update requests from now on.
         requestType = 2;      
     }; 
      
     parseSessionInfo(tempBuffer); 
     parsePois(tempBuffer); 
      
  } 

  /**
   * Same status check as parseStatus, for answers without an r value, but nothing further is
   * parsed.
   */
  private void parseStatusOnly(byte[] data){ 
    int bufferCount = dataLength/tempBuffer.length; 
    if(tempBuffer.length < dataLength) 
      tempBuffer = new byte[(1+bufferCount) * tempBuffer.length]; 

    if(ByteStrings.extractBetween(data,OPEN_D_TAG,CLOSE_D_TAG,tempBuffer)==-1 && ByteStrings.extractBetween(data,OPEN_D_TAG,SELF_CLOSE,tempBuffer)==-1 ){ 
      return; 
    } 

    ByteStrings.extractBetween(tempBuffer,ATTR_S,QUOTE,valueBuffer);  

    if(!ByteStrings.startsWithString(valueBuffer, "0")){ 
      int errorCode = ByteStrings.parseInt(valueBuffer); 
      notifyError(errorCode); 
  
      if(errorCode == 0 || errorCode == 520){ 
      } else { 
        return; 
      } 
    }; 
  } 

  /**
   * Reads the s attribute of each self-closing l element in turn.
   */
  private void parseWarnings(byte[] data){ 
  int foundPos = 0;
  while((foundPos=ByteStrings.extractBetweenFrom(data, 
                 foundPos, 
                 OPEN_L_TAG, 
                 SELF_CLOSE, 
                 sectionBuffer))!=-1){
    ByteStrings.extractBetween(sectionBuffer, 
                 ATTR_S, 
                 QUOTE, 
                 valueBuffer); 
    ByteStrings.startsWithString(valueBuffer, "0"); 
  }
  } 

  // fills pois from the returned locations; missing values are taken from previousLocation
  private void parsePois(byte[] data){ 
    int foundPos = 0; 
    int i=0;

    while((foundPos=ByteStrings.extractBetweenFrom(data,foundPos,OPEN_T_TAG,SELF_CLOSE,sectionBuffer))!=-1){

      // Slots are reused, so each is cleared first.
      pois[i].clear(); 
      ByteStrings.extractBetween(sectionBuffer,ATTR_I,QUOTE,valueBuffer); 

      if(ByteStrings.extractBetween(sectionBuffer,ATTR_X,QUOTE,scratchBuffer) != -1){ 
        pois[i].enableCoordinates(); 
        pois[i].getCoordinates().setLongitude(parseCoordinate(scratchBuffer)); 
      } 
      // An empty scratchBuffer after an extraction is taken as a missing value, and the value sent
      // in previousLocation is used instead.
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getCoordinates().setLongitude(previousLocation.getCoordinates().getLongitude()); 
      if(ByteStrings.extractBetween(sectionBuffer,ATTR_Y,QUOTE,scratchBuffer) != -1){ 
        pois[i].enableCoordinates(); 
        pois[i].getCoordinates().setLatitude(parseCoordinate(scratchBuffer)); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getCoordinates().setLatitude(previousLocation.getCoordinates().getLatitude()); 

      // country
      if(ByteStrings.extractBetween(sectionBuffer,ATTR_L,QUOTE,scratchBuffer) != -1){ 
        pois[i].enableAddress(); 
        pois[i].getAddress().setPart(8,CountryCodes.countryOfCode(ByteStrings.toCString(scratchBuffer))); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getAddress().setPart(8,previousLocation.getAddress().getPart(8)); 

      if(ByteStrings.extractBetween(sectionBuffer,ATTR_Z,QUOTE,scratchBuffer) != -1){ 
        pois[i].enableAddress();
        pois[i].getAddress().setPart(3,ByteStrings.toCString(scratchBuffer)); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getAddress().setPart(3,previousLocation.getAddress().getPart(3)); 

      if(ByteStrings.extractBetween(sectionBuffer,ATTR_C,QUOTE,scratchBuffer) != -1){ 
        String decodedString = ByteStrings.decodeEntities(scratchBuffer); 
        pois[i].enableAddress(); 
        pois[i].getAddress().setPart(4,decodedString); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getAddress().setPart(4,previousLocation.getAddress().getPart(4)); 

      if(ByteStrings.extractBetween(sectionBuffer,ATTR_D,QUOTE,scratchBuffer) != -1){ 
        String decodedString = ByteStrings.decodeEntities(scratchBuffer); 
        pois[i].enableAddress(); 
        pois[i].getAddress().setPart(12,decodedString); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getAddress().setPart(12,previousLocation.getAddress().getPart(12)); 

      if(ByteStrings.extractBetween(sectionBuffer,ATTR_S,QUOTE,scratchBuffer) != -1){ 
        String decodedString = ByteStrings.decodeEntities(scratchBuffer); 
        pois[i].enableAddress(); 
        pois[i].getAddress().setPart(2,decodedString); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getAddress().setPart(2,previousLocation.getAddress().getPart(2)); 

      if(ByteStrings.extractBetween(sectionBuffer,ATTR_N,QUOTE,scratchBuffer) != -1){ 
        String decodedString = ByteStrings.decodeEntities(scratchBuffer); 
        pois[i].enableAddress(); 
        pois[i].getAddress().setPart(10,decodedString); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getAddress().setPart(10,previousLocation.getAddress().getPart(10)); 

      if(ByteStrings.extractBetween(sectionBuffer,ATTR_AI,QUOTE,scratchBuffer) != -1){ 
        String decodedString = ByteStrings.decodeEntities(scratchBuffer); 
        pois[i].enableAddress(); 
        pois[i].getAddress().setPart(11,decodedString); 
      } 
      if (previousLocation != null && scratchBuffer[0] == 0) 
        pois[i].getAddress().setPart(11,previousLocation.getAddress().getPart(11)); 

      // Origin 1 marks a server result; sending it back writes t="0" and keeps it as
      // previousLocation.
      pois[i].setOrigin(1); 

      // Doubling keeps room for the next element: after 99 results the array grows to 198, with
      // the new slots filled.
      if(++i >= pois.length){  
        Location2[] newPois = new Location2[pois.length*2]; 
        System.arraycopy(pois,0,newPois,0,pois.length); 
        for (int n = pois.length; n < newPois.length; n++) 
          newPois[n] = new Location2(); 
        pois = newPois; 
      } 
    } 

    // Listeners are not called when no t element was found.
    if (i > 0) { 
      notifyLocations(i); 
    }; 
  } 

  // coordinates are sent as integers in 1/100000 degrees
  private double parseCoordinate(byte[] data){
    // Example: 4856000 gives 48.56.
    long valeur = ByteStrings.parseLong(data);
    return ((double)valeur)/100000;
  }

  /**
   * Reads the self-closing rb element; when present, d and t give distance and seconds (-1 if
   * absent), listeners are told, and the warnings inside the full rb element are read.
   */
  private void parseSessionInfo(byte[] data) 
  { 
    ByteStrings.extractBetween(data, 
                 OPEN_RB_SPACE, 
                 SELF_CLOSE, 
                 scratchBuffer);  
     
    if(scratchBuffer[0] != 0){ 
     
      ByteStrings.extractBetween(scratchBuffer, 
                 ATTR_D, 
                 QUOTE, 
                 sectionBuffer); 
      if(sectionBuffer[0] != 0){ 
        routeDistance = ByteStrings.parseLong(sectionBuffer); 
      } else{ 
        routeDistance = -1; 
      } 
      ByteStrings.extractBetween(scratchBuffer, 
                 ATTR_TAG_T, 
                 QUOTE, 
                 sectionBuffer); 
      if(sectionBuffer[0] != 0){ 
        routeSeconds = ByteStrings.parseLong(sectionBuffer); 
      } else{ 
        routeSeconds = -1; 
      } 

      ByteStrings.extractBetween(scratchBuffer, 
                 ATTR_R, 
                 QUOTE, 
                 sectionBuffer); 
      ByteStrings.extractBetween(scratchBuffer, 
                 ATTR_W, 
                 QUOTE, 
                 sectionBuffer); 

      notifyTimeRange(); 
      
      ByteStrings.extractBetween(data,OPEN_RB,CLOSE_RB,scratchBuffer); 
      parseWarnings(scratchBuffer);
    }; 
  }; 

  private void notifyTimeRange() 
  { 
    // Walks from index 0, so the newest listener hears first, unlike the other notifiers.
    Enumeration listeners = serverListeners.elements(); 
    while (listeners.hasMoreElements()) { 
      ServerListener serverListener = (ServerListener) listeners.nextElement(); 
      serverListener.onTimeUpdate(routeDistance, routeSeconds); 
    } 
  } 

  /**
   * A u element supplies the session id and title and marks the session as ready.
   */
  private void parseSessionId(byte[] data){

    ByteStrings.extractBetween(data,OPEN_U_TAG,SELF_CLOSE,tempBuffer); 
    if(tempBuffer[0]!=0){ 
      ByteStrings.extractBetween(tempBuffer,ATTR_S,QUOTE,sessionId); 
      ByteStrings.extractBetween(tempBuffer,ATTR_TAG_T,QUOTE,titleBuffer); 
      sessionReady=true; 
    } 
  } 

  // without a location the current position is used
  protected final byte[] buildPoiQuery(Location2 loc, int target, int radius) { 
    // Builds a t element with t="1" and a nested poi element with r="2", the type, the radius as d
    // and the coordinates; type -1 adds no poi element.
    Coordinates coord = null; 
    if (loc != null) 
      coord = loc.getCoordinates(); 
    else
      coord = locationFormatter.currentPosition().getCoordinates(); 

    StringBuffer bf = new StringBuffer(); 
     
    appendTypeAttr(bf, 0); 
    appendPoiElement(bf, coord, target, radius); 
     
    requestBuffer = bf.toString().getBytes(); 
    return requestBuffer;
  } 
  
    /**
     * Builds a t element for one location; with target -1 it holds the street and ends with />,
     * otherwise it nests a poi element. Example: origin 0 with only a street gives <t t="1" x=".."
     * y=".." mx="N" s="street" />.
     */
    protected final byte[] buildLocationRequest(Location2 loc, int target) { 
    // remembered to fill in values missing from the answer
    if (loc.getOrigin() == 1) { 
      previousLocation = new Location2(); 
      previousLocation.copyFrom(loc); 
    } else 
      previousLocation = null; 
    Coordinates coord = loc.getCoordinates(); 
     
    Address pos = loc.getAddress(); 
     
    StringBuffer bf = new StringBuffer(); 
    appendTypeAttr(bf, loc.getOrigin()); 
     
    appendCoords(bf, coord); 
     
    if (pos != null) { 
      appendLocationAttrs(bf, pos, target); 
    } else { 
      bf.append("/>"); 
    } 
    requestBuffer = bf.toString().getBytes(); 
    return requestBuffer; 
  } 
   
  /**
   * Result limit for plain location searches.
   */
  private void appendMxPrimary(StringBuffer bf) { 
    bf.append("mx=\""); 
    bf.append(settings.getMaxResults()); 
    bf.append("\" "); 
  } 
   
  /**
   * Result limit used when a poi element is nested.
   */
  private void appendMxSecondary(StringBuffer bf) { 
    bf.append("mx=\""); 
    bf.append(settings.getMaxResultsPoi()); 
    bf.append("\" "); 
  } 
   
  /**
   * Origin 1 gives t="0", any other origin t="1".
   */
  private void appendTypeAttr(StringBuffer bf, int origin) { 
    bf.append("<t "); 

    if (origin == 1) { 
      bf.append("t=\"0\" "); 
    } else{ 
      bf.append("t=\""); 
      bf.append("1"); 
      bf.append("\" "); 
    } 
  } 
   
  /**
   * Coordinates are formatted by PositionHistory; a null argument adds nothing.
   */
  private void appendCoords(StringBuffer bf, Coordinates coord) { 
    if (coord != null) { 
       
      bf.append("x=\""); 
      bf.append(PositionHistory.formatCoord(coord.getLongitude())); 
      bf.append("\" "); 
       
      bf.append("y=\""); 
      bf.append(PositionHistory.formatCoord(coord.getLatitude())); 
      bf.append("\" "); 
    }; 
  } 
   
  private void appendPoiElement(StringBuffer bf, Coordinates coord, int poitype, int radius) { 
     
    if (poitype != -1) { 
 
      appendMxSecondary(bf); 
       
      bf.append(">\n"); 
       
      bf.append("<poi r=\"2\" ");
      bf.append("t=\""); 
      bf.append(Integer.toString(poitype)); 
      bf.append("\" "); 
        
      bf.append("d=\""); 
      bf.append(Integer.toString(radius)); 
      bf.append("\" "); 
       
      appendCoords(bf, coord); 
       
      bf.append("/>\n </t>");  
    }; 
  }; 

  /**
   * Escapes only & and ": A&B "C" becomes A&amp;B &quot;C&quot;.
   */
  private static String escapeXml(String text) { 
    StringBuffer sb = new StringBuffer(); 
    for (int i = 0; i < text.length(); i++) { 
      char ch = text.charAt(i); 
      if (ch == '&') sb.append("&amp;"); 
      else if (ch == '"') sb.append("&quot;"); 
      else sb.append(ch); 
    } 
    return sb.toString(); 
  } 

  // poitype -1 closes the element with the street, otherwise a poi element is nested
  private void appendLocationAttrs(StringBuffer bf, Address pos, int poitype) { 
    String tmp;
    if (pos != null) { 
         
      // Parts 8, 3 and 4 become l, z and c; the country goes through CountryCodes.
      if (pos.getPart(8) != null) { 
        bf.append("l=\""); 
        bf.append(CountryCodes.countryCodeOf(pos.getPart(8))); 
        bf.append("\" "); 
      }; 
         
      if ((tmp = pos.getPart(3)) != null) { 
        bf.append("z=\""); 
        bf.append(escapeXml(tmp)); 
        bf.append("\" "); 
      }; 
    
      if ((tmp = pos.getPart(4)) != null) { 
        bf.append("c=\""); 
        bf.append(escapeXml(tmp)); 
        bf.append("\" ");
      }; 
       
        if (poitype == -1) { 
          appendMxPrimary(bf); 
        } else { 
          appendMxSecondary(bf); 
        }; 
       
      if (poitype != -1) { 
        bf.append(">\n"); 
        bf.append("<poi r=\"1\" ");
        bf.append("t=\""); 
        bf.append(Integer.toString(poitype)); 
        bf.append("\" "); 
         
        if (pos.getPart(10) != null) { 
          bf.append("n=\""); 
          bf.append(escapeXml(pos.getPart(10))); 
          bf.append("\" ");
        } 
       
        bf.append("/>\n </t>"); 
      } else { 
        // The street, joined by a space with part 9 when set, becomes s.
        if (pos.getPart(2) != null) { 
          bf.append("s=\""); 
          bf.append(escapeXml(pos.getPart(2))); 
          if (pos.getPart(9) != null) { 
            bf.append(" "); 
            bf.append(escapeXml(pos.getPart(9))); 
          } 
          bf.append("\" "); 
        }; 
      }; 
       
      if (poitype == -1) 
        bf.append("/>"); 
    }; 
  } 
   
  /**
   * Forwards the server state to both element builders.
   */
  public final void applyServerState(ServerState serverStatus) { 
    detailedMessage.applyServerStatus(serverStatus); 
    objectMessage.applyStatus(serverStatus); 
  } 
   
  /**
   * Listeners get the url, title and name buffers as strings, oldest listener first.
   */
  private void notifyListenersData() { 
    for (int i = serverListeners.size() - 1; i >= 0; i--) { 
      ServerListener serverListener = (ServerListener)serverListeners.elementAt(i); 
      serverListener.onMessage(ByteStrings.toCString(urlBuffer),ByteStrings.toCString(titleBuffer),ByteStrings.toCString(nameBuffer)); 
    } 
  } 

  /**
   * Listeners are told only on a change, through onSpeedLimit with the new state.
   */
  private void setState(int newState) 
  { 
    if (state != newState) 
    { 
      state = newState; 
      for (int i = serverListeners.size() - 1; i >= 0; i--) 
      { 
        ServerListener serverListener = (ServerListener) serverListeners.elementAt(i); 
        serverListener.onSpeedLimit(newState); 
      }; 
    }; 
  }; 

  /**
   * Error codes reach listeners through onLevelChanged: -1 for a rejected type, -3 from
   * handleError, others from the s attribute.
   */
  private void notifyError(int errorCode) 
  { 
    for (int i = serverListeners.size() - 1; i >= 0; i--) { 
      ServerListener serverListener = (ServerListener) serverListeners.elementAt(i); 
      serverListener.onLevelChanged(errorCode); 
    }; 
  }; 

  private void notifyLocations(int poiCount) 
  { 
    // Shares the first slot, which the next parse overwrites.
    primaryLocation = pois[0]; 
    // a request queued while no session existed is sent now
    if (pendingRetrieve && poiCount == 1) { 
      // A new thread is needed because this runs inside the synchronized full request; the new
      // call blocks until that request releases the monitor.
      Runnable retrieveRunnable = new Runnable() { 
        public final void run() { 
          sendLocationRequest((Location2) null); 
        } 
      }; 
      ErrorReportingThread retrieveThread = new ErrorReportingThread("RetrieveData", retrieveRunnable); 
      retrieveThread.start(); 
    } 
    pendingRetrieve = false; 

    for (int i = serverListeners.size() - 1; i >= 0; i--) { 
      ServerListener serverListener = (ServerListener) serverListeners.elementAt(i); 
      // Listeners are skipped while requestType is 5.
      if (requestType != 5) serverListener.onRoutesLoaded(pois, poiCount); 
    }; 
  }; 

  /**
   * Sends the percent through onStateChanged2 only when it changes.
   */
  private void updateZoom(int val){ 
    if(this.zoomLevel != val){ 
      this.zoomLevel = val; 
      for (int i = serverListeners.size() - 1; i >= 0; i--) { 
        ServerListener serverListener = (ServerListener)serverListeners.elementAt(i); 
        serverListener.onStateChanged2(val); 
      }; 
    } 
  } 

  // writes the zero terminated user element into scratchBuffer
  private byte[] buildUpdateRequest()
  {
    // With id abc the result is <u s="abc" /> followed by a zero byte.
    int pos = ByteStrings.writeString(scratchBuffer, 0, "<u ");
    
    StringBuffer bf = new StringBuffer();
    bf.append("<u ");

    if(null != sessionId){ 
      pos = ByteStrings.writeString(scratchBuffer,pos, "s=\""); 
      bf.append("s=\""); 
      bf.append(String.valueOf(sessionId)); 
      pos = ByteStrings.writeBytes(scratchBuffer,pos, sessionId); 
      pos = ByteStrings.writeString(scratchBuffer,pos, "\" "); 
      bf.append("\" "); 
    } 
     
    pos = ByteStrings.writeString(scratchBuffer,pos, "/>");

    scratchBuffer[pos]=0;

    return scratchBuffer;

  }


  /**
   * The same manager added twice is called twice.
   */
  public final void addResumeListener(ResumeManager jl) { 
    resumeListeners.addElement(jl); 
  } 

  public final int getState() { 
    return state; 
  } 

  public final boolean isBusy(){ 
    return busy; 
  }


  /**
   * Without a request in progress nothing happens. Closing the stream and connection breaks a
   * blocked read; the flag then makes readResponse and the worker threads stop.
   */
  public final void cancel() 
  { 
    if (connState == 0) return; 
     
    try {
        if(responseStream!=null){
            responseStream.close();
        }
        if(httpConnection!=null){
            httpConnection.close(); 
        }
    } catch (IOException ioe) 
    { 
        ioe.printStackTrace(); 
    }; 

    stopKeepAlive(); 

    synchronized(streamLock){
      cancelled = true; 
    } 
  }; 

  /**
   * Also sets the database target to the longitude and latitude of the location with 0 as third
   * value, or clears it for null.
   */
  public final void setCurrentLocation(Location2 loc) 
  { 
      this.currentLocation = loc; 
      NavData dh = DatabaseHolder.getInstance(); 
      
      if(this.currentLocation != null){
        dh.setTarget(new GeoPoint(this.currentLocation.getCoordinates().getLongitude(),
            this.currentLocation.getCoordinates().getLatitude(),
            0f)); 
      }else 
        dh.setTarget((GeoPoint)null); 
  } 
   
  public final Location2 getCurrentLocation() 
  { 
    return currentLocation; 
  }; 

  public final String getSessionId() 
  { 
    return ByteStrings.toCString(sessionId); 
  }; 

  /**
   * Copies the id and zeroes the rest, so "abc" leaves 37 zero bytes and getSessionId returns abc.
   */
  public final void setSessionId(String sess)
  { 
    // a known session allows update requests
    sessionReady = true;
    requestType = 2;
    byte[] sessBytes = sess.getBytes();
    System.arraycopy(sessBytes, 0, sessionId, 0, sessBytes.length);
    for (int i = sessBytes.length; i < sessionId.length; i++) sessionId[i] = 0;
  }; 

  /**
   * Passes the mode to both element builders.
   */
  public final void setDisplayMode(int mode)
  { 
    objectMessage.setErrorCode(mode); 
    detailedMessage.setErrorState(mode); 
  }; 
}
