package com.sytatec.dewatermark.util;

public class FileSizeFormatter {

    public static String formatFileSize(long fileSize){
        String formatSize;
        if (fileSize < 1024){
            return formatSize = fileSize + "B";
        }
        if (fileSize < 1024 * 1024){
            return formatSize = String.format("%.1f",(double)fileSize / 1024) + "KB";
        }
        if (fileSize < 1024 * 1024 * 1024){
            return formatSize = String.format("%.1f",(double)fileSize / ((double)1024 * 1024)) + "MB";
        }
        return formatSize = String.format("%.1f",(double)fileSize / ((double)1024 * 1024 * 1024)) + "GB";
    }
}
