// Stand-in for com.xuexiang.xupdate.c.e (XUpdate library's update HTTP service interface, named as
// the first commit's UpdateHttpClient implements it; not served): get, post, download and cancel,
// answering through a_2 (request callback) and b_2 (download callback).
package com.xuexiang.xupdate.c;

import java.io.File;
import java.util.Map;

public interface e {

    /** GET url with params. */
    void a(String url, Map<String, Object> params, a_2 callback);

    /** POST url with params. */
    void b(String url, Map<String, Object> params, a_2 callback);

    /** Downloads url into path/fileName. */
    void a(String url, String path, String fileName, b_2 callback);

    /** Cancels the download of url. */
    void a(String url);

    interface a_2 {
        /** The answer's body. */
        void a(String result);

        void a(Throwable error);
    }

    interface b_2 {
        /** Started. */
        void a();

        void a(float progress, long total);

        /** Done: the downloaded file. */
        void a(File file);

        void a(Throwable error);
    }
}
