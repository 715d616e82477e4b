/*
 * Runs a Runnable on a named thread at priority 4 and catches whatever it throws, printing the
 * stack trace and logging the thread name with a message for each kind of failure.
 */
package unnamed;

public final class NamedThread extends Thread {

  public Runnable target;
  public NamedThread(String name, Runnable todo) {
    super(name);
    setPriority(4);
    target = todo;
  }

  public final void run() {
    try {
      target.run();
    } catch (SecurityException secx) {
      secx.printStackTrace();
      ErrorLogger.getInstance().log("FWKThread " + getName() + " receive security exception", secx);
    } catch (RuntimeException runtimex) {
      runtimex.printStackTrace();
      ErrorLogger.getInstance().log("FWKThread " + getName() + " receive runtime exception", runtimex);
    } catch (OutOfMemoryError oomx) {
      oomx.printStackTrace();
      ErrorLogger.getInstance().log("FWKThread " + getName() + " receive out of memory", oomx);
    } catch (Throwable th) {
      th.printStackTrace();
      ErrorLogger.getInstance().log("FWKThread " + getName() + " receive throwable", th);
    }
  }
}
