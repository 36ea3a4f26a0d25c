package com.sytatec.dewatermark.view;

import android.content.Context;

import com.dueeeke.videoplayer.player.IjkVideoView;

/** The player that FloatVideoManager moves between a list and the floating window. */
public class ListIjkVideoView extends IjkVideoView {

    public ListIjkVideoView(Context context) {
        super(context);
    }
}
