package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Manages the unit format.
 * Uses the HMI manager as single point of information for the units settings.
 */
final public class UnitFormatManager implements ValueListener {

	private static String kilometerLabel = "km";
	private static String meterLabel     = "m";
	private static String mileLabel      = "mi";
	private static String yardLabel      = "yrd";
	private static String footLabel      = "ft";

	private Calendar calendar;
	private Date date;

	/** variable distance format indicator */
	private int distanceUnit = 0;


	/** Singleton of the class UnitFormatManager.*/
	static private UnitFormatManager instance;

	/**
	 * Method to get the instance of UnitFormatManager.
	 * @return the instance
	 */
	static public final synchronized UnitFormatManager getInstance(){
		if (instance == null) {
			instance = new UnitFormatManager();
		}
		return instance;
	}

	/** Constructor */
	private UnitFormatManager(){
		final HmiManager hmiSettings = HmiManager.getInstance();
		hmiSettings.addListener(this);
		onValue(hmiSettings.unitSetting);

		calendar = Calendar.getInstance();

		date = new Date();

	}

	/**
	 * Sets a new distance unit for the route destination information.<br />
	 * Invalid distance unit types are completely ignored.
	 * @param theIndex	    the distance unit, which should be stored.
	 */
	public final void setDistanceUnit(final int theIndex) {
		if ((theIndex == 0) || (theIndex == 1) || (theIndex == 2)) {
			this.distanceUnit = theIndex;
		}
	}

	/**
	 * Formats speed from m/s to km/h
	 * @param theValue
	 * @return the formatted speed value
	 */
	public final String formatSpeed(final float theValue){
		int speed = (int)(theValue * 3.6);

		// rounding to the next highest number ab 50%
		if (theValue * 3.6 - speed > 0.5) {
			speed++;
		}

		return new StringBuffer(Integer.toString(speed)).append(" km/h").toString();
	}

	/**
	 * Formats a coordinate value to degrees, minutes, seconds and quadrant.
	 * @param result the representation of the given coordinate value.
	 * @param coord the coordinate value as double value.
	 * @param isLatitude flag indicating whether it is as geographical latitude (true) or longitude (false).
	 */
	public final void formatCoordinate(final StringBuffer result, final double coord, final boolean isLatitude) {
		result.delete(0, result.length());

		boolean isNorth =  (coord >= 0);						// the north or east indicator
		double absolute = Math.abs(coord);						// the absolute coordinate for easier calculation
		int degrees = (int) absolute;							// the full degrees representation
		double posi = (absolute - degrees) * 60;				// the rest value for the minutes calculation
		int minutes = (int) posi;								// the full minutes representation
		double posit = (posi - minutes) * 60;					// the rest value for the seconds calculation
		double tempSec = posit;									// the value for the seconds calculation

		int seconds = (int) posit;								// the full seconds representation
		if (tempSec - seconds > 0.5) {
			seconds++;
		}
		if (seconds == 60) {
			seconds = 0;
			minutes++;
			if (minutes == 60) {
				minutes = 0;
				degrees++;
			}
		}

		result.append(degrees);
		result.append("°");
		result.append(minutes);
		result.append("'");
		result.append(seconds);
		result.append("'' ");
		if (isLatitude) {
			result.append(isNorth? "N":"S");
		} else {
			result.append(isNorth? "E":"W");
		}
	}

	/**
	 * Formats a time instant.
	 * Format: hh:mm
	 * @param result the representation of the given time instant.
	 * @param timeInstant the time instant, which should be displayed.
	 */
	public final void formatTime(final StringBuffer result, final long timeInstant) {
		long time = timeInstant;
		date.setTime(time);
		calendar.setTime(date);

		result.delete(0, result.length());


		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);

