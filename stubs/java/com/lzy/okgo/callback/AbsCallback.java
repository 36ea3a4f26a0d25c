// Stand-in for OkGo's base callback (com.lzy.okgo.callback; not served): onStart(request) on start,
// onSuccess(response) on success, onError(response) on error, downloadProgress(progress) while
// downloading, all on the main thread; convertResponse turns OkHttp's answer into the body.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Called on OkHttp's thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
