/*
 * Single-method callback that receives a new boolean state.
 */
package app.ui;

public interface ToggleListener {
	public void onToggled(final boolean state);
}
