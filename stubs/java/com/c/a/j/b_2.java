// Stand-in for com.c.a.j.b_2 (the OkGo-style HTTP facade's POST request, named as the first
// commit's UpdateHttpClient uses it; not served): params go into a form body.
package com.c.a.j;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class b_2<T> extends com.c.a.j.a.d_2<T, b_2<T>> {

    public b_2(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            body.add(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
