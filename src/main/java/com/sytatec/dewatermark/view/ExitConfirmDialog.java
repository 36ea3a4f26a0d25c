/*
 * Inflates the confirm layout with data binding, wires its two buttons, and forwards the choice to
 * the single listener given by setExitListener. Instances come only from create(). The setter
 * returns the dialog, so a caller can chain create(context).setExitListener(...).show(). The
 * listener must be set before either button is pressed, because both handlers call it without a
 * check.
 */
package com.sytatec.dewatermark.view;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.databinding.LayoutWhetherSaveDialogBinding;

/**
 * Asks whether to leave an editor whose result has not been saved. 退出 calls
 * {@link ExitListener#onExit()} (the caller discards the result and closes), 取消 calls
 * {@link ExitListener#onCancel()}; both close the dialog.
 */
public class ExitConfirmDialog extends Dialog {

    private ExitListener exitListener;

    public interface ExitListener {
        void onExit();

        void onCancel();
    }

    private ExitConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
        // This must run before setContentView; Android rejects a window feature request made after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutWhetherSaveDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.layout_whether_save_dialog, null, false);
        setContentView(binding.getRoot());
        binding.exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already gone when
                // onExit closes the screen beneath it.
                dismiss();
                exitListener.onExit();
            }
        });
        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exitListener.onCancel();
            }
        });
    }

    public static ExitConfirmDialog create(Context context) {
        return new ExitConfirmDialog(context);
    }

    public ExitConfirmDialog setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }
}
