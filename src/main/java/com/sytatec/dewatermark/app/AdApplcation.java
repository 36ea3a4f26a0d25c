/*
 * Application subclass that keeps the application context in a static field for getContext and
 * registers UpdateHttpClient as XUpdate's HTTP service at startup.
 */
package com.sytatec.dewatermark.app;

import android.app.Application;
import android.content.Context;

import com.sytatec.dewatermark.util.UpdateHttpClient;
import com.xuexiang.xupdate.XUpdate;

public class AdApplcation extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getContext returns null.
        context = getApplicationContext();
        // Every update check goes through the app's own HTTP client.
        XUpdate.get().setIUpdateHttpService(new UpdateHttpClient());
    }
}
