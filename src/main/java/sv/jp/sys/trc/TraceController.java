/*
 * Reads the TRACES section of the application config at start and routes trace output to one of
 * two targets. A list view on screen takes precedence; otherwise an optional serial connection is
 * opened and its PrintStream is handed to TraceLog. All state lives in static fields, so start
 * should run before openSerial if the serial URL is to come from config. openSerial can also be
 * called directly, and it keeps at most one connection open.
 */
package sv.jp.sys.trc;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;

public class TraceController {
  
  static {
    new TraceController();
  }
  
  public static boolean traceActive = false;
  
  public static boolean dynamicEnabled = false;
  
  // Nothing sets it; true would show the emulator splash and hold start-up (MainController).
  public static boolean emulator = false;
  
  // The MIDlet given to start, whose Display ResourceLocator.showSplash uses.
  public static javax.microedition.midlet.MIDlet midlet = null;
  
  private static OutputStream outputStream = null;
  private static StreamConnection connection = null;
  public static java.io.PrintStream serialStream = null;
  public static String serialUrl = "comm:usb0;baudrate=9600;parity=none;stopbits=1";
  private static boolean serialActive = false;
  public static boolean listEnabled = false;
  // trace list view
  private static javax.microedition.lcdui.List traceList = null;
  
  /**
   * If the config has no TRACES child, the flags keep their current values, so nothing is set up
   * unless listEnabled was set beforehand.
   */
  public final static void start(javax.microedition.midlet.MIDlet dlet) {
    midlet = dlet;
    ConfigNode traces;
  	AppConfig config = AppConfig.getInstance();
    
    if ((traces = config.getChild("TRACES")) != null) {
      
      listEnabled = traces.getBoolean("LIST", "activate", false);
      
      serialActive = traces.getBoolean("SERIAL", "activate", false);
      // The current field value is the default, so the built-in USB settings apply when the url
      // key is absent.
      serialUrl = traces.getString("SERIAL", "url", serialUrl);
      
      traces.getBoolean("MEMORY", "activate", false);
      
      dynamicEnabled = traces.getBoolean("DINAMIC", "activate", false);
      
      PerformanceConfig.applyDefaults(traces);
    }
    
    // setup the Traces
    if (listEnabled) {
      // The list view wins: when both the list and serial targets are active, the serial
      // connection is never opened.
      showListView(dlet);
    }
    else if (serialActive) {
      openSerial();
    }
  }

  private static void showListView(javax.microedition.midlet.MIDlet dlet) {
    // create and show the traceList
    traceList = new javax.microedition.lcdui.List("Trace", javax.microedition.lcdui.Choice.IMPLICIT);
    javax.microedition.lcdui.Display.getDisplay(dlet).setCurrent(traceList);
    traceList.addCommand(new javax.microedition.lcdui.Command("Exit", javax.microedition.lcdui.Command.EXIT, 1));
    traceList.append("======================", null);
    
    // redirect trace output to the list
    TraceLog.setListView(traceList);
  }

  public final static void openSerial() {
    // return if there is already a connection
    if (connection != null) return;
    
    try {
      connection = (StreamConnection)Connector.open(serialUrl, Connector.READ_WRITE);
      if (connection != null) {
        outputStream = connection.openOutputStream();
        // redirect trace output to the serial stream
        serialStream = new java.io.PrintStream(outputStream);
        TraceLog.setOutput(serialStream);
      }
    }
    catch(IOException exc) {
      // A connection that opened before the failure (for example, when openOutputStream threw) is
      // closed and cleared, so a later openSerial call can retry instead of returning early.
      if (connection != null) {
        try { connection.close(); } catch (IOException closeExc) { }
        connection = null;
      }
    }
  }
  
  public final static StreamConnection getConnection() {
    return connection;
  }
}
