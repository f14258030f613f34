/*
 * Builds calendars fixed to the GMT time zone and formats dates with a pattern the caller
 * supplies.
 */
package it.mediaset.infinity.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarHelper {

    public static final String SHORT_DATE_TYPE = "dd/MM/yyyy";

    /**
     * Every calendar handed out is in GMT, never the device's default zone.
     */
    public static Calendar getInstance() {
        return getGMTInstance();
    }

    public static Calendar getInstance(long millis) {
        Calendar cal = CalendarHelper.getInstance();
        cal.setTimeInMillis(millis);
        return cal;
    }

    private static Calendar getGMTInstance() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    /**
     * A new formatter is made per call, and it formats in the default time zone, not GMT.
     */
    public static String dateToString(Date date, String dateFormat) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        return df.format(date);
    }
}
