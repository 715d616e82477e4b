package sv.jp.location.impl.serial.nmea;

import java.util.TimeZone;

/**
 * GPS time can be queried by setting the actual time offset since 1.1.1970, with time zone ***WITH DAY LIGHT SAVING TIME***
 */
public final class NmeaCalendar {

   /**
    * buffer receiving the remainder of floorDivModLong
    */
   int[] remainder = new int[1];

   /**
    * Which of the 15 fields have been set since the last computation.
    */
   protected boolean[] fieldSet = new boolean[15];

   /**
    * The calendar fields.
    */
   protected int[] fields = new int[15];

   /**
    * The time instance in the unit of milliseconds.
    */
   protected long time;
   private boolean timeValid;
   /**
    * Fixed to GMT; the raw and daylight offsets used below come from this zone.
    */
   private TimeZone timeZone = TimeZone.getTimeZone("GMT");
   /**
    * -1 marks the daylight offset as not yet computed; computeTime computes it once and reuses it
    * for all later conversions.
    */
   int zoneOffset = -1;


   /**
    * Create a calendar instance.
    */
   public NmeaCalendar() {
      if(timeZone == null) {
         throw new RuntimeException("Could not find default timezone");
      }
      setTime(System.currentTimeMillis());
   }

   /**
    * return the time in milisec
    */
   public final long getTime() {
      // setField only invalidates; the time is rebuilt lazily, once per change.
      if(!timeValid) {
         computeTime();
         timeValid = true;
      }
      return time;
   }


   public final void setTime(long millis) {
      timeValid = true;

		/*
       * day of week is recomputed in computeFields
       */
      fields[DAY_OF_WEEK] = 0;

      time = millis;
      computeFields();
   }

   /**
    * Other fields are not recomputed; fieldSet tells normalizeHour which hour fields were given.
    */
   public final void setField(int field, int value) {
      timeValid = false;

      fieldSet[field] = true;
      fields[field] = value;
   }


   public final TimeZone getTimeZone() {
      return timeZone;
   }


   protected final void computeFields() {
      int POSIX_OFFSET = 0;
      int STANDARD_OFFSET = getTimeZone().getRawOffset();
      long localTime = time + STANDARD_OFFSET;

		/* fix around overflow */
      if(time > 0 && localTime < 0 && STANDARD_OFFSET > 0) {
         localTime = Long.MAX_VALUE;
      } else if(time < 0 && localTime > 0 && STANDARD_OFFSET < 0) {
         localTime = Long.MIN_VALUE;
      }

      computeDateFields(localTime);

      int MILLIS_IN_DAY = 24 * 3600 * 1000;
      // Division truncates toward zero, so a pre-epoch time gives a negative remainder, fixed
      // below: -1 becomes 86399999.
      int millisInDay = (int)(localTime - (localTime / MILLIS_IN_DAY) * MILLIS_IN_DAY);

      if(millisInDay < 0) {
         millisInDay += MILLIS_IN_DAY;
      }

		/*
       * add the daylight saving part of the zone offset
       */
      int DSTZONE_OFFSET = getTimeZone().getOffset(
            AD, fields[YEAR], fields[MONTH], fields[DATE], fields[DAY_OF_WEEK], millisInDay) - STANDARD_OFFSET;
      int offset = DSTZONE_OFFSET - POSIX_OFFSET;
      millisInDay += offset;
      // The daylight part moved the time past midnight, so the date fields are recomputed from the
      // shifted time.
      if(millisInDay >= MILLIS_IN_DAY) {
         /* the offset moves the time into the next day */
         long shiftedTime = localTime + offset;
         millisInDay -= MILLIS_IN_DAY;
         if(localTime > 0 && shiftedTime < 0 && offset > 0) {
            shiftedTime = Long.MAX_VALUE;
         } else if(localTime < 0 && shiftedTime > 0 && offset < 0) {
            shiftedTime = Long.MIN_VALUE;
         }

         computeDateFields(shiftedTime);
      }

      // Example: 45296789 ms gives 789 ms, 56 s, 34 min and HOUR_OF_DAY 12, so AM_PM is 1 and HOUR
      // is 0.
      fields[MILLISECOND] = millisInDay % 1000;
      millisInDay /= 1000;
      fields[SECOND] = millisInDay % 60;
      millisInDay /= 60;
      fields[MINUTE] = millisInDay % 60;
      millisInDay /= 60;
      fields[HOUR_OF_DAY] = millisInDay; // 24-hour clock - set here
      fields[AM_PM] = fields[HOUR_OF_DAY] / 12;
      fields[HOUR] = fields[HOUR_OF_DAY] % 12;

   }

