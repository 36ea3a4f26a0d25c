package com.sytatec.dewatermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of strings. The selected item sits in the middle row; dragging scrolls the
 * list a row at a time and tapping a row above or below moves it to the middle. Either way the
 * listener hears the item that ends up selected.
 */
public class WheelPicker extends View {

    private List<?> data = new ArrayList<>();
    private int selected;
    private WheelPickerListener listener;
    private final int rowHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    /** Position under the middle row when the finger went down. */
    private int downSelected;
    private boolean moved;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = DensityUtil.dpToPx(context, 40f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dpToPx(context, 15f));
        textPaint.setColor(0xFF999999);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(DensityUtil.dpToPx(context, 18f));
        selectedPaint.setColor(getResources().getColor(R.color.color_FF3B89));
    }

    public interface WheelPickerListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public void setOnItemSelectedListener(WheelPickerListener listener) {
        this.listener = listener;
    }

    /** The selected position is kept where the new list still has it. */
    public void setData(List data) {
        this.data = data;
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = middle + (i - selected) * rowHeight;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            Paint p = i == selected ? selectedPaint : textPaint;
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - (p.ascent() + p.descent()) / 2, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Dragging up brings later items to the middle.
                int rows = Math.round((downY - event.getY()) / rowHeight);
                if (rows != 0) {
                    moved = true;
                }
                setSelectedItemPosition(downSelected + rows);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                    setSelectedItemPosition(downSelected + rows);
                }
                listener.onItemSelected(this, data.get(selected), selected);
                break;
            default:
                break;
        }
        return true;
    }
}
