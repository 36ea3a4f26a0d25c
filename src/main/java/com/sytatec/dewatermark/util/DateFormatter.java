/*
 * Formats epoch-millisecond timestamps as local date-time text, using the shared and mutable
 * pattern field.
 */
package com.sytatec.dewatermark.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String pattern = "yyyy-MM-dd HH:mm";
    public static String formatDate(long time){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }
}
