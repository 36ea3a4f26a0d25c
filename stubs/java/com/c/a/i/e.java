// Stand-in for com.c.a.i.e (the OkGo-style HTTP facade's response, named as the first commit's
// UpdateHttpClient reads it; not served): c() the body, d() the error.
package com.c.a.i;

public class e<T> {

    private final T body;
    private final Throwable exception;

    public e(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T c() {
        return body;
    }

    public Throwable d() {
        return exception;
    }
}
