// Stand-in for com.xinqidian.adcommon.databinding.DialogPrivacyBinding (outside library, not served): the binding
// the data binding compiler makes for dialog_privacy, written as it writes them.
package com.xinqidian.adcommon.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class DialogPrivacyBinding extends PlainLayoutBinding {

    public DialogPrivacyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static DialogPrivacyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return new DialogPrivacyBinding(bindingComponent, checkTag(view, "layout/dialog_privacy_0"));
    }
}
