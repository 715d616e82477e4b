/*
 * Callback contract that takes a single boolean toggle value.
 */
package unnamed;

public interface ToggleListener {
	
	void onToggle(boolean toggle);
}
