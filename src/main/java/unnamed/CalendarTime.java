/*
 * Converts between a UTC millisecond count and calendar fields (year, month, day, weekday, hour,
 * minute, second, millisecond), using the zone's raw and daylight offsets. setTimeInMillis stores
 * the instant and at once derives every field through updateFields and splitMillis. setField
 * changes one field and marks the instant stale, so getTimeInMillis rebuilds it lazily through
 * computeTime, normalizeFields and daysFromFields. Dates from the 1582 cutover on follow Gregorian
 * leap rules and earlier dates Julian rules, both counted as Julian Day Numbers, where day 2440588
 * maps to instant 0.
 */
package unnamed;

import java.util.Date;
import java.util.TimeZone;

public final class CalendarTime {
    /**
     * One-slot out-parameter; in computeTime it receives the local millisecond of the day that is
     * passed to the zone lookup.
     */
    public int[] scratch;
    /**
     * Daylight part of the zone offset in milliseconds; -1 means it has not been looked up yet,
     * and once it is set every later computeTime call reuses it.
     */
    public int cachedOffset;
    /**
     * Marks fields written through setField; normalizeFields reads and clears the flags for slots
     * 9, 10 and 11.
     */
    public boolean[] fieldSet;
    /**
     * Slots as the code uses them: 1 year, 2 zero-based month, 5 day of month, 7 weekday 1 to 7, 9
     * AM/PM, 10 hour of the half day, 11 hour of day, 12 minute, 13 second, 14 millisecond.
     */
    public int[] fields;
    public long timeMillis;
    private boolean millisValid;
    public TimeZone timeZone;
    /**
     * Days before each zero-based month in a common year; the leap table adds one day from March
     * onward.
     */
    private static final int[] DAYS_BEFORE_MONTH;
    private static final int[] DAYS_BEFORE_MONTH_LEAP;
    
    public CalendarTime() {
        super();
        new Date();
        this.scratch = new int[1];
        this.cachedOffset = -1;
        this.fields = new int[15];
        this.fieldSet = new boolean[15];
        // timeZone is public, so a caller may replace it, and both conversion directions then use
        // the new zone's offsets.
        this.timeZone = TimeZone.getTimeZone("GMT");
        if (this.timeZone == null) {
            throw new RuntimeException("Could not find default timezone");
        }
        this.setTimeInMillis(System.currentTimeMillis());
    }
    
    public final long getTimeInMillis() {
        // setField clears millisValid, so the instant is rebuilt from the fields only on the first
        // read after a change.
        if (!this.millisValid) {
            this.computeTime();
            this.millisValid = true;
        }
        return this.timeMillis;
    }
    
    public final void setTimeInMillis(final long timeMillis) {
        this.millisValid = true;
        this.fields[7] = 0;
        this.timeMillis = timeMillis;
        this.updateFields();
    }
    
    /**
     * No range check on the value: months outside 0 to 11 and out-of-range hours are folded later
     * by daysFromFields and normalizeFields. n must be 0 to 14.
     */
    public final void setField(final int n, final int n2) {
        this.millisValid = false;
        this.fieldSet[n] = true;
        this.fields[n] = n2;
    }
    
