/*
 * Formats a date by pattern, building a new SimpleDateFormat on each call, so no formatter is
 * shared.
 */
package com.eltavel.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String dateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
