/*
 * Converts dp to pixels as dp times the display density plus 0.5, truncated; e.g. 12 dp at density
 * 2.75 gives 33.
 */
package com.sytatec.dewatermark.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
