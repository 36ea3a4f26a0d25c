/*
 * Opens a file in another app: its extension gives a MIME type, and a view intent for the file
 * goes through a chooser.
 */
package com.sytatec.dewatermark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * "Open with": offers the apps that can view the file's type.
 */
public class FileOpenHelper {

    public static void openFile(Context context, String path) {
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(StorageUtils.getFileExtension(path).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
        context.startActivity(Intent.createChooser(intent, "打开方式"));
    }
}
