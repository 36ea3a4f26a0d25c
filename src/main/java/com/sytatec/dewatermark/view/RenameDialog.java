/*
 * Builds a title-less dialog whose title text depends on whether a video or a picture is renamed,
 * and pre-fills the field with the current name with the cursor after it. Cancel closes the dialog
 * and calls onCancel; confirm closes it and calls onRename only for a non-empty name. Both buttons
 * call the listener unconditionally, so setRenameListener must run before either is tapped.
 */
package com.sytatec.dewatermark.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.StringUtils;
import com.xinqidian.adcommon.util.ToastUtil;

/**
 * Asks for a file's new base name (without extension). Confirm hands the typed name to
 * {@link RenameListener#onRename(String)}; the caller does the renaming.
 */
public class RenameDialog extends Dialog {

    private EditText editText;
    private RenameListener renameListener;

    public interface RenameListener {
        void onRename(String newName);

        void onCancel();
    }

    public RenameDialog(Context context, String name, boolean isVideo) {
        super(context);
        // Must come before setContentView: Android rejects a window feature requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename);
        ((TextView) findViewById(R.id.rename_title)).setText(isVideo ? "重命名视频" : "重命名图片");
        editText = findViewById(R.id.rename_edit);
        editText.setText(name);
        // Puts the cursor after the last character so typing appends; name must be non-null here.
        editText.setSelection(name.length());
        findViewById(R.id.rename_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                renameListener.onCancel();
            }
        });
        findViewById(R.id.rename_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = editText.getText().toString();
                // The caller appends the extension, so an empty name must stop here.
                if (StringUtils.isEmpty(newName)) {
                    ToastUtil.showToast("文件名不能空");
                    return;
                }
                dismiss();
                renameListener.onRename(newName);
            }
        });
    }

    /**
     * Returns this so the call chains, as in new RenameDialog(c, n,
     * true).setRenameListener(l).show().
     */
    public RenameDialog setRenameListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }
}