   /**
    * method to computer all fields  from given time
    */
   private final void computeDateFields(long localTime) {

      long dayFromEpoch;
      int year, month, dayOfMonth, dayOfYear, monthShift = 0;
      boolean leap4 = false;

      // This cutoff separates Gregorian from Julian handling; computeTime uses the same cutoff.
      if(localTime >= -12219292800000L) {
         /* gregorian date */

         /* easier to compute gregorian dates if we count days since
          * gregorian epoch, not unix or julian epochs.
          */
         dayFromEpoch = toJulianDay(localTime) - 1721426;

         int[] remainder = new int[1];
         // Cycles of 146097 days per 400 years, 36524 per century, 1461 per 4 years and 365 per
         // year.
         int quadricent = floorDivModLong(dayFromEpoch, 146097, remainder);
         int cent = floorDivMod(remainder[0], 36524, remainder);
         int quad = floorDivMod(remainder[0], 1461, remainder);
         int annus = floorDivMod(remainder[0], 365, remainder);

         year = quadricent * 400 + cent * 100 + quad * 4 + annus;
         dayOfYear = remainder[0];

         // A count of 4 occurs only on the extra leap day closing a cycle; that day keeps the year
         // and takes the zero-based day 365.
         if(annus != 4 && cent != 4) {
            year += 1;
         } else {
            dayOfYear = 365;
         }

         leap4 = ((year & 3) == 0) && ((year % 100) != 0 || year % 400 == 0);
         fields[DAY_OF_WEEK] = (int)(((dayFromEpoch + 1) % 7));
      } else {
		  /* julian date, leap year every 4 years */
         dayFromEpoch = toJulianDay(localTime) - 1721424;

         year = (int)floorDiv(4 * dayFromEpoch + 1464, 1461);

         // find the number of leap years=number of years compensated for
         int l = year - 1;
         int minusDays = 365 * l + floorDivInt(l, 4);

         dayOfYear = (int)(dayFromEpoch - minusDays);
         leap4 = ((year & 3) == 0);

         fields[DAY_OF_WEEK] = (int)((dayFromEpoch - 1) % 7);
      } //leap4 is True when year is a leap year

      // Days from March on are shifted so one formula fits. A non-leap zero-based day 59 gives
      // (12*61+6)/367 = 2 (March), day 1; leap day 59 gives 1 (February), day 29.
      if(dayOfYear >= (leap4 ? 60 : 59)) {
         monthShift = leap4 ? 1 : 2;
      }

      month = (12 * (dayOfYear + monthShift) + 6) / 367;

      dayOfMonth = dayOfYear - (leap4 ? c_DD_IN_MM_LEAP : c_DD_IN_MM)[month] + 1;

      // The earlier remainders are zero-based and may be negative before the epoch; this yields
      // Sunday = 1 through Saturday = 7.
      fields[DAY_OF_WEEK] += (fields[DAY_OF_WEEK] >= 0) ? 1 : 7 + 1; // Sunday=1

      fields[YEAR] = year;
      // Years before 1 are stored as 1 - year (0 becomes 1, -1 becomes 2); no era is recorded.
      if(fields[YEAR] < 1) {
         fields[YEAR] = 1 - fields[YEAR];
      } //start years from 1 AD

      fields[MONTH] = month - JANUARY;
      fields[DAY_OF_MONTH] = dayOfMonth;

   }


