// Stand-in for com.c.a.i.d_2 (the OkGo-style HTTP facade's download progress, named as the first
// commit's UpdateHttpClient reads it; not served).
package com.c.a.i;

public class d_2 {

    /** Downloaded part, 0 to 1. */
    public final float fraction;
    public final long totalSize;

    public d_2(float fraction, long totalSize) {
        this.fraction = fraction;
        this.totalSize = totalSize;
    }
}
