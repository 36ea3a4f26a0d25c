// Stand-in for io.microshow.rxffmpeg.RxFFmpegProgress (RxFFmpeg library, not served): one progress
// report of a running command, the item of the Flowable that RxFFmpegInvoke.runCommandRxJava returns.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {

    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
