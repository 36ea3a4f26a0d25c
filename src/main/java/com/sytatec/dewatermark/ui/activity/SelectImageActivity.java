/*
 * Builds the picture list asynchronously. onCreate wires the still-empty list into the adapter and
 * starts a PhotoLoader. Its onPhotosLoaded callback refills that same list, keeping only paths
 * that exist and are not empty, then refreshes the view and the empty hint. A tap reads the item's
 * path by position, and onImagePicked routes it by the type extra: it either posts the path back
 * to the editor and closes, or opens the next screen with the path.
 */
package com.sytatec.dewatermark.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.adapter.MyImageFileAdapter;
import com.sytatec.dewatermark.bean.ImageItem;
import com.sytatec.dewatermark.event.ProcessEvent;
import com.sytatec.dewatermark.util.FileSizeFormatter;
import com.sytatec.dewatermark.util.PhotoLoader;
import com.sytatec.dewatermark.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures as PhotoLoader finds them. The "type" extra says where a tapped
 * picture goes: 10 picture de-watermark, 0 (compress) and 1 (format) format conversion, 100 back
 * to the editor (picture watermark) as a ProcessEvent of type 0.
 */
public class SelectImageActivity extends AppCompatActivity implements PhotoLoader.OnPhotosLoadedListener {

    private int type;
    /**
     * Refilled in place by onPhotosLoaded and read by position in the click listener, so a tapped
     * position matches what was last loaded.
     */
    private List<ImageItem> imageList = new ArrayList<>();
    private MyImageFileAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // Defaults to 0 when the extra is absent, which routes picks to format conversion.
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyImageFileAdapter(this, imageList);
        recyclerView.setAdapter(adapter);
        adapter.setImageItemListener(new MyImageFileAdapter.ImageItemListener() {
            @Override
            public void onItemClick(int position) {
                onImagePicked(imageList.get(position).getPath());
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        // The loader starts with this screen and answers in onPhotosLoaded.
        new PhotoLoader(this).setCallback(this);
    }

    @Override
    public void onPhotosLoaded(List<String> paths) {
        // Cleared first, so a repeated callback replaces the list instead of appending duplicates.
        imageList.clear();
        for (String path : paths) {
            File file = new File(path);
            // Missing and zero-byte files are dropped, e.g. a listed path whose file has since
            // been deleted does not appear.
            if (StorageUtils.isPathExists(path) && file.length() > 0) {
                imageList.add(new ImageItem(path, FileSizeFormatter.formatFileSize(file.length()), file.lastModified()));
            }
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows only when no path survived the filter.
        emptyView.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onImagePicked(String path) {
        if (type == 100) {
            EventBus.getDefault().post(new ProcessEvent(0, path));
            finish();
            return;
        }
        // Any type other than 10 and 100 opens format conversion, so 0, 1 and unknown values all
        // land there; only the path is passed on, not the type.
        Intent intent = new Intent(this, type == 10 ? ImageDeWatermarkActivity.class : ImageFormatConversionActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
