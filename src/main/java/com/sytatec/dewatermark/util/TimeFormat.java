/*
 * Turns a count of seconds into mm:ss text for display.
 */
package com.sytatec.dewatermark.util;

public class TimeFormat {

    public static String formatTime(int time){
        String res;
        if (time <= 0){
            return "00:00";
        } else {
            // Minutes never wrap into hours, so 3725 gives 62:05; zero or negative input gives
            // 00:00.
            int duration_min = time / 60;
            int duration_sec = time - duration_min * 60;
            if (duration_min < 10){
                res = "0" + duration_min + ":";
            } else {
                res = duration_min + ":";
            }

            if (duration_sec < 10){
                res = res + "0" + duration_sec;
            } else {
                res = res + duration_sec;
            }
            return res;
        }
    }
}
