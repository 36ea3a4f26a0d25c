/*
 * Shows two lists of files from the app's video and picture folders, with tabs to switch between
 * them and an empty-state view when the chosen list has no items. A LoadThread scans both folders
 * off the UI thread with loadVideos and loadImages, then posts back to refill videoList and
 * imageList, pick which views show and build fresh adapters. A long press opens a bottom sheet
 * with rename, open, share, locate and delete actions that act on the selected* fields and on the
 * item's list position. String events from EventBus start a rescan and pick the tab; the fragment
 * registers in initViews and unregisters in onDestroy.
 */
package com.sytatec.dewatermark.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytatec.dewatermark.MainActivity;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.adapter.MyFileAdapter;
import com.sytatec.dewatermark.adapter.MyImageFileAdapter;
import com.sytatec.dewatermark.bean.ImageItem;
import com.sytatec.dewatermark.bean.VideoItem;
import com.sytatec.dewatermark.ui.activity.PlayVideoActivity;
import com.sytatec.dewatermark.util.DateFormatter;
import com.sytatec.dewatermark.util.FileOpenHelper;
import com.sytatec.dewatermark.util.FileSizeFormatter;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.view.LoadingDialog;
import com.sytatec.dewatermark.view.RenameDialog;
import com.xinqidian.adcommon.util.ToastUtil;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件界面
 */

