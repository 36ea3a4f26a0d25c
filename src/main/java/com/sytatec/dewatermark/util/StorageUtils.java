/*
 * File and media-store helpers. Directory paths under external storage are built once, when the
 * class loads. The String overloads go through toFile, which turns blank strings into null, and
 * the File overloads treat null as failure. The other methods query the media store, read
 * durations and image sizes, append to log files, decode bitmaps by API level and open the
 * document picker.
 */
package com.sytatec.dewatermark.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.sytatec.dewatermark.bean.VideoItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static String videoClipDir = Environment.getExternalStorageDirectory() + "/AudioClip/Video/";

    public static String voiceAudioDir = Environment.getExternalStorageDirectory() + "/VoiceExtract/Audio/";

    public static String audioClipPicDir = Environment.getExternalStorageDirectory() + "/AudioClip/Pic/";

    /**
     * Unlike the other fields, this path is relative text and does not start at the external
     * storage root.
     */
    public static String altVoiceAudioDir = "手机存储/VoiceExtract/Audio/";

    public static String videoDir = Environment.getExternalStorageDirectory() + "/com.sytatec.dewatermark/video/";

    public static String pictureDir = Environment.getExternalStorageDirectory() + "/com.sytatec.dewatermark/picture/";

    public static String appDir = Environment.getExternalStorageDirectory() + "/com.sytatec.dewatermark/";

    public static File toFile(String path) {

        // Blank and whitespace-only paths become null, and the File helpers below return false or
        // 1 for null.
        return StringUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean isPathExists(String path) {
        return fileExists(toFile(path));
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();

    }

    public static int renameFile(String path, String newName) {
        return renameFile(toFile(path), newName);
    }

    /**
     * Checks run in order and the first match wins: 1 null file, 2 missing file, 3 blank name, 4
     * same name, 5 target exists. The result is 0 on success and -1 if renameTo itself fails. The
     * new name stays in the same folder, so /a/b.mp4 renamed to "c.mp4" becomes /a/c.mp4.
     */
    public static int renameFile(File file, String newName) {
        int status = -1;
        File newFile = file == null ? null : new File(file.getParent() + File.separator + newName);
        if (file == null) {
            status = 1;
        } else if (!file.exists()) {
            status = 2;
        } else if (StringUtils.isEmpty(newName)) {
            status = 3;
        } else if (newName.equals(file.getName())) {
            status = 4;
        } else if (newFile.exists()) {
            status = 5;
        } else if (file.renameTo(newFile)) {
            status = 0;
        }
        return status;
    }

    public static boolean createDirectory(String path) {
        return createDirectory(toFile(path));
    }

    /**
     * An existing path counts as success only if it is a directory; otherwise all missing parents
     * are created.
     */
    public static boolean createDirectory(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean deletePath(String path) {
        return deleteFile(toFile(path));
    }

    /**
     * A missing file already counts as deleted, while an existing directory returns false.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * Goes through video rows newest first and keeps only files that exist and are non-empty. Each
     * kept row gets a formatted size and its duration in milliseconds. A row with a missing or
     * non-numeric duration is skipped by the inner catch. If the query fails, the list collected
     * so far is returned.
     */
    public static List<VideoItem> queryLocalVideos(Context context) {
        List<VideoItem> list = new ArrayList<>();
        String[] projects = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try {
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projects, null, null, "date_added desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    if (isPathExists(filePath) && new File(filePath).length() > 0){
                        try {
                            String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            long videoSize = new File(filePath).length();
                            long totalTime = Long.valueOf(duration);
                            VideoItem videoItem = new VideoItem(filePath, FileSizeFormatter.formatFileSize(videoSize), totalTime, "");
                            list.add(videoItem);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            return list;
        }
        return list;
    }

    /**
     * Returns the duration in milliseconds. An unreadable source or a missing tag ends in the
     * catch and returns 0, and the retriever is released either way.
     */
    public static long getVideoDuration(String videoPath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        long duration = 0;
        try {
            if (videoPath != null) {
                retr.setDataSource(videoPath);
            }
            duration = Long.valueOf(retr.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e("123456", "MediaMetadataRetriever exception " + e);
        } finally {
            try { retr.release(); } catch (Exception e) { } // release() throws IOException on API 29+
        }

        return duration;
    }

    /**
     * Rounds to whole seconds and pads both parts to mm:ss: 65500 ms rounds to 66 s and gives
     * "01:06". Minutes are not split into hours, so 3600000 ms gives "60:00".
     */
    public static String formatDuration(long milliseconds) {
        long totalSeconds = Math.round(milliseconds / 1000f);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        String result = "";
        if (minutes < 10) {
            result += "0";
        }
        result += minutes + ":";
        if (seconds < 10) {
            result += "0";
        }
        result += seconds;
        return result;
    }

    /**
     * Returns the text after the last dot, so "clip.final.mp4" gives "mp4". Blank names and names
     * without a dot give an empty string.
     */
    public static String getFileExtension(String fileName) {
        String extension = "";
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                extension = fileName.substring(index + 1);
            }
        }
        return extension;
    }

    /**
     * inJustDecodeBounds fills only the size fields and allocates no pixels, giving text such as
     * "1920x1080".
     */
    public static String getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,options);
        return options.outWidth + "x" + options.outHeight;
    }

    /**
     * Appends one CRLF-terminated line and creates the file and its parent folders on first use.
     * Mode "rwd" with a seek to the current length writes at the end and syncs the content. Any
     * failure is only logged.
     */
    public static void writeLog(String jsonStr, String filename) {
        String log = jsonStr + "\r\n";
        try {
            File file = new File(filename);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + filename);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            RandomAccessFile randomFile = new RandomAccessFile(file, "rwd");
            randomFile.seek(file.length());
            randomFile.write(log.getBytes());
            randomFile.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * Up to API 28 the raw path is decoded directly. On newer versions, where raw paths to shared
     * storage are restricted, the path is first resolved to a media-store URI and decoded through
     * a descriptor.
     */
    public static Bitmap getBitmapFromPath(Context context,String path) {
        Bitmap bitmap = null;
        // 28 及以下
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Log.e("aaa","图片路径...28" + path);
            bitmap = BitmapFactory.decodeFile(path);
            Log.e("aaa","bitmap...28..."+bitmap);
        }else { // 28 以上版本
            Log.e("aaa","图片路径...28以上版本" + path);
            Uri imageUri = getImageUri(context,path);
            bitmap = decodeUri(context,imageUri);
            Log.e("aaa","bitmap...29..."+bitmap);
        }
        return bitmap;
    }

    /**
     * Finds the image row whose DATA equals path and appends its _ID to the images content URI, so
     * id 42 gives a URI ending in "/42". If no row matches but the file exists, a row is inserted
     * and its new URI returned; otherwise the result is null.
     */
    public static Uri getImageUri(Context context, String path) {
        //1.首先去数据库中查找该图片的Uri
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);

        //2.有了以后直接返回
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // 拼装地址
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            //如果数据库中没有找到,判断文件是否存在,如果存在,插入数据库后进行返回
            File file = new File(path);
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }


    /**
     * Opens the URI read-only and decodes from its file descriptor; any exception gives null.
     */
    public static Bitmap decodeUri(Context context, Uri selectedImage)  {
        Bitmap bitmap= null;
        ParcelFileDescriptor parcelFileDescriptor=null;
        try {
            parcelFileDescriptor= context.getContentResolver().openFileDescriptor(selectedImage, "r");
            //将内容流解析为位图对象
            bitmap= BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
        }  catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
//分割路径，拼成外部存储文档的uri，作为初始位置打开文档选择器
    public static void openDocumentPicker(Activity activity, String path) {
            // Skips the first four segments and the last one, and joins the rest with an encoded
            // slash. For example, /storage/emulated/0/AudioClip/Video/a.mp4 gives
            // primary:%2fAudioClip%2fVideo, the folder that holds the file.
            String[] pathSplit = path.split("/");
            String uriString = "content://com.android.externalstorage.documents/document/primary:";
            for (int i = 0; i < pathSplit.length; i++) {
                if (i > 3 && i < pathSplit.length - 1) {
                    uriString += "%2f" + pathSplit[i];
                }
            }
            Uri uri = Uri.parse(uriString);

            // Any openable type can be picked, and the result returns with request code 3.
            // EXTRA_INITIAL_URI is only honoured from API 26.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);

            activity.startActivityForResult(intent, 3);

    }

}
