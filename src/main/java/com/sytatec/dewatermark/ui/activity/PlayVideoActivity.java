/*
 * Plays one local video. The path from the intent supplies both the title bar text and the player
 * source. Playback starts as soon as the screen is created, is paused when the screen leaves the
 * foreground, and the player is released when the screen is destroyed.
 */
package com.sytatec.dewatermark.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.ImageStorage;
import com.sytatec.dewatermark.view.StandardVideoController;

import java.io.File;

/**
 * Plays the video given by the "path" extra.
 */
public class PlayVideoActivity extends AppCompatActivity {

    private IjkVideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // No default is given: without the "path" extra, new File(path) below throws.
        String path = getIntent().getStringExtra("path");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(new File(path).getName());
        videoView = findViewById(R.id.video_view);
        videoView.setVideoController(new StandardVideoController(this));
        // The player gets ImageStorage.getFileUri(path) rather than the raw path, while both
        // titles use only the file name.
        videoView.setUrl(ImageStorage.getFileUri(path));
        videoView.setTitle(new File(path).getName());
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only paused here; the player's resources are freed in onDestroy.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView was assigned in onCreate, so it is set by the time the screen is destroyed.
        videoView.release();
    }
}
