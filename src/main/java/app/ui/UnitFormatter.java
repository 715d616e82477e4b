/*
 * Turns speeds, coordinates, clock times, durations and distances into display text, with the
 * distance style chosen by a unit type of 0, 1 or 2. The single instance registers with
 * UnitManager when it is created and maps each reported unit value to a type: 1 selects type 2, 2
 * selects type 1, and anything else type 0. The three public distance methods dispatch on that
 * type to private formatters, which round the meter count to steps that grow with distance. The
 * methods that take a StringBuffer clear and refill the caller's buffer, and formatTime reuses one
 * Calendar and one Date across calls.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

import sv.jp.sys.unit.UnitListener;
import sv.jp.sys.unit.UnitManager;

/**
 * Unit conversion, formatting and semantic interpretation.
 */
public final class UnitFormatter
	implements UnitListener
{
	private static UnitFormatter instance;

    /**
     * Creates the instance on first call; synchronized so that only one instance registers with
     * UnitManager.
     */
    public static final synchronized UnitFormatter getInstance()
    {
        if (instance == null) {
			instance = new UnitFormatter();
		}

        return instance;
    }

	/**
	 * Starts at 0 until the constructor's onValueChanged call sets it. Only setUnitType writes it,
	 * and only 0, 1 or 2.
	 */
	private int unitType = 0;

	/**
	 * Unit suffixes, appended after a single space.
	 */
	private static String kmUnit = "km";
	private static String meterUnit = "m";
	private static String milesUnit = "mi";
	private static String yardUnit = "yrd";
	private static String feetUnit = "ft";

    /**
     * Shared by every formatTime call, so each call overwrites the previous time.
     */
    private Calendar calendar;
    private Date date;

    /**
     * Registers as a listener first, then applies the current unit, so the type matches
     * UnitManager from the start.
     */
    private UnitFormatter() 
    {
	    UnitManager unitManager = UnitManager.getInstance();
    	unitManager.addListener(this);
	    onValueChanged(unitManager.getUnit());
        calendar = Calendar.getInstance();
        date = new Date();
    }

    /**
     * Any other value is ignored and the previous type stays. Because this is the only writer, the
     * distance switches never reach their default branches.
     */
    public final void setUnitType(int unit)
	{
		if (unit == 0 ||
			unit == 1 ||
			unit == 2)
		{
			unitType = unit;
		}
	}

    /**
     * The input in meters per second times 3.6 gives km/h. A fraction above 0.5 rounds up, and
     * exactly 0.5 rounds down: 10 m/s gives 36 km/h, and 4.3 m/s gives 15.48, shown as 15. The
     * text is km/h whatever the unit type.
     */
    public final String formatSpeed(float source)
    {
        double kmh = source * 3.6;
        int speed = (int)kmh;
		if (kmh - speed > 0.5)
		{
			speed++;
		}
        return Integer.toString(speed) + " km/h";
    }

    /**
     * Format decimal degrees in an average folk notation (d°m'ss'')
     *
     * @param buffer Temporary buffer is passed to place the result.
     *               Because this method is suitable to use within
     *               loops, it's useful to allocate the buffer
     *               externally and prepare it.
     * @param coord  Number to be expressed in different notation.
     */
    public final void formatCoordinate(StringBuffer buffer, double coord,
                                       boolean isLatitude)
    {
        // The buffer is cleared first. The sign is read before the absolute value is taken, so 0
        // counts as N or E. Example: 48.8584 gives 48°, then 0.8584 × 60 = 51.504 gives 51', then
        // 0.504 × 60 = 30.24 gives 30''. Only seconds are rounded; 59.6 seconds rounds to 60 and
        // carries into minutes (and 60 minutes into degrees).
        buffer.delete(0, buffer.length());
        boolean isPositive = (coord >= 0);

        coord = Math.abs(coord);

        int degree = (int)coord;

        double rest = ((coord - degree) * 60);
        int minutes = (int)rest;

        rest = (rest - minutes) * 60;
        int seconds = (int)rest;
		if(rest-seconds>0.5)
			seconds++;
		if (seconds == 60) {
			seconds = 0;
			minutes++;
			if (minutes == 60) {
				minutes = 0;
				degree++;
			}
		}
        buffer.append(degree);
        buffer.append("\u00b0");
        buffer.append(minutes);
        buffer.append("'");
        buffer.append(seconds);
        buffer.append("'' ");

        if (isLatitude) {
            buffer.append(isPositive ? "N" : "S");
		}
        else {
            buffer.append(isPositive ? "E" : "W");
		}
    }

    /**
     * @param time milliseconds since January 1, 1970
     */
    public final void formatTime(StringBuffer buffer, long time)
    {
        // The hour comes from the Calendar's default time zone. The hour is not padded but the
        // minutes are: 9:05.
        date.setTime(time);
        calendar.setTime(date);

        buffer.delete(0, buffer.length());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        buffer.append(hour);
        buffer.append(':');

        if (minutes < 10) {
        	buffer.append('0');
        }

        buffer.append(minutes);
    }

    /**
     * @param seconds number of seconds
     */
    public final void formatDuration(StringBuffer buffer, int seconds)
    {
        // Writes mm:ss with the minutes padded to two digits but not capped at an hour: 125 gives
        // 02:05, and 3725 gives 62:05.
        buffer.delete(0, buffer.length());
        int minutes = seconds / 60;
        seconds = seconds % 60;

        if (minutes < 10) {
        	buffer.append('0');
        }
        buffer.append(minutes);

        buffer.append(':');

        if (seconds < 10) {
        	buffer.append('0');
        }
        buffer.append(seconds);
    }

    public final void formatMinutes(StringBuffer buffer, int minutes)
    {
        // Under an hour it writes just the minutes, as in 45 min; otherwise h:mm min, as in 135
        // giving 2:15 min.
        buffer.delete(0, buffer.length());
        int hours = minutes / 60;
        minutes = minutes % 60;

        if (hours == 0)
        {
        	buffer.append(minutes);
        	buffer.append(" min");
        } else {
	        buffer.append(hours);
	        buffer.append(":");

	        if (minutes < 10) {
	        	buffer.append('0');
	        }
	       	buffer.append(minutes);
       		buffer.append(" min");
	    }
    }

    /**
     * @param meters lenght in meters
     */
    public final synchronized String formatDistance(int meters)
    {
        switch (unitType)
        {
            case 0:
                return formatMetric(meters);

            case 1:
                return formatImperial(meters);

            case 2:
                return formatImperialMixed(meters);

            default:
                throw new RuntimeException(" - Error: SettingsAndFormatManager: " +
                                           "invalid distance unit type");
        }
    }

    /**
     * Types 1 and 2 share the miles-only text, so the short form never uses yards or feet.
     */
    public final synchronized String formatDistanceShort(int meters)
    {
        switch (unitType)
        {
            case 0:
                return formatMetricShort(meters);

            case 1:
            case 2:
                return formatMilesOnly(meters);

            default:
                throw new RuntimeException(" - Error: SettingsAndFormatManager: " +
                                           "invalid distance unit type");
        }
    }

    /**
     * The long form for type 1 is the same text as formatDistance, fractions of a mile included.
     */
    public final synchronized String formatDistanceLong(int meters)
    {
        switch (unitType)
        {
            case 0:
                return formatMetricDecimal(meters);

            case 1:
                return formatDistance(meters);

            case 2:
                return formatImperialShort(meters);

            default:
                throw new RuntimeException(" - Error: SettingsAndFormatManager: " +
                                           "invalid distance unit type");
        }
    }

    /**
     * Integer division rounds before the result is widened to double, so tmp never has a fraction.
     * From 9950 m it rounds to whole km (12,499 gives 12 km). From 475 to 9949 m it rounds to 100
     * m (512 gives 500 m). From 95 to 474 m it rounds to 50 m (120 gives 100 m, 130 gives 150 m).
     * Below that it rounds to 10 m (94 gives 90 m).
     */
    private String formatMetric(int meters)
    {
        String result = null;
        double tmp = 0.0;
        if (meters >= 9950) {
            tmp = ((meters + 500) / 1000);
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(kmUnit).toString();
        }
        else if (meters >= 475 && meters < 9950) {
            tmp = ((meters + 50) / 100) * 100;
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(meterUnit).toString();
        }
        else if (meters >= 95 && meters < 475) {
            tmp = ((meters + 25) / 50) * 50;
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(meterUnit).toString();
        }
        else {
            tmp = ((meters + 5) / 10) * 10;
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(meterUnit).toString();
        }

        return result;
    }

    /**
     * The meters are converted to yards. From 1760 yards it rounds to whole miles: 2000 m is
     * 2187.2 yd, and (2187.2 + 880) / 1760 = 1.74, shown as 1 mi. Below a mile, fixed bands give
     * 1, 3/4, 1/2 or 1/4 mi. Under 420 yd it rounds to 50 yd (300 m gives 328 yd, shown as 350
     * yrd), and under 100 yd to 10 yd.
     */
    private String formatImperial(int meters)
    {
        String result = null;
        double yards = meters * 1.0936133;
        double tmp = 0.0;
        if (yards >= 1760) {
            tmp =  (int)((yards + 880) / 1760);
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(milesUnit).toString();
        }
        else {
            if (yards >= 1540 && yards < 1760)
            {
                result = new StringBuffer("1 ").append(milesUnit).toString();
            }
            else if (yards >= 1100 && yards < 1540)
            {
				result = new StringBuffer("3/4 ").append(milesUnit).toString();
            }
            else if (yards >= 660 && yards < 1100)
            {
                result = new StringBuffer("1/2 ").append(milesUnit).toString();
            }
            else if (yards >= 420 && yards < 660)
            {
                result = new StringBuffer("1/4 ").append(milesUnit).toString();
            }
            else {
                if (yards >= 100 && yards < 420)
                {
                    // The int cast binds before the division, so the sum is truncated first and
                    // then integer division rounds it to the step.
                    tmp = (int)(yards + 25) / 50 * 50;
                    result = new StringBuffer(Integer.toString((int)tmp)).
                                 append(' ').append(yardUnit).toString();
                }
                else {
                    tmp = (int)(yards + 5) / 10 * 10;
                    result = new StringBuffer(Integer.toString((int)tmp)).
                                 append(' ').append(yardUnit).toString();
                }
            }
        }

        return result;
    }

    /**
     * From 1.95 miles it rounds to whole miles. From 0.2 miles it rounds to tenths: 1000 m is
     * 0.6214 mi, and (0.6714 × 10) truncates to 6, giving 0.6 mi. Below 0.2 miles it uses feet,
     * rounded to 200 ft from 175 ft (100 m gives 328 ft, shown as 400 ft) and to 50 ft below that.
     */
    private String formatImperialMixed(int meters)
    {
        String result = null;
        double feet = meters * 1.0936133 * 3;
        double tmp = 0.0;
        double miles = meters / 1609.3439975537972;

        if (miles >= 1.95) {
            tmp = (miles + 0.5);
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(milesUnit).toString();
        }
        else if (miles >= 0.2 && miles < 1.95) {
            tmp = (int)((miles + 0.05) * 10) / 10.0;
            result = new StringBuffer(Double.toString(tmp)).
                         append(' ').append(milesUnit).toString();
        }
        else {
            if (feet >= 175 && miles < 0.2) {
                tmp = (int)(feet + 100) / 200 * 200;
                result = new StringBuffer(Integer.toString((int)tmp)).
                             append(' ').append(feetUnit).toString();
            }
            else {
                tmp = (int)(feet + 25) / 50 * 50;
                result = new StringBuffer(Integer.toString((int)tmp)).
                             append(' ').append(feetUnit).toString();
            }
        }

        return result;
    }

    /**
     * From 9950 m it gives whole km; below that, tenths of a km with integer rounding first: 1234
     * m gives (1284 / 100) / 10.0 = 1.2 km, and 40 m gives 0.0 km.
     */
    private String formatMetricShort(int meters)
    {
        String result = null;
        double tmp = 0.0;
        if (meters >= 9950) {
            tmp = ((meters + 500) / 1000);
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(kmUnit).toString();
        }
        else {
            tmp = ((meters + 50) / 100) / 10.0;
            result = new StringBuffer(Double.toString(tmp)).
                         append(' ').append(kmUnit).toString();
        }

        return result;
    }

    /**
     * From 9.95 miles it gives whole miles; below that, tenths, truncated after adding 0.05.
     */
    private String formatMilesOnly(int meters)
    {
        String result = null;
        double tmp = 0.0;
        double miles = meters / 1609.3439975537972;
        if (miles >= 9.95) {
            tmp =  (miles + 0.5);
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(milesUnit).toString();
        }
        else {
            tmp = (int)((miles + 0.05) * 10) / 10.0;
            result = new StringBuffer(Double.toString(tmp)).
                         append(' ').append(milesUnit).toString();
        }

        return result;
    }

    /**
     * From 995 to 9949 m it gives km in tenths and drops a zero tenth: 2000 m becomes 2.0 and is
     * shown as 2 km, while 2500 m is shown as 2.5 km. Below 995 m it rounds to 10 m.
     */
    private String formatMetricDecimal(int meters)
    {
        String result = null;
        double tmp = 0.0;
        if (meters >= 9950) {
            tmp = ((meters + 500) / 1000);
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(kmUnit).toString();
        }
        else if (meters >= 995 && meters < 9950) {
            tmp = ((meters + 50) / 100) / 10.0;

            // Compares the value in tenths with itself rounded down to a whole ten, which is true
            // only when the tenths digit is not zero.
            if (((int)(tmp * 10)) != ((int)(tmp * 10) / 10) * 10) {
                result = new StringBuffer(Double.toString(tmp)).
                             append(' ').append(kmUnit).toString();
            }
            else {
                result = new StringBuffer(Integer.toString((int)tmp)).
                             append(' ').append(kmUnit).toString();
            }
        }
        else {
            tmp = ((meters + 5) / 10) * 10;
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(meterUnit).toString();
        }

        return result;
    }

    /**
     * From 10 miles it rounds to whole miles, from 0.2 miles to tenths, and below that to the
     * nearest 50 ft.
     */
    private String formatImperialShort(int meters)
    {
        String result = null;
        double feet = meters * 1.0936133 * 3;
        double tmp = 0.0;
        double miles = meters / 1609.3439975537972;

        if (miles >= 10) {
            tmp =  (miles + 0.5);
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(milesUnit).toString();
        }
        else if (miles >= 0.2) {
            tmp = (int)((miles + 0.05) * 10) / 10.0;
            result = new StringBuffer(Double.toString(tmp)).
                         append(' ').append(milesUnit).toString();
        }
        else {
            tmp = (int)(feet + 25) / 50 * 50;
            result = new StringBuffer(Integer.toString((int)tmp)).
                         append(' ').append(feetUnit).toString();
        }

        return result;
    }

	/**
	 * UnitManager callback, also called once by the constructor. The unit value is mapped to a
	 * type in swapped order (1 selects type 2, 2 selects type 1), and any other value falls back
	 * to type 0.
	 */
	public final void onValueChanged(int val)
	{
	    switch (val)
	    {
	        case 1: setUnitType(2); break;
	        case 2: setUnitType(1); break;
	        default: setUnitType(0); break;
		}
	}
}
