// Stand-in for io.microshow.rxffmpeg.RxFFmpegCommandList (RxFFmpeg library, not served): the
// argument list of one ffmpeg command. It starts with "ffmpeg", as the callers append only the
// arguments after it.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        add("ffmpeg");
    }

    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
