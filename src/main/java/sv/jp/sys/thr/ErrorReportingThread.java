/*
 * Runs a Runnable on a named thread at priority 4. Anything it throws becomes a printed stack
 * trace plus a SystemErrorLog entry naming the thread and the kind of failure, so nothing escapes
 * run.
 */
package sv.jp.sys.thr;

import sv.jp.sys.trc.SystemErrorLog;

/**
* 例外報告対象のスレッド
**/
public final class ErrorReportingThread extends Thread {
	Runnable target = null;

	/**
	* インスタンスを生成する。
	**/
	public ErrorReportingThread(String name, Runnable r) {
		// The name given here appears in every log message.
		super(name);
		super.setPriority(4);
		this.target = r;
	}

	/**
	 * スレッド回り。
	 **/
	public final void run() {
		try {
			this.target.run();
		} catch (SecurityException e) {
			e.printStackTrace();
			SystemErrorLog.getInstance().log(new StringBuffer()
				.append("FWKThread ")
				.append(this.getName())
				.append(" receive security exception")
				.toString(), e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			SystemErrorLog.getInstance().log(new StringBuffer()
				.append("FWKThread ")
				.append(this.getName())
				.append(" receive runtime exception")
				.toString(), e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			SystemErrorLog.getInstance().log(new StringBuffer()
				.append("FWKThread ")
				.append(this.getName())
				.append(" receive out of memory")
				.toString(), e);
		} catch (Throwable e) {
			e.printStackTrace();
			SystemErrorLog.getInstance().log(new StringBuffer()
				.append("FWKThread ")
				.append(this.getName())
				.append(" receive throwable")
				.toString(), e);
		}
	}
}
