package com.sytatec.dewatermark.view;

import android.content.Context;

import com.dueeeke.videoplayer.player.BaseVideoController;

/** The controller of the floating player: no controls beyond the player's own. */
public class FloatController extends BaseVideoController {

    public FloatController(Context context) {
        super(context);
    }
}
