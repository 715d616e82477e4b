/*
 * Serves as the central trace sink, choosing among three exclusive targets at each print: a
 * PrintStream set by setOutput, else a List set by setListView, else System.out. All printing is
 * serialized on a single lock.
 */
package sv.jp.sys.trc;

public final class TraceLog {
  private static java.io.PrintStream output;
  private static javax.microedition.lcdui.List listView;
  
  // mutex for internal synchronization on output
  private static Object lock = new Object();
  
  // number of entries written to the output stream
  private static int counter = 0;
  
  private TraceLog() {}
  
  public static final void setOutput(java.io.PrintStream out) {
    output = out;
  }
  
  public static final void setListView(javax.microedition.lcdui.List view) {
    // Clearing the stream lets the list take effect, because print checks output first.
    output = null;
    listView = view;
  }
  
  public static final void print(String text) {
    synchronized(lock) {
      try {
        if (output != null) {
          // Only stream output is numbered; for example, the third stream line starts with "2 "
          // followed by the thread name.
          text = counter + " " + Thread.currentThread().toString() + " " + text;
          ++ counter;
          output.println(text);
        }
        else if (listView != null) {
          listView.append(text, null);
          listView.setSelectedIndex(listView.size()-1, true);
        }
        else {
          System.out.println(text);
        }
      }
      catch (Exception e) {
        System.out.println("TraceViewerSrv Exception");
        System.out.println(text);
      }
    }
  }
  
  public static final void printError(String where, Throwable t) {
    synchronized(lock) {
      String text = t.toString();
      String header = where.concat("\n");
      String message = header.concat(text);
      // print takes the same lock again, which works because Java monitors are reentrant.
      print(message);
    }
  }
}
