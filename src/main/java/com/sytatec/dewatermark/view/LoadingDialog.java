package com.sytatec.dewatermark.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import com.sytatec.dewatermark.databinding.LoadingViewBinding;

/**
 * A spinner shown while work runs; the caller dismisses it when the work ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LoadingViewBinding binding = LoadingViewBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setCancelable(false);
    }
}
