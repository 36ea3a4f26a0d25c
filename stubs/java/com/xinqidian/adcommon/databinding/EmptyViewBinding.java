// Stand-in for com.xinqidian.adcommon.databinding.EmptyViewBinding (outside library, not served): the binding
// the data binding compiler makes for empty_view, written as it writes them.
package com.xinqidian.adcommon.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class EmptyViewBinding extends PlainLayoutBinding {

    public EmptyViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static EmptyViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return new EmptyViewBinding(bindingComponent, checkTag(view, "layout/empty_view_0"));
    }
}