    public final void updateFields() {
        final int rawOffset = this.timeZone.getRawOffset();
        long n = this.timeMillis + rawOffset;
        // Clamp on overflow
        if (this.timeMillis > 0L && n < 0L && rawOffset > 0) {
            n = Long.MAX_VALUE;
        }
        else if (this.timeMillis < 0L && n > 0L && rawOffset < 0) {
            n = Long.MIN_VALUE;
        }
        this.splitMillis(n);
        int n2;
        // Floor remainder within the day: for n = -1 the truncating operation gives -1, which is
        // corrected to 86399999.
        if ((n2 = (int)(n - n / 86400000L * 86400000L)) < 0) {
            n2 = (int)(n2 + 86400000L);
        }
        // getOffset returns raw plus daylight offset for era 1 and the given local date;
        // subtracting the raw part leaves only the daylight shift.
        final int offset = this.timeZone.getOffset(1, this.fields[1], this.fields[2], this.fields[5], this.fields[7], n2) - rawOffset;
        int n3;
        if ((n3 = n2 + offset) >= 86400000L) {
            // Daylight offset pushed the time into the next day
            long shifted = n + offset;
            n3 = (int)(n3 - 86400000L);
            if (n > 0L && shifted < 0L && offset > 0) {
                shifted = Long.MAX_VALUE;
            }
            else if (n < 0L && shifted > 0L && offset < 0) {
                shifted = Long.MIN_VALUE;
            }
            // Re-splitting overwrites year, month, day and weekday with the values for the next
            // day.
            this.splitMillis(shifted);
        }
        // Example: n3 = 45296789 gives millisecond 789, second 56, minute 34, hour 12, AM/PM 1 and
        // hour of the half day 0.
        this.fields[14] = n3 % 1000;
        final int n4 = n3 / 1000;
        this.fields[13] = n4 % 60;
        final int n5 = n4 / 60;
        this.fields[12] = n5 % 60;
        final int n6 = n5 / 60;
        this.fields[11] = n6;
        this.fields[9] = n6 / 12;
        this.fields[10] = n6 % 12;
    }
    
    private final void splitMillis(final long n) {
        int year;
        int dayOfYear;
        int leap;
        // Gregorian calendar from the 1582 cutover on, Julian before it
        if (n >= -12219292800000L) {
            // For days = 0 this gives year 1 and dayOfYear 0; the count splits into 146097-day
            // 400-year cycles, 36524-day centuries, 1461-day four-year blocks and 365-day years.
            final long days = toJulianDay(n) - 1721426L;
            final int[] remainder = new int[1];
            final int cycles400 = floorDivMod(days, 146097, remainder);
            final int cycles100 = floorDivMod(remainder[0], 36524, remainder);
            final int cycles4 = floorDivMod(remainder[0], 1461, remainder);
            final int years = floorDivMod(remainder[0], 365, remainder);
            year = 400 * cycles400 + 100 * cycles100 + 4 * cycles4 + years;
            dayOfYear = remainder[0];
            // A quotient of 4 occurs only on the last day of a 400-year or four-year cycle. For
            // example, days = 146096 gives cycles100 = 4, so year stays 400 and dayOfYear becomes
            // 365.
            if (cycles100 != 4 && years != 4) {
                ++year;
            }
            else {
                dayOfYear = 365;
            }
            leap = ((year & 0x3) == 0x0 && (year % 100 != 0 || year % 400 == 0)) ? 1 : 0;
            this.fields[7] = (int)((days + 1L) % 7L);
        }
        else {
            final long days = toJulianDay(n) - 1721424L;
            // Julian years form a plain 1461-day cycle; days = 0 gives year 1 and dayOfYear 0.
            year = (int)floorDiv(4L * days + 1464L, 1461L);
            dayOfYear = (int)(days - (365 * (year - 1) + floorDivInt(year - 1, 4)));
            leap = ((year & 0x3) == 0x0) ? 1 : 0;
            this.fields[7] = (int)((days - 1L) % 7L);
        }
        int correction = 0;
        // Day 59 (zero-based) is 1 March in a common year and 29 February in a leap year; the
        // correction lets one formula serve both kinds of year.
        if (dayOfYear >= ((leap != 0) ? 60 : 59)) {
            correction = ((leap != 0) ? 1 : 2);
        }
        // Example: common year, dayOfYear 59, correction 2 gives (12*61+6)/367 = 2, which is
        // March, and the day is 59 - 59 + 1 = 1.
        final int month = (12 * (dayOfYear + correction) + 6) / 367;
        final int dayOfMonth = dayOfYear - ((leap != 0) ? CalendarTime.DAYS_BEFORE_MONTH_LEAP[month] : CalendarTime.DAYS_BEFORE_MONTH[month]) + 1;
        // Moves the raw remainder into 1 to 7: 0..6 become 1..7, and a negative remainder such as
        // -3 becomes 5.
        this.fields[7] += ((this.fields[7] >= 0) ? 1 : 8);
        this.fields[1] = year;
        // Years before 1 are stored as 1 - year, so year 0 becomes 1 and year -1 becomes 2; no era
        // is recorded.
        if (this.fields[1] < 1) {
            this.fields[1] = 1 - this.fields[1];
        }
        this.fields[2] = month + 0;
        this.fields[5] = dayOfMonth;
    }
    
