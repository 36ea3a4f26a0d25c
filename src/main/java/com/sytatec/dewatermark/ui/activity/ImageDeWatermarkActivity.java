/*
 * Lets the user drag a box over a picture and blanks out what lies under it with FFmpeg's delogo
 * filter, run through RxFFmpeg. onCreate takes the picture path from the intent. initViews reads
 * only the picture's size, fits a preview container inside the screen width and a fixed height,
 * and stacks the picture and a CutView in it. The save button maps the box to picture pixels,
 * checks the free-use count, then builds and runs the command, which also fixes outputPath.
 * ProcessSubscriber reports progress, cancel, error and finish back through a weak reference; on
 * finish a free use is spent, the file is scanned, and an EventBus string is posted that the
 * main-thread subscriber turns into a toast and a jump to MainActivity.
 */
package com.sytatec.dewatermark.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sytatec.dewatermark.MainActivity;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.MediaUtils;
import com.sytatec.dewatermark.util.NavigationUtils;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.view.CutView;
import com.xinqidian.adcommon.dialog.ConfirmDialog;
import com.xinqidian.adcommon.util.ToastUtil;
import com.xinqidian.adcommon.util.VipUtil;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片去水印
 */
public class ImageDeWatermarkActivity extends AppCompatActivity {

    private RelativeLayout container;
    /**
     * Together with targetHeight, bounds the preview: the picture is fitted inside screenWidth by
     * targetHeight pixels.
     */
    private int screenWidth;
    private int targetHeight;
    private String inputPath;
    /**
     * Picture size in pixels from a bounds-only decode; used both to size the preview and to map
     * the box onto the picture.
     */
    private int imageWidth;
    private int imageHeight;
    private CutView cutView;

    private ProgressDialog progressDialog;

    /**
     * Kept so onDestroy can dispose it while a job is running.
     */
    private ProcessSubscriber processSubscriber;

    /**
     * Set when the command is built, before it runs, so cancel, finish and onDestroy all see the
     * same file.
     */
    private String outputPath;

    /**
     * System.nanoTime at start; the base for the elapsed time in the progress message and the
     * result dialog.
     */
    private long startTime;

