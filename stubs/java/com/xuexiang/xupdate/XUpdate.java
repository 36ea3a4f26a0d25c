// Stand-in for com.xuexiang.xupdate.XUpdate (XUpdate library's entry and update check builder; not
// served): XUpdate.get().setIUpdateHttpService(service) registers the service, and
// XUpdate.newBuild(context).updateUrl(url).update() asks it for the url and logs the answer or the
// error (no update dialog, the update server is not rebuilt).
package com.xuexiang.xupdate;

import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.HashMap;

public class XUpdate {

    private static final String TAG = "XUpdate";
    private static final XUpdate instance = new XUpdate();

    private IUpdateHttpService httpService;

    public static XUpdate get() {
        return instance;
    }

    /** Registers the service every update check goes through. */
    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        httpService = service;
        return this;
    }

    public static Builder newBuild(Context context) {
        return new Builder();
    }

    public static class Builder {

        private String updateUrl;

        public Builder updateUrl(String url) {
            updateUrl = url;
            return this;
        }

        /** Runs the check. */
        public void update() {
            instance.httpService.asyncGet(updateUrl, new HashMap<String, Object>(), new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "update check answer: " + result);
                }

                @Override
                public void onError(Throwable error) {
                    Log.e(TAG, "update check failed", error);
                }
            });
        }
    }
}
