// Stand-in for com.dueeeke.videoplayer.player.IjkVideoView (DKPlayer library, not served): plain
// player state (playing, position) and the controller laid over it; it decodes nothing, so the url,
// title, config, volume, speed and mirror it is given change nothing and the position moves only
// by seekTo.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {

    private BaseVideoController controller;
    private boolean playing;
    private long position;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
    }

    public void setTitle(String title) {
    }

    public void setPlayerConfig(PlayerConfig config) {
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
            this.controller.mediaPlayer = null;
        }
        this.controller = controller;
        if (controller != null) {
            controller.mediaPlayer = this;
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void start() {
        setPlaying(true);
    }

    public void pause() {
        setPlaying(false);
    }

    public void resume() {
        setPlaying(true);
    }

    /** Plays again from the beginning. */
    public void retry() {
        position = 0;
        setPlaying(true);
    }

    public void release() {
        position = 0;
        setPlaying(false);
    }

    public void onCompletion() {
        setPlaying(false);
    }

    public void seekTo(long pos) {
        position = pos;
    }

    public long getCurrentPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(float left, float right) {
    }

    public void setSpeed(float speed) {
    }

    public void setMirrorRotation(boolean enable) {
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (controller != null) {
            controller.onPlayStateChanged(playing);
        }
    }
}
