package com.sytatec.dewatermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sytatec.dewatermark.util.DensityUtil;

/**
 * Selection box drawn over a preview. A press inside the box drags it; a press on an edge or a
 * corner (within cornerSize of it) moves that edge or both edges. The box always stays inside the
 * view and at least two corner sizes wide and high. All values are in view pixels.
 */
public class CutView extends View {
    private Paint dimPaint;      //框外遮罩画笔
    private Paint borderPaint;   //框边框画笔
    private Paint cornerPaint;   //框边角画笔
    private int cornerSize;      //边角大小，也是边的触摸范围
    private float aspect = -1f;  //宽高比，-1 为自由
    private RectF box = new RectF();
    private RectF downBox = new RectF();
    private float downX;
    private float downY;
    private boolean moveLeft, moveTop, moveRight, moveBottom, drag;

    public CutView(Context context) {
        this(context, 16);
    }

    /**
     * @param cornerDp the corner mark length and the touch range of the edges, in dp
     */
    public CutView(Context context, int cornerDp) {
        super(context);
        cornerSize = DensityUtil.dpToPx(context, cornerDp);
        dimPaint = new Paint();
        dimPaint.setColor(0x80000000);
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(DensityUtil.dpToPx(context, 3));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBox();
    }

    /**
     * The box starts centred at half the view's width and height; with an aspect set, it is the
     * largest box of that ratio inside the view.
     */
    private void resetBox() {
        float w = getWidth();
        float h = getHeight();
        if (aspect > 0) {
            float bw = w;
            float bh = w / aspect;
            if (bh > h) {
                bh = h;
                bw = h * aspect;
            }
            box.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        } else {
            box.set(w / 4, h / 4, w * 3 / 4, h * 3 / 4);
        }
        invalidate();
    }

    /**
     * Holds the box to width / height = ratio (see MediaUtils.getAspectRatio); -1 frees it.
     */
    public void setAspect(float ratio) {
        aspect = ratio;
        if (ratio > 0) {
            resetBox();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, box.top, dimPaint);
        canvas.drawRect(0, box.bottom, w, h, dimPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, dimPaint);
        canvas.drawRect(box.right, box.top, w, box.bottom, dimPaint);
        canvas.drawRect(box, borderPaint);
        float c = cornerSize;
        canvas.drawLines(new float[]{
                box.left, box.top, box.left + c, box.top, box.left, box.top, box.left, box.top + c,
                box.right, box.top, box.right - c, box.top, box.right, box.top, box.right, box.top + c,
                box.left, box.bottom, box.left + c, box.bottom, box.left, box.bottom, box.left, box.bottom - c,
                box.right, box.bottom, box.right - c, box.bottom, box.right, box.bottom, box.right, box.bottom - c
        }, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downBox.set(box);
                boolean inX = x > box.left - cornerSize && x < box.right + cornerSize;
                boolean inY = y > box.top - cornerSize && y < box.bottom + cornerSize;
                // The nearer edge wins when a small box brings both within reach.
                moveLeft = inY && Math.abs(x - box.left) < cornerSize && Math.abs(x - box.left) <= Math.abs(x - box.right);
                moveRight = inY && !moveLeft && Math.abs(x - box.right) < cornerSize;
                moveTop = inX && Math.abs(y - box.top) < cornerSize && Math.abs(y - box.top) <= Math.abs(y - box.bottom);
                moveBottom = inX && !moveTop && Math.abs(y - box.bottom) < cornerSize;
                drag = !(moveLeft || moveRight || moveTop || moveBottom) && box.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (drag) {
                    dx = Math.max(-downBox.left, Math.min(getWidth() - downBox.right, dx));
                    dy = Math.max(-downBox.top, Math.min(getHeight() - downBox.bottom, dy));
                    box.set(downBox);
                    box.offset(dx, dy);
                    invalidate();
                } else if (moveLeft || moveRight || moveTop || moveBottom) {
                    resize(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag = moveLeft = moveRight = moveTop = moveBottom = false;
                break;
        }
        return true;
    }

    private void resize(float dx, float dy) {
        int w = getWidth();
        int h = getHeight();
        float min = cornerSize * 2;
        float l = downBox.left, t = downBox.top, r = downBox.right, b = downBox.bottom;
        if (moveLeft) l = Math.max(0, Math.min(r - min, l + dx));
        if (moveRight) r = Math.min(w, Math.max(l + min, r + dx));
        if (moveTop) t = Math.max(0, Math.min(b - min, t + dy));
        if (moveBottom) b = Math.min(h, Math.max(t + min, b + dy));
        if (aspect > 0) {
            // The width leads when a side edge moves, the height when only the top or bottom does;
            // the other side follows from the ratio, anchored at the edge that did not move.
            if (moveLeft || moveRight) {
                float nh = (r - l) / aspect;
                if (moveTop) t = b - nh; else b = t + nh;
            } else {
                r = l + (b - t) * aspect;
            }
            if (l < 0 || t < 0 || r > w || b > h || r - l < min || b - t < min) {
                return;  //越界或过小时保持上一次的框
            }
        }
        box.set(l, t, r, b);
        invalidate();
    }

    /**
     * @return {left, top, right, bottom} of the box in view pixels
     */
    public float[] getCutArr() {
        return new float[]{box.left, box.top, box.right, box.bottom};
    }

    /**
     * The view's width, which the box edges are fractions of.
     */
    public int getRectWidth() {
        return getWidth();
    }

    public int getRectHeight() {
        return getHeight();
    }
}
