package com.sytatec.dewatermark.bean;

/**
 * A picture row: path, formatted size and the file's modification time in ms.
 */
public class ImageItem {
    private String path;
    private String size;
    private long time;

    public ImageItem(String path, String size, long time) {
        this.path = path;
        this.size = size;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
