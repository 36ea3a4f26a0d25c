// Stand-in for com.lzy.okgo.request.GetRequest (OkGo's GET request; not served): params go into
// the query.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            builder.addQueryParameter(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(builder.build()).get().build();
    }
}
