// Stand-in for the DKPlayer library's video controller base (not served): the view laid over an
// IjkVideoView by setVideoController. The app's StandardVideoController and FloatController extend
// it; the player it controls is in mediaPlayer, and onPlayStateChanged follows start and pause.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseVideoController extends FrameLayout {

    protected IjkVideoView mediaPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    protected void onPlayStateChanged(boolean playing) {
    }
}
