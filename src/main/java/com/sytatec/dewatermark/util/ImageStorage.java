package com.sytatec.dewatermark.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorage {

    public static String getFileUri(String fileUri) {
        File file = new File(fileUri);
        String ret = fileUri;
        // Paths that do not exist are returned unchanged.
        if (file.exists()) {
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            ret = uri.toString();
        }
        return ret;
    }

    public static String saveBitmap(Bitmap bm) {
        String storePath = StorageUtils.appDir;
        Log.i("storePath",storePath);
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // An empty string means failure, both when compress returns false and when writing throws.
        // PNG is lossless, so the quality value of 100 has no effect.
        String ret = "";
        try (FileOutputStream fos = new FileOutputStream(file)) {
            boolean flag = bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            if (flag) {
                ret = file.getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
            Log.i("storePath",file.getPath());
        }
        return ret;
    }
}
