// Stand-in for com.lzy.okgo.callback.StringCallback (OkGo's string callback; not served): the body
// as text.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        return response.body().string();
    }
}
