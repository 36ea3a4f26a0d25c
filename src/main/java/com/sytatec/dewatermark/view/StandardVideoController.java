package com.sytatec.dewatermark.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.BaseVideoController;
import com.sytatec.dewatermark.R;

/**
 * The controls laid over a player: a play/pause button and the battery level, which a
 * BatteryReceiver keeps current while this view is attached to a window.
 */
public class StandardVideoController extends BaseVideoController implements View.OnClickListener {

    private TextView playButton;
    private BatteryReceiver batteryReceiver;

    public StandardVideoController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.standard_video_controller, this, true);
        playButton = findViewById(R.id.controller_play);
        playButton.setOnClickListener(this);
        batteryReceiver = new BatteryReceiver((ImageView) findViewById(R.id.controller_battery));
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPlayStateChanged(boolean playing) {
        // Shows the action a tap would take: pause while playing, play while paused.
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, playing ? R.drawable.stop_icon_s : R.drawable.bofang_icon_s, 0, 0);
        playButton.setText(playing ? "暂停" : "播放");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(batteryReceiver);
    }
}