    public final void computeTime() {
        this.normalizeFields();
        final int year;
        final boolean gregorian = (year = this.fields[1]) >= 1582;
        long daysFromFields;
        // Example: 1 January 1970 in the Gregorian calendar gives day 2440588, which
        // julianDayToMillis maps to 0.
        long julianDayToMillis = julianDayToMillis(daysFromFields = this.daysFromFields(gregorian, year));
        // Retry with the other calendar when the result lies on the wrong side of the cutover
        if (gregorian != julianDayToMillis >= -12219292800000L && daysFromFields != -106749550580L) {
            julianDayToMillis = julianDayToMillis(daysFromFields = this.daysFromFields(!gregorian, year));
        }
        final int millisOfDay = (((0 + this.fields[11]) * 60 + this.fields[12]) * 60 + this.fields[13]) * 1000 + this.fields[14];
        final int rawOffset = this.timeZone.getRawOffset();
        final long n4;
        // Only the remainder is used here: scratch[0] gets the local millisecond within the day,
        // from 0 to 86399999.
        floorDivMod(n4 = julianDayToMillis + millisOfDay, 86400000, this.scratch);
        // Uses the same weekday rule as splitMillis; day 2440588 gives 5.
        final int dayOfWeek = dayOfWeek(daysFromFields);
        if (this.cachedOffset == -1) {
            this.cachedOffset = this.timeZone.getOffset(1, this.fields[1], this.fields[2], this.fields[5], dayOfWeek, this.scratch[0]) - rawOffset;
        }
        this.timeMillis = n4 - rawOffset - this.cachedOffset;
    }
    
    private final long daysFromFields(final boolean gregorian, int year) {
        int month;
        // Out-of-range months carry into the year: 13 gives year + 1 and month 1, and -1 gives
        // year - 1 and month 11.
        if ((month = this.fields[2] - 0) < 0 || month > 11) {
            final int[] remainder = new int[1];
            year += floorDivMod(month, 12, remainder);
            month = remainder[0];
        }
        int leap = (year % 4 == 0) ? 1 : 0;
        long julianDay = 365L * (year - 1) + floorDivInt(year - 1, 4) + 1721423L;
        if (gregorian) {
            leap = (leap != 0 && (year % 100 != 0 || year % 400 == 0)) ? 1 : 0;
            // Removes the century leap days that are not multiples of 400; with this term, 1
            // January 1970 comes out as 2440588.
            julianDay += (long)(floorDivInt(year - 1, 400) - floorDivInt(year - 1, 100) + 2);
        }
        final long monthStart = julianDay + ((leap != 0) ? CalendarTime.DAYS_BEFORE_MONTH_LEAP[month] : CalendarTime.DAYS_BEFORE_MONTH[month]);
        return monthStart + this.fields[5];
    }
    
    /**
     * An hour of day set through setField takes priority and sets AM/PM. Otherwise an invalid
     * AM/PM is repaired, and a 12-hour value is turned into an hour of day.
     */
    private void normalizeFields() {
        if (this.fieldSet[11]) {
            // The early return leaves any AM/PM or 12-hour flags set until the next call.
            this.fields[9] = ((this.fields[11] %= 24) >= 12) ? 1 : 0;
            this.fieldSet[11] = false;
            return;
        }
        if (this.fieldSet[9]) {
            if (this.fields[9] != 0 && this.fields[9] != 1) {
                this.fields[9] = ((this.fields[11] >= 12) ? 1 : 0);
            }
            this.fieldSet[9] = false;
        }
        if (this.fieldSet[10]) {
            // Example: hour 15 becomes hour of day 15, hour 3 and PM; values of 12 or less rely on
            // the AM/PM field instead.
            if (this.fields[10] > 12) {
                this.fields[11] = this.fields[10] % 12 + 12;
                this.fields[10] = this.fields[10] % 12;
                this.fields[9] = 1;
            }
            else if (this.fields[9] == 1) {
                this.fields[11] = this.fields[10] + 12;
            }
            else {
                this.fields[11] = this.fields[10];
            }
            this.fieldSet[10] = false;
        }
    }
    
