/*
 * Routes trace text to one sink chosen by what was configured last: a PrintStream gets lines
 * prefixed with a running line number and the calling thread, a List view gets plain appended
 * lines, and otherwise System.out is used. A shared static lock serializes every write and the
 * line counter.
 */
package unnamed;

import java.io.PrintStream;

import javax.microedition.lcdui.List;

public final class Logger
{
    private static PrintStream outputStream;
    private static List text;
    private static Object lock = new Object();
    private static int lineNo = 0;

    private Logger()
    {
    }

    public static final void setOutput(PrintStream stream)
    {
        outputStream = stream;
    }

    public static final void setListView(List view)
    {
        // Clearing the stream gives the list view priority, because trace checks the stream first.
        outputStream = null;
        text = view;
    }

    public static final void trace(String s)
    {
        synchronized (lock)
        {
            try
            {
                if (outputStream != null)
                {
                    StringBuffer buf = new StringBuffer();
                    s = buf.append(lineNo).append(" ").append(Thread.currentThread().toString()).append(" ").append(s).toString();
                    ++lineNo;
                    outputStream.println(s);
                }
                else if (text != null)
                {
                    text.append(s, null);
                    // Selecting the newest entry keeps the latest line in view.
                    text.setSelectedIndex(text.size() - 1, true);
                }
                else
                    System.out.println(s);
            }
            catch (Exception ex)
            {
                // A failing sink falls back to System.out, so the message is still printed.
                System.out.println("TraceViewerSrv Exception");
                System.out.println(s);
            }
        }
    }

    public static final void traceError(String s, Throwable ex)
    {
        // trace takes the same lock again, which Java monitors allow, so the message and the
        // exception text stay together.
        synchronized (lock)
        {
            String exName = ex.toString();
            trace(s.concat("\n").concat(exName));
        }
    }
}
