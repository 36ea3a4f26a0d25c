/*
 * Creates one 28 dp swatch view per entry of COLORS at runtime inside colorLl and keeps the chosen
 * colour resource in colorRes, which starts at the first entry. Tapping a swatch dims every child
 * of the row to 0.4 alpha and raises the tapped one to 1, so one swatch looks chosen. showWithText
 * fills the field before showing; the send button closes the dialog and passes text and colour to
 * a listener that must already be set.
 */
package com.sytatec.dewatermark.view;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.databinding.InputDialogBinding;
import com.sytatec.dewatermark.util.DensityUtil;

/**
 * Text of a text watermark: a field, a row of colour swatches (the chosen one fully opaque) and a
 * 确定 button, which hands the text and the chosen colour resource to
 * {@link TextSendListener#onSend(String, int)} and closes the dialog.
 */
public class TextInputDialog extends Dialog {

    /**
     * Colour resource ids, not ARGB values; their order is the order of the swatches, left to
     * right.
     */
    private static final int[] COLORS = {
            R.color.color_F43636, R.color.color_FF3B89, R.color.color_FFD600,
            R.color.color_FFFFFF, R.color.color_000000
    };

    private final InputDialogBinding binding;
    private TextSendListener textSendListener;
    /**
     * Not reset by showWithText, so a reopened dialog keeps the colour chosen last time.
     */
    private int colorRes = COLORS[0];

    public interface TextSendListener {
        void onSend(String text, int colorRes);
    }

    public TextInputDialog(Context context) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.input_dialog, null, false);
        setContentView(binding.getRoot());
        // Converts 28 dp to px; the right margin is half of that, so neighbouring swatches sit 14
        // dp apart.
        int size = DensityUtil.dpToPx(context, 28f);
        for (final int color : COLORS) {
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 2;
            swatch.setBackgroundResource(color);
            // At build time only COLORS[0] equals colorRes, so the first swatch starts fully
            // opaque.
            swatch.setAlpha(color == colorRes ? 1f : 0.4f);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorRes = color;
                    // Resets every child instead of remembering the previous choice, so no extra
                    // state is needed.
                    for (int i = 0; i < binding.colorLl.getChildCount(); i++) {
                        binding.colorLl.getChildAt(i).setAlpha(0.4f);
                    }
                    v.setAlpha(1f);
                }
            });
            binding.colorLl.addView(swatch, params);
        }
        binding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                textSendListener.onSend(binding.inputText.getText().toString(), colorRes);
            }
        });
    }

    public void setOnTextSendListener(TextSendListener textSendListener) {
        this.textSendListener = textSendListener;
    }

    /** Opens with the watermark's current text in the field. */
    public void showWithText(String text) {
        binding.inputText.setText(text);
        // text must be non-null; the cursor goes after its last character.
        binding.inputText.setSelection(text.length());
        show();
    }
}
