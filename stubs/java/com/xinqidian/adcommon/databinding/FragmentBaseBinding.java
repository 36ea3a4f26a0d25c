// Stand-in for com.xinqidian.adcommon.databinding.FragmentBaseBinding (outside library, not served): the binding
// the data binding compiler makes for fragment_base, written as it writes them.
package com.xinqidian.adcommon.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragmentBaseBinding extends PlainLayoutBinding {

    public FragmentBaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static FragmentBaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return new FragmentBaseBinding(bindingComponent, checkTag(view, "layout/fragment_base_0"));
    }
}
