/*
 * Receives the notifications ReloadController sends when a reload trigger fires and the matching
 * auto-reload setting is off.
 */
package sv.jp.server;

public interface GuidanceListener {

	public void onNodeReached(int distance, int time);

	public void onNodeLeft(int distance, int time);

	public void onDistanceUpdate(double distance);
}
