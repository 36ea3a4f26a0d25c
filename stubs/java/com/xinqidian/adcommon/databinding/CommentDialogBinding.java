// Stand-in for com.xinqidian.adcommon.databinding.CommentDialogBinding (outside library, not served): the binding
// the data binding compiler makes for comment_dialog, written as it writes them.
package com.xinqidian.adcommon.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class CommentDialogBinding extends PlainLayoutBinding {

    public CommentDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    @NonNull
    public static CommentDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return new CommentDialogBinding(bindingComponent, checkTag(view, "layout/comment_dialog_0"));
    }
}
