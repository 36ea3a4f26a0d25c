// Stand-in for com.lzy.okgo.callback.FileCallback (OkGo's file callback; not served): writes the
// body to path/fileName, reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts progress to the main thread after each read of up to 8192 bytes, whereas OkGo's
 * FileCallback throttles updates to about one per 300 ms.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String path;
    private final String fileName;

    public FileCallback(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        Handler main = new Handler(Looper.getMainLooper());
        byte[] buffer = new byte[8192];
        long done = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                final float fraction = total > 0 ? (float) done / total : 0f;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(new Progress(fraction, total));
                    }
                });
            }
        }
        return file;
    }
}
