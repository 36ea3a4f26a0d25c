// Stand-in for com.c.a.j.a.d_2 (the OkGo-style HTTP facade's base request, named as the first
// commit's UpdateHttpClient uses it; not served): url and params, executed with OkHttp; the
// callback is answered on the main thread.
package com.c.a.j.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class d_2<T, R extends d_2> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected d_2(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    protected abstract Request buildRequest();

    public void execute(final com.c.a.c.a_2<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.a(d_2.this);
            }
        });
        com.c.a.a_2.getOkHttpClient().newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(main, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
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

    private void answer(Handler main, final com.c.a.c.a_2<T> callback, T body, final Throwable error) {
        final com.c.a.i.e<T> response = new com.c.a.i.e<>(body, error);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.c(response);
                } else {
                    callback.b(response);
                }
            }
        });
    }
}
