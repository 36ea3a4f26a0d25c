/*
 * Loads the video list in onCreate through StorageUtils.queryLocalVideos, shows it, and sets the
 * empty hint once. The list is not reloaded while the screen lives. A tapped video is routed by
 * the type extra: it either goes back over EventBus and closes this screen, or opens the next
 * screen carrying the type, the path and the duration.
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
import com.sytatec.dewatermark.adapter.MyFileAdapter;
import com.sytatec.dewatermark.bean.VideoItem;
import com.sytatec.dewatermark.event.ProcessEvent;
import com.sytatec.dewatermark.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Lists the device's videos. The "type" extra says where a tapped video goes: 20 video
 * de-watermark, 0 to 7 the editor in that mode, 100 back to the editor (splicing) as a
 * ProcessEvent of type 1.
 */
public class SelectVideoActivity extends AppCompatActivity {

    private int type;
    private List<VideoItem> videoList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The query runs inside onCreate, so the list is complete before the adapter is created.
        videoList = StorageUtils.queryLocalVideos(this);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyFileAdapter adapter = new MyFileAdapter(this, videoList);
        recyclerView.setAdapter(adapter);
        // Set once from this single query; nothing later changes it.
        findViewById(R.id.empty).setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setVideoItemListener(new MyFileAdapter.VideoItemListener() {
            @Override
            public void onItemClick(int position) {
                onVideoPicked(videoList.get(position));
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
    }

    private void onVideoPicked(VideoItem item) {
        if (type == 100) {
            EventBus.getDefault().post(new ProcessEvent(1, item.getPath()));
            finish();
            return;
        }
        // Type 20 opens video de-watermarking. Every other value, including the default 0 and
        // values outside 0 to 7, opens VideoMakeActivity, which reads the type as its mode.
        Intent intent = new Intent(this, type == 20 ? VideoDeWatermarkActivity.class : VideoMakeActivity.class);
        // The type is passed even to the de-watermark screen, where it is 20.
        intent.putExtra("type", type);
        intent.putExtra("path", item.getPath());
        // The duration comes from the query result and travels with the path, so the next screen
        // receives it ready-made.
        intent.putExtra("timeLong", item.getDuration());
        startActivity(intent);
    }
}
