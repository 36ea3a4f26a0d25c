// Stand-in for com.lzy.okgo.request.base.Request (OkGo's base request; not served): url and
// params, executed with OkHttp; the callback is answered on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    protected abstract okhttp3.Request buildRequest();

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        OkGo.getOkHttpClient().newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(main, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    answer(main, callback, callback.convertResponse(response), null);
                } catch (Throwable t) {
                    answer(main, callback, null, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void answer(Handler main, final AbsCallback<T> callback, T body, final Throwable error) {
        final Response<T> response = new Response<>(body, error);
        main.post(new Runnable() {
            @Override
            public void run() {
                // Only onSuccess or onError is called here. OkGo's callbacks also get onFinish
                // after either one, and this stub's callback type has no onFinish.
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
