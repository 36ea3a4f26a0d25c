// Stand-in for com.lzy.okgo.model.Progress (OkGo's download progress; not served).
package com.lzy.okgo.model;

public class Progress {

    /** Downloaded part, 0 to 1. */
    public final float fraction;
    public final long totalSize;

    public Progress(float fraction, long totalSize) {
        this.fraction = fraction;
        this.totalSize = totalSize;
    }
}
