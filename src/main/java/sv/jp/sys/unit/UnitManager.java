package sv.jp.sys.unit;

import java.util.Vector;

import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;

/**
 * A singleton manager storing the unit having been selected by the user.
 */
public final class UnitManager {

private static UnitManager instance = null;

private Vector listeners = new Vector();

private int unit = 0;

/**
 * If the store cannot be opened or read, unit stays 0.
 */
private UnitManager() {
	try {
		// open the store containing the unit
		PrefStore store = PrefFactory.getInstance().open("Unit", 0);
		
		// retrieve the unit, having been saved by the user
		unit = store.getInt("unit", unit);
		
	} catch (PrefException e) {
		e.printStackTrace();
	}
}

/**
 * Returns the selected unit.
 */
public final int getUnit() {
	return unit;
}

/**
 * Adds an observer to notify if  the unit changes.
 */
public final void addListener(UnitListener listener) {
	// A listener added twice is kept once, so it hears each change once.
	if (!listeners.contains(listener))
		listeners.addElement(listener);
}

/**
 * Sets the selected unit and notifies observers.
 */
public final void setUnit(int value) {
	// Listeners are notified even when the value is unchanged.
	unit = value;

	// save the user selection and notify observers
	persist();
}

/**
 * Saves the user selection and notifies observers.
 */
private void persist() {
	PrefFactory factory = PrefFactory.getInstance();
	
	// store the selected unit to the preferences
	try {
		PrefStore store = factory.open("Unit", 0);
		store.setInt("unit", unit);
		store.save();
	} catch (PrefException e) {
		// The in-memory unit is already changed, and listeners are still notified after a failed
		// save.
		e.printStackTrace();
	}

	// notify the Listeners on the unit change
	for (int i = 0; i < listeners.size(); i++) {
		UnitListener listener = (UnitListener) listeners.elementAt(i);
		listener.onValueChanged(unit);
	}
}

/**
 * Returns the single instance of the this class.
 */
public static final synchronized UnitManager getInstance() {
	// Synchronized so that racing threads still create only one instance.
	if (instance == null)
		instance = new UnitManager();
	return instance;
}

}
