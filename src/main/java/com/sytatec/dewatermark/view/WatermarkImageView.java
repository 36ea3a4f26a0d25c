/*
 * Shows a bitmap inside a box that can be moved and resized, with a delete icon pinned to the
 * box's top-left corner and a stretch icon to its bottom-right. onMeasure centres the box at the
 * bitmap's own size whenever the view size changes. onDraw lays out the icon rects and the inset
 * bitmap rect from the four crop edges. onTouchEvent hit-tests against those last-drawn rects to
 * drag, stretch or delete. The crop edges are the shared state: touch handling moves them,
 * invalidate asks for a redraw, and each draw recomputes every rect from them.
 */
package com.sytatec.dewatermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.DensityUtil;

public class WatermarkImageView extends View {
    private Paint borderPaint;      //裁剪框边框画笔
    private int viewWidth;         //控件宽
    private int viewHeight;        //控件高
    /**
     * One twelfth of the view width, set in calcBounds. Twice this is the smallest width and
     * height a stretch can leave the box.
     */
    private int cornerSize;        //裁剪框边角大小
    /**
     * The four crop edges are in view pixels and bound the whole widget, icons included. The drawn
     * bitmap sits half an icon inside them.
     */
    float cropLeft;    //裁剪框左
    float cropRight;  // 裁剪框右
    float cropTop;     //裁剪框上
    float cropBottom;  //裁剪框下
    float downX;//按下时的坐标 x
    float downY;//按下时的坐标 y
    /**
     * Added to each move delta in onTouchEvent, so a nonzero value shifts the box further on every
     * move event.
     */
    float dragOffsetX;   //按下时的坐标 x  偏移
    float dragOffsetY;   //按下时的坐标 y  偏移
    private ImageOperationListener operationListener;
    //文字变量
    private String text = "";//文字内容
    /**
     * Set on ACTION_DOWN to one of four values: -1 for a press outside the box, 0 to drag, 1 to
     * stretch from the bottom-right icon, 2 to delete from the top-left icon. Reset to 0 on
     * release.
     */
    private int touchMode = 0;  //点击模式 0 普通 左上删除 右下缩放
    private Bitmap bitmap;
    private Context context;

    private int deleteIconWidth;
    private int deleteIconHeight;

    private int scaleIconWidth;
    private int scaleIconHeight;

    private Bitmap deleteIcon;
    private Bitmap scaleIcon;

    /**
     * deleteRect and scaleRect are refilled on each draw, and onTouchEvent hit-tests against these
     * last-drawn positions. cropRect holds where the bitmap was last drawn, and getCutArr reports
     * it.
     */
    private Rect deleteRect;
    private Rect scaleRect;
    private Rect cropRect;

