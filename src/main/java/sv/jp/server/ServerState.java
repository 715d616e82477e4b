/*
 * Mutable holder for server status: a numeric level, an offset, and four flags (no detail, part
 * end, off road, auto on), all starting at zero or false. Every getter and setter is a plain field
 * access with no validation or synchronization. Callers that share one instance across threads
 * must coordinate among themselves.
 */
package sv.jp.server;

public final class ServerState {

	private int level = 0;

	private boolean noDetail = false;

	private boolean partEnd = false;

	private boolean offRoad = false;

	private boolean autoOn = false;

	private int offset;

	public final int getLevel() {
		return level;
	}

	public final boolean isAutoOn() {
		return autoOn;
	}

	public final boolean isPartEnd() {
		return partEnd;
	}

	public final boolean isNoDetail() {
		return noDetail;
	}

	public final boolean isOffRoad() {
		return offRoad;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setNoDetail(boolean b) {
		noDetail = b;
	}

	public final void setPartEnd(boolean b) {
		partEnd = b;
	}

	public final void setOffRoad(boolean b) {
		offRoad = b;
	}

	public final void setAutoOn(boolean b) {
		autoOn = b;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}
}
