package com.sytatec.dewatermark.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.IjkVideoView;

/** The player that FloatVideoManager moves between a list and the floating window. */
public class ListIjkVideoView extends IjkVideoView {

    public ListIjkVideoView(Context context) {
        super(context);
    }

    public ListIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