    public WatermarkImageView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // context must be set before init(), which passes it to DensityUtil.dpToPx for the
        // blank bitmap made when none is given.
        this.context = context;
        init();
    }

    public WatermarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WatermarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Loads both icons, whose pixel sizes set the icon rects and how far the drawn bitmap is inset
     * from the crop edges.
     */
    private void init() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.color_FF3B89));
        borderPaint.setStyle(Paint.Style.STROKE);

        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delect_icon);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.suofang_icon);

        deleteIconWidth = deleteIcon.getWidth();
        deleteIconHeight = deleteIcon.getHeight();

        scaleIconWidth = scaleIcon.getWidth();
        scaleIconHeight = scaleIcon.getHeight();
        deleteRect = new Rect();
        scaleRect = new Rect();
        cropRect = new Rect();
        // Blank starting bitmap when none is given. Its size decides the first box in calcBounds.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(
                    DensityUtil.dpToPx(context, 138),
                    DensityUtil.dpToPx(context, 68),
                    Bitmap.Config.ARGB_8888
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a change of size recentres the box, so a drag or stretch outlives a layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() != viewWidth || getMeasuredHeight() != viewHeight) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            calcBounds();
        }
    }

    /**
     * 计算初始化坐标
     */
    private void calcBounds() {
        // Centres a box of the bitmap's size in the view, using int division before the float
        // store. For example, a 1080×1500 view and a 414×204 bitmap give left 333, right 747, top
        // 648, bottom 852 and cornerSize 90.
        cornerSize = viewWidth / 12;
        cropRight = (viewWidth + bitmap.getWidth()) / 2;
        cropLeft = (viewWidth - bitmap.getWidth()) / 2;
        cropTop = (viewHeight - bitmap.getHeight()) / 2;
        cropBottom = (viewHeight + bitmap.getHeight()) / 2;
    }

    /**
     * Pins an icon-sized rect to the box's top-left corner, truncating the float edges to ints.
     */
    private void drawDeleteIcon(Canvas canvas) {
        deleteRect.left = (int) cropLeft;
        deleteRect.right = (int) cropLeft + deleteIconWidth;
        deleteRect.top = (int) cropTop;
        deleteRect.bottom = (int) cropTop + deleteIconHeight;
        canvas.drawBitmap(deleteIcon, null, deleteRect, null);
    }

    /**
     * Pins the stretch icon to the bottom-right corner, so it follows both edges that a stretch
     * moves.
     */
    private void drawScaleIcon(Canvas canvas) {
        scaleRect.left = (int) cropRight - scaleIconWidth;
        scaleRect.right = (int) cropRight;
        scaleRect.top = (int) cropBottom - scaleIconHeight;
        scaleRect.bottom = (int) cropBottom;
        canvas.drawBitmap(scaleIcon, null, scaleRect, null);
    }


    /**
     * 重绘
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The bitmap is drawn first and the icons after, so the icons paint over the image's
        // corners.
        drawBitmap(canvas);
        drawDeleteIcon(canvas);
        drawScaleIcon(canvas);
        canvas.restore();
    }

    private void drawBitmap(Canvas canvas) {
        // Insets by half of each adjoining icon so the icons straddle the image corners. The
        // bitmap is scaled to fill this rect, so stretching the box resizes the image.
        cropRect.left = (int) cropLeft + deleteIconWidth / 2;
        cropRect.right = (int) cropRight - scaleIconWidth / 2;
        cropRect.top = (int) cropTop + deleteIconHeight / 2;
        cropRect.bottom = (int) cropBottom - scaleIconHeight / 2;

        canvas.drawBitmap(bitmap, null, cropRect, null);
    }

    /**
     * 触摸
     *
     * @param event 事件
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A press outside the box is consumed and does nothing until the next press.
                if (downX < cropLeft || downX > cropRight || downY < cropTop || downY > cropBottom) {
                    touchMode = -1;
                    return true;
                }

                // Stretch is tested before delete, so where the two icon rects overlap on a small
                // box, the press stretches.
                if (downX >= scaleRect.left && downX <= scaleRect.right && downY >= scaleRect.top && downY <= scaleRect.bottom) {
                    //按在缩放区域
                    touchMode = 1;
                } else if (downX >= deleteRect.left && downX <= deleteRect.right && downY >= deleteRect.top && downY <= deleteRect.bottom) {
                    //按在删除区域
                    touchMode = 2;
                } else {
                    //图片
                    touchMode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // This is the delta since the previous move event, not since the press, because
                // downX and downY are advanced after each applied move.
                float dx = moveX - downX + dragOffsetX;
                float dy = moveY - downY + dragOffsetY;
                // Modes -1 and 2 have no case here, so a press outside the box or on the delete
                // icon moves nothing.
                switch (touchMode) {
                    case 0://拖动
                        cropLeft += dx;
                        cropRight += dx;
                        cropTop += dy;
                        cropBottom += dy;
                        //越界处理
                        if (cropLeft < 0 || cropRight > viewWidth) {
                            cropLeft -= dx;
                            cropRight -= dx;
                        }
                        if (cropTop < 0 || cropBottom > viewHeight) {
                            cropTop -= dy;
                            cropBottom -= dy;
                        }
                        invalidate();
                        downX = moveX;
                        downY = moveY;
                        break;
                    case 1://拉伸
                        // Only the right and bottom edges move. Each is clamped first to the view
                        // and then to at least 2 × cornerSize from the opposite edge, so the
                        // minimum wins. For example, cropLeft 333 with cornerSize 90 keeps
                        // cropRight at 513 or more.
                        cropRight += dx;
                        if (cropRight > viewWidth) {
                            cropRight = viewWidth;
                        }
                        if (cropRight < cropLeft + cornerSize * 2) {
                            cropRight = cropLeft + cornerSize * 2;
                        }

                        cropBottom += dy;
                        if (cropBottom > viewHeight) {
                            cropBottom = viewHeight;
                        }
                        if (cropBottom < cropTop + cornerSize * 2) {
                            cropBottom = cropTop + cornerSize * 2;
                        }
                        invalidate();
                        downX = moveX;
                        downY = moveY;
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (touchMode) {
                    case 0://不用处理
                        break;
                    // Delete fires on release, not on a cancelled gesture, even if the finger has
                    // left the icon. Stretch mode needs no release handling.
                    case 2://删除
                        if (event.getAction() == MotionEvent.ACTION_UP && operationListener != null) {
                            operationListener.onDelete();
                        }
                        break;
                }
                touchMode = 0;
                break;
        }
        return true;
    }

    /**
     * Returns the rect the bitmap was last drawn into, inset from the crop edges, in view pixels
     * as left, top, right, bottom. It reflects the last onDraw, not moves made since then.
     */
    public float[] getCutArr() {
        return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom};
    }

    /**
     * Reports the measured view size, not the box size.
     */
    public int getRectWidth() {
        return viewWidth;
    }

    public int getRectHeight() {
        return viewHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    /**
     * 删除接口
     */
    public interface ImageOperationListener {
        void onDelete();
    }

    public void setOperationListener(ImageOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    //更换底图
    public void setBitmap(Bitmap bitmap) {
        // Swapping bitmaps recentres the box at the new size, discarding any earlier drag or
        // stretch.
        this.bitmap = bitmap;
        // The box takes the new bitmap's size; before the first measure, onMeasure sizes it.
        if (viewWidth > 0) {
            calcBounds();
        }
        invalidate();
    }

    public String getText() {
        return text;
    }

}
