/*
 * Plays a local video, lets the user drag a box over it, and runs ffmpeg's delogo filter over that
 * box to write a new copy into the app's video folder. onCreate reads the path and duration,
 * initVideo reads the frame size and rotation, wires the controls and posts a message to
 * layoutHandler, which sizes the container, stacks the player and a CutView, starts playback and
 * starts the polling thread in run(). The save button maps the box to video pixels, checks VIP
 * status or free uses, and executeCommands starts an RxFFmpeg job whose ProcessSubscriber drives
 * the progress dialog, spends a free use and starts a media scan. The scan posts an EventBus
 * string that onMessageEvent turns into a jump to MainActivity, and onDestroy stops polling,
 * releases the player and tears down a running job.
 */
package com.sytatec.dewatermark.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.sytatec.dewatermark.MainActivity;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.ImageStorage;
import com.sytatec.dewatermark.util.MediaUtils;
import com.sytatec.dewatermark.util.NavigationUtils;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.util.TimeFormat;
import com.sytatec.dewatermark.view.CutView;
import com.sytatec.dewatermark.view.StandardVideoController;
import com.xinqidian.adcommon.dialog.ConfirmDialog;
import com.xinqidian.adcommon.util.ToastUtil;
import com.xinqidian.adcommon.util.VipUtil;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements Runnable so that run() is the body of the progress polling thread started from
 * layoutHandler.
 */
public class VideoDeWatermarkActivity extends AppCompatActivity implements Runnable {

    /**
     * Source video file from the intent extra "path"; it is both the ffmpeg input and the base of
     * the output file name.
     */
    private String path;
    private IjkVideoView video_view;

    private TextView mTimeText;
    private SeekBar mSeekBar;
    private ImageView startIv;
    private Thread progressThread;

    /**
     * Copy of totalTime used as the seek bar maximum, so bar progress is in milliseconds and goes
     * straight to seekTo.
     */
    private long durationMs;

    private long totalTime;//视频总时间，单位为ms
    /**
     * Volatile because the main thread sets it (layoutHandler, onDestroy) while the polling thread
     * reads it in its loop condition.
     */
    private volatile boolean isPolling;

    /**
     * Kept so onDestroy can dispose of a job that is still running.
     */
    private ProcessSubscriber commandSubscriber;
    private ProgressDialog progressDialog;
    /**
     * output is set by buildDelogoCommand and read by the subscriber for scanning or deleting, and
     * by onDestroy; rotation holds the raw metadata string.
     */
    private String cameraInfoPath,output,rotation;


    private RelativeLayout video_container;
    /**
     * videoWidth and videoHeight are the upright frame size in pixels; maxHeight caps the player
     * block height in pixels.
     */
    private int videoWidth,videoHeight,maxHeight,screenWidth;
    private CutView cutView;
    /**
     * System.nanoTime stamps taken when a job starts and when its result is shown.
     */
    private long startTime,endTime;
    /**
     * Set by the polling update when the position reads 0; the play button then calls retry
     * instead of resume.
     */
    private boolean isFinish = false;

