// Stand-in for com.xinqidian.adcommon.databinding.NetErrorViewBinding (outside library, not served): the binding
// the data binding compiler makes for net_error_view, written as it writes them.
package com.xinqidian.adcommon.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class NetErrorViewBinding extends PlainLayoutBinding {

    public NetErrorViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static NetErrorViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return new NetErrorViewBinding(bindingComponent, checkTag(view, "layout/net_error_view_0"));
    }
}