		result.append(hours);
		result.append(':');
		if (minutes < 10) {
			result.append('0');
		}
		result.append(minutes);
	}

	/**
	 * Formats a duration
	 * Format mm:ss i.e. re number of minutes eg 13:24 or 03:51
	 * @param result the representation of the given duration.
	 * @param seconds The duration in seconds
	 */
	public final void formatDuration(final StringBuffer result, final int seconds) {
		result.delete(0, result.length());

		int minutes = seconds / 60;
		int rest = seconds % 60;
		if (minutes < 10){
			result.append('0');
		}
		result.append(minutes);
		result.append(':');
		if (rest < 10){
			result.append('0');
		}
		result.append(rest);
	}

	/**
	 * Formats a duration
	 * Format: h:mm min, or only the minutes below one hour, e.g. 45 min
	 * @param result the representation of the given duration.
	 * @param minutes The duration in minutes
	 */
	public final void formatDurationMinutes(final StringBuffer result, final int minutes) {
		result.delete(0, result.length());

		int hour = minutes / 60;
		int rest = minutes % 60;
		if (hour == 0){
			result.append(rest);
			result.append(" min");
		} else {
			result.append(hour);
			result.append(":");
			if (rest < 10){
				result.append('0');
			}
			result.append(rest);
			result.append(" min");
		}
	}

	/**
	 * Formats distances using the specified unit.
	 * Metric distances are formatted as follows:
	 * < 95 m:			rounded to nearest 10 m
	 * <  475 m:		rounded to nearest 50 m
	 * < 9950 m:		rounded to nearest 100 m
	 * >= 9950 m:		rounded to nearest 1 km
	 * <br/>
	 * Imperial distances are shown in yards or feet for short distances
	 * and in miles or fractions of a mile otherwise.
	 * @param theDistance    the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	public final synchronized String formatDistance(final int theDistance) {
		String result;

		switch (this.distanceUnit) {
			case 0:
				result = formatMetric(theDistance);
				break;

			case 1:
				result = formatImperialMiles(theDistance);
				break;

			case 2:
				result = formatMilesFeet(theDistance);
				break;

			default:
				throw new RuntimeException(" - Error: SettingsAndFormatManager: invalid distance unit type");
		}

		return result;
	}

	/**
	 * Formats distances using the specified unit.
	 * Display with accuracy of a maximum of 3 digits followed by a km or m:
	 * 0-9.94 km, 10-99 km, 100-999 km,
	 * @param theDistance    the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	public final synchronized String formatDistanceCompact(final int theDistance) {
		String result;

		switch (this.distanceUnit) {
			case 0:
				result = formatKilometers(theDistance);
				break;
			case 1:
			case 2:
				result = formatMiles(theDistance);
				break;
			default:
				throw new RuntimeException(" - Error: SettingsAndFormatManager: invalid distance unit type");
		}

		return result;
	}

	/**
	 * Formats distances using the specified unit.
	 * Metric distances are formatted as follows:
	 * < 995 m:		rounded to nearest 10 m
	 * < 9950 m:		km with one decimal place
	 * >= 9950 m:		rounded to nearest 1 km
	 * <p/>
	 * Imperial distances are shown in miles, with feet for short distances
	 * when the feet unit is selected.
	 * @param theDistance    the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	public final synchronized String formatDistanceFine(final int theDistance) {
		String result;

		switch (this.distanceUnit) {
			case 0:
				result = formatMetricFine(theDistance);
				break;
			case 2:
				result = formatImperialFine(theDistance);
				break;
			case 1:
				result = formatDistance(theDistance);
				break;
			default:
				throw new RuntimeException(" - Error: SettingsAndFormatManager: invalid distance unit type");
		}

		return result;
	}

	/**
	 * Formats distances in the metric system.
	 * <li>< 95 m:    rounded to nearest 10 m
	 * <li>< 475 m:   rounded to nearest 50 m
	 * <li>< 9950 m:  rounded to nearest 100 m
	 * <li>>= 9950 m: rounded to nearest 1 km
	 * @param theDistance    the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	private String formatMetric(final int theDistance){
		// we need to normalize the distance format
		int distance = theDistance;
		int kilometers = 0; // as int
		int meters = 0;
		String result = null;

		// we format all the distances under 10 km as meters
		if (distance >= 9950) {
			// bigger than 10 km so we have to round up and down
			kilometers = (distance + 500) / 1000;
			// add the km label
			result = new StringBuffer(Integer.toString(kilometers)).append(' ').append(kilometerLabel).toString();
		} else if (distance >= 475 && distance < 9950) {
			// from 475 m up to 10 km the precision is 100 m
			meters = ((distance + 50) / 100) * 100;
			result = new StringBuffer(Integer.toString(meters)).append(' ').append(meterLabel).toString();
		} else if (distance >= 95 && distance < 475) {
			// from 95 m up to 475 m the precision is 50 m
			meters = ((distance + 25) / 50) * 50;
			result = new StringBuffer(Integer.toString(meters)).append(' ').append(meterLabel).toString();
		} else {
			// format all the rest below 95 m with the precision of 10 m
			meters = ((distance + 5) / 10) * 10;
			result = new StringBuffer(Integer.toString(meters)).append(' ').append(meterLabel).toString();
		}
		return result;
	}

	/**
	 * Formats distances in miles and yards.
	 * <li> From one mile on rounded to whole miles, below in quarter mile steps, below 420 yards in yards
	 * @param theDistance the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	private String formatImperialMiles(final int theDistance){
		double miles = 0.0f;
		double yards = 0.0f;
		String result = null;

		yards = theDistance * 1.0936133;
		if(yards >= 1760.0){
			// One mile and more: rounded to whole miles
			miles = (yards + 880.0) / 1760.0;
			int digits = (int)(miles);
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(mileLabel).toString();
		} else if(yards >= 1540.0 && yards < 1760.0){
			// One mile
			result = new StringBuffer("1 ").append(mileLabel).toString();
		} else if(yards >= 1100.0 && yards < 1540.0){
			// Three quarter mile
			result = new StringBuffer("3/4 ").append(mileLabel).toString();
		} else if(yards >= 660.0 && yards < 1100.0){
			// Half mile
			result = new StringBuffer("1/2 ").append(mileLabel).toString();
		} else if(yards >= 420.0 && yards < 660.0){
			// Quarter mile
			result = new StringBuffer("1/4 ").append(mileLabel).toString();
		} else if(yards >= 100.0 && yards < 420.0){
			int digits = (int)(yards + 25.0) / 50 * 50;
			// Display as yards rounded to 50
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(yardLabel).toString();
		} else {
			int digits = (int)(yards + 5.0) / 10 * 10;
			// Display as yards rounded to 10
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(yardLabel).toString();
		}
		return result;
	}

	/**
	 * Formats distances in the miles system for units of feet
	 * From 1.95 miles on rounded to whole miles, from 0.2 miles on with one decimal place, below in feet
	 * @param theDistance the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	private String formatMilesFeet(final int theDistance){
		// Distance in feet
		double distanceFt = theDistance * 1.0936133 * 3;
		double distanceMiles = 0.0f;
		String result = null;

		distanceMiles = theDistance / 1609.3439975537972;
		if(distanceMiles >= 1.95) {
			int digits = (int)(distanceMiles + 0.5);
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(mileLabel).toString();
		} else if(distanceMiles >= 0.2 && distanceMiles < 1.95) {
			// Below 1.95 miles with one decimal place
			double digits = (int)((distanceMiles + 0.05) * 10) / 10.0;
			result = new StringBuffer(Double.toString(digits)).append(' ').append(mileLabel).toString();
		} else if(distanceFt >= 175 && distanceMiles < 0.2) {
			int digits = (int)(distanceFt + 100.0) / 200 * 200;
			// Display as feet rounded to 200
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(footLabel).toString();
		} else {
			int digits = (int)(distanceFt + 25.0) / 50 * 50;
			// Display as feet rounded to 50
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(footLabel).toString();
		}
		return result;
	}
	/**
	 * Formats distances using the metric
	 * Display with accuracy of a maximum of 3 digits followed by a km or m:
	 * 0-9.94 km, 10-99 km, 100-999 km,
	 * @param theDistance    the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	private String formatKilometers(final int theDistance){
		String result = null;
		if (theDistance >= 9950) {
			// bigger than 10 km so we have to round up and down
			int kilometers = (theDistance + 500) / 1000;
			// add the km label
			result = new StringBuffer(Integer.toString(kilometers)).append(' ').append(kilometerLabel).toString();
		}else{
			// One point precision: less than three digits for up to 9.94 km
			double kilometers = (theDistance + 50) / 100 / 10.0;
			// add the km label
			result = new StringBuffer(Double.toString(kilometers)).append(' ').append(kilometerLabel).toString();
		}
		return result;
	}
	/**
	 * Formats distances up to 9.94 miles, 99 miles and up to infinity
	 * @param theDistance the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	private String formatMiles(final int theDistance){
		double kilometers = 0.0f;
		String result = null;

		kilometers = theDistance / 1609.3439975537972;
		if(kilometers >= 9.95) {
			int digits = (int)(kilometers + 0.5);
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(mileLabel).toString();
		} else {
			// Up to 10 miles
			double digits = (int)((kilometers + 0.05) * 10) / 10.0;
			result = new StringBuffer(Double.toString(digits)).append(' ').append(mileLabel).toString();
		}
		return result;
	}

	/**
	 * Formats a distance using the metric unit.
	 * < 995 m:			rounded to nearest 10 m
	 * >= 995 m < 9950: rounded to nearest 100 m, one decimal
	 * >= 9950 m 	   rounded to nearest 1 km
	 * @param theDistance    the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	private String formatMetricFine(final int theDistance){
		String result = null;

		// we format all the distances under 10 km as meters
		if (theDistance >= 9950) {
			// bigger than 10 km so we have to round up and down
			int kilometers = (theDistance + 500) / 1000;
			// add the km label
			result = new StringBuffer(Integer.toString(kilometers)).append(' ').append(kilometerLabel).toString();
		} else if (theDistance >= 995 && theDistance < 9950) {
			// One point precision: less than three digits for up to 9.94 km
			double kilometers = (theDistance + 50) / 100 / 10.0;

			if((int)(kilometers * 10) != (int)(kilometers * 10) / 10 * 10) {
				// add the km label
				result = new StringBuffer(Double.toString(kilometers)).append(' ').append(kilometerLabel).toString();
			} else {
				// whole kilometers are shown without decimal place
				result = new StringBuffer(Integer.toString((int)kilometers)).append(' ').append(kilometerLabel).toString();
			}
		} else {
			// format all the rest below 995 m with the precision of 10m
			int meters = ((theDistance + 5) / 10) * 10;
			result = new StringBuffer(Integer.toString(meters)).append(' ').append(meterLabel).toString();
		}
		return result;
	}

	/**
	 * Formats distances in miles and feet:
	 * from 10 miles rounded to whole miles, from 0.2 miles with one decimal place, below in feet
	 * @param theDistance    the distance to format in meters.
	 * @return the formatted distance as user-readable String.
	 */
	private String formatImperialFine(final int theDistance){
		double kilometers = 0.0f;
		double distanceFt = theDistance * 1.0936133 * 3;
		String result = null;

		kilometers = theDistance / 1609.3439975537972;
		if(kilometers >= 10) {
			// From 10 miles on rounded to whole miles
			int digits = (int)(kilometers + 0.5);
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(mileLabel).toString();
		} else if(kilometers >= 0.2) {
			// Up to 10 miles
			double digits = (int)((kilometers + 0.05) * 10) / 10.0;
			result = new StringBuffer(Double.toString(digits)).append(' ').append(mileLabel).toString();
		} else {
			int digits = (int)(distanceFt + 25.0) / 50 * 50;
			// Display as feet rounded to 50
			result = new StringBuffer(Integer.toString(digits)).append(' ').append(footLabel).toString();
		}
		return result;
	}

	/**
	 * Listener for the HMI-setting.
	 */
	public final void onValue(final int theValue) {
		switch(theValue){
			case 1:{
				setDistanceUnit(2);
				break;
			}
			case 2:{
				setDistanceUnit(1);
				break;
			}
			default: {
				setDistanceUnit(0);
				break;
			}
		}
	}
}
