package com.sytatec.dewatermark.util;

import android.app.Activity;

import com.xinqidian.adcommon.util.ToastUtil;

public class WriteSettingsHelper {

    /** Called once the user has granted the write-settings permission (request code 4660). */
    public static void onPermissionGranted(Activity activity) {
        ToastUtil.show("授权成功");
    }
}
