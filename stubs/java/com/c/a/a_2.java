// Stand-in for com.c.a.a_2 (an OkGo-style HTTP facade, named as the first commit's UpdateHttpClient
// calls it; not served): a(url) makes a GET request, b(url) a POST request; the work is done by
// OkHttp with one shared client.
package com.c.a;

import okhttp3.OkHttpClient;

public class a_2 {

    private static final OkHttpClient client = new OkHttpClient();

    public static <T> com.c.a.j.a_2<T> a(String url) {
        return new com.c.a.j.a_2<>(url);
    }

    public static <T> com.c.a.j.b_2<T> b(String url) {
        return new com.c.a.j.b_2<>(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }
}