    /**
     * The intent supplies "path" and "timeLong" (duration in ms, 0 if absent); initVideo runs
     * after setContentView because it looks up views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_de_watermark);
        path = getIntent().getStringExtra("path");
        totalTime = getIntent().getLongExtra("timeLong",0);
        NavigationUtils.setTransparentStatusBar(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initVideo();
    }

    private void initVideo() {
        cameraInfoPath = StorageUtils.appDir+"Cam01.txt";
        EventBus.getDefault().register(this);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        String videoWidthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoHeightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try { mediaMetadataRetriever.release(); } catch (Exception e) { } // release() throws IOException on API 29+

        // If either string is null or not numeric, parsing stops and the fields keep their
        // previous values, 0 on first use.
        try{
            videoWidth = Integer.parseInt(videoWidthStr);
            videoHeight = Integer.parseInt(videoHeightStr);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // A clip turned by 90 or 270 degrees is shown, and handed to the filter by ffmpeg, upright:
        // the layout and the box work on the upright size.
        if ("90".equals(rotation) || "270".equals(rotation)) {
            // For example a 1920x1080 clip with rotation 90 becomes 1080x1920 here.
            int upright = videoWidth;
            videoWidth = videoHeight;
            videoHeight = upright;
        }
        this.durationMs = totalTime;
        startIv = findViewById(R.id.start_iv);
        startIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video_view.isPlaying()) {
                    startIv.setImageResource(R.drawable.bofang_icon_s);
                    video_view.pause();
                } else {
                    if (isFinish) {  //播放结束后需要重新开始播放
                        video_view.retry();
                    }else {
                        video_view.resume();
                    }

                    startIv.setImageResource(R.drawable.stop_icon_s);
                }
            }
        });
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {//开始拖动进度条

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动进度条
                // Progress is already in milliseconds because the bar's max is durationMs.
                if (video_view!=null){
                    video_view.seekTo(seekBar.getProgress());
                }
            }
        });
        mTimeText = findViewById(R.id.time_tv);

        video_container = findViewById(R.id.video_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        maxHeight = (int) getResources().getDimension(R.dimen.dp_300);
        findViewById(R.id.conserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCutArr gives left, top, right, bottom in CutView pixels; dividing by the rect
                // size gives fractions of the view, which are then scaled to video pixels.
                // Example: view 1000 wide, left 250, right 500, video 1920 wide gives 0.25 and
                // 0.5, so x = 480 and w = 480.
                float[] location = cutView.getCutArr();
                float left = location[0];
                float top = location[1];
                float right = location[2];
                float bottom = location[3];
                int rect_width = cutView.getRectWidth();
                int rect_height = cutView.getRectHeight();
                left/=rect_width;
                top/=rect_height;

                right/=rect_width;
                bottom/=rect_height;
                // The int casts truncate toward zero.
                int w = (int) ((right-left)*videoWidth);
                int h = (int) ((bottom-top)*videoHeight);
                int x = (int) (videoWidth*left);
                int y = (int) (videoHeight*top);
                // Clamps the filter origin to at least 1 pixel on each axis, and the box to end
                // at most 1 pixel before the right and bottom edges, before they reach delogo.
                if (x<1){
                    x=1;
                }
                if (y<1){
                    y=1;
                }
                // Example: videoWidth 1920 and x 1800 with w 200 leaves w = 1920 - 1 - 1800 = 119.
                if (w>(videoWidth-1-x)){
                    w = videoWidth-1-x;
                }
                if (h>(videoHeight-1-y)){
                    h = videoHeight-1-y;
                }

                // A free use is only spent later, in ProcessSubscriber.onFinish, not when the job
                // starts.
                if (VipUtil.isVip() || VipUtil.getFreeCount()>0) {
                    executeCommands(buildDelogoCommand(x + "", y + "", w + "", h + ""));
                }else {
                    // Without VIP status or free uses, a dialog offers the VIP screen on confirm;
                    // cancel does nothing.
                    new ConfirmDialog(VideoDeWatermarkActivity.this, "您的免费使用次数已用完,您可以成为高级用户无限次使用", "取消", "成为会员", "会员订阅").setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(VideoDeWatermarkActivity.this, VipActivity1.class));
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

            }
        });
        StandardVideoController controller = new StandardVideoController(this);
       // The player is created once here but only attached to the layout and started by
       // layoutHandler.
       if (video_view==null){
           video_view = new IjkVideoView(this);
           video_view.setUrl(ImageStorage.getFileUri(path));
           video_view.setTitle(new File(path).getName());
           video_view.setPlayerConfig(new PlayerConfig.Builder()
                   .usingSurfaceView()
                   .build());
           video_view.setVideoController(controller);
       }

        // Layout is deferred 100 ms through layoutHandler with what = 100, the code onDestroy
        // removes.
        final Message message = layoutHandler.obtainMessage();
        message.what = 100;
        layoutHandler.sendMessageDelayed(message,100);
    }
    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler layoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the player is missing, the else branch re-posts the same message every 100 ms
            // until it exists.
            if (video_view !=null){
                int width = screenWidth;
                int height = maxHeight;
                int marginTop = 0;
                //如果视频宽高比大于容器宽高比，容器宽为屏幕宽，高按比例缩放后垂直居中
                if ((width*1.0f)/height < (videoWidth*1.0f)/videoHeight) {
                    height = (int) ((videoHeight*1.0f)/videoWidth*width);
                    marginTop = (maxHeight - height)/2;
                }else {
                    // Taller video: 1080x1920 with maxHeight 900 gives width = 1080/1920*900 = 506
                    // with no top margin.
                    width = (int) ((videoWidth*1.0f)/videoHeight*height);
                    marginTop = 0;
                    int marginLeft = (screenWidth - width)/2;
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.topMargin = marginTop;
                // The bottom margin takes up the rest so the block always spans maxHeight; in the
                // wide example 900 - 146 - 607 = 147.
                layoutParams.bottomMargin = maxHeight - marginTop - height;
                video_container.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams matchParentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                // Player and CutView both fill the container, so CutView's rect matches the shown
                // frame; CutView is added later, so it draws on top and receives touches first.
                video_container.addView(video_view,matchParentParams);

                cutView = new CutView(VideoDeWatermarkActivity.this,24);
                video_container.addView(cutView,matchParentParams);
                // A failing start shows a toast and closes the screen.
                try {

                    video_view.start();   //开始播放
                    startIv.setImageResource(R.drawable.stop_icon_s);
                    // Set before the thread starts so its loop does not exit at once.
                    isPolling = true;
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.show("播放错误");
                   finish();
                }
                mSeekBar.setMax((int)durationMs);
                mSeekBar.setProgress(0);
                // The cast applies to totalTime before the integer division, giving whole seconds.
                mTimeText.setText("00:00"+"/"+ TimeFormat.formatTime((int)totalTime/1000));
                // The thread is created only once, even if this message is handled again.
                if (progressThread==null){
                    progressThread = new Thread(VideoDeWatermarkActivity.this);
                    progressThread.start();
                }
            }else {
                Message message = layoutHandler.obtainMessage();
                message.what = 100;
                layoutHandler.sendMessageDelayed(message,100);
            }
        }
    };
    /**
     * Runs on the worker thread: reads the player position every 500 ms and posts all view changes
     * to the main thread through mTimeText.post.
     */
    @Override
    public void run() {

        try {
            while (isPolling) {
                // Read once: onDestroy may clear the field while this tick or its update runs.
                final IjkVideoView player = video_view;
                if (player != null) {
                    final long position = player.getCurrentPosition();  //实时获取播放的进度
                    mTimeText.post(new Runnable() {
                        @Override
                        public void run() {
                            mSeekBar.setProgress((int) position);
                            mTimeText.setText(StorageUtils.formatDuration(position) + "/" + TimeFormat.formatTime((int) totalTime / 1000));

                            // A position of 0 is taken as ended or not yet playing; isFinish then
                            // makes the play button call retry.
                            if (position == 0) {
                                startIv.setImageResource(R.drawable.bofang_icon_s);
                                isFinish = true;

                            } else {
                                if (player.isPlaying()) {
                                    startIv.setImageResource(R.drawable.stop_icon_s);
                                } else {
                                    startIv.setImageResource(R.drawable.bofang_icon_s);
                                }
                                isFinish = false;
                            }
                        }
                    });
                }
                // An interrupt during the sleep ends the loop through the catch.
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs after onCreate too, and on every return to the screen, resuming playback and showing
     * the pause icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        video_view.resume();
        startIv.setImageResource(R.drawable.stop_icon_s);
    }

    @Override
    public void onPause() {
        super.onPause();
        video_view.pause();
        startIv.setImageResource(R.drawable.bofang_icon_s);

    }

    /**
     * Builds "-i path -vf delogo=... -preset superfast output"; it also sets output as a side
     * effect, which the subscriber and onDestroy read. Example: x=480, y=1, w=480, h=200 gives
     * "delogo=x=480:y=1:w=480:h=200".
     */
    private String[] buildDelogoCommand(String x,String y,String w,String h) {
        // The box is on the upright frame, which is what delogo gets.
        String filterParams = "delogo=x="+x+":y="+y+":w="+w+":h="+h;
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(path);
        cmdlist.append("-vf");
        cmdlist.append(filterParams);
        cmdlist.append("-preset");
        cmdlist.append("superfast");
        output = getOutput(path);
        cmdlist.append(output);
        return cmdlist.build();
    }
    /**
     * Inserts the suffix literal before the last dot and keeps only the name after the last slash.
     * Example: /sdcard/DCIM/a.mp4 becomes videoDir + "a" + suffix + ".mp4".
     */
    private String getOutput(String path){
        String outputPath = path.substring(0, path.lastIndexOf("."));
        outputPath+="@去水印"+ path.substring(path.lastIndexOf("."),path.length());
        return StorageUtils.videoDir +outputPath.substring(outputPath.lastIndexOf("/")+1,outputPath.length());
    }
    /**
     * The dialog and start time are set before subscribing so the first progress callback has
     * both.
     */
    private void executeCommands(String[] command) {
        startTimer();

        commandSubscriber = new ProcessSubscriber(VideoDeWatermarkActivity.this);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(commandSubscriber);
    }
    private void startTimer() {
        startTime = System.nanoTime();
        progressDialog = MediaUtils.showProgressDialog(this);
    }

    /**
     * A null or empty message only closes the dialog; onFinish passes null, so success shows no
     * result dialog here.
     */
    private void finishProcessing(String msg) {
        if (progressDialog != null)
            progressDialog.cancel();

        if (!TextUtils.isEmpty(msg))
            showResult(msg);
    }

    private void showResult(String msg) {
        endTime = System.nanoTime();

        // Dividing the nanosecond span by 1000 passes microseconds to formatDuration.
        MediaUtils.showResultDialog(VideoDeWatermarkActivity.this, msg, MediaUtils.formatDuration((endTime - startTime) / 1000, false));
    }
    private void updateProgress(int progress, long progressTimer) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
            // Shows seconds since startTime with two decimals, e.g. 2,500,000,000 ns gives 2.50.
            progressDialog.setMessage(String.format(Locale.CHINA, "已处理%.02f秒", (System.nanoTime() - startTime) / 1000_000_000.0));
        }
    }
   /**
    * Static and holding the activity weakly, so a running job does not keep the screen alive; each
    * callback does nothing once the activity is gone.
    */
   public static class ProcessSubscriber extends RxFFmpegSubscriber {
        private WeakReference<VideoDeWatermarkActivity> mActivityRef;

