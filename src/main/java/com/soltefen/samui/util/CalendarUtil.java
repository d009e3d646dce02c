/*
 * Compares and formats millisecond timestamps in the device's default time zone, using formatter
 * instances held in static fields.
 */
package com.soltefen.samui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtil {

  private static final SimpleDateFormat ISO_8601_FORMAT
      = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

  private static final SimpleDateFormat DATE_FORMAT
      = new SimpleDateFormat("yyyy年M月d日", Locale.US);

  private static final SimpleDateFormat DATE_TIME_FORMAT
      = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.US);

  /**
   * Calendar.getInstance uses the default zone, so only the local year, month and day of month are
   * compared; the time of day is ignored.
   */
  public static boolean sameDay(long t1, long t2) {
    Calendar calendar1 = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();
    calendar1.setTimeInMillis(t1);
    calendar2.setTimeInMillis(t2);
    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
        && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
        && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
  }

  public static String formatDate(long milliseconds) {
    Date date = new Date(milliseconds);
    // Setting the zone on every call picks up a default-zone change made after the formatter was
    // created. The pattern gives the year, then the month and day without zero padding, each
    // followed by its unit character.
    DATE_FORMAT.setTimeZone(TimeZone.getDefault());
    return DATE_FORMAT.format(date);
  }

  public static String formatDateTime(long milliseconds) {
    Date date = new Date(milliseconds);
    // Same as formatDate, plus zero-padded 24-hour hours and minutes.
    DATE_TIME_FORMAT.setTimeZone(TimeZone.getDefault());
    return DATE_TIME_FORMAT.format(date);
  }

}
