/*
 * Turns a byte count into a readable size with 1024-based units and one decimal place.
 */
package com.sytatec.dewatermark.util;

public class FileSizeFormatter {

    public static String formatFileSize(long fileSize){
        if (fileSize < 1024){
            return fileSize + "B";
        }
        // For example, 1536 bytes gives "1.5KB"; counts below 1024 are returned as whole bytes
        // with "B".
        if (fileSize < 1024 * 1024){
            return String.format("%.1f",(double)fileSize / 1024) + "KB";
        }
        if (fileSize < 1024 * 1024 * 1024){
            return String.format("%.1f",(double)fileSize / ((double)1024 * 1024)) + "MB";
        }
        return String.format("%.1f",(double)fileSize / ((double)1024 * 1024 * 1024)) + "GB";
    }
}
