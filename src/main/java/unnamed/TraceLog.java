package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Optional tracing, set in the TRACES configuration node:
 * <ul>
 * <li>To a list shown on the screen.</li>
 * <li>To a serial (USB) connection.</li>
 * </ul>
 */
public class TraceLog {
    /** Enables trace and general log. */
    public static boolean traceEnabled = false;
    /** Enables dynamic log. */
    public static boolean dynamicTraceEnabled = false;
    
    
    private static OutputStream serialOutput;
    
    /* Open the serial connection only when necessary. */
    private static StreamConnection serialConnection = null;
    
    public static String serialUrl = "comm:usb0;baudrate=9600;parity=none;stopbits=1";
    private static boolean serialTraceEnabled = false;
    public static boolean listTraceEnabled = false;

    public static PrintStream traceStream;    
    private static List traceList;

    public static final void init(MIDlet midlet) {
        ConfigLoader cfg = ConfigLoader.getInstance();
        ConfigNodeWrapper config = cfg.getNode("TRACES");

        if (config != null) {
            listTraceEnabled = config.getBoolean("LIST", "activate", false);
            serialTraceEnabled = config.getBoolean("SERIAL", "activate", false);
            serialUrl = config.getString("SERIAL", "url", serialUrl);
            // The MEMORY setting is read, but its value is not kept.
            config.getBoolean("MEMORY", "activate", false);
            // The key is spelled "DINAMIC", so it must be spelled the same way in the
            // configuration file.
            dynamicTraceEnabled = config.getBoolean("DINAMIC", "activate", false);
            PerformanceDefaults.applyDefaults(config);
        }                    

        // The list trace takes precedence: the serial trace is not opened when the list is active.
        if (listTraceEnabled) {
            showTraceList(midlet);
        } else if (serialTraceEnabled) {
            openSerialTrace();
        }
    }
    

    /**
     * Shows the trace list
     */
    private static void showTraceList(MIDlet midlet) {
        traceList = new List("Trace", List.IMPLICIT);
        Display.getDisplay(midlet).setCurrent(traceList);
        traceList.addCommand(new Command("Exit", Command.EXIT, 1));
        
        traceList.append("======================", null);
        Logger.log(traceList);
    }
        
    /**
     * Opens a
     * <code>StreamConnection</code> specified
     * by <code>serialUrl</code> (USB serial port communication protocol).
     * All logs entries will be sent to this connection.
     */    
    public static final void openSerialTrace() {
        // The serial connection is opened at most once. Later calls return without doing anything.
        if (serialConnection != null) {
            return;
        }

        try {
            // On an IOException the trace stays off without notice, and a later call may try to
            // open it again.
            serialConnection = (StreamConnection) Connector.open(serialUrl, Connector.READ_WRITE);
            if (serialConnection != null) {
                serialOutput = serialConnection.openOutputStream();
                traceStream = new PrintStream(serialOutput);
                Logger.log(traceStream);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns the <code>StreamConnection</code> used to log data.
     */
    public static final StreamConnection getSerialConnection() {
        return serialConnection;
    }
}
