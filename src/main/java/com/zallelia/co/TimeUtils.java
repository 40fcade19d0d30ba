/*
 * Turns server timestamps written in UTC into a readable local-time string, and falls back to the
 * raw text when parsing fails.
 */
package com.zallelia.co;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server writes its times as "yyyy-MM-dd HH:mm:ss" in UTC. Text in any other form is shown as
 * it came.
 */
public class TimeUtils {

    public static String convertToLocalTime(String serverTime) {
        if (serverTime == null || serverTime.isEmpty()) return "";
        // A fresh formatter is built on each call, so callers share no SimpleDateFormat state.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = serverFormat.parse(serverTime);
            // The output uses the device's default locale and time zone, with a 12-hour clock and
            // an AM/PM marker.
            SimpleDateFormat localFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date);
        } catch (ParseException e) {
            // Text that does not parse is returned unchanged rather than blanked out.
            return serverTime;
        }
    }
}
