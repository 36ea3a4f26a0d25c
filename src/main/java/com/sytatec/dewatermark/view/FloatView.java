package com.sytatec.dewatermark.view;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** The floating window of the small player; dismiss() takes it off the screen. */
public class FloatView extends FrameLayout {

    private final WindowManager windowManager;

    public FloatView(Context context, int x, int y) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss() {
        windowManager.removeView(this);
    }
}
