/*
 * Callbacks for server events: state and level changes, loaded route locations with a distance,
 * messages, speed limits and time updates.
 */
package sv.jp.server;

import sv.jp.location.Location2;

public interface ServerListener {

	public void onStateChanged2(int state);

	public void onLevelChanged(int level);

	public void onRoutesLoaded(Location2[] locations, int distance);

	public void onMessage(String callee, String caller, String message);
	
	public void onSpeedLimit(int speedLimit);

	public void onTimeUpdate(long distance, long seconds);
}
