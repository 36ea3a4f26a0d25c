// Stand-in for com.xinqidian.adcommon.databinding.ActivityNewWebviewBinding (outside library, not served): the binding
// the data binding compiler makes for activity_new_webview, written as it writes them.
package com.xinqidian.adcommon.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityNewWebviewBinding extends PlainLayoutBinding {

    public ActivityNewWebviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static ActivityNewWebviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return new ActivityNewWebviewBinding(bindingComponent, checkTag(view, "layout/activity_new_webview_0"));
    }
}
