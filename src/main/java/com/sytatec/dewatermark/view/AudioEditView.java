/*
 * Keeps duration, start, end and current in milliseconds. toX maps a time to x, and toMs maps x
 * back to a time, over a track that leaves one handle width free at each end. onTouchEvent decides
 * on ACTION_DOWN what the finger holds; moveTo updates that value and reports it to the listener;
 * onDraw redraws from the stored values. setOnScrollListener must be called before setDuration and
 * before any touch, because both call the listener without checking it.
 */
package com.sytatec.dewatermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.DensityUtil;

/**
 * The clip timeline: the whole video from left to right, a start and an end handle the user drags
 * to pick a range, and a play position line. The range is tinted as kept, or, in middle mode, as
 * cut out. Times are in milliseconds.
 */
public class AudioEditView extends View {

    private int duration;
    private int start;
    /**
     * moveTo keeps 0 <= start <= end <= duration: start is capped at end and end is floored at
     * start.
     */
    private int end;
    /**
     * Kept within 0..duration by setCurrentPosition and toMs; it is not held inside start..end.
     */
    private int current;
    private AudioScrollListener scrollListener;
    /** What the finger holds: 0 nothing, 1 the start handle, 2 the end handle, 3 the position. */
    private int dragging;
    /**
     * One handle width is reserved at each end of the track, so the handles at 0 and at duration
     * still fit inside the view.
     */
    private final int handleWidth;
    private final Paint rangePaint = new Paint();
    private final Paint outsidePaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Paint positionPaint = new Paint();

    public AudioEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = DensityUtil.dpToPx(context, 12f);
        handlePaint.setColor(getResources().getColor(R.color.color_FF3B89));
        positionPaint.setColor(0xFFFFFFFF);
        positionPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2f));
        // Starts in keep mode, which sets the first tint colours.
        setMiddle(false);
    }

    public interface AudioScrollListener {
        void onRangeChanged(AudioSelection selection);

        void onPositionChanged(AudioSelection selection);
    }

    public static class AudioSelection {
        private final int start;
        private final int end;
        private final int current;

        AudioSelection(int start, int end, int current) {
            this.start = start;
            this.end = end;
            this.current = current;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getCurrent() {
            return current;
        }
    }

    public void setOnScrollListener(AudioScrollListener listener) {
        scrollListener = listener;
    }

    /** A new duration selects the whole video again. */
    public void setDuration(int ms) {
        duration = ms;
        start = 0;
        end = ms;
        current = 0;
        scrollListener.onRangeChanged(selection());
        invalidate();
    }

    public void setCurrentPosition(long ms) {
        // Clamped, e.g. 12000 with a 10000 duration becomes 10000 and a negative value becomes 0.
        // No listener is called, so playback updates are not reported back as if the user had
        // moved the position.
        current = (int) Math.max(0, Math.min(ms, duration));
        invalidate();
    }

    /** true: the range is cut out of the video; false: only the range is kept. */
    public void setMiddle(boolean middle) {
        // Middle mode swaps the two tints, so the range and the rest of the track exchange looks.
        rangePaint.setColor(middle ? 0x66000000 : 0x44FF3B89);
        outsidePaint.setColor(middle ? 0x44FF3B89 : 0x66000000);
        invalidate();
    }

    private AudioSelection selection() {
        return new AudioSelection(start, end, current);
    }

    private float toX(int ms) {
        int track = getWidth() - 2 * handleWidth;
        // Example: width 424 and handleWidth 12 give a 400 px track, so 2500 of 10000 ms maps to x
        // = 12 + 100 = 112. With duration 0 every time maps to the track's left edge instead of
        // dividing by zero.
        return handleWidth + (duration == 0 ? 0 : track * (float) ms / duration);
    }

    private int toMs(float x) {
        int track = getWidth() - 2 * handleWidth;
        // Before layout, or when the view is narrower than two handles, there is no track;
        // returning 0 avoids dividing by zero or a negative width.
        if (track <= 0) {
            return 0;
        }
        // The inverse of toX: x 112 gives (100 / 400) * 10000 = 2500. The result is clamped and
        // then truncated by the int cast, so a touch in the handle margins yields 0 or duration.
        float ms = (x - handleWidth) / track * duration;
        return (int) Math.max(0, Math.min(ms, duration));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        float sx = toX(start);
        float ex = toX(end);
        canvas.drawRect(handleWidth, 0, sx, h, outsidePaint);
        canvas.drawRect(sx, 0, ex, h, rangePaint);
        canvas.drawRect(ex, 0, getWidth() - handleWidth, h, outsidePaint);
        // Handles sit outside the range: the start handle just left of sx and the end handle just
        // right of ex, so they never cover the selected part.
        canvas.drawRect(sx - handleWidth, 0, sx, h, handlePaint);
        canvas.drawRect(ex, 0, ex + handleWidth, h, handlePaint);
        float px = toX(current);
        canvas.drawLine(px, 0, px, h, positionPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The handle nearer the finger is taken if it lies within two handle widths;
                // anywhere else the play position follows the finger.
                float ds = Math.abs(x - (toX(start) - handleWidth / 2f));
                // Each distance is measured to a handle's centre, half a handle width outside the
                // range edge, which is where onDraw places that handle.
                float de = Math.abs(x - (toX(end) + handleWidth / 2f));
                if (Math.min(ds, de) <= handleWidth * 2) {
                    // If the finger is equally far from both handle centres, the start handle is
                    // taken.
                    dragging = ds <= de ? 1 : 2;
                } else {
                    dragging = 3;
                    // A touch away from the handles moves the position at once, without waiting
                    // for a move event.
                    moveTo(x);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                // Each move recomputes from the absolute finger x, so repeated moves do not
                // accumulate error.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift point is applied once more so the final spot is reported even if no
                // move event came; dragging then resets, so later moves without a new down change
                // nothing.
                if (dragging != 0) {
                    moveTo(x);
                }
                dragging = 0;
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        switch (dragging) {
            case 1:
                // Adding half a handle width turns the finger on the handle's centre into the
                // range edge beside it; the min with end pins start at end when it is dragged past
                // it.
                start = Math.min(toMs(x + handleWidth / 2f), end);
                break;
            case 2:
                // The mirror of the start case: half a handle width is subtracted, and max keeps
                // end at or after start.
                end = Math.max(toMs(x - handleWidth / 2f), start);
                break;
            case 3:
                current = toMs(x);
                break;
            default:
                return;
        }
        if (dragging == 3) {
            // Position changes and range changes go to separate listener methods, each with a
            // fresh snapshot of start, end and current.
            scrollListener.onPositionChanged(selection());
        } else {
            scrollListener.onRangeChanged(selection());
        }
        invalidate();
    }
}