   /**
    * Convert from the date-time fields to milliseconds since the epoch.
    */
   protected final void computeTime() {
      int sec;
      long millis, julianDay;
      boolean isGregorian;
      normalizeHour();

      isGregorian = fields[YEAR] >= 1582;

      julianDay = computeMillis(isGregorian, fields[YEAR]);
      millis = julianDayToMillis(julianDay);

      // If the result lies on the other side of the cutoff, the date is recomputed with the other
      // calendar.
      if(isGregorian != (millis >= -12219292800000L) && julianDay != -106749550580L) {
         /* the result lies on the other side of the gregorian changeover, try the other calendar */
         julianDay = computeMillis(!isGregorian, fields[YEAR]);
         millis = julianDayToMillis(julianDay);
      }

      sec = 0;
      sec = fields[HOUR_OF_DAY] * 60;
      sec = sec + fields[MINUTE];
      sec = sec * 60;
      sec = sec + fields[SECOND];

      int millisInDay = sec * 1000 + fields[MILLISECOND];

		 /*
       * The zone offset is taken from the time zone once and reused afterwards;
       * the raw GMT offset is subtracted separately.
       */

      int STANDARD_OFFSET = getTimeZone().getRawOffset();
      time = millis + millisInDay;
      int lastResortTZ = STANDARD_OFFSET;
      floorDivModLong(time, 86400000, remainder);
      int weekDay = dayOfWeek(julianDay);
      // Computed from the first converted date only; later dates reuse it even if their daylight
      // period differs.
      if(zoneOffset == -1) {
         zoneOffset = getTimeZone().getOffset(AD, fields[YEAR], fields[MONTH], fields[DATE], weekDay, remainder[0]) - STANDARD_OFFSET;
      } // else reuse the offset already set

      // Local fields are turned back into GMT milliseconds by removing the raw offset and the
      // cached daylight part.
      time -= lastResortTZ + zoneOffset;
   }


   /**
    * Returns the julian day of the date in the fields for the given year
    */
   private final long computeMillis(boolean isGregorian, int year) {
      int y, m, d, monthDays;
      long minusDays, dayFromEpoch, julianDay;
      boolean leap4 = false;

      y = year;
      m = fields[MONTH] - JANUARY;

      // Months outside 0..11 carry into the year: 13 gives year + 1 and month 1, and -1 gives year
      // - 1 and month 11.
      if(m < 0 || m > 11) {
         int[] remainder = new int[1];
         y += floorDivMod(m, 12, remainder);
         m = remainder[0];
      }

      d = fields[DATE];
      leap4 = (y % 4) == 0;
      minusDays = 365L * (y - 1) + floorDivInt(y - 1, 4) + 1721423L;

      if(isGregorian) {
         monthDays = leap4 && (y % 100 != 0 || y % 400 == 0) ? 1 : 0;
         // Gregorian correction: century years that are not divisible by 400 lose their leap day.
         minusDays += floorDivInt(y - 1, 400) - floorDivInt(y - 1, 100) + 2;
      } else {
         monthDays = leap4 ? 1 : 0;
      }

      minusDays += (monthDays != 0 ? c_DD_IN_MM_LEAP : c_DD_IN_MM)[m];

      dayFromEpoch = minusDays + d;

      julianDay = dayFromEpoch;

      return julianDay;
   }


