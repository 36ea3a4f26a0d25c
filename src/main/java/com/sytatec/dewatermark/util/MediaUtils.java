/*
 * Static helpers for the video screens: text formatting of sizes, dates and durations, output
 * paths under StorageUtils.videoDir, turning a CutView selection into a crop string, bitrate and
 * size estimates, frame extraction and dialogs. The only shared state is the static builder that
 * formatDuration empties and refills on each call. showProgressDialog returns a dialog that the
 * caller drives with progress from 0 to 100, and its cancel button stops RxFFmpegInvoke.
 * extractFrames blocks while it decodes and fills the two lists the caller passes in.
 */
package com.sytatec.dewatermark.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Toast;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.view.CutView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description：多媒体工具类
 */
public class MediaUtils {
    //用于拼接时长显示的StringBuilder对象
    static StringBuilder builder = new StringBuilder();

    /**
     * 打开应用市场
     *
     * @param context     上下文对象
     * @param packageName 应用包名
     */
    public static void openMarket(Context context, String packageName) {
        // If no installed app handles the market: URI, startActivity throws and the catch shows a
        // toast instead.
        try {
            String str = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "暂无发现应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects epoch milliseconds as decimal text and formats them in the default time zone;
     * non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public static String formatDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sdf.format(new Date(Long.valueOf(time)));
    }

    public static String formatFileSize(File file) {
        return formatFileSize(file.length());
    }

    /**
     * @param len 文件大小
     * @return 格式化单位
     */
    public static String formatFileSize(long len) {
        // Uses the largest 1024-based unit that keeps the value at 1 or more, with two decimals:
        // 512 gives 512.00B, 1536 gives 1.50KB and 5242880 gives 5.00MB, while zero returns plain
        // 0B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (len == 0) {
            return fileSizeString;
        }
        if (len < 1024) {
            fileSizeString = df.format((double) len) + "B";
        } else if (len < 1048576) {
            fileSizeString = df.format((double) len / 1024) + "KB";
        } else if (len < 1073741824) {
            fileSizeString = df.format((double) len / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) len / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * @param duration 要处理的毫秒数
     * @param isMs     是否显示毫秒
     * @return 由":"连接的时分秒（毫秒）的String
     */
    public static String formatDuration(long duration, boolean isMs) {
        // Emptying the shared builder keeps text from the previous call out of this result.
        builder.delete(0, builder.length());
        //分离出秒数
        long totalSeconds = duration / 1000;
        //分离出天
        long day = totalSeconds / (1000 * 60 * 60 * 24);
        //分离出时
        long hour = (totalSeconds - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        //分离出分
        long minute = (totalSeconds - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
        //分离出秒
        long second = (totalSeconds - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;
        //毫秒
        long ms = totalSeconds - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60) - second * 1000;
        String dayString;
        if (day < 10) {
            dayString = "0" + day;
        } else {
            dayString = "" + day;
        }
        String hourString;
        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = "" + hour;
        }
        String minuteString;
        if (minute < 10) {
            minuteString = "0" + minute;
        } else {
            minuteString = "" + minute;
        }
        String secondString;
        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = "" + second;
        }
        // Milliseconds are padded to three digits in two steps: 7 becomes 07 and then 007, and 45
        // becomes 045.
        String msString;
        if (ms < 10) {
            msString = "0" + ms;
        } else {
            msString = "" + ms;
        }
        if (ms < 100) {
            msString = "0" + msString;
        } else {
            msString = "" + msString;
        }
        // With isMs set, the hour field appears only when it is above zero; without it, the hour
        // is always written.
        if (isMs) {
            if (hour > 0) {
                builder.append(hourString).append(":");
            }
        } else {
            builder.append(hourString).append(":");
        }
        builder.append(minuteString).append(":").append(secondString).append(".").append(msString);
        return builder.toString();
    }

    /**
     * 显示处理结果
     */
    public static void showResultDialog(Context context, String title, String diffTime) {
        // The caller's text becomes the message body above the elapsed time, and the dialog title
        // is fixed; the empty listener is enough because AlertDialog buttons dismiss the dialog
        // after the click.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(title + "\n\n耗时时间：" + diffTime);
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 正在转换中提示框
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在转换视频，请稍后...");
        // Back and outside taps are disabled below, so only this button or the caller ends the
        // dialog; the button tells RxFFmpegInvoke to exit the running command.
        dialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RxFFmpegInvoke.getInstance().exit();
            }
        });
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An empty number format hides the x/100 counter; with a max of 100, progress is set as a
        // percentage.
        dialog.setProgressNumberFormat("");
        dialog.setCancelable(false);
        dialog.setMax(100);
        dialog.show();
        return dialog;
    }

    /**
     * 获取其他视频格式
     *
     * @param oldFilePath 原始文件路径
     * @return 其他视频格式List
     */
    public static List<String> getOtherFormats(Context context, String oldFilePath) {
        // The extension is the text after the last dot, lower-cased, and matching ignores case, so
        // clip.MP4 drops an mp4 entry; without a dot, the whole path counts as the extension.
        String currentFormat = oldFilePath.substring(oldFilePath.lastIndexOf(".") + 1, oldFilePath.length()).toLowerCase();
        List<String> otherFormatList = new ArrayList<String>();
        String[] formats = context.getResources().getStringArray(R.array.format);
        for (int i = 0; i < formats.length; i++) {
            //判断条件，不显示当前格式
            if (!currentFormat.equals(formats[i].toLowerCase())) {
                otherFormatList.add(formats[i]);
            }
        }
        return otherFormatList;
    }

    /**
     * 获取选择的值
     *
     * @return 裁剪的每个位置的值
     */
    public static float getAspectRatio(int postion) {
        // Positions 1 to 6 map to fixed ratios: 1.7778 is about 16/9, 0.5625 is 9/16, 0.8 is 4/5,
        // 0.75 is 3/4 and 1.3333 is about 4/3; any other position returns -1.
        float aspectRatio = -1f;
        switch (postion) {
            case 1:
                aspectRatio = 1f;
                break;
            case 2:
                aspectRatio = 0.8f;
                break;
            case 3:
                aspectRatio = 1.7778f;
                break;
            case 4:
                aspectRatio = 0.5625f;
                break;
            case 5:
                aspectRatio = 0.75f;
                break;
            case 6:
                aspectRatio = 1.3333f;
                break;
        }
        return aspectRatio;
    }

    /**
     * 生成一个新的视频文件路径
     *
     * @param oldFilePath 原始视频文件
     * @param tag         标记
     * @return 一个新的视频文件路径
     */
    public static String buildOutputPath(String oldFilePath, String tag) {
        String format = oldFilePath.substring(oldFilePath.lastIndexOf("."), oldFilePath.length());
        String newFilePath = oldFilePath.substring(0, oldFilePath.lastIndexOf(".")) + "@" + tag + format;
        return StorageUtils.videoDir +
                newFilePath.substring(newFilePath.lastIndexOf("/") + 1, newFilePath.length());
    }

    /**
     * 生成一个新的视频文件路径
     *
     * @param oldFilePath 原始视频文件
     * @return 一个新的视频文件路径
     */
    public static String buildConvertedPath(String oldFilePath, String format) {
        String newFilePath = oldFilePath.substring(0, oldFilePath.lastIndexOf(".")) + "@格式转换." + format;
        return StorageUtils.videoDir +
                newFilePath.substring(newFilePath.lastIndexOf("/") + 1, newFilePath.length());
    }

    public static String buildCropParams(CutView cutView, int videoWidth, int videoHeight) {
        // The cut edges (left, top, right, bottom) are in view pixels. They are turned into
        // fractions of the view rect and then into video pixels. A view 1000 wide with left 250
        // and right 750 on 1920-wide video gives width 960 and x 480.
        // videoWidth and videoHeight are the upright size: ffmpeg hands a clip turned by 90 or 270
        // degrees to the filter upright.
        float[] cutPointArr = cutView.getCutArr();
        float cutLeft = cutPointArr[0];
        float cutTop = cutPointArr[1];
        float cutRight = cutPointArr[2];
        float cutBottom = cutPointArr[3];
        int cutRectWidth = cutView.getRectWidth();
        int cutRectHeight = cutView.getRectHeight();
        float widthScale = (cutLeft / cutRectWidth);
        float heightScale = (cutTop / cutRectHeight);
        float rectWidthScale = (cutRight / cutRectWidth) - widthScale;
        float rectHeightScale = (cutBottom / cutRectHeight) - heightScale;
        // The int casts drop fractions: with a 500-high rect, top 100 and bottom 400 on 1080-high
        // video, the height is 648 and y is 216.
        int realRectWidth = (int) (videoWidth * rectWidthScale);
        int realRectHeight = (int) (videoHeight * rectHeightScale);
        int cutStartLocationX = (int) (videoWidth * widthScale);
        int cutStartLocationY = (int) (videoHeight * heightScale);
        // The string is width:height:x:y.
        return realRectWidth + ":" + realRectHeight + ":" + cutStartLocationX + ":" + cutStartLocationY;
    }

    /**
     * Size is in KiB, and 128 kbps of audio, or 16 KiB per second, is removed; with duration in
     * seconds, the result is video kbps. A 10240 KiB file over 60 s leaves 9280 KiB of video and
     * gives 1237. A zero duration throws ArithmeticException.
     */
    public static int estimateBitrate(File file, int duration) {
        int size = (int) (file.length() / 1024);
        int audioBitrate = 128;
        int audioSize = duration * (audioBitrate / 8);
        int videoSize = size - audioSize;
        return (videoSize * 8) / duration;
    }

    /**
     * Inverse of estimateBitrate with the same audio share: 1237 over 60 s gives 9277 KiB of video
     * plus 960, or 10237 KiB.
     */
    public static int estimateSize(int bitrate, int duration) {
        int size = duration * bitrate / 8;
        int audioBitrate = 128;
        int audioSize = duration * (audioBitrate / 8);
        return size + audioSize;
    }

    /**
     * The product is computed in long before dividing, and the division truncates: 3 MB after 10
     * MB gives 70, a larger result goes negative, and a zero beforeFile throws
     * ArithmeticException.
     */
    public static int calculateSavingPercent(long afterFile, long beforeFile) {
        return 100 - (int) (100 * afterFile / beforeFile);
    }

    public static int extractFrames(Context context, String filePath, List<Bitmap> progressBitmaps, List<Bitmap> fpsBitmaps) {
        //耗时比较大，应在子线程调用
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(filePath));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseInt throw, and finally still releases the retriever.
            int videoLength = Integer.parseInt(duration);
            // 分别在视频总长度里按照rangeTime长度为间隔取值，来获取缩略图
            int rangeTime = 2000;
            int totalCount = videoLength / rangeTime;
            int picTime = 1000;
            if (totalCount > 0) {
                // Lengths are in milliseconds but getFrameAtTime takes microseconds: a 9000 ms
                // clip gives 4 frames 2250000 µs apart, at 0, 2.25, 4.5 and 6.75 s, and clips
                // under 2000 ms give none.
                picTime = videoLength / totalCount * 1000;
            }

            int videoSecond = videoLength / 1000;
            int secondBefore = 1000;
            int secondCount = 8;
            if (videoSecond < 0) {
                secondCount = 1;
            } else if (videoSecond > 0 && videoSecond <= 10) {
                // Clips of 1 to 10 s get one frame per second, at most 8; clips of 11 to 16 s get
                // one every 2 s, which is 5 to 8 frames.
                secondBefore = 1000000;
                if (videoSecond <= 8) {
                    secondCount = videoSecond;
                }
            } else if (videoSecond > 10 && videoSecond <= 16) {
                secondBefore = 2000000;
                secondCount = videoSecond / 2;
            } else {
                //其余时长按secondCount等分取值
                int second = videoLength / secondCount;
                // All other lengths, sub-second clips included, get 8 evenly spaced frames: 60000
                // ms gives a 7500 ms step.
                secondBefore = second * 1000;
            }

            for (int i = 0; i < totalCount; i++) {
                Bitmap bitmap = retriever.getFrameAtTime((long) picTime * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                progressBitmaps.add(bitmap);
            }

            for (int i = 0; i < secondCount; i++) {
                Bitmap bitmap = retriever.getFrameAtTime((long) secondBefore * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                fpsBitmaps.add(bitmap);
            }

            return videoLength;
        } finally {
            try { retriever.release(); } catch (Exception e) { } // release() throws IOException on API 29+
        }
    }

}
