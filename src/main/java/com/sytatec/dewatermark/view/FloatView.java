package com.sytatec.dewatermark.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** A floating window at (x, y) that holds the small player; dismiss() removes it. */
public class FloatView extends FrameLayout {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;

    public FloatView(Context context, int x, int y) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = x;
        params.y = y;
    }

    public void dismiss() {
        if (isAttachedToWindow()) {
            windowManager.removeView(this);
        }
    }
}
