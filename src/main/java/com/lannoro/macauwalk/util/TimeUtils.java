/*
 * Converts, formats and compares dates with Calendar and SimpleDateFormat in the device's default
 * time zone and locale. Day arithmetic goes through addDay and the time-cleared calendars of
 * startOfDay, so day counts follow calendar dates rather than 24-hour spans.
 */
package com.lannoro.macauwalk.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /** Epoch milliseconds as a Date; 0 or less (a missing time) gives null. */
    public static Date parseTime(long time) {
        return time > 0 ? new Date(time) : null;
    }

    /** "yyyy-MM-dd", or "" for null. */
    public static String formatDate(Date date) {
        return formatDate(date, DATE_FORMAT);
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat on each call, so no formatter instance is shared between threads.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Date and time "yyyy-MM-dd HH:mm", or "" for null. */
    public static String formatDays(Date date) {
        return formatDate(date, DATE_TIME_FORMAT);
    }

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries into month and year, e.g. 31 January plus 1 gives 1
        // February; negative days go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Calendar days from start to end, both counted: the same day gives 1; no end gives 1. */
    public static int daysOfTwo(Date start, Date end) {
        if (start == null || end == null) {
            return 1;
        }
        Calendar from = startOfDay(start), to = startOfDay(end);
        int days = 0;
        // One step per day, so the loop runs as many times as the dates are apart; an end on or
        // before start's date leaves days at 0 and returns 1. Example: 1 March 23:00 to 3 March
        // 01:00 clears to two midnights, loops twice and returns 3.
        while (from.before(to)) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days + 1;
    }

    /** The given number of consecutive days from start. */
    public static List<Date> getDays(Date start, int days) {
        List<Date> list = new ArrayList<>();
        // Zero or negative days give an empty list; each entry keeps start's time of day.
        for (int i = 0; i < days; i++) {
            list.add(addDay(start, i));
        }
        return list;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        // YEAR plus DAY_OF_YEAR identifies one calendar date in the default zone, so two times on
        // that date match whatever their hours.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Clearing every time field makes before() compare dates only, so the hours of start and
        // end cannot add or drop a day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