   /**
    * Normalizes HOUR_OF_DAY, AM_PM and HOUR from the fields that were set.
    */
   private void normalizeHour() {

		/*
       * If HOUR_OF_DAY was set, it is normalized and determines AM_PM.
       * Otherwise HOUR_OF_DAY is taken from the HOUR and AM_PM values.
	   */
      if(fieldSet[HOUR_OF_DAY]) {
         // A given HOUR_OF_DAY wins; HOUR is then ignored.
         fields[HOUR_OF_DAY] %= 24;
         fields[AM_PM] = fields[HOUR_OF_DAY] >= 12 ? 1 : 0;
         fieldSet[HOUR_OF_DAY] = false;
         return;
      } else if(fieldSet[AM_PM]) {
         if((fields[AM_PM] != 0 && fields[AM_PM] != 1)) {
            fields[AM_PM] = fields[HOUR_OF_DAY] >= 12 ? 1 : 0;
         }

         fieldSet[AM_PM] = false;
      }

      if(fieldSet[HOUR]) {
         int h = fields[HOUR];

         // HOUR above 12 counts as afternoon: 14 gives HOUR_OF_DAY 14 and HOUR 2.
         if(h > 12) {
            fields[HOUR_OF_DAY] = 12 + (h % 12);
            fields[HOUR] = h % 12;
            fields[AM_PM] = 1;
         } else if(fields[AM_PM] == 1) {
            fields[HOUR_OF_DAY] = h + 12;
         } else {
            fields[HOUR_OF_DAY] = h;
         }

         fieldSet[HOUR] = false;
      }
   }

   private static final long toJulianDay(long localTime) {
      // Floor division puts negative times on the earlier day: -1 ms maps to JD_EPOCH_OFFSET - 1.
      return JD_EPOCH_OFFSET + floorDiv(localTime, 86400000);
   }

   private static final long julianDayToMillis(long julianDay) {
      return (julianDay - JD_EPOCH_OFFSET) * 86400000;
   }

   private static final int dayOfWeek(long julianDay) {
      int day = (int)((julianDay + 1) % 7);
      return day + (day >= 0 ? 1 : 8); //Sunday = 1
   }

   private static final long floorDiv(long dividend, long divisor) {
      // Rounds toward negative infinity for a positive divisor: floorDiv(-1, 4) = -1 and
      // floorDiv(-4, 4) = -1.
      return dividend < 0 ? (dividend + 1) / divisor - 1 : dividend / divisor;
   }

   private static final int floorDivInt(int dividend, int divisor) {
      return dividend < 0 ? (dividend + 1) / divisor - 1 : dividend / divisor;
   }

   /**
    * For a positive divisor the remainder is always in 0..divisor-1: (-1, 12) gives -1 with remainder
    * 11.
    */
   private static final int floorDivMod(int dividend, int divisor, int[] remainder) {
      int result;
      int unit = 1;

      if(dividend >= 0) {
         result = dividend / divisor;
         remainder[0] = dividend % divisor;
      } else {
         result = (dividend + unit) / divisor - unit;
         remainder[0] = dividend - result * divisor;
      }

      return result;
   }

   /**
    * The quotient is cast to int, so it must fit in an int.
    */
   private static final int floorDivModLong(long dividend, int divisor, int[] remainder) {
      int result;
      long unit = 1;

      if(dividend >= 0) {
         result = (int)(dividend / divisor);
         remainder[0] = (int)(dividend % divisor);
      } else {
         result = (int)((dividend + unit) / divisor - unit);
         remainder[0] = (int)(dividend - result * divisor);
      }

      return result;
   }

   /**
    * Indices into the fields[] array and calendar constants.
    */
   final private static int
         AD = 1,
         YEAR = 1,
         MONTH = 2,
         DAY_OF_MONTH = 5,
         DATE = 5,
         DAY_OF_WEEK = 7,
         AM_PM = 9,
         HOUR = 10,
         HOUR_OF_DAY = 11,
         MINUTE = 12,
         SECOND = 13,
         MILLISECOND = 14,
         JANUARY = 0;

   /**
    * Julian day number that toJulianDay assigns to time 0.
    */
   final private static long
         JD_EPOCH_OFFSET = 2440588L;

   /**
    * Days before each zero-based month, that is, the zero-based day of year of its first day.
    */
   static private final int[]
         c_DD_IN_MM = new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334},
         c_DD_IN_MM_LEAP = new int[]{0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
}
