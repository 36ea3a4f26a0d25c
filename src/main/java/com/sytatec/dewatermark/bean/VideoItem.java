package com.sytatec.dewatermark.bean;

/**
 * A video row: path, formatted size, duration in ms and a display date ("" when unknown).
 */
public class VideoItem {
    private String path;
    private String size;
    private long duration;
    private String date;

    public VideoItem(String path, String size, long duration, String date) {
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.date = date;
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

    public long getDuration() {
        return duration;
    }

    public String getDate() {
        return date;
    }
}