        public ProcessSubscriber(VideoDeWatermarkActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            VideoDeWatermarkActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.finishProcessing(null);

                // Only with an output path: a non-VIP user with uses left loses one, then the file
                // is scanned so the media store lists it.
                if (!TextUtils.isEmpty(activity.output)) {
                    if (!VipUtil.isVip()  && VipUtil.getFreeCount()>0){
                        VipUtil.setFreeCount(VipUtil.getFreeCount()-1);
                    }
                    MediaScannerConnection.scanFile(activity,new String[]{activity.output},null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Posted from the scan callback; the MAIN thread mode of
                            // onMessageEvent moves handling onto the main thread.
                            EventBus.getDefault().post("视频制作完成");
                        }
                    });
                }
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            VideoDeWatermarkActivity activity = mActivityRef.get();
            if (activity != null) {
                // Capped at 99 so the dialog never reads 100; it is closed in onFinish instead.
                progress = Math.min(progress, 99);
                activity.updateProgress(progress, progressTime);
            }
        }

        @Override
        public void onCancel() {
            VideoDeWatermarkActivity activity = mActivityRef.get();
            if (activity != null) {
                // A cancelled job's partial output is deleted before the cancel message shows.
                StorageUtils.deletePath(activity.output);
                activity.finishProcessing("已取消");
            }
        }

        @Override
        public void onError(String message) {
            VideoDeWatermarkActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.finishProcessing("出错了 onError：" + message);
            }
        }
    }
    /**
     * Receives every String posted to the default bus while registered (from initVideo until
     * onDestroy); only the completion literal acts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equals("视频制作完成")) {
            ToastUtil.show("视频制作完成");
            startActivity(new Intent(VideoDeWatermarkActivity.this, MainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop first; the thread works on its own copy of the player, so nulling
        // the field below does not affect a tick already running.
        isPolling = false;
        if (video_view !=null){
            video_view.release();
            video_view = null;
        }
        EventBus.getDefault().unregister(this);
        // A job still running ends with the screen: nothing of it is reported, spent or kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            commandSubscriber.dispose();
            RxFFmpegInvoke.getInstance().exit();
            StorageUtils.deletePath(output);
        }
        // Drops any pending layout message so layoutHandler cannot add views to a destroyed
        // screen.
        layoutHandler.removeMessages(100);
        super.onDestroy();
    }




}
