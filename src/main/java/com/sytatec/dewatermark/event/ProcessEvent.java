package com.sytatec.dewatermark.event;

/**
 * A file picked for the editor: type 0 a picture for the watermark, type 1 a video to splice.
 */
public class ProcessEvent {
    private int type;
    private String path;

    public ProcessEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
