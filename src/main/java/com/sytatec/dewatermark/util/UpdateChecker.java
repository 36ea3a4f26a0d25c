package com.sytatec.dewatermark.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    private static final String TAG = UpdateChecker.class.getName();
    private static Map<String, String> stringCache = new HashMap<>();
    public static void checkUpdate(Context mContext, boolean autoCheck) {
        com.xuexiang.xupdate.b_2.a(mContext).a("http://rest.apizza.net/mock/YOUR_PROJECT_ID/bbgx").b();
    }
}
