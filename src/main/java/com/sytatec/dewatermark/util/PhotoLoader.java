/*
 * Loads the file paths of all external images, newest first, and hands them to a listener. The
 * constructor registers this object with the activity's loader manager under id 0. CursorLoader
 * may then deliver results again when the media store changes. extractPaths calls the listener
 * directly, so setCallback must be called before the first load finishes.
 */
package com.sytatec.dewatermark.util;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

public class PhotoLoader implements LoaderManager.LoaderCallbacks{

    public FragmentActivity activity;

    /**
     * Column 0 holds the path that is returned, and column 2 is the sort key.
     */
    private final String[] projection = new String[] {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.MediaColumns._ID,
    };

    private OnPhotosLoadedListener callback;

    public PhotoLoader(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
        activity.getSupportLoaderManager().initLoader(0 ,null ,this);
    }

    public interface OnPhotosLoadedListener {
        void onPhotosLoaded(List<String> paths);
    }

    public void setCallback(OnPhotosLoadedListener callback) {
        this.callback = callback;
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle bundle) {
        // No selection is given, so every image row is included.
        return new CursorLoader(activity,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,null,null,
                projection[2] + " DESC"); // 按照添加时间降序排列，最新的显示在最前方
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object cursor) {
        extractPaths(loader, (Cursor) cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }


    /**
     *  从Cursor中取出图片路径并回调
     * @param loader the loader which has finished loading
     * @param cursor the cursor returned after load
     */
    public void extractPaths(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A null cursor produces no callback at all, while an empty cursor reports an empty list.
        if (cursor != null) {
            List<String> paths = new ArrayList<>();
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    paths.add(cursor.getString(
                            cursor.getColumnIndexOrThrow(projection[0])));
                } while(cursor.moveToNext());
            }
            callback.onPhotosLoaded(paths);
        }
    }
}
