// Stand-in for gdut.bsx.share2.FileUtil (Share2 library, not served): the Uri a file is shared by.
// A picture, video or audio file is shared by its MediaStore entry in the collection of the content
// type it is shared as; a file that collection does not hold, by its file Uri.
package gdut.bsx.share2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    public static Uri getFileUri(Context context, String shareContentType, File file) {
        Uri collection = shareContentType.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : shareContentType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : shareContentType.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
        if (collection != null) {
            Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return ContentUris.withAppendedId(collection, cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return Uri.fromFile(file);
    }
}
