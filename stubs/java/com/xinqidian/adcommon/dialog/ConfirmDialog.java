// Stand-in for com.xinqidian.adcommon.dialog.ConfirmDialog (outside library, not served): a title,
// a message and two buttons (sure_dialog); each button closes it and tells the listener.
package com.xinqidian.adcommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.xinqidian.adcommon.R;
import com.xinqidian.adcommon.databinding.SureDialogBinding;

public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String content, String cancel, String confirm, String title) {
        super(context);
        SureDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sure_dialog, null, false);
        setContentView(binding.getRoot());
        binding.title.setText(title);
        binding.content.setText(content);
        binding.cancel.setText(cancel);
        binding.confirm.setText(confirm);
        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        binding.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmDialogListener listener) {
        return setListener(listener);
    }

    public void showDialog() {
        show();
    }
}
