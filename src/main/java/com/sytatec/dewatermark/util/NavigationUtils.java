/*
 * Window and routing helpers: one makes the status bar transparent, and the others open ARouter
 * destinations by route path, optionally with one boolean extra.
 */
package com.sytatec.dewatermark.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;

public class NavigationUtils {

    public static void setTransparentStatusBar(Window window) {
        // A null window, or a version below KitKat, leaves the window untouched.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content is laid out under the status bar, and the light-status-bar flag asks for
            // dark icons.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //如果要给状态栏染色直接使用setStatusBarColor方法，不染色透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // On KitKat only the translucent flag exists, so the bar is dimmed rather than fully
            // clear.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }

    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void navigateWithBoolean(String path, String key, boolean value) {
        ARouter.getInstance()
                .build(path)
                .withBoolean(key, value)
                .navigation();
    }



}
