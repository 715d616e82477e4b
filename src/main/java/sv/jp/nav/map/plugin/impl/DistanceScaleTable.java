package sv.jp.nav.map.plugin.impl;

import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;
import sv.jp.nav.map.plugin.MapScales;
import sv.jp.sys.unit.UnitListener;
import sv.jp.sys.unit.UnitManager;

/**
 * Snaps map scales to a table built from per-unit distance lists: scale = referenceDistance /
 * distance in the current unit. E.g. reference 1000 and 250 ft give 4.0. The lookups expect
 * scaleValues descending, i.e. ascending distances.
 */
public final class DistanceScaleTable implements MapScales, UnitListener {
	
	// Values
	private double[] scaleValues;
	
	// Distances 
	private int[] meterValues;
	private int[] yardValues;
	private int[] feetValues;
	
	// Reference values
	private int referenceDistance;
	
	// Last values
	private double lastInput = 0.0;
	/**
	 * lastInput holds the last returned table value, not the input, so calling transform again
	 * with that value skips the search. setValues, setReference and unit changes reset it to 0.0.
	 */
	private int lastIndex = 0;
	
	// Current unit
	private int unit;
	
	// Last reference
	private MapService mapView;

	/**
	 * Constructs scale table.
	 * 
	 * @param referenceDistance distance corresponding to 1.0
	 * @param meter distance array
	 * @param yard distance array
	 * @param feet distance array
	 * 
	 */
	public DistanceScaleTable( int referenceDistance, int[] meter, int[] yard, int[] feet ) {
		
		// Get manager
		UnitManager manager = UnitManager.getInstance();
		
		// Get unit state
		unit = manager.getUnit();
		
		// Add me ..
		manager.addListener( this );
		
		// Set values
		this.referenceDistance = referenceDistance;
		
		// Set ..
		setValues( meter, yard, feet );
		
	}
	
	// --- MapScales interface ---
    
	public final short getFlags( int flags ) {
		
		// Return
		return 40;
		
	}
	
	/**
	 * Snaps to the largest table value not above scale.
	 */
	public final double transform( double scale ) {
		
		// Shortcut
		if( lastInput != scale ) lastIndex = indexBelow( scale );
		
		// Remember input (and return)
		return lastInput = scaleValues[lastIndex];
		
	}

	public final double offsetValue( double value ) {
		
		return value;
		
	}

	/**
	 * One step beyond indexBelow toward smaller scales, clamped at the last entry.
	 */
	public final double inverseTransform( double incr ) {
		
		// Small increment
		int index = Math.min( indexBelow( incr ) + 1, scaleValues.length - 1 );
		
		// Return
		return scaleValues[index];
		
	}

	/**
	 * One step back toward larger scales, clamped at index 0.
	 */
	public final double scaleValue( double incr ) {
		
		// Small decrement
		int index = Math.max( indexBelow( incr ) - 1, 0	);
		
		// Return
		return scaleValues[index];
		
	}
	
	/**
	 * Searches index.
	 * 
	 * @param scale scale value
	 * 
	 * @return index
	 * 
	 */
	private int indexAbove( double scale ) {
	    
		// Loop until done
		int index = 0;
		// Finds the smallest value not below scale, clamped. E.g. {10, 5, 2} and 4 give index 1
		// (5); above 10 gives 0, and below 2 gives the last index.
		while( index < scaleValues.length ) {
			
			// Found
			if( scaleValues[index] <= scale ) break;
			
			// Next index
			index++;
			
		}

		// Adjust
		if( index >= scaleValues.length || ( scaleValues[index] < scale && index > 0 ) ) index--;
		
		// Return index
		return index;
		
	}

	/**
	 * Searches index.
	 * 
	 * @param scale scale value
	 * 
	 * @return index
	 * 
	 */
	private int indexBelow( double scale ) {
	    
		// Loop until done
		int index = scaleValues.length - 1;
		// Finds the largest value not above scale, clamped. E.g. {10, 5, 2} and 4 give index 2
		// (2); above 10 gives 0, and below 2 the last index. An empty table yields 0 and the
		// caller's read throws.
		while( index >= 0  ) {
			
			// Found
			if( scaleValues[index] >= scale ) break;
			
			// Next index
			index--;
			
		}

		// Adjust
		if( index < 0 || ( scaleValues[index] > scale && index < scaleValues.length - 1 ) ) index++;
		
		// Return index
		return index;
		
	}

