/*
 * Each public method formats the same UTC server time in a different local pattern by calling
 * convert, which builds new formatters on every call.
 */
package com.torrelia.mdesk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's UTC "yyyy-MM-dd HH:mm:ss" times into the device's zone; "" stays "".
 */
public class DateUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static String convert(String utcTime, String pattern) {
        if (utcTime == null || utcTime.isEmpty()) {
            return "";
        }
        // New formatters are made per call because SimpleDateFormat is not thread-safe and each
        // needs its own time zone.
        SimpleDateFormat utc = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat(pattern, Locale.ENGLISH);
        local.setTimeZone(TimeZone.getDefault());
        try {
            // At UTC+2, 23:30 becomes 01:30 on the next day; text that does not parse in the
            // server format comes back unchanged, so "pending" stays "pending".
            return local.format(utc.parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }

    public static String convertMenuDateToLocal(String utcTime) {
        return convert(utcTime, "dd MMM yyyy, hh:mm a");
    }

    public static String convertDateStringToLocal(String utcTime) {
        return convert(utcTime, SERVER_FORMAT);
    }

    public static String convertDateToLocal(String utcTime) {
        return convert(utcTime, "dd MMM yyyy");
    }

    public static String convertTimeToLocal(String utcTime) {
        return convert(utcTime, "hh:mm a");
    }
}
