/*
 * Draws the thumbnail list as n equal cells across the view's width, each bitmap stretched into
 * its cell, and leaves a cell empty when its entry is null. Touches are clamped to the view's
 * bounds and mapped linearly onto totalTime, so setTotalTime must run before scrubbing. A press
 * pauses playback and reports the time, each move reports it again, and release reports it with
 * total set to true, then resumes playback.
 */
package com.sytatec.dewatermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnail strip under the player: the video's frames side by side over the whole width. A
 * finger on the strip scrubs: the time under it goes to the listener, in milliseconds.
 */
public class VideoEditView extends View {

    private final List<Bitmap> thumbnails = new ArrayList<>();
    /** Seconds. */
    private int totalTime;
    private VideoEditListener listener;
    private final Rect cell = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public VideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface VideoEditListener {
        void playChange(boolean isPlay);

        void videoProgressUpdate(long time, boolean total);
    }

    /** null keeps the frames already shown and only redraws. */
    public void setThumbnails(List list) {
        if (list != null) {
            thumbnails.clear();
            for (Object o : list) {
                thumbnails.add((Bitmap) o);
            }
        }
        invalidate();
    }

    public void setTotalTime(int seconds) {
        totalTime = seconds;
    }

    public void setOnSelectTimeChangeListener(VideoEditListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = thumbnails.size();
        for (int i = 0; i < n; i++) {
            Bitmap b = thumbnails.get(i);
            if (b != null) {
                // Integer edges tile the width without gaps: width 1000 and n 3 give 0-333,
                // 333-666 and 666-1000.
                cell.set(getWidth() * i / n, 0, getWidth() * (i + 1) / n, getHeight());
                // A null source rect takes the whole bitmap, scaled to fit the cell.
                canvas.drawBitmap(b, null, cell, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging past either edge yields time 0 or the full length.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        // x is a float, so the ratio keeps its fraction: x 250 on a 1000 px view with totalTime 8
        // gives 0.25 * 8 * 1000 = 2000 ms.
        long time = (long) (x / getWidth() * totalTime * 1000);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.playChange(false);
                listener.videoProgressUpdate(time, false);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.videoProgressUpdate(time, false);
                break;
            case MotionEvent.ACTION_UP:
                listener.videoProgressUpdate(time, true);
                listener.playChange(true);
                break;
            default:
                break;
        }
        // Claiming every event, DOWN included, keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }
}