	/**
	 * Returns distance value.
	 * 
	 * @param scale factor
	 * 
	 * @return distance
	 * 
	 */
	public final double toDistance( double scale ) {
		
		// Check unit and ..
		int index = indexBelow( scale );
		// Uses the same factors as rebuild, so with distinct values toDistance(scaleValues[i])
		// returns the distance that produced entry i. Units other than 0–2 return 0.
		switch( unit ) {
			
			case 0:
				return meterValues[index];
			case 1:
				return feetValues[index] * 0.3048;
			case 2:
				return yardValues[index] * 0.9144;

		}
		
		// Safety
		return 0;
		
	}

	/**
	 * Called when unit changes.
	 *  
	 */
	public final void onValueChanged( final int unit ) {
		
		// Set
		this.unit = unit;
		
		// Reset
		lastInput = 0.0;
		
		// Rebuild
		rebuild(); 
		
	}

	/**
	 * Sets values.
	 * 
	 * @param meterValues array of values
	 * @param yardValues array of values
	 * @param feetValues array of values
	 * 
	 */
	public final void setValues( final int[] meterValues, final int[] yardValues, int[] feetValues ) {
		
		// Reset
		lastInput = 0.0;
		
		// Set values
		this.meterValues = meterValues;
		// The arrays are kept by reference, not copied.
		this.yardValues = yardValues;
		this.feetValues = feetValues;
		
		// Rebuild
		rebuild();

	}

	/**
	 * Rebuilds table.
	 * 
	 */
	private void rebuild() {
		
		// Check 
		switch( unit ) {
		
			// A zero distance gives Infinity. For a unit other than 0–2, scaleValues keeps its
			// previous content. After every rebuild an attached map gets event 4.
			case 0:
				
				// Allocate new array
				scaleValues = new double[meterValues.length];
				
				// Fill
				for( int index = 0; index < meterValues.length; index++ ) {
					
					// Compute scale
					double distance = meterValues[index];
					scaleValues[index] = referenceDistance / distance;
					
				}
				
				break;

			case 1:
					
				// Allocate new array
				scaleValues = new double[feetValues.length];
				
				// Fill
				for( int index = 0; index < feetValues.length; index++ ) {
					
					// Compute scale
					double distance = feetValues[index] * 0.3048;
					scaleValues[index] = referenceDistance / distance;
					
				}
				
				break;
				
			case 2:
					
				// Allocate new array
				scaleValues = new double[yardValues.length];
				
				// Fill
				for( int index = 0; index < yardValues.length; index++ ) {
					
					// Compute scale
					double distance = yardValues[index] * 0.9144;
					scaleValues[index] = referenceDistance / distance;
					
				}
				
				break;
				
		}

		// Check
		if( mapView != null ) {
			
			// Update
			mapView.onEvent( 4 );
			
		}

	}

	/**
	 * Sets reference value.
	 * 
	 * @param value new value
	 * 
	 */
	public final void setReference( int value ) {
		
		// Check
		if( referenceDistance != value ) {
			
			// Set
			referenceDistance = value;
			
			// Reset
			lastInput = 0.0;
			
			// Rebuild
			rebuild();

		}
		
	}
	
	/**
	 * Computes scale for given distance.
	 * 
	 * @param value distance
	 * @param down round down?
	 *  
	 */
	public final double scaleFor( double value, boolean down ) {
		
		// Compute distance
		double distance = referenceDistance / value;
		
		// Get position
		int index = down ? indexBelow( distance ) : indexAbove( distance );
		
		// Return scale
		return scaleValues[index];
		
	}

	/**
	 * The map is kept only to notify it from rebuild; onStateChanged drops it.
	 */
	public final void handleEvent( MapService mapService, int bits, MapViewport port ) {

		// Set reference
		mapView = mapService;
		
	}

	public final void onStateChanged( MapService mapService, int bits ) {
		
		// Reset
		mapView = null;
		
	}
	
}