    private long endTime;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_de_watermark);
        inputPath = getIntent().getStringExtra("path");
        //设置状态栏透明
        NavigationUtils.setTransparentStatusBar(getWindow());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();


    }

    private void initViews() {
        // Registered here and unregistered in onDestroy; the subscriber below takes String events.
        EventBus.getDefault().register(this);

        container = findViewById(R.id.video_view);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills only outWidth and outHeight; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // getDimension returns pixels, so every layout number here is in pixels.
        targetHeight = (int) getResources().getDimension(R.dimen.dp_300);
        //保存
        findViewById(R.id.conserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four values are used as the box's left, top, right and bottom edges.
                float[] points = cutView.getCutArr();
                float left = points[0];
                float top = points[1];
                float right = points[2];
                float bottom = points[3];
                int selectWidth = cutView.getRectWidth(); // 框 宽度
                int selectHeight = cutView.getRectHeight(); // 框 高度
                // Each edge becomes a fraction of the CutView's rect size, which then scales to
                // the picture. Example: rect width 360, left 90 and right 180 give 0.25 and 0.5;
                // on a 1200-wide picture startX is 300 and logoWidth 300, both truncated by the
                // int cast.
                float ratioLeft = left / selectWidth;
                float ratioTop = top / selectHeight;
                float ratioRight = right / selectWidth;
                float ratioBottom = bottom / selectHeight;
                int startX = (int) (imageWidth * ratioLeft);
                int startY = (int) (imageHeight * ratioTop);
                int logoWidth = (int) (imageWidth * (ratioRight - ratioLeft));
                int logoHeight = (int) (imageHeight * (ratioBottom - ratioTop));
                Log.i("123456", imageWidth + ":" + imageHeight);
                // Keeps x and y at 1 or more and the box 1 pixel inside the right and bottom
                // edges. For a 1200 x 800 image at x 1, width is capped at 1198.
                if (startX < 1) {
                    startX = 1;
                }
                if (startY < 1) {
                    startY = 1;
                }
                if (logoWidth > imageWidth - 1 - startX) {
                    logoWidth = imageWidth - 1 - startX;
                }
                if (logoHeight > imageHeight - 1 - startY) {
                    logoHeight = imageHeight - 1 - startY;
                }

                // A non-member with no free uses left is offered membership instead of a run; a
                // free use is only spent later, in onFinish.
                if (!VipUtil.isVip() && VipUtil.getFreeCount() <= 0) {
                    new ConfirmDialog(ImageDeWatermarkActivity.this, "您的免费使用次数已用完,您可以成为高级用户无限次使用", "取消",
                            "成为会员", "会员订阅").setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(ImageDeWatermarkActivity.this, VipActivity1.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).showDialog();
                } else {
                    runCommand(buildDelogoCommand(logoWidth + "", logoHeight+ "", startX+"", startY+""));
                }


            }
        });



        // width is the picture's width when scaled to targetHeight; height is its height when
        // scaled to screenWidth.
        int width = (int) (imageWidth * 1f / imageHeight * targetHeight);
        int height = (int) (imageHeight * 1f / imageWidth * screenWidth);
        int containerWidth;
        int containerHeight;
        int topMargin;

        // A picture relatively wider than the preview area fills the screen width and is centred
        // vertically; otherwise it fills targetHeight from the top. Example: screen 1080 and
        // targetHeight 900 (ratio 1.2), picture 1200 x 800 (ratio 1.5): height is 720, topMargin
        // 90, container 1080 x 720.
        if (screenWidth * 1f / targetHeight < imageWidth * 1f / imageHeight) {
            topMargin = (targetHeight - height) / 2;
            containerWidth = screenWidth;
            containerHeight = height;
        } else {
            topMargin = 0;
            containerWidth = width;
            containerHeight = targetHeight;
        }
        int leftMargin = (screenWidth - containerWidth) / 2;
        // Keeps top margin, container and bottom margin summing to targetHeight; 90 in the example
        // above.
        int bottomMargin = targetHeight - topMargin - containerHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(containerWidth, containerHeight);
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;

        container.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams match = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(this);
        // Both children fill the container; CutView is added last, so it draws over the picture
        // and gets touches first.
        container.addView(imageView, match);

        cutView = new CutView(this, 24);
        container.addView(cutView, match);

        Glide.with(this).load(inputPath).
                placeholder(R.drawable.loadpicture_icon).
                error(R.drawable.loadpicture_icon).into(imageView);
    }

    /**
     * 构建去水印命令
     */
    private String[] buildDelogoCommand(String width, String height, String startX, String startY) {
        String outPath = buildOutputPath(inputPath);

        // Example result: "delogo=x=300:y=100:w=300:h=80", all in picture pixels.
        String filterParams =   "delogo=x=" + startX + ":y=" + startY + ":w=" + width + ":h=" + height;
       RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
       // Input, the strictness option and the filter come first, and the output path last, as
       // FFmpeg takes its output after its options.
       cmdlist.append("-i");
       cmdlist.append(inputPath);
       cmdlist.append("-strict");
       cmdlist.append("-2");
       cmdlist.append("-vf");
       cmdlist.append(filterParams);
       // Stored before the job starts so cancel and onDestroy can delete a partial file.
       outputPath=outPath;
       cmdlist.append(outPath);


        return cmdlist.build();
    }

    /**
     * 构建输出路径
     */
    private String buildOutputPath(String inputPath) {
        String extension = inputPath.substring(inputPath.lastIndexOf("."), inputPath.length());
        String name = inputPath.substring(0, inputPath.lastIndexOf("."));
        String output = name + "@去水印" + extension;

        return StorageUtils.pictureDir+output.substring(output.lastIndexOf("/")+1,output.length());

    }

    private void runCommand(String[] commands) {
        // The dialog and startTime must exist before the first progress callback arrives.
        startProcessing();

        processSubscriber = new ProcessSubscriber(this);
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(processSubscriber);
    }
    private void startProcessing() {
        startTime = System.nanoTime();
        progressDialog = MediaUtils.showProgressDialog(this);
    }

    /**
     * A null result means success, which only closes the dialog; cancel and error pass text that
     * is shown with the elapsed time.
     */
    private void finishProcessing(String result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (!TextUtils.isEmpty(result)) {
            showResult(result);
        }
    }

    private void showResult(@Nullable String result) {
        endTime = System.nanoTime();

        // Nanoseconds divided by 1000 give microseconds; 2.5 s becomes 2,500,000.
        MediaUtils.showResultDialog(this, result, MediaUtils.formatDuration((endTime - startTime) / 1000, false));
    }

    private void updateProgress(int progress, long progressTime) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
            // Shows seconds since startTime with two decimals, such as 3.25.
            progressDialog.setMessage(String.format(Locale.CHINA, "已处理%.02f秒", (System.nanoTime() - startTime) / 1e9));
        }
    }

    /**
     * Static and holding the activity weakly, so a running job does not keep the screen alive;
     * every callback does nothing once the activity is gone.
     */
    public static class ProcessSubscriber extends RxFFmpegSubscriber {

        private WeakReference<ImageDeWatermarkActivity> activityRef;

        public ProcessSubscriber(ImageDeWatermarkActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            final ImageDeWatermarkActivity activity = activityRef.get();
            if (activity != null) {
                // Closes the dialog without a result dialog; success is reported through the scan
                // and the event below.
                activity.finishProcessing(null);
                if (!TextUtils.isEmpty(activity.outputPath)) {

                    // Spent once per finished job, only for non-members who have uses left.
                    if (!VipUtil.isVip() && VipUtil.getFreeCount() > 0) {

                        VipUtil.setFreeCount(VipUtil.getFreeCount() - 1);
                    }


                    // The scan callback posts the event; the MAIN thread mode delivers it to
                    // onMessageEvent on the main thread.
                    MediaScannerConnection.scanFile(activity, new String[]{activity.outputPath }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            EventBus.getDefault().post("图片制作完成");
                        }
                    });

                }
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            final ImageDeWatermarkActivity activity = activityRef.get();
            if (activity != null) {
                // Capped at 99 so the bar does not look done before onFinish.
                activity.updateProgress(Math.min(progress, 99), progressTime);
            }
        }

        @Override
        public void onCancel() {
            final ImageDeWatermarkActivity activity = activityRef.get();
            if (activity != null) {
                // Removes the partial output of the cancelled job.
                StorageUtils.deletePath(activity.outputPath);
                activity.finishProcessing("已取消");
            }
        }

        @Override
        public void onError(String message) {
            final ImageDeWatermarkActivity activity = activityRef.get();
            if (activity != null) {
                activity.finishProcessing("出错了 onError：" + message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Matches the string posted after a finished scan.
        if (message.equals("图片制作完成")) {

            ToastUtil.showToast("图片制作完成");


            // Opens MainActivity without finishing this one.
            startActivity(new Intent(this, MainActivity.class));

        }
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A job still running ends with the screen: nothing of it is reported, spent or kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            processSubscriber.dispose();
            RxFFmpegInvoke.getInstance().exit();
            StorageUtils.deletePath(outputPath);
        }
        super.onDestroy();
    }


}
