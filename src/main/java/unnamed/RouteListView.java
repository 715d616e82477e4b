/*
 * Schedules up to ten Runnables, one-shot or periodic, and runs them on a worker thread started by
 * the first schedule call and kept until stop. Public methods and the selection step share the
 * slot arrays under the object's monitor, while task bodies run outside it. Each pass stamps
 * currentTime, moves due tasks into running, recomputes the earliest due time, runs the selected
 * tasks and then waits until that time or a notify.
 */
package unnamed;

/**
 * Runs a small set of one-shot or recurring tasks on a dedicated worker
 * thread.
 *
 */
public final class RouteListView implements Runnable {

    // ------------------------------------------------------------------------
    // VARIABLES
    // ------------------------------------------------------------------------

    /** Name given to the worker thread. */
    private String threadName;

    /** Worker thread, or null when not running. */
    private NamedThread worker;

    /** Earliest due time among the scheduled tasks. */
    private long nextWakeTime = Long.MAX_VALUE;

    /** Set when the scheduler has been stopped. */
    private boolean terminated;

    /** Set when tasks changed while the worker was busy, to skip the next wait. */
    private boolean notified = false;

    /** Task most recently selected for execution. */
    private Runnable current = null;

    /** Time of the current execution pass, or -1 outside of one. */
    public long currentTime = -1L;

    /** Scheduled tasks. */
    private Runnable[] tasks;

    /** Next execution time of each task. */
    private long[] dueTimes;

    /** Repeat period of each task; not positive for single executions. */
    private long[] periods;

    /** Tasks selected for execution in the current pass. */
    private Runnable[] running;

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------

    /** Creates a scheduler whose worker thread gets the given name. */
    public RouteListView(String name) {
       this.threadName = name;
       // All four arrays share slot indexes, and 10 is also the loop bound everywhere below.
       this.tasks = new Runnable[10];
       this.dueTimes = new long[10];
       this.periods = new long[10];
       this.running = new Runnable[10];
    }

    // ------------------------------------------------------------------------
    // MARK: PUBLIC API
    // ------------------------------------------------------------------------
    
    /**
     * Stops the worker thread and drops all scheduled tasks.
     */
    public final synchronized void stop() {
        if (this.worker != null) {
          // The worker sees terminated at its next locked check and returns; notify wakes it if
          // waiting. Tasks already copied into running for the current pass still run.
          this.terminated = true;
          this.current = null;

          for (int index = 0; index < 10; index++) {
            this.tasks[index] = null;
          }

          notify();
        }
    }

    /**
     * Cancels future executions of a task.
     *
     * @param task  The task to remove.
     */
    public final synchronized void cancel(Runnable task) {
        removeTask(task);
    }

    /**
     * Schedules a single execution after the specified delay.
     *
     * @param task  The task to run.
     * @param delayMs   The delay in milliseconds.
     */
    public final synchronized void schedule(Runnable task, long delayMs) {
        // Removing first makes a reschedule replace the earlier due time instead of taking a
        // second slot.
        removeTask(task);
        addTask(task, delayMs, -1);
    }

    /**
     * Schedules a recurring task after a specified delay.  
     * The task is then executed every <code>periodMs</code>
     * milliseconds.
     *
     * @param task  The task to run.
     * @param delayMs   The delay in milliseconds
     * @param periodMs  The recurring time in milliseconds.
     */
    public final synchronized void scheduleRepeating(Runnable task, long delayMs, long periodMs) {
        removeTask(task);
        addTask(task, delayMs, periodMs);
    }

    // ------------------------------------------------------------------------
    // PRIVATE METHODS
    // ------------------------------------------------------------------------

