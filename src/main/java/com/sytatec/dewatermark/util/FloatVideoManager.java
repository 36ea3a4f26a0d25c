/*
 * Holds one process-wide floating video player. It is a lazily created singleton whose video view,
 * controller and floating window are built on the application context. hideFloatView dismisses the
 * window and detaches the video view. releaseVideoView does nothing while the window is showing,
 * so a floating player must be hidden before it can be released. Release also resets activeId to
 * -1 and clears activityClass.
 */
package com.sytatec.dewatermark.util;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.sytatec.dewatermark.app.AdApplcation;
import com.sytatec.dewatermark.view.FloatController;
import com.sytatec.dewatermark.view.FloatView;
import com.sytatec.dewatermark.view.ListIjkVideoView;

public class FloatVideoManager {

    private static FloatVideoManager instance;

    private int activeId = -1;

    private ListIjkVideoView videoView;
    private FloatController controller;
    private FloatView floatView;
    private Class activityClass;
    private boolean floatShowing;


    /**
     * Creates the instance on first use under a class lock, checking twice so later calls skip the
     * lock.
     */
    public static FloatVideoManager getInstance() {

        if (null == instance) {
            synchronized (FloatVideoManager.class) {
                if (null == instance) {
                    instance = new FloatVideoManager();
                }
            }
        }
        return instance;
    }

    private FloatVideoManager() {

        videoView = new ListIjkVideoView(AdApplcation.getContext());
        controller = new FloatController(AdApplcation.getContext());

        floatView = new FloatView(AdApplcation.getContext(), 0, 0);
    }



    //关闭小窗隐藏小窗逻辑
    public void hideFloatView() {
        if (floatShowing) {
            floatView.dismiss();
            removeVideoFromParent();
            floatShowing = false;
        }
    }

    /**
     * Detaching lets the same view be added to another container later; it does nothing when the
     * parent is not a ViewGroup.
     */
    private void removeVideoFromParent() {
        ViewParent parent = videoView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
    }

    public void releaseVideoView() {
        if(!floatShowing){
            removeVideoFromParent();
            videoView.setVideoController(null);
            videoView.release();
            activeId = -1;
            activityClass = null;
        }
    }


    public Class getActivityClass() {
        return activityClass;
    }
}
