/*
 * Shows a picture's size, file size and extension, then writes a copy as PNG, JPEG or WebP,
 * optionally resized, into pictureDir. initViews wires the four format buttons, the convert button
 * and the size fields. loadImage reads the picture's bounds, links the width and height fields
 * through the aspect ratio and starts a ConvertThread in load mode; the convert button, after the
 * free-use check, starts another in convert mode. Each thread decodes or writes off the main
 * thread and then posts a Runnable to the main-thread handler, which updates the views, spends a
 * free use, scans the new file and dismisses the loading dialog. The scan callback posts an
 * EventBus string that this activity turns into a toast and a jump to MainActivity.
 */
package com.sytatec.dewatermark.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytatec.dewatermark.MainActivity;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.MediaUtils;
import com.sytatec.dewatermark.util.NavigationUtils;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.view.LoadingDialog;
import com.xinqidian.adcommon.dialog.ConfirmDialog;
import com.xinqidian.adcommon.util.ToastUtil;
import com.xinqidian.adcommon.util.VipUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片格式转换
 */
public class ImageFormatConversionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView sizeText;
    private TextView fileSizeTextView;
    private TextView originalFormatButton;
    private TextView pngFormatButton;
    private TextView jpgFormatButton;
    private TextView webpFormatButton;
    private TextView formatText;
    private ImageView imageView;
    private EditText widthInput;
    private EditText heightInput;
    private LoadingDialog loadingDialog;
    private String inputPath;
    /**
     * Cleared and given one entry per conversion: the written path, or "" when nothing was
     * written; only index 0 is read.
     */
    private List<String> outputPaths = new ArrayList<>();

    /**
     * "加载" or "转换", set on the main thread before each ConvertThread starts; the posted Runnable
     * reads it again, so it must stay unchanged until that Runnable has run.
     */
    private String mode;

    /**
     * Created with the activity on the main thread, so posted Runnables run there.
     */
    private Handler handler = new Handler();

    private int imageWidth;
    private int imageHeight;

    /**
     * Written by the load thread and shown by its posted Runnable.
     */
    private String fileSizeText;
    /**
     * Width over height, rounded to six decimals; the typed value is multiplied or divided by it
     * to fill the other field.
     */
    private Double ratio;
    /**
     * Set while one watcher writes the other field, so that field's watcher returns at once
     * instead of writing back.
     */
    private Boolean updatingText = false;
    /**
     * Holds one of "原始", "png", "jpg" or "webp". convertImage switches on these exact strings and
     * uses them as the file extension, 原始 the picture's own.
     */
    private String format = "png";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_format_conversion);
        inputPath = getIntent().getStringExtra("path");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        //设置状态栏透明
        NavigationUtils.setTransparentStatusBar(getWindow());
    }

    private void initViews() {
        EventBus.getDefault().register(this);

        // Everything up to and including the last dot; removing it leaves the extension, so
        // "/a/b.JPG" gives "JPG".
        String prefix = inputPath.substring(0, inputPath.lastIndexOf(".") + 1);
        loadingDialog = new LoadingDialog(this);
        sizeText = findViewById(R.id.size);
        fileSizeTextView = findViewById(R.id.size1);
        formatText = findViewById(R.id.format);
        // The shown extension is read back by convertImage when 原始 is chosen.
        formatText.setText(inputPath.replace(prefix, ""));

        originalFormatButton = findViewById(R.id.text1);
        originalFormatButton.setOnClickListener(this);
        pngFormatButton = findViewById(R.id.text2);
        pngFormatButton.setOnClickListener(this);
        jpgFormatButton = findViewById(R.id.text3);
        jpgFormatButton.setOnClickListener(this);
        webpFormatButton = findViewById(R.id.text4);
        webpFormatButton.setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        widthInput = findViewById(R.id.edit_text1);
        heightInput = findViewById(R.id.edit_text2);
        loadImage();
    }

    //加载待转换的图片
    private void loadImage() {
        Log.i("path1", inputPath);
        imageView = findViewById(R.id.image);

        Glide.with(this).load(inputPath).
                placeholder(R.drawable.loadpicture_icon).
                error(R.drawable.loadpicture_icon).into(imageView);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only, so ratio can be set at once; the load thread later replaces these with the
        // full decode's size.
        BitmapFactory.decodeFile(inputPath, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingText) {
                    return;
                }
                // The other field's watcher fires during the setText below and sees this flag.
                updatingText = true;
                String value = s.toString();
                if (!value.equals("")) {
                    // Height follows from width. Example: ratio 1.5 and width 300 give 200, with
                    // rounding to the nearest pixel. Double.parseDouble throws on text that is not a
                    // number.
                    int height = (int) Math.round(Double.parseDouble(value) / ratio);
                    heightInput.setText(height + "");
                } else {
                    heightInput.setText("");
                }
                updatingText = false;
            }
        });

        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingText) {
                    return;
                }
                updatingText = true;

                String value = s.toString();
                if (!value.equals("")) {
                    // Example: ratio 1.5 and height 200 give width 300.
                    int width = (int) Math.round(Double.parseDouble(value) * ratio);
                    widthInput.setText(width + "");
                } else {
                    widthInput.setText("");
                }
                updatingText = false;
            }
        });
        // Example: 1200 x 800 gives 1.5. A zero height makes the float quotient infinite or NaN,
        // which BigDecimal rejects with NumberFormatException.
        ratio = new BigDecimal(imageWidth * 1f / imageHeight).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Set before start so the thread and its posted Runnable both take the load branch.
        mode = "加载";
        loadingDialog.show();
        ConvertThread convertThread = new ConvertThread();
        convertThread.start();
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {

        // Each format case resets all four buttons, marks its own one with white text and the
        // selected background, and stores the key convertImage switches on.
        switch (v.getId()) {
            case R.id.text1:
                if (!format.equals("原始")) {
                    resetFormatButtons();
                    originalFormatButton.setTextColor(Color.parseColor("#ffffffff"));
                    originalFormatButton.setBackgroundResource(R.drawable.select_btn_bg2);
                    format = "原始";
                }
                break;
            case R.id.text2:
                if (!format.equals("PNG")) {
                    resetFormatButtons();
                    pngFormatButton.setTextColor(Color.parseColor("#ffffffff"));
                    pngFormatButton.setBackgroundResource(R.drawable.select_btn_bg2);
                    format = "png";
                }
                break;
            case R.id.text3:
                if (!format.equals("JPG")) {
                    resetFormatButtons();
                    jpgFormatButton.setTextColor(Color.parseColor("#ffffffff"));
                    jpgFormatButton.setBackgroundResource(R.drawable.select_btn_bg2);
                    format = "jpg";
                }
                break;
            case R.id.text4:
                if (!format.equals("Webp")) {
                    resetFormatButtons();
                    webpFormatButton.setTextColor(Color.parseColor("#ffffffff"));
                    webpFormatButton.setBackgroundResource(R.drawable.select_btn_bg2);
                    format = "webp";
                }
                break;
            case R.id.btn:


                // Non-members with no free uses left are offered membership; a use is spent only
                // after a file has been written.
                if (!VipUtil.isVip() && VipUtil.getFreeCount() <= 0) {
                    new ConfirmDialog(this, "您的免费使用次数已用完,您可以成为高级用户无限次使用", "取消",
                            "成为会员", "会员订阅").setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(ImageFormatConversionActivity.this, VipActivity1.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).showDialog();
                } else {

                    // Convert mode: the thread writes the file and its posted Runnable reports it.
                    mode = "转换";
                    loadingDialog.show();
                    ConvertThread convertThread = new ConvertThread();
                    convertThread.start();

                }


                break;
            default:
                break;
        }
    }

    private void resetFormatButtons() {
        // Unselected style: dark text here, the unselected background below.
        originalFormatButton.setTextColor(Color.parseColor("#ff2f3238"));
        pngFormatButton.setTextColor(Color.parseColor("#ff2f3238"));
        jpgFormatButton.setTextColor(Color.parseColor("#ff2f3238"));
        webpFormatButton.setTextColor(Color.parseColor("#ff2f3238"));

        //将选中的按钮设为未选中样式
        originalFormatButton.setBackgroundResource(R.drawable.select_btn_bg1);
        pngFormatButton.setBackgroundResource(R.drawable.select_btn_bg1);
        jpgFormatButton.setBackgroundResource(R.drawable.select_btn_bg1);
        webpFormatButton.setBackgroundResource(R.drawable.select_btn_bg1);
    }

    /**
     * @param filePath 图片文件路径
     * @return 以二分之一采样率解码得到的bitmap
     */
    public Bitmap bitmapFactory(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();//在图片真正放入内存之前，先读取图片的大小

        options.inJustDecodeBounds = true;//当inJustDecodeBounds设置为true时生成的bitmap会是null
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;


        //通过options拿到BitMap
        return BitmapFactory.decodeFile(filePath, options);
    }


    /**
     * @param bitmap
     * @return Bitmap占用的字节数
     */

    public int getBitmapSize(Bitmap bitmap) {

        // getAllocationByteCount counts the whole buffer, which can exceed getByteCount when a
        // bitmap reuses a larger one; before API 12 the size is row bytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Inner, not static, so it reads and writes the activity's fields directly; the decoding and
     * file writing in run stay off the main thread.
     */
    class ConvertThread extends Thread {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            switch (mode) {
                case "加载":
                    // Full decode. decodeFile returns null for an unreadable file, whose size then
                    // stays as the bounds decode left it.
                    Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
                    if (bitmap != null) {
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                    }
                    try {
                        // On failure fileSizeText keeps its earlier value, which is null on the
                        // first load.
                        fileSizeText = MediaUtils.formatFileSize(new File(inputPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "转换":
                    // Clearing first makes index 0 this run's result.
                    outputPaths.clear();
                    outputPaths.add(convertImage());
                    break;

            }
            // Views are only touched in the posted Runnable, on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    switch (mode) {
                        case "加载":
                            // Example: "原图：1200 x 800px".
                            sizeText.setText("原图：" + imageWidth + " x " + imageHeight + "px");
                            fileSizeTextView.setText(fileSizeText);
                            break;
                        case "转换":
                            // Nothing was written: no use is spent and no success is reported.
                            if (TextUtils.isEmpty(outputPaths.get(0))) {
                                ToastUtil.showToast("图片制作失败");
                                break;
                            }
                            // Spent once per written file, only for non-members who have uses
                            // left.
                            if (!VipUtil.isVip() && VipUtil.getFreeCount() > 0) {

                                VipUtil.setFreeCount(VipUtil.getFreeCount() - 1);
                            }

                            // The scan callback posts the completion event; its MAIN thread mode
                            // brings it to onMessageEvent on the main thread.
                            MediaScannerConnection.scanFile(ImageFormatConversionActivity.this, new String[]{outputPaths.get(0)}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            EventBus.getDefault().post("图片制作完成");
                                        }
                                    });


                            break;
                    }
                    // Reached in both modes and after the failure toast, since that break leaves
                    // only the inner switch.
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String convertImage() {
        Bitmap.CompressFormat fmt;
        // 原始 keeps the picture's own extension.
        String extension = format.equals("原始") ? formatText.getText().toString().toLowerCase() : format;
        switch (format) {
            case "原始":
                // The picture's own format: png or webp, else jpeg.
                fmt = extension.equals("png") ? Bitmap.CompressFormat.PNG
                        : extension.equals("webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
                break;
            case "jpg":
                fmt = Bitmap.CompressFormat.JPEG;
                break;
            case "png":
                fmt = Bitmap.CompressFormat.PNG;
                break;
            case "webp":
                fmt = Bitmap.CompressFormat.WEBP;
                break;
            default:
                // Unreachable while format holds one of its four values.
                throw new IllegalStateException("Unexpected value: " + format);
        }

        Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
        if (bitmap == null) {
            return "";
        }
        // The typed size, when both fields hold one; otherwise the original size.
        String width = widthInput.getText().toString();
        String height = heightInput.getText().toString();
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            // parseInt throws on text that is not a whole number, and createScaledBitmap throws
            // IllegalArgumentException for a width or height of zero or less.
            bitmap = Bitmap.createScaledBitmap(bitmap, Integer.parseInt(width), Integer.parseInt(height), true);
        }
        // Named by the current time in milliseconds, as in 格式转换_<millis>.png, so each run writes a
        // new file.
        String filePath = StorageUtils.pictureDir + "格式转换_" + System.currentTimeMillis() + "." + extension;
        Log.i("filePath1", filePath);
        if (!saveBitmapFile(fmt, filePath, bitmap)) {
            return "";
        }
        // Also asks the media scanner by broadcast, ahead of the MediaScannerConnection scan in
        // the posted Runnable.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + filePath)));

        return filePath;
    }


    /**
     * Returns whether the whole picture was written; the stream is closed either way.
     */
    public boolean saveBitmapFile(Bitmap.CompressFormat fmt, String filePath, Bitmap bitmap) {
        File file = new File(filePath);//将要保存图片的路径
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 100 is the highest for JPEG and WebP; PNG is lossless and ignores it. The
            // result is compress's own success flag.
            return bitmap.compress(fmt, 100, bos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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
        // Pairs with the register in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
