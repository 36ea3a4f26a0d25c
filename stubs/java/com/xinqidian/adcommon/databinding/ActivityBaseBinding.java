// Stand-in for com.xinqidian.adcommon.databinding.ActivityBaseBinding (outside library, not served): the binding
// the data binding compiler makes for activity_base, written as it writes them.
package com.xinqidian.adcommon.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityBaseBinding extends PlainLayoutBinding {

    public ActivityBaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static ActivityBaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return new ActivityBaseBinding(bindingComponent, checkTag(view, "layout/activity_base_0"));
    }
}
