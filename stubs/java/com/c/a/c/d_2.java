// Stand-in for com.c.a.c.d_2 (the OkGo-style HTTP facade's string callback, named as the first
// commit's UpdateHttpClient uses it; not served): the body as text.
package com.c.a.c;

import okhttp3.Response;

public abstract class d_2 extends a_2<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        return response.body().string();
    }
}
