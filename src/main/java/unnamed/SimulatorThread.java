/*
 * NmeaParser variant with a 1000 ms interval that pauses delayMillis after each round of listener
 * notification, which spaces out the updates listeners receive.
 */
package unnamed;

public final class SimulatorThread extends NmeaParser
{
    public int delayMillis;
    
    public SimulatorThread(final String s, final String threadName) {
        // The string goes to NmeaParser with a true flag; the no-argument constructor passes
        // "Simulator".
        super(s, true);
        this.delayMillis = 1000;
        this.intervalMillis = 1000L;
        this.threadName = threadName;
    }
    
    public SimulatorThread(final String s) {
        this(s, null);
    }
    
    public SimulatorThread() {
        this("Simulator", null);
    }
    
    public final void notifyAllListeners() {
        super.notifyAllListeners();
        try {
            // The sleep follows the listeners, so delayMillis adds to each round. An interrupt is
            // printed and swallowed, and the thread's interrupt status stays cleared.
            Thread.sleep(this.delayMillis);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    public final int getCount() {
        return 1;
    }
}
