// Stand-in for io.microshow.rxffmpeg.RxFFmpegSubscriber (RxFFmpeg library, not served): receives a
// command's progress, its end, its error or its cancel, each on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onNext(final RxFFmpegProgress p) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(p.progress, p.progressTime);
            }
        });
    }

    @Override
    public final void onComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    @Override
    public final void onError(final Throwable t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (t instanceof CancellationException) {
                    onCancel();
                } else {
                    onError(t.getMessage());
                }
            }
        });
    }
}
