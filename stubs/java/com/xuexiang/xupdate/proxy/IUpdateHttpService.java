// Stand-in for com.xuexiang.xupdate.proxy.IUpdateHttpService (XUpdate library's update HTTP service
// interface, which the app's UpdateHttpClient implements; not served): get, post, download and
// cancel, answering through Callback (request) and DownloadCallback (download).
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {

    /** GET url with params. */
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    /** POST url with params. */
    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /** Downloads url into path/fileName. */
    void download(String url, String path, String fileName, DownloadCallback callback);

    /** Cancels the download of url. */
    void cancelDownload(String url);

    interface Callback {
        /** The answer's body. */
        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        /** Done: the downloaded file. */
        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
