/*
 * Runs up to five Runnables after a delay, once or periodically, on a lazily started worker
 * thread. Parallel arrays hold each slot's task, due time and period. The worker moves due tasks
 * into ready under the lock, runs them without it, then waits for the next due time or a notify.
 * Tasks are matched by identity, so rescheduling a Runnable replaces its earlier slot. A task that
 * throws ends the worker, and the next schedule call starts a new one.
 */
package sv.jp.sys.thr;

/**
* 任務スケジューラ
**/
public final class TaskScheduler implements Runnable {
	private String name;
	private ErrorReportingThread worker;
	private long nextDue = Long.MAX_VALUE;
	private boolean stopped;
	private boolean wakeup = false;
	private Runnable current = null;
	/**
	 * Holds the time of the current cycle while the worker dispatches and runs tasks, and -1
	 * otherwise.
	 */
	long now = -1;
	private Runnable[] tasks;
	private long[] dueTimes;
	private long[] periods;
	private Runnable[] ready;

	public TaskScheduler(String name) {
		this.name = name;
		this.tasks = new Runnable[5];
		this.dueTimes = new long[5];
		this.periods = new long[5];
		this.ready = new Runnable[5];
	}

	/**
	* スケジューラを停止する。
	**/
	public final synchronized void stop() {
		if (this.worker != null) {
			this.stopped = true;
			this.current = null;
			for (int i = 0; i < 5; i++) {
				this.tasks[i] = null;
			}
			this.notify();
		}
	}

	/**
	* スケジューラの指定するタスクをキャンセルする。
	**/
	public final synchronized void cancel(Runnable r) {
		this.remove(r);
	}

	/**
	* 遅延を設定し、タスクをスケジューリングする。
	**/
	public final synchronized void schedule(Runnable r, long delay) {
		this.remove(r);
		this.enqueue(r, delay, -1);
	}

	/**
	* 周期タスクに繰り返し遅延を設定する。
	**/
	public final synchronized void schedulePeriodic(Runnable task, long delay, long period) {
		this.remove(task);
		this.enqueue(task, delay, period);
	}

	/**
	* タスクをキューに登録する。
	**/
	private void enqueue(Runnable task, long delay, long period) {
		// Inside a cycle, delays count from that cycle's time; e.g. now 1000 and delay 500 give
		// due 1500. A negative due means the sum overflowed.
		long due = (this.now > -1)?(this.now + delay):(System.currentTimeMillis() + delay);
		if (delay < 0 || due < 0) throw new IllegalArgumentException(new StringBuffer()
			.append("invalid delay: ")
			.append(delay)
			.toString());
		for (int i = 0; i < 5; i++) {
			if (this.tasks[i] == null) {
				this.tasks[i] = task;
				this.dueTimes[i] = due;
				this.periods[i] = period;
				if (due < this.nextDue) this.nextDue = due;
				task = null;
				break;
			}
		}
		if (task != null) throw new IllegalStateException("Max tasks number reached");
		// The worker starts lazily, and starts again after stop or after run() has exited and cleared it.
		if (this.worker == null || this.stopped) {
			this.stopped = false;
			this.wakeup = false;

			this.worker = new ErrorReportingThread(this.name, this);
			this.worker.start();
		} else {
			// The flag makes the worker skip its next wait if it is busy running tasks when the
			// notify arrives.
			this.wakeup = true;
			this.notify();
		}
	}

	/**
	* ランナーからタスクを削除する。
	**/
	private boolean remove(Runnable task) {
		boolean retval = false;
		for (int i = 0; i < 5; i++) {
			if (this.tasks[i] == task) {
				this.tasks[i] = null;
				if(task == this.current) this.current = null;
				retval = true;
				break;
			}
		}
		return retval;
	}

	/**
	* 実行待ち状態に遷移させる。
	**/
	private void dispatchDue() {
		for (int i = 0; i < 5; i++) {
			if (this.tasks[i] != null && this.dueTimes[i] <= this.now) {
				this.current = this.tasks[i];
				this.ready[i] = this.current;
				if (this.current != null) {
					// Periodic tasks are rescheduled from this dispatch time, e.g. now 1000 with
					// period 200 gives 1200; one-shot tasks free their slot.
					if (this.periods[i] > 0) this.dueTimes[i] = this.now + this.periods[i];
					else this.tasks[i] = null;
				}
			}
		}
		this.nextDue = Long.MAX_VALUE;
		for (int i = 0; i < 5; i++) {
			if (this.tasks[i] != null && this.dueTimes[i] < this.nextDue) this.nextDue = this.dueTimes[i];
		}
	}

	/**
	* 実行待ちのタスクを実行する。
	**/
	private void runDue() {
		for (int i = 0; i < 5; i++) {
			if (this.ready[i] != null) {
				// Runs on the worker without the lock, so other threads can schedule or cancel
				// meanwhile; an exception here leaves run.
				this.ready[i].run();
				this.ready[i] = null;
			}
		}
	}

	/**
	* スケジューラタスクのランナー
	**/
	public final void run() {
		// The running thread itself, so that a worker replaced by stop and schedule exits.
		Thread self = Thread.currentThread();
		try {
			while (true) {
				// 期限に達したタスクを実行待ちにする。
				synchronized (this) {
					if (this.stopped || this.worker != self) break;
					this.now = System.currentTimeMillis();
					this.dispatchDue();
				}

				// 実行待ちのタスクを実行する。
				this.runDue();

				// 次のイベントまで一時停止にする。
				synchronized (this) {
					if (this.worker != self) break;
					long last = this.now;
					// Reset so that calls made during the wait count their delays from the wall
					// clock.
					this.now = -1;
					if (this.stopped) break;
					if (this.wakeup) {
						this.wakeup = false;
					} else {
						if (this.nextDue == Long.MAX_VALUE) {
							this.wait();
							this.wakeup = false;
						} else {
							// Example: dispatched at 1000 with nextDue 1300, the worker waits 300
							// ms; a schedule or stop ends the wait early.
							this.wait(this.nextDue - last);
							this.wakeup = false;
						}
					}
				}
			}
		} catch (InterruptedException ie) {
			// スレッド終了する
		} finally {
			// Clears worker only if it has not already been replaced, so a newer worker stays
			// registered.
			synchronized (this) { if (this.worker == self) this.worker = null; }
		}
	}
}
