// Stand-in for com.xinqidian.adcommon.util.LogUtil (outside library, not served).
package com.xinqidian.adcommon.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
