// Stand-in for com.lzy.okgo.request.PostRequest (OkGo's POST request; not served): params go into
// a form body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            body.add(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(body.build()).build();
    }
}
