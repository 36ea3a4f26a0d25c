/*
 * Adapts OkGo to XUpdate's HTTP service interface. GET and POST convert the parameter map to
 * strings, send it, and pass the response body or exception to XUpdate's callback. Downloads pass
 * the start, progress, finish and error events to XUpdate in the same way, so the update library
 * never calls OkGo directly.
 */
package com.sytatec.dewatermark.util;

import android.support.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.xinqidian.adcommon.util.LogUtil;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class UpdateHttpClient implements IUpdateHttpService {
    private boolean verbose;
    public UpdateHttpClient() {this(false);}
    public UpdateHttpClient(boolean verbose) {
        this.verbose = verbose;
    }
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callback) {
        // The body string is passed to XUpdate as received.
        OkGo.<String>get(url).params(convertParams(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data= response.body();
                LogUtil.d("data-->", data+"--->get");
                callback.onSuccess(data);
            }

            @Override
            public void onError(Response<String> response) {
                // Runs the base error handling first, then reports the failure's exception to
                // XUpdate.
                super.onError(response);
                callback.onError(response.getException());
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callback) {
        OkGo.<String>post(url).params(convertParams(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data= response.body();
                callback.onSuccess(data);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError(response.getException());
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        // FileCallback saves the response to fileName inside path and reports the saved File on
        // success.
        FileCallback fileCallback= new FileCallback(path, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                //响应成功（下载完成）
                callback.onSuccess(response.body());
            }
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                callback.onStart();
            }
            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError(response.getException());
            }
            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // fraction is the completed share from 0 to 1 and totalSize the expected byte
                // count. For example, 0.25 is reported after 2.5 MB of a 10 MB file.
                callback.onProgress(progress.fraction, progress.totalSize);
            }
        };

        OkGo.<File>get(url).execute(fileCallback);
    }

    @Override
    public void cancelDownload(@NonNull String url) {
    }

    /**
     * 转化请求参数
     */
    private Map<String, String> convertParams(Map<String, Object> params) {
        // Each value is converted with toString, so a null value throws. TreeMap sorts by key, so
        // {v=2, a=1} is sent as a=1, v=2.
        Map<String, String> stringParams = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value= entry.getValue();
            stringParams.put(entry.getKey(), value.toString());
        }
        return stringParams;
    }
}
