// Stand-in for the OkGo-style HTTP facade's base callback (com.c.a.c; not served): a(request) on
// start, c(response) on success, b(response) on error, b(progress) while downloading, all on the
// main thread; convertResponse turns OkHttp's answer into the body.
package com.c.a.c;

import okhttp3.Response;

public abstract class a_2<T> {

    public void a(com.c.a.j.a.d_2<T, ? extends com.c.a.j.a.d_2> request) {
    }

    public abstract void c(com.c.a.i.e<T> response);

    public void b(com.c.a.i.e<T> response) {
    }

    public void b(com.c.a.i.d_2 progress) {
    }

    /** Called on OkHttp's thread. */
    public abstract T convertResponse(Response response) throws Throwable;
}