public class MyFileFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; its context also backs the loading dialog, the layout managers and
     * the adapters.
     */
    private View rootView;
    private TextView videoTab, pictureTab;
    private LoadingDialog loadingDialog;
    private RecyclerView videoRecycler, imageRecycler;
    private RelativeLayout emptyView; // 空数据提示
    /**
     * These two lists are the same instances handed to the adapters, so they are only cleared,
     * refilled or trimmed and never reassigned; changes show up after a notify call on the
     * matching adapter.
     */
    private List<VideoItem> videoList = new ArrayList<>();
    private List<ImageItem> imageList = new ArrayList<>();
    private MyFileAdapter videoAdapter; // 视频
    private MyImageFileAdapter imageAdapter; // 图片
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; LoadThread sends all its view work through it.
     */
    private Handler handler = new Handler();
    /**
     * Starts true, so the first load shows the video list; every visibility check in the class
     * reads it.
     */
    private boolean isVideoTab = true; // 是否选中视频标签

    /**
     * Set each time showFileMenu opens and read by that menu's handlers; opening another menu
     * overwrites them.
     */
    private VideoItem selectedVideo; // 点击的视频
    private ImageItem selectedImage; // 点击的图片
    private String selectedName, selectedPath; // 点击的文件


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup containerView, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my_file, containerView, false);
        initViews();
        return rootView;
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Pairs with the unregister in onDestroy; onMessageEvent receives events only between the
        // two calls.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(rootView.getContext());
        videoTab = rootView.findViewById(R.id.video_tv);
        videoTab.setOnClickListener(this);
        pictureTab = rootView.findViewById(R.id.picture_tv);
        pictureTab.setOnClickListener(this);
        rootView.findViewById(R.id.paixu).setOnClickListener(this);
        rootView.findViewById(R.id.search).setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.wrong);
        videoRecycler = rootView.findViewById(R.id.video_rv);
        imageRecycler = rootView.findViewById(R.id.image_rv);
        videoRecycler.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        imageRecycler.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // Casts the host to MainActivity, so the fragment must live in that activity. Without
        // permission nothing is scanned and both lists stay empty until an event starts a
        // LoadThread.
        if (((MainActivity) getActivity()).isPermissionGranted()) {
            // The dialog stays up until LoadThread's posted block dismisses it.
            loadingDialog.show();
            new LoadThread().start();
        }
    }

    /**
     * 显示菜单
     *
     * @param position 位置
     * @param isVideo  是否为视频文件
     */
    private void showFileMenu(int position, boolean isVideo) {
        // A bottom-anchored dialog at full width holds the menu. The position argument is captured
        // by every handler below and used again later, so it must still point to the same item
        // when rename or delete runs.
        Dialog dialog = new Dialog(getContext(), R.style.ActionChosePriceSheetDialogStyle);
        View view = View.inflate(getContext(), R.layout.more_file_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Path and name are taken from the item at position now; the open, share, locate and
        // delete handlers read these fields rather than the list.
        if (isVideo) {
            selectedVideo = videoList.get(position);
            selectedPath = selectedVideo.getPath();
            selectedName = new File(selectedVideo.getPath()).getName();
        } else {
            selectedImage = imageList.get(position);
            selectedPath = selectedImage.getPath();
            selectedName = new File(selectedImage.getPath()).getName();
        }
        ((TextView) view.findViewById(R.id.name)).setText(selectedName);
        view.findViewById(R.id.audio_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String origiName;
                // Strips the last extension so the rename dialog shows only the base name, e.g.
                // "clip.mp4": lastIndexOf(".") is 4, the suffix ".mp4" is replaced with "", giving
                // "clip". A name with no dot is shown unchanged.
                if (selectedName.contains(".")) {
                    origiName = selectedName.replace(selectedName.substring(selectedName.lastIndexOf("."), selectedName.length()), "");
                } else {
                    origiName = selectedName;
                }
                RenameDialog renameDialog = new RenameDialog(getContext(), origiName, isVideo);
                renameDialog.setRenameListener(new RenameDialog.RenameListener() {
                    @Override
                    public void onRename(String newName) {
                        int code;
                        if (isVideo) {
                            // The old extension from selectedName is appended to whatever base
                            // name the user typed, so the file type stays the same.
                            code = StorageUtils.renameFile(selectedVideo.getPath(), newName + "." + StorageUtils.getFileExtension(selectedName));
                        } else {
                            code = StorageUtils.renameFile(selectedImage.getPath(), newName + "." + StorageUtils.getFileExtension(selectedName));
                        }
                        // Code 0 is taken as success; 5, 4 and 3 each get their own message, and
                        // any other value gets a generic failure message.
                        if (code == 0) { // 成功
                            if (isVideo) {
                                // Rebuilds the path the same way the file was renamed: the folder
                                // part up to and including the last "/", the new base name, then
                                // everything from the last "." on. For "/v/clip.mp4" and "trip"
                                // this gives "/v/trip.mp4". selectedVideo is the list's own item,
                                // so setting its path updates the list entry.
                                String newPath = videoList.get(position).getPath().substring(0, videoList.get(position).getPath().lastIndexOf("/") + 1) + newName + videoList.get(position).getPath().substring(videoList.get(position).getPath().lastIndexOf("."));
                                selectedVideo.setPath(newPath);
                                videoAdapter.notifyDataSetChanged();
                            } else {
                                String newPath = imageList.get(position).getPath().substring(0, imageList.get(position).getPath().lastIndexOf("/") + 1) + newName + imageList.get(position).getPath().substring(imageList.get(position).getPath().lastIndexOf("."));
                                selectedImage.setPath(newPath);
                                imageAdapter.notifyDataSetChanged();
                            }
                            // 刷新媒体库, 参数二是要更新的路径
                            MediaScannerConnection.scanFile(getActivity(), new String[]{isVideo ? selectedVideo.getPath() : selectedImage.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    ToastUtil.showToast("更名成功");
                                }
                            });
                            // Only success closes the bottom sheet; on any other code it stays
                            // open.
                            dialog.dismiss();
                        } else if (code == 5) {
                            ToastUtil.showToast("该文件名已存在");
                        } else if (code == 4) {
                            ToastUtil.showToast("文件名没有改变");
                        } else if (code == 3) {
                            ToastUtil.showToast("文件名不能空");
                        } else {
                            ToastUtil.showToast("更名失败");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        view.findViewById(R.id.open_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The sheet is dismissed first, then FileOpenHelper gets the path stored when the
                // menu opened.
                FileOpenHelper.openFile(v.getContext(), selectedPath);
            }
        });
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isVideo) {
                    new Share2.Builder(getActivity())
                            .setContentType("video/*")
                            .setShareFileUri(FileUtil.getFileUri(getActivity(), "video/*", new File(selectedPath)))
                            .build()
                            .shareBySystem();
                } else {
                    new Share2.Builder(getActivity())
                            .setContentType("image/*")
                            .setShareFileUri(FileUtil.getFileUri(getActivity(), "image/*", new File(selectedPath)))
                            .build()
                            .shareBySystem();
                }
            }
        });
        view.findViewById(R.id.file_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StorageUtils.openDocumentPicker(getActivity(), selectedPath);
            }
        });
        view.findViewById(R.id.filr_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the confirmation appears, so the negative button simply
                // returns to the list.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("你确定要删除“" + selectedName + "”吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal from the list follows deletePath and uses the position captured
                        // when the menu opened, then the matching adapter is notified.
                        StorageUtils.deletePath(selectedPath);
                        if (isVideo) {
                            videoList.remove(position);
                            videoAdapter.notifyDataSetChanged();
                        } else {
                            imageList.remove(position);
                            imageAdapter.notifyDataSetChanged();
                        }
                        // The usual three-view rule is applied to the list just changed, e.g.
                        // deleting the only video hides both recyclers and shows emptyView.
                        if (isVideo) {
                            if (videoList.size() == 0) {
                                imageRecycler.setVisibility(View.GONE);
                                videoRecycler.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                videoRecycler.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                imageRecycler.setVisibility(View.GONE);
                            }
                        } else {
                            if (imageList.size() == 0) {
                                imageRecycler.setVisibility(View.GONE);
                                videoRecycler.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                imageRecycler.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                videoRecycler.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 显示图片预览
     *
     * @param path 图片路径
     */
    private void showImagePreview(String path) {
        // Opens the image in a dialog sized to 80% of the screen in each direction.
        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext(), R.style.MyDialog);
        builder.setView(R.layout.view_look_image_record);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The size is applied after show(), once the window exists; on a 1080 by 1920 display the
        // int casts give 864 by 1536 pixels.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogPams = dialog.getWindow().getAttributes();
        dialogPams.height = (int) (display.getHeight() * 0.8);
        dialogPams.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(dialogPams);
        // The dialog's views are installed when it is shown, so this lookup has to come after
        // show().
        ImageView image = dialog.findViewById(R.id.image);
        // Glide loads the file at path and shows the same icon while loading and on failure.
        Glide.with(rootView.getContext())
                .load(path)
                .placeholder(R.drawable.loadpicture_icon)
                .error(R.drawable.loadpicture_icon)
                .into(image);
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * ClickListener
     */
    @Override
    public void onClick(View view) {
        // Only the two tab ids are handled; tapping the tab that is already active does nothing.
        switch (view.getId()) {
            case R.id.video_tv:// 选择标签--视频
                if (!isVideoTab) {
                    // The active tab text gets #FF333333 and the other #FF999999; isVideoTab is
                    // set before the check below so the video branch runs.
                    videoTab.setTextColor(Color.parseColor("#FF333333"));
                    pictureTab.setTextColor(Color.parseColor("#FF999999"));
                    isVideoTab = true;
                    // The visibility block shared across the class: with the chosen list empty
                    // both recyclers hide and emptyView shows, otherwise only the chosen recycler
                    // shows.
                    if (isVideoTab) { // 显示视频列表
                        if (videoList.size() == 0) {
                            imageRecycler.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            videoRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            imageRecycler.setVisibility(View.GONE);
                        }
                    } else { // 显示图片列表
                        if (imageList.size() == 0) {
                            imageRecycler.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            imageRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.picture_tv:// 选择标签--图片
                if (isVideoTab) {
                    // Mirror of the video case: the colors swap, isVideoTab becomes false and the
                    // image branch runs.
                    videoTab.setTextColor(Color.parseColor("#FF999999"));
                    pictureTab.setTextColor(Color.parseColor("#FF333333"));
                    isVideoTab = false;
                    if (isVideoTab) { // 显示视频列表
                        if (videoList.size() == 0) {
                            imageRecycler.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            videoRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            imageRecycler.setVisibility(View.GONE);
                        }
                    } else { // 显示图片列表
                        if (imageList.size() == 0) {
                            imageRecycler.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            imageRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 读取视频文件
     *
     * @param parentPath 视频所在目录
     */
    public void loadVideos(String parentPath, List<VideoItem> videoList) {
        // Appends to the given list without clearing it. Subfolders and
        // zero-length files are skipped. A file whose item throws IllegalArgumentException while
        // being built is left out, and the scan continues with the next file.
        File dir = new File(parentPath);
        // A missing folder, or a listFiles result of null, leaves the list as it was.
        if (dir.exists()) { // 判断是否存在保存视频的文件夹
            File[] files = dir.listFiles(); // 获取所有文件
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isDirectory()) { // 不处理文件夹
                        File videoFile = new File(files[i].getPath());
                        // Each file's path, formatted size, duration from StorageUtils and
                        // formatted date go into one VideoItem; the file type is not checked, so
                        // every non-empty file in the folder is tried.
                        if (videoFile.length() > 0) { // 过滤长度为0的文件
                            try {
                                long lastModifiedTimeStamp = videoFile.lastModified(); // 获取文件修改时间戳
                                videoList.add(new VideoItem(files[i].getPath(),
                                        FileSizeFormatter.formatFileSize(videoFile.length()),
                                        StorageUtils.getVideoDuration(files[i].getPath()),
                                        DateFormatter.formatDate(lastModifiedTimeStamp)));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载去水印
     *
     * @param parentPath 图片所在目录
     */
    public void loadImages(String parentPath, List<ImageItem> imageList) {
        // Same rules as loadVideos, for images. The raw modification timestamp is stored here,
        // while videos store a formatted date string.
        File dir = new File(parentPath);
        if (dir.exists()) { // 检测是否有目录
            File[] files = dir.listFiles(); // 获取所有的图片
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isDirectory()) { // 不处理文件夹
                        File imageFile = new File(files[i].getPath());
                        if (imageFile.length() > 0) { // 过滤长度为0的文件
                            try {
                                long lastModifiedTimeStamp = imageFile.lastModified(); // 获取文件修改时间戳
                                // ImageItem takes the path, the formatted size and the raw
                                // lastModified value.
                                imageList.add(new ImageItem(files[i].getPath(),
                                        FileSizeFormatter.formatFileSize(imageFile.length()),
                                        lastModifiedTimeStamp));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理制作完成消息
     *
     * @param event 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // equals compares the event text, so only these two exact strings act; any other String
        // posted on the bus is ignored. ThreadMode.MAIN delivers it on the main thread, where
        // views may be touched.
        if (event.equals("视频制作完成")) {
            // Starts a rescan and switches to the video tab at once. The visibility check right
            // after uses the lists from before the rescan; LoadThread's posted block repeats it
            // with the new data.
            loadingDialog.show();
            new LoadThread().start();
            videoTab.setTextColor(Color.parseColor("#FF333333"));
            pictureTab.setTextColor(Color.parseColor("#FF999999"));
            isVideoTab = true;
            if (isVideoTab) { // 显示视频列表
                if (videoList.size() == 0) {
                    imageRecycler.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    videoRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    imageRecycler.setVisibility(View.GONE);
                }
            } else { // 显示图片列表
                if (imageList.size() == 0) {
                    imageRecycler.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    imageRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.GONE);
                }
            }
        } else if (event.equals("图片制作完成")) {
            // Same as the video event, but it selects the picture tab.
            loadingDialog.show();
            new LoadThread().start();
            videoTab.setTextColor(Color.parseColor("#FF999999"));
            pictureTab.setTextColor(Color.parseColor("#FF333333"));
            isVideoTab = false;
            if (isVideoTab) { // 显示视频列表
                if (videoList.size() == 0) {
                    imageRecycler.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    videoRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    imageRecycler.setVisibility(View.GONE);
                }
            } else { // 显示图片列表
                if (imageList.size() == 0) {
                    imageRecycler.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    imageRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus delivering events to a fragment whose views are going away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Background loader. It reads both folders off the UI thread and then posts the new lists and
     * the view work back through handler, because views may only be touched on the thread that owns them. Each
     * run also replaces both adapters and their click listeners.
     */
    class LoadThread extends Thread {
        @Override
        public void run() {
            // The files are read into new lists: the lists the adapters show change only on the
            // UI thread, below.
            final List<VideoItem> videos = new ArrayList<>();
            final List<ImageItem> images = new ArrayList<>();
            // Both scans run one after the other on this thread while the loading dialog shown by
            // the caller covers the wait.
            loadVideos(StorageUtils.videoDir, videos);
            loadImages(StorageUtils.pictureDir, images);
            // Each list is reversed from the order listFiles returned before it is shown.
            Collections.reverse(videos);
            Collections.reverse(images);
            // Everything below touches fields and views, so it runs on the handler's thread. Each
            // run clears before adding, so when two runs overlap, the block that runs last decides
            // the lists.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling, instead of assigning the new lists, keeps videoList
                    // and imageList the same objects that onClick, showFileMenu and the adapters
                    // read.
                    videoList.clear();
                    videoList.addAll(videos);
                    imageList.clear();
                    imageList.addAll(images);
                    // Closes the dialog shown by initViews or onMessageEvent before the view work.
                    loadingDialog.dismiss();
                    if (isVideoTab) { // 显示视频列表
                        if (videoList.size() == 0) {
                            imageRecycler.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            videoRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            imageRecycler.setVisibility(View.GONE);
                        }
                    } else { // 显示图片列表
                        if (imageList.size() == 0) {
                            imageRecycler.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            imageRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            videoRecycler.setVisibility(View.GONE);
                        }
                    }
                    // Fresh adapters replace the old ones on every run; videoAdapter and
                    // imageAdapter are the ones showFileMenu notifies, and they are set before any
                    // long press can open that menu.
                    videoAdapter = new MyFileAdapter(rootView.getContext(), videoList);
                    videoRecycler.setAdapter(videoAdapter);
                    videoAdapter.setVideoItemListener(new MyFileAdapter.VideoItemListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A tap starts PlayVideoActivity with the item's path under the "path"
                            // extra.
                            Intent intent = new Intent(rootView.getContext(), PlayVideoActivity.class);
                            intent.putExtra("path", videoList.get(position).getPath());
                            startActivity(intent);
                        }

                        @Override
                        public void onItemLongClick(int position) {
                            // A long press opens the menu for this position; true marks it as a
                            // video.
                            showFileMenu(position, true);
                        }
                    });
                    imageAdapter = new MyImageFileAdapter(rootView.getContext(), imageList);
                    imageRecycler.setAdapter(imageAdapter);
                    imageAdapter.setImageItemListener(new MyImageFileAdapter.ImageItemListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A tap on an image opens the in-app preview dialog rather than
                            // another activity.
                            showImagePreview(imageList.get(position).getPath());
                        }

                        @Override
                        public void onItemLongClick(int position) {
                            showFileMenu(position, false);
                        }
                    });
                }
            });
        }
    }
}
