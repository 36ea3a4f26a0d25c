/*
 * Edits one video at a time. The activity plays the current file, opens a tool panel picked from a
 * horizontal list, and turns that panel's settings into an ffmpeg command run through
 * RxFFmpegInvoke. Panels are switched by mode and isShow in refreshUi; the crop and watermark
 * previews use their own players, which two Handlers size and attach once those players exist.
 * Each command reports to an FfmpegTaskSubscriber, which chains multi-step cuts through cutStep,
 * urls and a concat list that MediaTaskThread writes, and makes a finished edit's output the new
 * videoPath. A polling thread keeps the clip timeline and playback inside the chosen range, and
 * EventBus brings in picked watermark images, videos to splice and the save request.
 */
package com.sytatec.dewatermark.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.sytatec.dewatermark.adapter.KuangImageAdapter;
import com.sytatec.dewatermark.adapter.ShearFragmentAdapter;
import com.sytatec.dewatermark.adapter.VideoCoverAdapter;
import com.sytatec.dewatermark.adapter.VideoMakeAdapter;
import com.sytatec.dewatermark.adapter.VideoSplicingAdapter;
import com.sytatec.dewatermark.event.ProcessEvent;
import com.sytatec.dewatermark.util.DensityUtil;
import com.sytatec.dewatermark.util.FFmpegCommands;
import com.sytatec.dewatermark.util.FileSizeFormatter;
import com.sytatec.dewatermark.util.ImageStorage;
import com.sytatec.dewatermark.util.MediaUtils;
import com.sytatec.dewatermark.util.NavigationUtils;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.util.TimeFormat;
import com.sytatec.dewatermark.view.AudioEditView;
import com.sytatec.dewatermark.view.CutView;
import com.sytatec.dewatermark.view.ExitConfirmDialog;
import com.sytatec.dewatermark.view.StandardVideoController;
import com.sytatec.dewatermark.view.TextInputDialog;
import com.sytatec.dewatermark.view.VideoEditView;
import com.sytatec.dewatermark.view.WatermarkImageView;
import com.sytatec.dewatermark.view.WatermarkTextView;
import com.sytatec.dewatermark.view.WheelPicker;
import com.xinqidian.adcommon.dialog.ConfirmDialog;
import com.xinqidian.adcommon.util.ToastUtil;
import com.xinqidian.adcommon.util.VipUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMakeActivity extends AppCompatActivity implements View.OnClickListener,VideoEditView.VideoEditListener, Runnable {
    /**
     * Filled by the thumbnail task with the value MediaUtils.extractFrames returns.
     */
    public int mVideoDuration;
    private LinearLayout fragment_silencing;
    private LinearLayout fragment_speed;
    private LinearLayout imagePanel;
    private LinearLayout formatConversionPanel;
    private LinearLayout fragment_compress;
    private LinearLayout splicingPanel;
    private LinearLayout addWatermarkPanel;
    private LinearLayout change_cover_panel;
    private LinearLayout fragment_shear;
    private LinearLayout cut;//选择裁剪，比例
    private LinearLayout fragment_add_music;
    private LinearLayout editPanel;
    private LinearLayout scale_ll;
    private RelativeLayout titleBar;
    private RelativeLayout cropContainer;
    private RelativeLayout watermarkContainer;
    private SeekBar volumeSeekBar;
    private SeekBar speedSeekBar;
    private ImageView ivYinliang;
    private View verticalShade;
    private View horizontalShade;
    private CutView cutView;
    private StandardVideoController videoController;
    private ProgressDialog progressDialog;
    /**
     * Set from System.nanoTime when a command starts; end is taken when a result dialog is shown,
     * and the difference becomes the elapsed time shown to the user.
     */
    private long start;
    private long end;
    /**
     * Clip length in milliseconds from the intent's "timeLong" extra, 0 when absent; the timeline
     * gets it as its duration when the clip panel opens.
     */
    private long timeLong;
    /**
     * Holds the subscriber of the most recent command only, so onDestroy can dispose of the one
     * still running.
     */
    private FfmpegTaskSubscriber subscriber;
    /**
     * Seek bar progress divided by 10, so a progress of 100 gives 10.0 and 0 gives 0.0; the same
     * value drives the preview volume and, as text, the adjustVolume command.
     */
    private float mVolume;
    /**
     * Progress plus 5, divided by 10: progress 0 gives 0.5, 5 gives 1.0 and 15 gives 2.0, used for
     * both the preview speed and the changeSpeed command.
     */
    private float speedValue = 1.0F;
    private WheelPicker formatWheelPicker;
    private WheelPicker compressWheelPicker;
    private int formatIndex = 0;
    private List<String> formatNames;
    //音频视频剪辑  时间轴
    private TextView startTimeText, endTimeText, currentTimeText, totalTimeText;
    //音频剪辑时间轴
    private AudioEditView videoEditView;
    private int startMs; //开始剪辑的位置
    private int endMs;   //结束剪辑的位置
    private volatile boolean isRun; //是否 开启监听
    private Thread thread;
    /**
     * Makes each boundary seek in the polling loop happen once: it is cleared right after a seek
     * and set again only once the position has left the range that caused it.
     */
    private boolean canSeek = true;
    private TextView shearTV;
    private RecyclerView shearRecyclerView;
    private ShearFragmentAdapter adapter;
    /**
     * Counts fragments cut in this activity so each fragment's output tag differs: the first is
     * tagged 剪切片段1, the second 剪切片段2.
     */
    private int clipCount = 0;
    /**
     * Set just before a fragment cut starts; onFinish reads it to collect the output into urls
     * instead of treating it as a finished edit, then clears it.
     */
    private boolean isFragmentCut = false;
    /**
     * urls is the list of pieces to concatenate and backs the fragment adapter; listPaths names
     * the same intermediate files for deletion once an edit finishes.
     */
    private List<String> urls = new ArrayList<>();
    private List<String> listPaths = new ArrayList<>();
    /**
     * Chooses the work MediaTaskThread does. The thread's posted main-thread stage reads it a
     * second time, so it must still name the same task when that stage runs.
     */
    private String currentTask;
    /**
     * One list file shared by the cut concat and the splice concat; it is deleted when an edit
     * finishes.
     */
    private String concatListPath = StorageUtils.appDir + "Cam01.txt";
    //封面图
    private RecyclerView change_cover_rv;
    private ImageView cover_iv;
    /**
     * Set by the cover picker; change_cover_done starts the cover task only while this is
     * non-null.
     */
    private Bitmap selectedCoverBitmap;
    /**
     * A blank 138 by 68 dp bitmap that the image watermark view starts with until an image is
     * picked.
     */
    private Bitmap imageBitmap;
    private String coverUrl;
    // 中间剪切时分两段处理：1 为第一段，2 为第二段，-1 为未进行
    private int cutStep = -1;
    private TextInputDialog textInputDialog;
    private WatermarkTextView wmkTV;
    private WatermarkImageView wmkIV;
    /**
     * Handed to the text watermark view at creation and replaced by the color the text dialog
     * sends.
     */
    private int textColor = R.color.color_F43636;
    //比特率 数组
    private int[] presetBitRates;
    private int[] resolvingPower;
    private int durationSeconds;// 视频总时长（秒）
    /**
     * Index into the compress lists, or -1 when no resolution below the source height exists;
     * compress_done then only closes the panel.
     */
    private int resolutionIndex;
    private TextView speedText;
    private TextView compressPercentText;
    private TextView compressSizeText;
    private TextView compressWrongText;
    private TextView keepSelectionOption;
    private TextView cutSelectionOption;
    //显示缩略图
    private VideoEditView editSeekBar;
    //音频剪辑一整块布局
    private RelativeLayout video_audio_view;
    private LinearLayout llContainer;
    /**
     * False keeps the selected range and drops the rest; true removes the selected range and keeps
     * both sides.
     */
    private boolean isMiddleCut = false;
    /**
     * Created while the activity is constructed on the main thread, so tasks posted here by
     * MediaTaskThread run on the main thread.
     */
    private Handler uiHandler = new Handler();
    private RelativeLayout.LayoutParams params1;
    /**
     * Path of the saved overlay bitmap for the latest watermark command; it is deleted when an
     * edit finishes.
     */
    private String watermarkImagePath;
    /**
     * imgWmk and isTextWatermark choose which overlay add_watermark_done renders; the text button
     * and the image event each set one and clear the other.
     */
    private boolean imgWmk = false;
    private boolean isTextWatermark = false;
    private String itemPath;
    private List<String> splicingPaths = new ArrayList<>();
    private RecyclerView splicingRv;
    private VideoSplicingAdapter splicingAdapter;
    /**
     * Set when the splice task writes the list; onFinish then skips refreshUi for that result and
     * clears the flag.
     */
    private boolean concatFromSplicing = false;
    /**
     * Turns true after the first successful command of any kind; it decides whether back asks for
     * confirmation and whether saving is allowed.
     */
    private boolean hasMade = false;
    /**
     * Raw metadata width over height, computed before the rotation swap; compress_done multiplies
     * the chosen height by it to get the output width.
     */
    private double compressRatio;
    /**
     * False for the first transcode attempt; onError sets it and retries once, and onFinish clears
     * it.
     */
    private boolean retryTranscode = false;
    private ExitConfirmDialog exitDialog;
    private String videoRotationText;
    /**
     * waterLeft, waterTop, waterWidth and waterHeight place the watermark preview box in the
     * preview area, set by watermarkPreviewHandler and used to cap picked images.
     */
    private int waterLeft;
    private int waterTop;
    private int waterWidth;
    private int waterHeight;
    private RecyclerView rv;
    /**
     * Tool index from the intent's "type" extra, -1 when absent, and later the position tapped in
     * the tool list; refreshUi switches on it.
     */
    private int mode;
    /**
     * Upright pixel size of the current file, set by readVideoMetadata after any 90 or 270 degree
     * swap.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * screenWidth is the display width; screenHeight is the dp_300 dimension in pixels, so both
     * describe the preview area rather than the whole display.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True while a tool panel is open; refreshUi then hides the title bar and tool list.
     */
    private boolean isShow = false;
    /**
     * The file every command reads; each finished edit replaces it with its output.
     */
    private String videoPath;
    /**
     * Target of the latest command; onCancel and onDestroy delete the file named here.
     */
    private String outputPath;
    private IjkVideoView videoPlayer;
    private IjkVideoView cropPlayer;
    private IjkVideoView watermarkPlayer;
    /**
     * srcs and names are parallel arrays for the tool list, and a tapped position becomes mode, so
     * their order must match the cases in refreshUi.
     */
    private int[] srcs = {
            R.drawable.clip_icon1,
            R.drawable.cut_icon1,
            R.drawable.silence_icon1,
            R.drawable.video_yasuo_icon1,
            R.drawable.speed_icon1,
            R.drawable.water_icon1,
            R.drawable.mirror_icon1,
            R.drawable.change_icon1
    };
    private String[] names = {
            "剪辑", "裁剪", "消音", "压缩", "变速", "加水印", "镜像", "格式转换"
    };
    /**
     * A tapped position here is passed to MediaUtils.getAspectRatio, so this order must match that
     * mapping.
     */
    private int[] frameIcons = {
            R.drawable.kuang_icon,
            R.drawable.kuang1_1,
            R.drawable.kuang4_5,
            R.drawable.kuang16_9,
            R.drawable.kuang9_16,
            R.drawable.kuang3_4,
            R.drawable.kuang4_3
    };
    private boolean isVertical = true;
    /**
     * Each is false when the activity opens in its own mode, so refreshUi does not start that
     * preview player before its Handler has attached it; the Handler starts it and sets the flag
     * back to true.
     */
    private boolean cutAutoStart = true;
    private boolean waterAutoStart = true;
    /**
     * Five parallel lists filled by getScale: index i in each describes the same compress choice.
     */
    private List<String> resolutionValues = new ArrayList<>();
    private List<String> resolutionLabels = new ArrayList<>();
    private List<Integer> bitRates = new ArrayList<>();
    private List<Integer> savingPercents = new ArrayList<>();
    private List<Integer> estimatedSizes = new ArrayList<>();

    /**
     * Shown only once hasMade is true. Exit deletes whatever file videoPath names at that moment
     * before closing.
     */
    private ExitConfirmDialog.ExitListener exitListener = new ExitConfirmDialog.ExitListener() {
        @Override
        public void onExit() {
            StorageUtils.deletePath(videoPath);
            finish();
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * Both are filled by MediaUtils.extractFrames: coverThumbs feeds the timeline and the cover
     * picker, coverThumbBitmaps the thumbnail strip behind the clip timeline.
     */
    private List<Bitmap> coverThumbs = new ArrayList<>();
    private List<Bitmap> coverThumbBitmaps = new ArrayList<>();
    /**
     * Sizes the crop preview. Until cropPlayer exists it re-posts itself every 100 ms with
     * what=100, which onDestroy removes.
     */
    @SuppressLint("HandlerLeak")
    private Handler cropPreviewHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(cropPlayer!=null) {
                int sW = screenWidth;
                int sH = screenHeight;
                // Compares width over height of the preview area and of the video to decide
                // whether the video fills the width or the height.
                float screenAspect = sW * 1.0f / sH;
                float videoAspect = videoWidth*1.0f/videoHeight;

                int w;
                int h;
                int mtop = 0;
                int mleft = 0;
                // Wider video fills the width and is centered vertically. For a 1080x900 area and
                // a 1920x1080 video, h is 607, the top margin 146 and the bottom margin 147.
                if(screenAspect<videoAspect){
                    w = sW;
                    h = (int)(videoHeight*1.0f/videoWidth*sW);

                    mtop = (sH-h)/2;
                }else{

                    // Taller video fills the height: a 1080x1920 video in a 1080x900 area is 506
                    // wide.
                    h = sH;
                    w = (int) (videoWidth*1.0f/videoHeight * sH);
                    mleft = (sW-w)/2;
                }


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                params.topMargin = mtop;
                // Chosen so top margin, height and bottom margin add up to the area height.
                params.bottomMargin = screenHeight-mtop-h;
                cropContainer.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Adds the player and then a new CutView on top. refreshUi must clear
                // cropContainer first, or the views would stack.
                cropContainer.addView(cropPlayer, params1);
                cutView = new CutView(VideoMakeActivity.this);
                cropContainer.addView(cutView, params1);
                // The message can arrive after another tool was chosen, so playback starts only
                // while the crop tool is still selected.
                if (mode == 1) {
                    try {
                        cropPlayer.start();
                        cutAutoStart = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("播放错误");
                        finish();
                    }
                }

            }else {
                // cropPlayer is still null, so the same message is queued again for 100 ms later.
                Message message = cropPreviewHandler.obtainMessage();
                message.what = 100;
                cropPreviewHandler.sendMessageDelayed(message, 100);
            }
        }
    };
    /**
     * Does for the watermark preview what cropPreviewHandler does for the crop preview, retrying
     * with what=10, and stores the box in the water fields. It stacks the player, the text overlay
     * and then the image overlay, so the image is drawn on top; both overlays start hidden until a
     * watermark type is chosen.
     */
    @SuppressLint("HandlerLeak")
    private Handler watermarkPreviewHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(watermarkPlayer!=null) {
                int sW = screenWidth;
                int sH = screenHeight;
                float screenAspect = sW * 1.0f / sH;
                float videoAspect = videoWidth*1.0f/videoHeight;
                if(screenAspect<videoAspect){
                    waterLeft = 0;
                    waterWidth = sW;
                    waterHeight = (int)(videoHeight*1.0f/videoWidth*waterWidth);
                    waterTop = (sH-waterHeight)/2;
                }else{
                    waterTop = 0;
                    waterHeight = sH;
                    waterWidth = (int) (videoWidth*1.0f/videoHeight * waterHeight);
                    waterLeft = (sW-waterWidth)/2;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(waterWidth, waterHeight);
                params.topMargin = waterTop;
                params.bottomMargin = screenHeight-waterTop-waterHeight;
                watermarkContainer.setLayoutParams(params);
                // Stored in the field rather than a local, unlike the two overlay parameters
                // below.
                params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                watermarkContainer.addView(watermarkPlayer, params1);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                watermarkContainer.addView(wmkTV, params2);
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                watermarkContainer.addView(wmkIV, params3);
                wmkTV.setVisibility(View.GONE);
                wmkIV.setVisibility(View.GONE);
                // As in the crop handler, playback starts only if the watermark tool is still
                // selected.
                if (mode == 5) {
                    try {
                        watermarkPlayer.start();
                        waterAutoStart = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("播放错误");
                        finish();
                    }
                }

            }else {
                Message message = watermarkPreviewHandler.obtainMessage();
                message.what = 10;
                watermarkPreviewHandler.sendMessageDelayed(message, 100);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_make);
        // -1 when the caller gives no "type"; refreshUi then shows no panel for it.
        mode = getIntent().getIntExtra("type", -1);
        // Milliseconds. durationSeconds casts to int before dividing, so 125400 becomes 125 seconds.
        timeLong = getIntent().getLongExtra("timeLong", 0);
        videoPath = getIntent().getStringExtra("path");
        exitDialog = ExitConfirmDialog.create(this)
                .setExitListener(exitListener);
        // Same rule as onBackPressed without the panel step: leave at once if nothing was made,
        // otherwise ask through exitDialog.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasMade){
                    if (exitDialog != null && !exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                }else {
                    VideoMakeActivity.this.finish();
                }
            }
        });
        initViews();
        NavigationUtils.setTransparentStatusBar(getWindow());
    }

    /**
     * Wires every panel, creates the crop and watermark players and overlays, starts thumbnail
     * extraction, then opens the panel for the starting mode and configures the main player.
     * readVideoMetadata must run before the panels that size previews, and EventBus registration
     * comes first so picked items are received.
     */
    private void initViews() {

        EventBus.getDefault().register(this);
        retryTranscode = false;
        titleBar = (RelativeLayout) findViewById(R.id.title);
        editPanel = (LinearLayout) findViewById(R.id.make_list);
        videoPlayer = (IjkVideoView) findViewById(R.id.player);
        // Posts the save request as a String event, which onMessageEvent1 in this activity
        // receives on the main thread.
        findViewById(R.id.conserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasMade){
                    EventBus.getDefault().post("视频制作完成");
                }else {
                    ToastUtil.show("还没开始制作哦");
                }
            }
        });
        editSeekBar = (VideoEditView) findViewById(R.id.edit_seekbar);
        // Fills videoWidth, videoHeight and the preview area size before any preview or compress
        // choice uses them.
        readVideoMetadata();
        ((LinearLayout) findViewById(R.id.ll_play_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In crop mode the main player is hidden behind the crop preview, so the tap is
                // ignored.
                if (mode != 1) {
                    try {
                        videoPlayer.start();
                        editSeekBar.setThumbnails(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("播放错误");
                        finish();
                    }
                }
            }
        });

        //比特率 数组
        presetBitRates = getResources().getIntArray(R.array.bit_rate);
        resolvingPower = getResources().getIntArray(R.array.resolving_power);
        durationSeconds = (int) timeLong / 1000;
        editSeekBar.setTotalTime(durationSeconds + 100);

        fragment_shear = (LinearLayout) findViewById(R.id.shear);
        findViewById(R.id.shear_close).setOnClickListener(this);
        findViewById(R.id.shear_done).setOnClickListener(this);
        keepSelectionOption = findViewById(R.id.cut_type1);
        keepSelectionOption.setOnClickListener(this);
        cutSelectionOption = findViewById(R.id.cut_type2);
        cutSelectionOption.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.shear_text1);
        endTimeText = (TextView) findViewById(R.id.shear_text2);
        currentTimeText = (TextView) findViewById(R.id.shear_text3);
        totalTimeText = (TextView) findViewById(R.id.shear_text4);
        //音频剪辑一整块布局
        video_audio_view = (RelativeLayout) findViewById(R.id.edit_view_rl);
        //音频剪辑时间轴
        videoEditView = (AudioEditView) findViewById(R.id.edit_view);
        shearTV = (TextView) findViewById(R.id.shear_tv);
        shearTV.setOnClickListener(this);
        shearRecyclerView = (RecyclerView) findViewById(R.id.shear_rv);
        shearRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ShearFragmentAdapter(this, urls);
        shearRecyclerView.setAdapter(adapter);
        // Only urls loses the entry; listPaths keeps it, so the removed fragment's file is still
        // deleted when an edit finishes.
        adapter.setShearItemRemoveListener(new ShearFragmentAdapter.ShearItemRemoveListener() {
            @Override
            public void onRemove(int position) {
                urls.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        // Receives one ImageView per thumbnail in the thumbnail task's main-thread stage.
        llContainer = new LinearLayout(this);

        videoEditView.setOnScrollListener(new AudioEditView.AudioScrollListener() {
            @Override
            public void onRangeChanged(AudioEditView.AudioSelection selection) {

                // The cut commands read the text views, not startMs and endMs, so cuts fall on
                // whole seconds: a range starting at 12800 ms shows, and cuts from, second 12.
                startMs = selection.getStart();
                endMs = selection.getEnd();
                startTimeText.setText(TimeFormat.formatTime(selection.getStart() / 1000));
                endTimeText.setText(TimeFormat.formatTime(selection.getEnd() / 1000));
            }

            @Override
            public void onPositionChanged(AudioEditView.AudioSelection selection) {
                // Seeks to the dragged position, then pulls it back to the range start if the
                // position lies before it.
                if (videoPlayer != null) {
                    videoPlayer.seekTo(selection.getCurrent());
                    if (selection.getCurrent() < startMs) {
                        videoPlayer.seekTo(startMs);
                    }
                }
                currentTimeText.setText(TimeFormat.formatTime(selection.getCurrent() / 1000));
            }
        });
        // One polling thread serves the whole activity. It is started here or in refreshUi only
        // while thread is null. Its loop keeps sleeping when isRun is false; isRun only gates the
        // work. onDestroy ends it.
        if (mode == 0) {
            isRun = true;
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }
        cut = (LinearLayout) findViewById(R.id.cut_ll);
        rv = (RecyclerView) findViewById(R.id.cut_rv);
        findViewById(R.id.cut_close).setOnClickListener(this);
        findViewById(R.id.cut_done).setOnClickListener(this);
        cropContainer = (RelativeLayout) findViewById(R.id.video_view);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        KuangImageAdapter kuangImageAdapter = new KuangImageAdapter(this, frameIcons);
        rv.setAdapter(kuangImageAdapter);
        // cutView exists only after cropPreviewHandler has run, so an earlier pick changes
        // nothing.
        kuangImageAdapter.setFrameRatioListener(new KuangImageAdapter.FrameRatioListener() {
            @Override
            public void onSelected(int position) {
                float ratio = MediaUtils.getAspectRatio(position);
                if (cutView != null) {
                    cutView.setAspect(ratio);
                }
            }
        });
        // Created once here; each time the crop panel opens, refreshUi releases it and sets the
        // current videoPath again so it follows earlier edits.
        cropPlayer = new IjkVideoView(this);
        cropPlayer.setUrl(ImageStorage.getFileUri(videoPath));
        if (mode == 1) {
            cutAutoStart = false;
        }
        fragment_add_music = (LinearLayout) findViewById(R.id.add_music);
        findViewById(R.id.add_music_close).setOnClickListener(this);
        findViewById(R.id.add_music_done).setOnClickListener(this);
        findViewById(R.id.add_music_tv).setOnClickListener(this);
        findViewById(R.id.add_sound_tv).setOnClickListener(this);
        findViewById(R.id.music_edit).setOnClickListener(this);
        findViewById(R.id.music_delete).setOnClickListener(this);
        fragment_silencing = (LinearLayout) findViewById(R.id.silencing);
        ivYinliang = (ImageView) findViewById(R.id.silencing_icon);
        findViewById(R.id.silencing_close).setOnClickListener(this);
        findViewById(R.id.silencing_done).setOnClickListener(this);
        volumeSeekBar = findViewById(R.id.silencing_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 switches the icon to the muted one; any other value shows the volume
                // icon.
                if(seekBar.getProgress() == 0){
                    ivYinliang.setImageResource(R.drawable.silence);
                }else {
                    ivYinliang.setImageResource(R.drawable.yinliang);
                }
                mVolume = seekBar.getProgress() / 10.0f;  //获取进度值
                videoPlayer.setVolume(mVolume, mVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fragment_compress = (LinearLayout) findViewById(R.id.compress);
        findViewById(R.id.compress_close).setOnClickListener(this);
        findViewById(R.id.compress_done).setOnClickListener(this);
        compressPercentText = (TextView) findViewById(R.id.compress_text1);
        compressSizeText = (TextView) findViewById(R.id.compress_text2);
        compressWrongText = (TextView) findViewById(R.id.compress_wrong);
        scale_ll = (LinearLayout) findViewById(R.id.compress_text_ll);
        compressWheelPicker = findViewById(R.id.compress_wheel_picker);
        compressWheelPicker.setOnItemSelectedListener(new WheelPicker.WheelPickerListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // estimatedSizes is multiplied by 1024 before formatting, so it holds sizes in
                // units of 1024 bytes.
                resolutionIndex = position;
                compressPercentText.setText("-"+String.valueOf(savingPercents.get(position))+"%");
                compressSizeText.setText("估计大小:"+FileSizeFormatter.formatFileSize(estimatedSizes.get(position).intValue() * 1024));
            }
        });
        //变速
        fragment_speed = (LinearLayout) findViewById(R.id.speed);
        findViewById(R.id.speed_close).setOnClickListener(this);
        findViewById(R.id.speed_done).setOnClickListener(this);
        speedText = (TextView) findViewById(R.id.speed_tv);
        speedSeekBar = (SeekBar) findViewById(R.id.speed_seek_bar);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the preview speed live, so the panel shows the chosen speed before any
                // command runs.
                speedValue = (seekBar.getProgress()+5) / 10.0f;
                speedText.setText(speedValue + "X");

                videoPlayer.setSpeed(speedValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //加水印
        addWatermarkPanel = (LinearLayout) findViewById(R.id.add_watermark);
        findViewById(R.id.add_watermark_close).setOnClickListener(this);
        findViewById(R.id.add_watermark_done).setOnClickListener(this);
        findViewById(R.id.pic_watermark).setOnClickListener(this);
        findViewById(R.id.text_watermark).setOnClickListener(this);
        watermarkContainer = (RelativeLayout) findViewById(R.id.video_view1);
        watermarkPlayer = new IjkVideoView(this);
        watermarkPlayer.setUrl(ImageStorage.getFileUri(videoPath));
        if (mode == 5) {
            waterAutoStart = false;
        }
        wmkTV = new WatermarkTextView(this,textColor);
        wmkTV.setOperationListener(new WatermarkTextView.TextOperationListener() {
            @Override
            public void onDelete(WatermarkTextView view) {
                wmkTV.setVisibility(View.GONE);
            }

            @Override
            public void onClick(WatermarkTextView view) {
                // The input dialog is created on the first tap and reused afterwards, prefilled
                // with the overlay's current text.
                if (textInputDialog == null) {
                    textInputDialog = new TextInputDialog(VideoMakeActivity.this);
                    textInputDialog.setOnTextSendListener(new TextInputDialog.TextSendListener() {
                        @Override
                        public void onSend(String text, int color) {
                            textColor = color;
                            wmkTV.setText(text,textColor);
                        }
                    });
                }
                textInputDialog.showWithText(wmkTV.getText());
            }
        });
        // Sized in dp through DensityUtil, so the placeholder keeps the same physical size across
        // screen densities.
        imageBitmap = Bitmap.createBitmap(DensityUtil.dpToPx(this, 138.0F), DensityUtil.dpToPx(this, 68.0F), Bitmap.Config.ARGB_8888);
        wmkIV = new WatermarkImageView(this, imageBitmap);
        wmkIV.setOperationListener(new WatermarkImageView.ImageOperationListener() {
            @Override
            public void onDelete() {
                wmkIV.setVisibility(View.GONE);
            }
        });
        change_cover_panel= (LinearLayout) findViewById(R.id.change_cover);
        findViewById(R.id.change_cover_close).setOnClickListener(this);
        findViewById(R.id.change_cover_done).setOnClickListener(this);
        findViewById(R.id.change_cover_tv).setOnClickListener(this);
        cover_iv= (ImageView) findViewById(R.id.cover_image);
        change_cover_rv= (RecyclerView) findViewById(R.id.change_cover_rv);
        change_cover_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //视频拼接
        splicingPanel = (LinearLayout) findViewById(R.id.splicing);
        findViewById(R.id.splicing_close).setOnClickListener(this);
        findViewById(R.id.splicing_done).setOnClickListener(this);
        // Opens the video picker with type 100.
        findViewById(R.id.splicing_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SelectVideoActivity.class);
                intent.putExtra("type", 100);
                startActivity(intent);
            }
        });
        splicingRv= (RecyclerView) findViewById(R.id.splicing_rv);
        splicingRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        splicingAdapter = new VideoSplicingAdapter(this, splicingPaths);
        splicingRv.setAdapter(splicingAdapter);
        // Rewriting the list starts the splice task again, and its main-thread stage runs a concat
        // of the remaining paths.
        splicingAdapter.setSplicingRemoveListener(new VideoSplicingAdapter.SplicingItemRemoveListener() {
            @Override
            public void onRemove(int position) {
                splicingPaths.remove(position);
                splicingAdapter.notifyDataSetChanged();
                currentTask = "视频拼接写txt";
                new MediaTaskThread().start();
            }
        });

        //镜像
        imagePanel = (LinearLayout) findViewById(R.id.image);
        findViewById(R.id.image_close).setOnClickListener(this);
        findViewById(R.id.image_done).setOnClickListener(this);
        findViewById(R.id.image_chuizhi).setOnClickListener(this);
        findViewById(R.id.image_shuiping).setOnClickListener(this);
        verticalShade = findViewById(R.id.view_chuizhi);
        horizontalShade = findViewById(R.id.view_shuiping);

        //格式转换
        formatConversionPanel = (LinearLayout) findViewById(R.id.format_conversion);
        findViewById(R.id.format_conversion_close).setOnClickListener(this);
        findViewById(R.id.format_conversion_done).setOnClickListener(this);
        formatWheelPicker = findViewById(R.id.format_conversion_wheel_picker);
        formatWheelPicker.setOnItemSelectedListener(new WheelPicker.WheelPickerListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                formatIndex= position;
            }
        });


        // This local is the tool strip; the field rv holds the frame-ratio list.
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        VideoMakeAdapter videoMakeAdapter = new VideoMakeAdapter(this, srcs, names);
        rv.setAdapter(videoMakeAdapter);
        // The tool list is hidden while a panel is open, so a tool can only be picked with no
        // panel showing; the tap records the tool and opens its panel.
        videoMakeAdapter.setMakeItemClickListener(new VideoMakeAdapter.MakeItemClickListener() {
            @Override
            public void onClick(int i) {
                isShow = true;
                mode = i;
                refreshUi();
            }
        });
        //获取缩略图，视频时长
        currentTask = "缩略图";
        new MediaTaskThread().start();
        editSeekBar.setOnSelectTimeChangeListener(this);
        // Opens the panel for the mode the caller asked for before the main player is configured.
        isShow = true;
        refreshUi();
        initPlayer();
    }

    public void selectTimeChange(long startTime, long endTime) {

    }

    // 剪辑面板打开时轮询播放位置，并按所选区间控制播放
    @Override
    public void run() {

        try {
            // Wakes every 500 ms, so range limits are checked only twice a second and playback can
            // run up to about half a second past a boundary before it reacts.
            while (true) {
                // Read once: onDestroy may clear the field while this tick or its update runs, and
                // ends the loop by interrupting its sleep.
                final IjkVideoView player = videoPlayer;
                if (isRun && player != null) {

                    final long position = player.getCurrentPosition();

                    //播放时间信息等信息均通过主线程更新
                    currentTimeText.post(new Runnable() {
                        @Override
                        public void run() {
                            videoEditView.setCurrentPosition(position);
                            currentTimeText.setText(TimeFormat.formatTime((int) position/1000));
                            // With a range of 10000 to 20000 ms, a position of 12000 seeks to
                            // 20000 and clears canSeek; once a tick sees 20500, canSeek is set
                            // again so the next pass through the range is skipped too.
                            if (isMiddleCut) {
                                // 中间剪切：跳过所选区间
                                if (canSeek && position > startMs && position < endMs) {
                                    player.seekTo(endMs);
                                    canSeek = false;
                                }
                                if (!canSeek && (position > endMs || position < startMs)) {
                                    canSeek = true;
                                }
                            } else {
                                // Past the range end playback is paused and marked complete;
                                // before the start it seeks once to the start, and canSeek is
                                // restored once the position passes the start.
                                if (position > endMs) {
                                    player.pause();
                                    player.onCompletion();
                                }
                                if (canSeek && position < startMs) {
                                    canSeek = false;
                                    player.seekTo(startMs);
                                }
                                if (!canSeek && (position > startMs)) {
                                    canSeek = true;
                                }
                            }
                        }
                    });

                }
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playChange(boolean isPlay) {

    }

    @Override
    public void videoProgressUpdate(long time, boolean total) {
    }

    /**
     * Runs a task in two stages: file work on this background thread, then a Runnable posted to
     * uiHandler that reads currentTask again and does the matching main-thread step, usually
     * starting an ffmpeg command.
     */
    class MediaTaskThread extends Thread {
        @Override
        public void run() {
            switch (currentTask) {
                case "缩略图":
                    // Fills coverThumbs and coverThumbBitmaps in the background so the main-thread
                    // stage can build views from them.
                    mVideoDuration = MediaUtils.extractFrames(VideoMakeActivity.this, videoPath, coverThumbs, coverThumbBitmaps);
                    break;
                case "写txt": {
                    // Concat list format: one line per path, joined with CRLF. For a.mp4 and b.mp4
                    // this writes "file 'a.mp4'\r\nfile 'b.mp4'". An empty list writes an empty
                    // string. Both concat tasks write to the same concatListPath file.
                    String sets = "";
                    for (int i = 0; i < urls.size(); i++) {
                        if (i == 0) {
                            sets = "file '" + urls.get(i) + "'";
                        } else {
                            sets += "\r\nfile '" + urls.get(i) + "'";
                        }
                    }
                    StorageUtils.writeLog(sets, concatListPath);
                    break;
                }
                // Sets concatFromSplicing before writing, so the concat result is later handled as
                // a splice.
                case "视频拼接写txt": {
                    concatFromSplicing = true;
                    String sets = "";
                    for (int i = 0; i < splicingPaths.size(); i++) {
                        if (i == 0) {
                            sets = "file '" + splicingPaths.get(i) + "'";
                        } else {
                            sets += "\r\nfile '" + splicingPaths.get(i) + "'";
                        }
                    }

                    StorageUtils.writeLog(sets, concatListPath);
                    break;
                }
                case "保存封面图": {
                    // The saved path is what the cover command attaches in the main-thread stage.
                    coverUrl = ImageStorage.saveBitmap(selectedCoverBitmap);

                    break;
                }
                default:
                    break;
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {

                    switch (currentTask) {
                        case "缩略图": {
                            if (coverThumbs != null) {
                                editSeekBar.setThumbnails(coverThumbs);
                                //缩略图宽度
                                int width = (screenWidth - DensityUtil.dpToPx(70)) / coverThumbBitmaps.size();
                                int width1 = screenWidth*coverThumbBitmaps.size() / coverThumbBitmaps.size();
                                for (Bitmap b : coverThumbBitmaps) {
                                    ImageView imageView = new ImageView(VideoMakeActivity.this);
                                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, DensityUtil.dpToPx(60)));
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setImageBitmap(b);
                                    llContainer.addView(imageView);
                                }
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width1, ViewGroup.LayoutParams.MATCH_PARENT);
                                llContainer.setOrientation(LinearLayout.HORIZONTAL);
                                llContainer.setGravity(Gravity.CENTER_VERTICAL);
                                video_audio_view.addView(llContainer, params);

                                VideoCoverAdapter adapter = new VideoCoverAdapter(VideoMakeActivity.this, coverThumbs);
                                change_cover_rv.setAdapter(adapter);
                                adapter.setCoverSelectListener(new VideoCoverAdapter.CoverSelectListener()
                                {
                                    @Override
                                    public void onSelect(int i) {
                                        // Only records the choice; change_cover_done saves and
                                        // attaches it.
                                        selectedCoverBitmap = coverThumbs.get(i);
                                    }
                                });
                            }
                            break;
                        }

                        case "写txt": {
                            // Concatenates the pieces listed in urls into an output tagged 剪切; in
                            // a middle cut this is the third and last command.
                            outputPath = MediaUtils.buildOutputPath(videoPath, "剪切");
                            //拼接合并视频
                            runFfmpeg(FFmpegCommands.concatVideos(outputPath,concatListPath));
                            break;
                        }

                        case "视频拼接写txt": {
                            outputPath = MediaUtils.buildOutputPath(videoPath, "视频拼接");
                            runFfmpeg(FFmpegCommands.concatVideos(outputPath,concatListPath));
                            break;
                        }

                        case "保存封面图": {
                            // Attaches the saved cover image to the current file, writing a new
                            // output tagged 换封面.
                            outputPath = MediaUtils.buildOutputPath(videoPath, "换封面");
                            runFfmpeg(FFmpegCommands.attachCoverImage(videoPath,outputPath,coverUrl));
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
            uiHandler.post(task);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Every panel's close button shares this path: it hides the open panel and stops the
            // range work, while the polling thread keeps sleeping.
            case R.id.shear_close:
            case R.id.cut_close:
            case R.id.add_music_close:
            case R.id.silencing_close:
            case R.id.compress_close:
            case R.id.speed_close:
            case R.id.add_watermark_close:
            case R.id.change_cover_close:
            case R.id.image_close:
            case R.id.format_conversion_close:
                isShow = false;
                refreshUi();
                isRun = false;
                break;
            // Keep mode shows the fragment button and list again, since only keep mode collects
            // fragments.
            case R.id.cut_type1:
                if (isMiddleCut) {
                    keepSelectionOption.setBackgroundResource(R.drawable.cut_type_bg);
                    cutSelectionOption.setBackgroundResource(R.drawable.cut_type_bg1);
                    isMiddleCut = false;
                    videoEditView.setMiddle(isMiddleCut);
                    shearTV.setVisibility(View.VISIBLE);

                    shearRecyclerView.setVisibility(View.VISIBLE);
                }
                break;
            // Middle mode makes its own two pieces, so the fragment controls are hidden.
            case R.id.cut_type2:
                if (!isMiddleCut) {
                    keepSelectionOption.setBackgroundResource(R.drawable.cut_type_bg3);
                    cutSelectionOption.setBackgroundResource(R.drawable.cut_type_bg2);
                    isMiddleCut = true;

                    videoEditView.setMiddle(isMiddleCut);
                    shearTV.setVisibility(View.GONE);
                    shearRecyclerView.setVisibility(View.GONE);

                }
                break;
            // A middle cut runs two cuts that onFinish chains before a concat: for a 60 s clip
            // with 10 to 20 s selected, pieces 0 to 10 and 20 to 60 are joined and 10 to 20 is
            // gone. Keep mode makes one cut of the range, or, once fragments exist, joins the
            // fragments instead.
            case R.id.shear_done:
                //剪切
                isRun = false;
                if (isMiddleCut) {
                    cutStep = 1;
                    outputPath = MediaUtils.buildOutputPath(videoPath, "剪切1");
                    urls.add(outputPath);
                    listPaths.add(outputPath);
                    runFfmpeg(FFmpegCommands.cutVideo(videoPath,outputPath,"00:00",startTimeText.getText().toString()));
                } else {
                    if (urls.size() == 0) {
                        outputPath = MediaUtils.buildOutputPath(videoPath, "剪切");
                        runFfmpeg(FFmpegCommands.cutVideo(videoPath,outputPath,startTimeText.getText().toString(),endTimeText.getText().toString()));
                    } else {
                        currentTask = "写txt";
                        new MediaTaskThread().start();
                    }
                }
                break;
            // Cuts the current range into a numbered piece; onFinish adds it to the fragment list
            // instead of making it the new video.
            case R.id.shear_tv:
                //剪出片段
                isFragmentCut = true;
                clipCount++;
                outputPath = MediaUtils.buildOutputPath(videoPath, "剪切片段" + clipCount);
                runFfmpeg(FFmpegCommands.cutVideo(videoPath,outputPath,startTimeText.getText().toString(),endTimeText.getText().toString()));
                break;
            case R.id.cut_done:
                //裁剪
                String cropParams = MediaUtils.buildCropParams(cutView, videoWidth,videoHeight);
                outputPath = MediaUtils.buildOutputPath(videoPath, "裁剪");
                runFfmpeg(FFmpegCommands.cropVideo(videoPath,outputPath,cropParams));
                break;
            // A volume of 0.0 gets the tag 静音; any other value is part of the tag, so progress 50
            // gives 消音5.0 and passes volume 5.0 to the command.
            case R.id.silencing_done:
                if(mVolume == 0.0){
                    outputPath = MediaUtils.buildOutputPath(videoPath, "静音");
                }else {
                    outputPath = MediaUtils.buildOutputPath(videoPath, "消音" + mVolume);
                }
                runFfmpeg(FFmpegCommands.adjustVolume(videoPath,outputPath,""+mVolume));
                break;
            // With no lower resolution available the button only closes the panel.
            case R.id.compress_done:
                if(resolutionIndex==-1){
                    isShow = false;
                    refreshUi();
                }else {
                    //压缩
                    outputPath = MediaUtils.buildOutputPath(videoPath, "压缩" + resolutionLabels.get(resolutionIndex));
                    // The chosen height and raw aspect give the width: a 1920x1080 source at 720
                    // gives 720 times 1.777... = 1280, with the paired bitrate.
                    int scale = Integer.parseInt(resolutionValues.get(resolutionIndex));
                    int newW = new Double(scale * compressRatio).intValue();
                    runFfmpeg(FFmpegCommands.scaleVideo(videoPath,outputPath,""+newW,""+scale,""+String.valueOf(bitRates.get(resolutionIndex))));
                }
                break;
            case R.id.speed_done:
                outputPath = MediaUtils.buildOutputPath(videoPath, "变速" + speedValue + "X");
                runFfmpeg(FFmpegCommands.changeSpeed(videoPath,outputPath,""+speedValue));
                break;
            // Converts the overlay box from view pixels to video pixels. With a 1080x607 overlay
            // view, a box from (108, 60.7) to (432, 182.1) and a 1920x1080 video, the fractions
            // are 0.1 to 0.4 and 0.1 to 0.3, giving a 576x216 bitmap placed at 192:108.
            case R.id.add_watermark_done:
                Bitmap waterBitmap = null;
                int offsetX;
                int offsetY;
                if (isTextWatermark) {
                    float[] box = wmkTV.getCutArr();
                    float left = box[0];
                    float top = box[1];
                    float right = box[2];
                    float bottom = box[3];
                    int wmkTVWidth = wmkTV.getRectWidth();
                    int wmkTVHeight = wmkTV.getRectHeight();
                    float x1 = left / wmkTVWidth;
                    float y1 = top / wmkTVHeight;
                    int width = (int) ((right / wmkTVWidth - x1) * videoWidth);
                    int height = (int) ((bottom / wmkTVHeight - y1) * videoHeight);
                    offsetX = (int) (videoWidth * x1);
                    offsetY = (int) (videoHeight * y1);
                    waterBitmap = wmkTV.getBitmap();
                    waterBitmap = Bitmap.createScaledBitmap(waterBitmap,width, height, true);
                } else {
                    // Gives the offsets a value when no text overlay is used; the image branch
                    // sets them again if it runs.
                    offsetY = 0;
                    offsetX = 0;
                }

                // Runs after the text branch and overwrites its result. text_watermark and the
                // image event keep isTextWatermark and imgWmk from both being true.
                if (imgWmk) {
                    float[] box = wmkIV.getCutArr();
                    float left = box[0];
                    float top = box[1];
                    float right = box[2];
                    float bottom = box[3];
                    int wmkIVWidth = wmkIV.getRectWidth();
                    int wmkIVHeight = wmkIV.getRectHeight();
                    float x1 = left / wmkIVWidth;
                    float y1 = top / wmkIVHeight;
                    int width = (int) ((right / wmkIVWidth - x1) * videoWidth);
                    int height = (int) ((bottom / wmkIVHeight - y1) * videoHeight);
                    offsetX = (int) (videoWidth * x1);
                    offsetY = (int) (videoHeight * y1);
                    waterBitmap = wmkIV.getBitmap();
                    waterBitmap = Bitmap.createScaledBitmap(waterBitmap,width, height, true);
                }
                // With neither overlay chosen waterBitmap stays null and the button does nothing.
                if (waterBitmap != null) {
                    watermarkImagePath = ImageStorage.saveBitmap(waterBitmap);
                    outputPath = MediaUtils.buildOutputPath(videoPath, "加水印");
                    runFfmpeg(FFmpegCommands.overlayImage(videoPath,outputPath,watermarkImagePath,offsetX+":"+ offsetY));
                }
                break;
            // Opens the image picker with type 100; a picked image arrives as a ProcessEvent of
            // type 0.
            case R.id.pic_watermark:
                //选择水印图片
                Intent intent = new Intent(view.getContext(), SelectImageActivity.class);
                intent.putExtra("type", 100);
                startActivity(intent);
                break;
            // Switches to the text overlay and hides the image one, so only one overlay is visible
            // and rendered.
            case R.id.text_watermark:
                isTextWatermark = true;
                imgWmk = false;
                wmkTV.setVisibility(View.VISIBLE);
                wmkIV.setVisibility(View.GONE);
                break;
            // Saving the bitmap is file work, so it goes through the background task, which then
            // starts the cover command.
            case R.id.change_cover_done:

                //换封面
                if (selectedCoverBitmap != null) {
                    currentTask = "保存封面图";
                    new MediaTaskThread().start();
                }
                break;
            case R.id.splicing_close:
                //恢复为最开始所选的第一个视频
                videoPath = splicingPaths.get(0);
                videoPlayer.release();
                videoPlayer.setUrl(ImageStorage.getFileUri(videoPath));
                videoPlayer.start();
                isShow = false;
                refreshUi();
                isRun = false;
                break;
            // Leaves isShow as it is and only reapplies the current panel state.
            case R.id.splicing_done:
                refreshUi();
                break;
            // The flag passed to flipVideo is true for the horizontal choice and false for the
            // vertical one.
            case R.id.image_done:
                //镜像判断是垂直还是水平
                if(isVertical){
                    outputPath = MediaUtils.buildOutputPath(videoPath, "垂直镜像");
                }else {
                    outputPath = MediaUtils.buildOutputPath(videoPath, "水平镜像");
                }
               runFfmpeg(FFmpegCommands.flipVideo(videoPath,outputPath,!isVertical));

                break;
            // Each shade covers the option not chosen; tapping the option already chosen changes
            // nothing.
            case R.id.image_chuizhi:
                if(!isVertical) {
                    verticalShade.setVisibility(View.GONE);
                    horizontalShade.setVisibility(View.VISIBLE);
                    isVertical = true;
                }
                break;
            case R.id.image_shuiping:
                if(isVertical) {
                    verticalShade.setVisibility(View.VISIBLE);
                    horizontalShade.setVisibility(View.GONE);
                    isVertical = false;
                }
                break;
            // formatNames comes from opening the panel; the first attempt uses retryTranscode
            // false, and onError may retry once with true.
            case R.id.format_conversion_done:
                //格式转换
                outputPath = MediaUtils.buildConvertedPath(videoPath,formatNames.get(formatIndex));
                runFfmpeg(FFmpegCommands.transcode(videoPath,outputPath,retryTranscode));
                break;
            default:
                break;
        }
    }

    /**
     * Applies isShow to the panel of the current mode only; other panels keep their visibility.
     * Opening a panel resets its controls, and closing it restores the main player's state.
     */
    private void refreshUi() {
        if (isShow) {
            titleBar.setVisibility(View.GONE);
            editPanel.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.VISIBLE);
        }

        switch (mode) {
            // Opening gives the timeline the clip length and resets the end text to the full
            // length, then starts the polling thread if none exists yet.
            case 0://剪辑
                if (isShow) {
                    fragment_shear.setVisibility(View.VISIBLE);
                    videoEditView.setDuration((int) timeLong);
                    endTimeText.setText(TimeFormat.formatTime(durationSeconds));
                    totalTimeText.setText("总时长" + TimeFormat.formatTime(durationSeconds));
                    isRun = true;
                    if (thread == null) {
                        thread = new Thread(this);
                        thread.start();
                    }
                } else {
                    fragment_shear.setVisibility(View.GONE);
                    isRun = false;
                }

                break;
            // Metadata is read again because earlier edits may have changed videoPath. The queued
            // message is handled only after this method returns, so cropPlayer already has the new
            // URL when the Handler attaches it.
            case 1://裁剪
                if (isShow) {

                    cut.setVisibility(View.VISIBLE);
                    cropContainer.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                    readVideoMetadata();
                    if (cropContainer != null) {
                        cropContainer.removeAllViews();
                    }
                    Message message = cropPreviewHandler.obtainMessage();
                    message.what = 100;
                    cropPreviewHandler.sendMessageDelayed(message, 100);

                    if (videoPlayer != null) {
                        if (videoPlayer.isPlaying()) {
                            videoPlayer.pause();
                        }
                    }
                    cropPlayer.release();
                    cropPlayer.setUrl(ImageStorage.getFileUri(videoPath));
                    if (cropPlayer != null) {
                        if (!cropPlayer.isPlaying() && cutAutoStart) {
                            try {
                                cropPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show("播放错误");
                                finish();
                            }
                        }
                    }

                } else {
                    cut.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    cropContainer.setVisibility(View.GONE);
                    if (cropPlayer != null) {
                        if (cropPlayer.isPlaying()) {
                            cropPlayer.pause();
                        }
                    }
                    if (videoPlayer != null) {
                        if (!videoPlayer.isPlaying()) {
                            try {
                                videoPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show("播放错误");
                                finish();
                            }
                        }
                    }

                }
                break;
            // Opening resets the slider to 100 and the icon to the volume one; closing returns the
            // preview to full volume.
            case 2://消音
                if (isShow) {

                    fragment_silencing.setVisibility(View.VISIBLE);
                    volumeSeekBar.setProgress(100);
                    ivYinliang.setImageResource(R.drawable.yinliang);
                } else {

                    fragment_silencing.setVisibility(View.GONE);
                    videoPlayer.setVolume(1.0f, 1.0f);

                }
                break;
            // Rebuilds the compress choices from the current file; with none left below the source
            // height, the picker is hidden and the error text shown.
            case 3://压缩
                if (isShow) {
                    fragment_compress.setVisibility(View.VISIBLE);
                    readVideoMetadata();
                    getScale();
                    if (resolutionValues.size() != 0) {
                        resolutionIndex = 0;

                        compressWheelPicker.setVisibility(View.VISIBLE);
                        scale_ll.setVisibility(View.VISIBLE);
                        compressWrongText.setVisibility(View.GONE);

                        compressWheelPicker.setData(resolutionLabels);
                        compressWheelPicker.setSelectedItemPosition(0);
                        compressPercentText.setText("-"+String.valueOf(savingPercents.get(0))+"%");
                        compressSizeText.setText("估计大小:"+FileSizeFormatter.formatFileSize(estimatedSizes.get(0).intValue()*1024));
                    }else {
                        resolutionIndex = -1;

                        compressWheelPicker.setVisibility(View.INVISIBLE);
                        scale_ll.setVisibility(View.GONE);
                        compressWrongText.setVisibility(View.VISIBLE);
                    }

                } else {

                    fragment_compress.setVisibility(View.GONE);
                }
                break;
            // Progress 5 is 1.0X; closing returns the preview to normal speed.
            case 4://变速
                if (isShow) {
                    fragment_speed.setVisibility(View.VISIBLE);
                    speedSeekBar.setProgress(5);
                    speedText.setText("1.0X");
                } else {
                    fragment_speed.setVisibility(View.GONE);
                    videoPlayer.setSpeed(1.0f);
                }
                break;
            // Same sequence as the crop preview, with watermarkContainer, watermarkPlayer and
            // message 10.
            case 5://水印
                if (isShow) {
                    addWatermarkPanel.setVisibility(View.VISIBLE);
                    watermarkContainer.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                    readVideoMetadata();
                    if (watermarkContainer != null) {
                        watermarkContainer.removeAllViews();
                    }
                    Message message = watermarkPreviewHandler.obtainMessage();
                    message.what = 10;
                    watermarkPreviewHandler.sendMessageDelayed(message, 100);
                    if (videoPlayer != null) {
                        if (videoPlayer.isPlaying()) {
                            videoPlayer.pause();
                        }
                    }
                    watermarkPlayer.release();
                    watermarkPlayer.setUrl(ImageStorage.getFileUri(videoPath));
                    if (watermarkPlayer != null) {
                        if (!watermarkPlayer.isPlaying() && waterAutoStart) {
                            try {
                                watermarkPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show("播放错误");
                                finish();
                            }
                        }
                    }
                } else {
                    addWatermarkPanel.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    watermarkContainer.setVisibility(View.GONE);
                    if (watermarkPlayer != null) {
                        if (watermarkPlayer.isPlaying()) {
                            watermarkPlayer.pause();
                        }
                    }
                    if (videoPlayer != null) {
                        if (!videoPlayer.isPlaying()) {
                            try {
                                videoPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show("播放错误");
                                finish();
                            }
                        }
                    }

                }
                break;
            // Each opening starts from the vertical choice.
            case 6://镜像
                if (isShow) {
                    imagePanel.setVisibility(View.VISIBLE);
                    verticalShade.setVisibility(View.GONE);
                    horizontalShade.setVisibility(View.VISIBLE);
                    isVertical = true;
                }else {
                    imagePanel.setVisibility(View.GONE);
                }
                break;
            // The format list is rebuilt on each opening because videoPath may have changed since
            // the last one.
            case 7://格式转换
                if (isShow) {
                    formatConversionPanel.setVisibility(View.VISIBLE);
                    formatNames = MediaUtils.getOtherFormats(this, videoPath);
                    formatWheelPicker.setData(formatNames);}
                else {
                    formatConversionPanel.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the compress choices: every preset resolution below the source height, each paired
     * with a bitrate, an estimated size and a saving percent. The bitrates are pulled down from
     * last to first: the last is capped at 80% of the source's estimated bitrate, each earlier one
     * at 80% of the next. For example, with kept bitrates 800, 1200, 2000 and a source rate of
     * 1000, they become 512, 640, 800.
     */
    private void getScale() {
        int mainBitrate = MediaUtils.estimateBitrate(new File(videoPath),durationSeconds);
        resolutionValues.clear();
        resolutionLabels.clear();
        bitRates.clear();
        estimatedSizes.clear();
        savingPercents.clear();


        for (int i = 0; i < resolvingPower.length; i++) {
            // Only resolutions below the upright height are kept, so a 480-high source offers no
            // 720 or 1080 choice.
            if (resolvingPower[i] < videoHeight) {
                resolutionLabels.add(resolvingPower[i] + "P");
                resolutionValues.add("" + resolvingPower[i]);
            }
        }
        // Takes the first presets, one per kept resolution, so pairing is by position in the kept
        // list, not by position in resolvingPower.
        for (int i = 0; i < presetBitRates.length; i++) {
            if (bitRates.size() < resolutionValues.size())
                bitRates.add(presetBitRates[i]);
        }
        for (int i = bitRates.size() - 1; i >= 0; i--) {
            if (i == bitRates.size() - 1) {
                if (bitRates.get(i) > mainBitrate)
                    bitRates.set(i, (int) (mainBitrate * 0.8));
            } else {
                if (bitRates.get(i) > bitRates.get(i + 1))
                    bitRates.set(i, (int) (bitRates.get(i + 1) * 0.8));
            }
        }


        // Size estimates use the adjusted bitrates and the clip length in seconds.
        for (int i = 0; i < bitRates.size(); i++) {
            estimatedSizes.add(MediaUtils.estimateSize(bitRates.get(i),durationSeconds));
        }

        for (int i = 0; i < estimatedSizes.size(); i++) {
            // Compares each estimate, converted to bytes, with the current file's length in bytes.
            savingPercents.add(MediaUtils.calculateSavingPercent(estimatedSizes.get(i) * 1024, new File(videoPath).length()));
        }
    }

    private void writeConcatList() {
        // Called from onFinish once both middle-cut pieces exist.
        currentTask = "写txt";
        new MediaTaskThread().start();
    }

    /**
     * A middle cut that stops at one of its two cuts is dropped with its pieces, so the next
     * finished edit is not taken for a step of it.
     */
    private void dropMiddleCut() {
        if (cutStep > 0) {
            cutStep = -1;
            // Rebuilds both piece paths from the same tags used when they were created; removal
            // and deletion match only while buildOutputPath gives the same path for the same
            // videoPath and tag.
            for (String tag : new String[]{"剪切1", "剪切2"}) {
                String piece = MediaUtils.buildOutputPath(videoPath, tag);
                urls.remove(piece);
                listPaths.remove(piece);
                StorageUtils.deletePath(piece);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Static and holding only a WeakReference, so a running command does not keep the activity
     * reachable; each callback does nothing once the activity is gone.
     */
    public static class FfmpegTaskSubscriber extends RxFFmpegSubscriber {

        private WeakReference<VideoMakeActivity> activityReference;

        public FfmpegTaskSubscriber(VideoMakeActivity activity) {
            activityReference = new WeakReference<VideoMakeActivity>(activity);
        }

        /**
         * Runs after every successful command, including each step of a chained cut. hasMade
         * therefore becomes true as soon as any command finishes. cutStep is checked before
         * isFragmentCut, so a middle cut in progress never reaches the fragment or final branches.
         */
        @Override
        public void onFinish() {
            VideoMakeActivity activity = activityReference.get();
            if (activity != null) {
                //处理完成
                activity.finishProcessing(null);
                activity.hasMade=true;
                activity.retryTranscode=false;
                // With no output path set, nothing beyond closing the dialog happens.
                if (!TextUtils.isEmpty(activity.outputPath)) {
                    if (activity.cutStep > 0) {
                        switch (activity.cutStep) {
                            // The first piece is done; the second runs from the range end text to
                            // the full length, for example 20 s to 60 s of a 60 s clip.
                            case 1:
                                activity.cutStep=2;
                                activity.outputPath = MediaUtils.buildOutputPath(activity.videoPath, "剪切2");
                                activity.urls.add(activity.outputPath);
                                activity.listPaths.add(activity.outputPath);
                                activity.runFfmpeg(FFmpegCommands.cutVideo(activity.videoPath,activity.outputPath,activity.endTimeText.getText().toString(),TimeFormat.formatTime(activity.durationSeconds)));
                                break;
                            case 2:
                                // The concat that follows finishes with cutStep -1 and
                                // isFragmentCut false, so it reaches the final branch below.
                                activity.cutStep=-1;
                                activity.writeConcatList();
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (activity.isFragmentCut) {
                            activity.urls.add(activity.outputPath);
                            activity.listPaths.add(activity.outputPath);
                            activity.adapter.notifyDataSetChanged();
                            activity.isFragmentCut = false;
                        } else {
                            // A finished edit: intermediate files, the concat list and the overlay
                            // image are deleted and both piece lists are emptied before the output
                            // becomes the current video.
                            activity.isShow = false;
                            StorageUtils.deletePath(activity.concatListPath);
                            if (activity.listPaths.size() != 0) {
                                for (int j = 0; j < activity.listPaths.size(); j++) {
                                    StorageUtils.deletePath(activity.listPaths.get(j));
                                }
                            }
                            //删除水印
                            StorageUtils.deletePath(activity.watermarkImagePath);
                            activity.urls.clear();
                            activity.listPaths.clear();
                            // A splice result skips refreshUi, so the panels keep their
                            // visibility.
                            if (activity.concatFromSplicing) {
                                activity.concatFromSplicing = false;
                            } else {
                                activity.refreshUi();
                            }


                            // Each finished edit becomes the input of the next; the previous file
                            // is not deleted here.
                            activity.videoPath = activity.outputPath;
                            activity.videoPlayer.release();
                            activity.videoPlayer.setUrl(ImageStorage.getFileUri(activity.videoPath));
                            activity.videoPlayer.start();

                        }


                    }


                }

            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            VideoMakeActivity activity = activityReference.get();
            if (activity != null) {
                // Capped at 99 so the dialog never shows complete while the command is still
                // running.
                activity.updateProgress(Math.min(progress, 99), progressTime);
            }
        }

        @Override
        public void onCancel() {
            VideoMakeActivity activity = activityReference.get();
            if (activity != null) {
                //取消后删除已生成的文件
                StorageUtils.deletePath(activity.outputPath);
                activity.dropMiddleCut();
                //处理完成
                activity.finishProcessing("已取消");
                // Clearing isFragmentCut makes the next success take the normal path instead of
                // being treated as a fragment.
                activity.isFragmentCut = false;
            }
        }

        @Override
        public void onError(String message) {
            VideoMakeActivity activity = activityReference.get();

            if (activity != null) {
                //处理完成
                activity.finishProcessing("出错了 onError：" + message);
                // Clears any fragment or middle-cut state so the next success is not mistaken for
                // a step of the failed job.
                activity.isFragmentCut = false;
                activity.dropMiddleCut();
                // 出错后换用另一种转码参数重试一次
                if(activity.mode == 7){
                    if(!activity.retryTranscode){
                        activity.retryTranscode = true;
                        activity.runFfmpeg(FFmpegCommands.transcode(activity.videoPath,activity.outputPath,activity.retryTranscode));
                    }
                }
            }
        }
    }

    /**
     * Shows the dialog and records the start time before subscribing; a new subscriber is made for
     * every command and the field keeps the latest for onDestroy.
     */
    private void runFfmpeg(String[] commands) {
        showProgressDialog();
        subscriber = new FfmpegTaskSubscriber(VideoMakeActivity.this);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(subscriber);
    }

    private void showProgressDialog() {
        start = System.nanoTime();
        progressDialog = MediaUtils.showProgressDialog(this);
    }

    /**
     * 处理完成
     *
     * @param text
     */
    private void finishProcessing(String text) {
        // A null or empty text means success and shows no result dialog; cancel and error pass
        // text and get one.
        if (progressDialog != null) progressDialog.cancel();
        if (!TextUtils.isEmpty(text)) showSaveResult(text);

    }

    /**
     * 显示处理结果及耗时
     *
     * @param text
     */
    private void showSaveResult(String text) {
        end = System.nanoTime();
        // The nanosecond difference is divided by 1000 before formatting, so 2.5 s, or
        // 2,500,000,000 ns, is passed as 2,500,000.
        MediaUtils.showResultDialog(this, text, MediaUtils.formatDuration(
                (end - start) / 1000L, false));
    }


    //更新显示转换进度
    private void updateProgress(int progress, long progressTime) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
            // Shows seconds since the command started with two decimals: 3,250,000,000 ns shows
            // 已处理3.25秒.
            progressDialog.setMessage(String.format(Locale.CHINA, "已处理%.02f秒",
                    Double.valueOf((System.nanoTime() - start) / 1E09)));
        }
    }



    private void initPlayer() {
        videoController = new StandardVideoController(this);
        // The controller is set before the config and the URL, and the title shown is the file
        // name of the current video.
        videoPlayer.setVideoController(videoController);

        videoPlayer.setPlayerConfig(new PlayerConfig.Builder()
                .autoRotate()//自动旋转屏幕
                .usingSurfaceView()
                .build());
        videoPlayer.setUrl(ImageStorage.getFileUri(videoPath));
        videoPlayer.setTitle(new File(videoPath).getName());
        videoPlayer.setMirrorRotation(false);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open panel; then the activity closes at once if nothing
        // was made, or asks through exitDialog if something was.
        if (isShow) {
            isShow = false;
            refreshUi();
        } else {
            if(!hasMade){
            super.onBackPressed();
        } else {
            if (exitDialog != null && !exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProcessEvent event) {
        int type = event.getType();
        if (type == 0) {

            // Type 0 is a picked watermark image, type 1 a video to add to the splice list.
            itemPath = event.getPath();
            Bitmap item = StorageUtils.getBitmapFromPath(this, itemPath);
            // Only applies once watermarkPreviewHandler has sized the watermark area. A picked image larger than
            // 80% of that area in either dimension is scaled to exactly that box. For a 1080x607
            // area that is 864x485.
            int maxWidth = new Double(waterWidth *0.8).intValue();
            int maxHeight = new Double(waterHeight*0.8).intValue();
            if (item.getWidth() > maxWidth || item.getHeight() > maxHeight) {
                item = Bitmap.createScaledBitmap(item, maxWidth, maxHeight, true);
            }
            wmkIV.setBitmap(item);
            // Switches to the image overlay and hides the text one.
            isTextWatermark = false;
            imgWmk = true;
            wmkTV.setVisibility(View.GONE);
            wmkIV.setVisibility(View.VISIBLE);
        }else if( type== 1){
            String path = event.getPath();
            splicingPaths.add(path);
            splicingAdapter.notifyDataSetChanged();
            // Same two-stage splice task as a removal: the list is rewritten and the concat runs
            // again.
            currentTask = "视频拼接写txt";
            new MediaTaskThread().start();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent1(String event) {

        if(event.contains("制作完成")){
            if ((VipUtil.isVip()) || (VipUtil.getFreeCount() > 0)) {
                if (!VipUtil.isVip() && VipUtil.getFreeCount() > 0) {
                    VipUtil.setFreeCount(VipUtil.getFreeCount() - 1);
                }
                String[] allFilePath= new String[]{
                        videoPath};
                // The scan runs asynchronously; the toast appears when it completes, possibly
                // after the main screen has opened.
                MediaScannerConnection.scanFile(this, allFilePath, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        ToastUtil.show("保存成功");
                    }
                });
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }else {
                new ConfirmDialog(this, "您的免费使用次数已用完,您可以成为高级用户无限次使用", "取消", "成为会员", "会员订阅")
                        .setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(VideoMakeActivity.this, VipActivity1.class));
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }

        }
    }


    @Override
    protected void onDestroy() {
        // isRun is cleared and the thread interrupted first; the loop's local copy of videoPath's
        // player keeps a pending tick from reading the field after it is set to null below.
        isRun = false;
        if (thread != null) {
            thread.interrupt();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (cropPlayer != null) {
            cropPlayer.release();
            cropPlayer = null;
        }
        if (watermarkPlayer != null) {
            watermarkPlayer.release();
            watermarkPlayer = null;
        }
        // Removing what=100 and what=10 stops the crop and watermark preview retry loops, which
        // would otherwise keep posting.
        EventBus.getDefault().unregister(this);
        //移除handler
        cropPreviewHandler.removeMessages(100);
        watermarkPreviewHandler.removeMessages(10);
        // A job still running ends with the screen: nothing of it is reported or kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            subscriber.dispose();
            RxFFmpegInvoke.getInstance().exit();
            StorageUtils.deletePath(outputPath);
        }
        super.onDestroy();
    }

    private void readVideoMetadata() {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(videoPath);
        String vh = metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String vw = metadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // Stored as text; a turn of 90 or 270 degrees swaps the size below.
        videoRotationText = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // The retriever is released before parsing, since the strings already hold everything
        // needed.
        try { metadataRetriever.release(); } catch (Exception e) { } // release() throws IOException on API 29+
        try {
            // Missing size metadata makes parseInt throw, leaving the previous width, height and
            // ratio in place.
            videoWidth = Integer.parseInt(vw);
            videoHeight = Integer.parseInt(vh);
            compressRatio = Double.valueOf(vw) / Double.valueOf(vh);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A clip turned by 90 or 270 degrees is shown, and handed to the filters by ffmpeg,
        // upright: the previews and the boxes work on the upright size.
        if ("90".equals(videoRotationText) || "270".equals(videoRotationText)) {
            // A 1920x1080 file rotated 90 degrees becomes 1080 wide and 1920 high here.
            int upright = videoWidth;
            videoWidth = videoHeight;
            videoHeight = upright;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The preview area height comes from a dimension resource, not from the display, so
        // previews are laid out within that height.
        screenHeight = (int) getResources().getDimension(R.dimen.dp_300);
    }

}
