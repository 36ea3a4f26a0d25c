/*
 * Starts an XUpdate check against a fixed update URL, building a new request from the given
 * context on each call.
 */
package com.sytatec.dewatermark.util;

import android.content.Context;

import com.xuexiang.xupdate.XUpdate;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    private static final String TAG = UpdateChecker.class.getName();
    private static Map<String, String> stringCache = new HashMap<>();
    public static void checkUpdate(Context mContext, boolean autoCheck) {
        XUpdate.newBuild(mContext).updateUrl("http://rest.apizza.net/mock/YOUR_PROJECT_ID/bbgx").update();
    }
}