    private static final long toJulianDay(final long n) {
        return 2440588L + floorDiv(n, 86400000L);
    }
    
    private static final long julianDayToMillis(final long n) {
        return (n - 2440588L) * 86400000L;
    }
    
    private static final int dayOfWeek(final long n) {
        int n2;
        return (n2 = (int)((n + 1L) % 7L)) + ((n2 >= 0) ? 1 : 8);
    }
    
    /**
     * Rounds toward negative infinity for a positive divisor, e.g. floorDiv(-1, 86400000) = -1,
     * where plain division gives 0.
     */
    private static final long floorDiv(final long n, final long n2) {
        if (n < 0L) {
            return (n + 1L) / n2 - 1L;
        }
        return n / n2;
    }
    
    private static final int floorDivInt(final int n, final int n2) {
        if (n < 0) {
            return (n + 1) / n2 - 1;
        }
        return n / n2;
    }
    
    /**
     * Returns the floor quotient and writes a non-negative remainder to array[0]; e.g. n = -1 and
     * n2 = 12 give -1 with remainder 11.
     */
    private static final int floorDivMod(final int n, final int n2, final int[] array) {
        if (n >= 0) {
            array[0] = n % n2;
            return n / n2;
        }
        final int n3 = (n + 1) / n2 - 1;
        array[0] = n - n3 * n2;
        return n3;
    }
    
    private static final int floorDivMod(final long n, final int n2, final int[] array) {
        if (n >= 0L) {
            array[0] = (int)(n % n2);
            return (int)(n / n2);
        }
        final int n3 = (int)((n + 1L) / n2 - 1L);
        array[0] = (int)(n - n3 * n2);
        return n3;
    }
    
    static {
        final int[] days_BEFORE_MONTH = new int[12];
        days_BEFORE_MONTH[1] = 31;
        days_BEFORE_MONTH[2] = 59;
        days_BEFORE_MONTH[3] = 90;
        days_BEFORE_MONTH[4] = 120;
        days_BEFORE_MONTH[5] = 151;
        days_BEFORE_MONTH[6] = 181;
        days_BEFORE_MONTH[7] = 212;
        days_BEFORE_MONTH[8] = 243;
        days_BEFORE_MONTH[9] = 273;
        days_BEFORE_MONTH[10] = 304;
        days_BEFORE_MONTH[11] = 334;
        DAYS_BEFORE_MONTH = days_BEFORE_MONTH;
        final int[] days_BEFORE_MONTH_LEAP = new int[12];
        days_BEFORE_MONTH_LEAP[1] = 31;
        days_BEFORE_MONTH_LEAP[2] = 60;
        days_BEFORE_MONTH_LEAP[3] = 91;
        days_BEFORE_MONTH_LEAP[4] = 121;
        days_BEFORE_MONTH_LEAP[5] = 152;
        days_BEFORE_MONTH_LEAP[6] = 182;
        days_BEFORE_MONTH_LEAP[7] = 213;
        days_BEFORE_MONTH_LEAP[8] = 244;
        days_BEFORE_MONTH_LEAP[9] = 274;
        days_BEFORE_MONTH_LEAP[10] = 305;
        days_BEFORE_MONTH_LEAP[11] = 335;
        DAYS_BEFORE_MONTH_LEAP = days_BEFORE_MONTH_LEAP;
        final String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
        final String[] weekdays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    }
}
