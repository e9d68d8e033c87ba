package com.evdelix.toolkit.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * A short time of day, for example "14:05:09.123".
     */
    public static String basicTimeString(Date date) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(date);
    }
}
