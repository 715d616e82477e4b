/*
 * Singleton that loads the unit value from the Unit storage record when first created. setUnit
 * saves the value back and calls onValue on every registered listener, in registration order, on
 * the caller's thread. Storage errors are printed and otherwise ignored: a failed load leaves 0,
 * and a failed save still notifies.
 */
package unnamed;

import java.util.Vector;

public final class UnitManager {

	private Vector listeners;
	
    private static UnitManager instance;

    /**
     * Selected display unit, persisted in the "Unit" record.
     */
    public int unit;

    private UnitManager() {
    	listeners = new Vector();
        this.unit = 0;
        try {
            Storage r = Storage.getInstance();
            StorageRecord cc = r.openConnection("Unit", 0);
            unit = cc.getInt("unit", unit);
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

	public final void addListener(ValueListener listener) {
		// Duplicates are skipped, and listeners cannot be removed once added.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}
	
    public final void setUnit(int unit) {
    	this.unit = unit;
        this.saveUnit();
    }

    /**
     * Stores the unit and notifies the listeners.
     */
    private void saveUnit() {
        Storage r = Storage.getInstance();
        try {
            StorageRecord cc = r.openConnection("Unit", 0);
            cc.putInt("unit", unit);
            cc.save();
        } catch (StorageException e) {
            e.printStackTrace();
        }
    	for (int i = 0; i < listeners.size(); i++) {
    		ValueListener listener = (ValueListener) listeners.elementAt(i);
    		listener.onValue(unit);
    	}
    }

    public static final synchronized UnitManager getInstance() {
        if (instance == null) {
            instance = new UnitManager();
        }
        return instance;
    }
}
