// Stand-in for com.c.a.j.a_2 (the OkGo-style HTTP facade's GET request, named as the first commit's
// UpdateHttpClient uses it; not served): params go into the query.
package com.c.a.j;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class a_2<T> extends com.c.a.j.a.d_2<T, a_2<T>> {

    public a_2(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            builder.addQueryParameter(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
