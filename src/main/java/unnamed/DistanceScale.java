/*
 * Turns distances into entries of a scale table, each entry being baseValue divided by a distance
 * in meters. The distance comes from one of three int tables (raw, feet or yards), picked by the
 * UnitSettings unit. onValue, setTables and setBaseValue rebuild the table, and a rebuild sends
 * state 4 to the renderer from the three-argument bind, if one is set. The lookup methods pick an
 * entry through the two index searches.
 */
package unnamed;

public final class DistanceScale implements ScaleTables, ValueListener {
	private int baseValue;
	
	private double[] scaleTable;

    private int feetValues[];

    private int yardValues[];

    private int unitValues[];
	
	private double lastValue;

    private int unit;

    private int cachedIndex;

	private MapRenderer listener;
	
	public DistanceScale(int baseValue, int[] unitValues, int[] yardValues, int[] feetValues) {
		this.lastValue = 0.0;
		this.cachedIndex = 0;
		UnitSettings settings = UnitSettings.getInstance();
		this.unit = settings.unit;
		settings.addListener(this);
		this.baseValue = baseValue;
		this.setTables(unitValues, yardValues, feetValues);
	}
	
	public final short getGlyph(int index) {
		return 40;
	}
	
	/**
	 * The cache is keyed on the previous result, not the previous input; setTables and onValue
	 * reset lastValue to 0 so the next call searches again.
	 */
	public final double apply(double value) {
		if(this.lastValue != value) {
			this.cachedIndex = this.findIndexAbove(value);
		}
		lastValue = scaleTable[cachedIndex];
		return lastValue;
	}
	
	/**
	 * With [100, 50, 25, 10] and value 30 the scan stops at 25 and steps back to 50; value 5 runs
	 * off the end and yields the last index.
	 */
	private int findIndexBelow(double value) {
		int index;
		for(index = 0; index < this.scaleTable.length && this.scaleTable[index] > value; ++index) {
			;
		}
		if(index >= this.scaleTable.length || this.scaleTable[index] < value && index > 0) {
			--index;
		}
		return index;
	}

    /**
     * With [100, 50, 25, 10], value 30 stops at 50 and steps forward to 25, value 200 runs off the
     * start and yields 0, and value 5 stays on the last index.
     */
    private int findIndexAbove(double value) {
        int index;
        for(index = scaleTable.length - 1; index >= 0 && scaleTable[index] < value; index--)
        	;
        if(index < 0 || (scaleTable[index] > value && index < scaleTable.length - 1))
            index++;
        return index;
    }
	
	
	
	public final double valueAt(double value) {
		int index = this.findIndexAbove(value);
		switch(this.unit) {
		case 0:
			return (double)this.unitValues[index];
		case 1:
			// Converts the feet entry to meters; yards use 0.9144 the same way, unit 0 entries are
			// used as they are, and an unknown unit yields 0.
			return 0.3048D * (double)this.feetValues[index];
		case 2:
			return 0.9144D * (double)this.yardValues[index];
		default:
			return 0.0D;
		}
	}
	
	public final void onValue(int unit) {
		this.unit = unit;
		this.lastValue = 0.0D;
		this.rebuildTable();
	}
	
	public final void setTables(int[] unitValues, int[] yardValues, int[] feetValues) {
		this.lastValue = 0.0D;
		this.unitValues = unitValues;
		this.yardValues = yardValues;
		this.feetValues = feetValues;
		this.rebuildTable();
	}
	
	private void rebuildTable() {
		switch(this.unit) {
		case 0:
			this.scaleTable = new double[this.unitValues.length];

			for(int index = 0; index < this.unitValues.length; ++index) {
				double distance = (double)this.unitValues[index];
				this.scaleTable[index] = (double)this.baseValue / distance;
			}
			break;
		case 1:
			this.scaleTable = new double[this.feetValues.length];

			for(int index = 0; index < this.feetValues.length; ++index) {
				double distance = 0.3048D * (double)this.feetValues[index];
				this.scaleTable[index] = (double)this.baseValue / distance;
			}
			break;
		case 2:
			this.scaleTable = new double[this.yardValues.length];

			for(int index = 0; index < this.yardValues.length; ++index) {
				double distance = 0.9144D * (double)this.yardValues[index];
				this.scaleTable[index] = (double)this.baseValue / distance;
			}
		}

		if(this.listener != null) {
			this.listener.onState(4);
		}

	}
	
	public final void setBaseValue(int baseValue) {
		if(this.baseValue != baseValue) {
			this.baseValue = baseValue;
			this.rebuildTable();
		}
	}

    public final double inverse(double value) {
        return value;
    }
	
	public final double derivative(double value) {
		return this.scaleTable[Math.min(this.findIndexAbove(value) + 1, this.scaleTable.length - 1)];
	}
	
	public final double integral(double value) {
		return this.scaleTable[Math.max(this.findIndexAbove(value) - 1, 0)];
	}
	
	public final double snap(double distance, boolean roundUp) {
		// The distance is turned into a scale value first, so roundUp chooses which search runs on
		// that value.
		double scale = (double)this.baseValue / distance;
		int index = roundUp?this.findIndexAbove(scale):this.findIndexBelow(scale);
		return this.scaleTable[index];
	}
	
	public final void bind(MapRenderer renderer, int id, MapCamera camera) {
		this.listener = renderer;
	}
	
	public final void bind(MapRenderer renderer, int id) {
		this.listener = null;
	}
}