    /**
     * Internal helper to register a task.
     *
     * @param task  The task to run.
     * @param delayMs   Delay before the first execution.
     * @param periodMs  The recurring execution period (use {@code -1} for single
     *  executions).
     */
    private void addTask(Runnable task, long delayMs, long periodMs) {
        long delayed;

        // Inside a pass, delays count from the pass time, so a task rescheduling itself from run()
        // keeps a steady base.
        if (this.currentTime > -1L) {
          delayed = this.currentTime + delayMs;
        }
        else {
          delayed = System.currentTimeMillis() + delayMs;
        }

        // A negative sum catches overflow: now plus Long.MAX_VALUE wraps negative and is rejected
        // like a negative delay.
        if (delayMs >= 0L && delayed >= 0L) {
          int slot = 0;

          // The first free slot is taken; with all ten in use, IllegalStateException is thrown.
          while (slot < 10) {
            
              if (this.tasks[slot] == null) {
                this.tasks[slot] = task;this.dueTimes[slot] = delayed;
                this.periods[slot] = periodMs;if (delayed < this.nextWakeTime) {
                  this.nextWakeTime = delayed;
                }

                task = null; break;
              }
              else {
                slot++;
              }
          }

          if (task != null) {
            throw new IllegalStateException("Max tasks number reached");

          }

          // The worker starts lazily; if one exists, notified makes it skip its next wait so an
          // earlier due time is not missed.
          if (this.worker == null) {
            this.terminated = false;this.notified = false;
            NamedThread thread = new NamedThread(this.threadName, this);

            this.worker = thread;
            this.worker.start();
          }
          else {
            this.notified = true;
            notify();
          }
        }
        else {
          throw new IllegalArgumentException(new StringBuffer("invalid delay: ").append(delayMs).toString());
        }
    }

    /**
     * Internal helper to unregister a task.
     *
     * @param task  The task to remove.
     */
    private boolean removeTask(Runnable task) {
        boolean removed = false;

        for (int index = 0; index < 10; index++) {
          // Identity comparison; an equal but distinct Runnable is not removed, and only the first
          // match is cleared.
          if (this.tasks[index] == task) {
            this.tasks[index] = null;

            if (task == this.current) {
              this.current = null;
            }

            removed = true; break;
          }
        }

        return removed;
    }

    /**
     * Moves the tasks that are due into the <tt>running</tt> array and
     * recomputes the next wake-up time.
     */
    private void selectDueTasks() {

      for (int index = 0; index < 10; index++) {

        if (this.tasks[index] != null) {

          // Due tasks keep their slot index in running. Example: period 500 at currentTime 1000
          // gives a next due time of 1500, even if the task was due at 900.
          if (this.dueTimes[index] <= this.currentTime) {

            this.current = this.tasks[index];
            this.running[index] = this.current;

            if (this.current != null) {
              if (this.periods[index] > 0L)
                this.dueTimes[index] = (this.currentTime + this.periods[index]);
              else {
                this.tasks[index] = null;
              }
            }
          }
        }
      }

      // Recomputed after rescheduling so periodic tasks count; Long.MAX_VALUE means nothing is
      // pending.
      this.nextWakeTime = Long.MAX_VALUE;

      for (int index = 0; index < 10; index++) {
        if (this.tasks[index] != null) {
          if (this.dueTimes[index] < this.nextWakeTime) {
            this.nextWakeTime = this.dueTimes[index];
          }
        }
      }
    }

    /**
     * Runs the selected tasks outside the lock.
     */
    private void runSelected() {

      // A task that throws leaves run() and ends the worker thread.
      for (int index = 0; index < 10; index++) {
        Runnable task;

        if ((task = this.running[index]) != null) {
          task.run();
          this.running[index] = null;
        }
      }
    }

    // ------------------------------------------------------------------------
    // MARK: Runnable INTERFACE
    // ------------------------------------------------------------------------
    
    public final void run() {

      try {

        while (true) {
            synchronized (this) {
              if (this.terminated) {
                return;
              }

              // Every task in one pass sees this same timestamp.
              this.currentTime = System.currentTimeMillis();
              selectDueTasks();
            }

            runSelected();
            synchronized (this) {
              
              long passTime = this.currentTime;
              // Reset so addTask calls outside a pass read the clock.
              this.currentTime = -1L;

              if (this.terminated) return;
              
              // A task added during the pass may be due sooner than the planned wait, so the loop
              // starts the next pass at once.
              if (this.notified) {
                this.notified = false;
              }
              else {
                if (this.nextWakeTime == Long.MAX_VALUE) {
                  wait();
                }
                else {
                  // Example: a pass at 1000 with earliest due 1500 waits 500 ms; notify from
                  // addTask or stop wakes it sooner.
                  wait(this.nextWakeTime - passTime);
                }

                this.notified = false;
              }
            }
        }
      }
      catch (InterruptedException e) {
      }
      finally {
        // Cleared on every exit so the next addTask starts a fresh worker.
        this.worker = null;
      }
    }
}
