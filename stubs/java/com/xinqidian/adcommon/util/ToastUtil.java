// Stand-in for com.xinqidian.adcommon.util.ToastUtil (outside library, not served).
package com.xinqidian.adcommon.util;

import android.widget.Toast;

import com.xinqidian.adcommon.app.AppContext;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }
}
