// Stand-in for com.xuexiang.xupdate.b_2 (XUpdate library's update check entry and builder, named as
// the first commit's UpdateChecker calls it; not served): b_2.a(context).a(url).b() asks the
// registered update HTTP service for the url and logs the answer or the error (no update dialog,
// the update server is not rebuilt).
package com.xuexiang.xupdate;

import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.c.e;

import java.util.HashMap;

public class b_2 {

    private static final String TAG = "XUpdate";
    private static e httpService;

    private String updateUrl;

    /** Registers the service every update check goes through. */
    public static void setHttpService(e service) {
        httpService = service;
    }

    public static b_2 a(Context context) {
        return new b_2();
    }

    public b_2 a(String url) {
        updateUrl = url;
        return this;
    }

    /** Runs the check. */
    public void b() {
        httpService.a(updateUrl, new HashMap<String, Object>(), new e.a_2() {
            @Override
            public void a(String result) {
                Log.i(TAG, "update check answer: " + result);
            }

            @Override
            public void a(Throwable error) {
                Log.e(TAG, "update check failed", error);
            }
        });
    }
}
