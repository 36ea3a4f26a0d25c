package com.sytatec.dewatermark.util;

import android.support.annotation.NonNull;

import com.xinqidian.adcommon.util.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class UpdateHttpClient implements com.xuexiang.xupdate.c.e {
    private boolean verbose;
    public UpdateHttpClient() {this(false);}
    public UpdateHttpClient(boolean verbose) {
        this.verbose = verbose;
    }
    @Override
    public void a(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final com.xuexiang.xupdate.c.e.a_2 callback) {
        com.c.a.j.a_2 request = (com.c.a.j.a_2) com.c.a.a_2.a(url).params(convertParams(params));

        request.execute(new com.c.a.c.d_2() {
            @Override
            public void c(com.c.a.i.e<String> response) {
                String data= response.c();
                LogUtil.d("data-->", data+"--->get");
                callback.a(data);
            }

            @Override
            public void b(com.c.a.i.e<String> response) {
                super.b(response);
                callback.a(response.d());
            }
        });
    }

    @Override
    public void b(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final com.xuexiang.xupdate.c.e.a_2 callback) {
        com.c.a.j.b_2 request = (com.c.a.j.b_2) com.c.a.a_2.b(url).params(convertParams(params));
        request.execute(new com.c.a.c.d_2() {
            @Override
            public void c(com.c.a.i.e<String> response) {
                String data= response.c();
                callback.a(data);
            }

            @Override
            public void b(com.c.a.i.e<String> response) {
                super.b(response);
                callback.a(response.d());
            }
        });
    }

    @Override
    public void a(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final com.xuexiang.xupdate.c.e.b_2 callback) {
        com.c.a.c.c_2 fileCallback= new com.c.a.c.c_2(path, fileName) {
            @Override
            public void c(com.c.a.i.e<File> response) {
                //响应成功（下载完成）
                callback.a(response.c());
            }
            @Override
            public void a(com.c.a.j.a.d_2<File, ? extends com.c.a.j.a.d_2> request) {
                super.a(request);
                callback.a();
            }
            @Override
            public void b(com.c.a.i.e<File> response) {
                super.b(response);
                callback.a(response.d());
            }
            @Override
            public void b(com.c.a.i.d_2 progress) {
                super.b(progress);
                float progress1 = progress.fraction;
                long total = progress.totalSize;
                callback.a(progress1, total);
            }
        };

        com.c.a.a_2.<File>a(url).execute(fileCallback);
    }

    @Override
    public void a(@NonNull String url) {
    }

    /**
     * 转化请求参数
     */
    private Map<String, String> convertParams(Map<String, Object> params) {
        Map<String, String> stringParams = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value= entry.getValue();
            stringParams.put(entry.getKey(), value.toString());
        }
        return stringParams;
    }
}
