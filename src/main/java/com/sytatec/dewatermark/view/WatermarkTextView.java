/*
 * Shows a text label as a box that can be moved and resized. The text is painted centred onto a
 * blank bitmap, which is scaled into the box under a border, with a delete icon at the top-left
 * corner and a stretch icon at the bottom-right. onMeasure centres the box at the bitmap's size
 * when the view size changes. onDraw rebuilds the icon rects and repaints the text bitmap from the
 * four crop edges, and onTouchEvent hit-tests those rects to drag, stretch, delete or report a
 * tap. The crop edges, text, text paint, and the bitmap with its canvas are shared by drawing,
 * touch handling and setText.
 */
package com.sytatec.dewatermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.DensityUtil;
import com.xinqidian.adcommon.app.AppConfig;

public class WatermarkTextView extends View {
    private Paint borderPaint;      //裁剪框边框画笔
    private int viewWidth;         //控件宽
    private int viewHeight;        //控件高
    private int cornerSize;        //裁剪框边角大小
    float cropLeft;    //裁剪框左
    float cropRight;  // 裁剪框右
    float cropTop;     //裁剪框上
    float cropBottom;  //裁剪框下
    float downX;//按下时的坐标 x
    float downY;//按下时的坐标 y
    float dragOffsetX;   //按下时的坐标 x  偏移
    float dragOffsetY;   //按下时的坐标 y  偏移
    /**
     * Time of the last press on the box body. A release within 300 ms of it counts as a tap.
     */
    private long lastClickTime;    //最后点击时间
    private TextOperationListener operationListener;
    //文字变量
    private String text = "";//文字内容
    private Paint textPaint; //文字画笔
    /**
     * Only the (Context, int) constructor changes this, and it does so before init reads it for
     * the text paint.
     */
    private int textColorRes = R.color.color_F43636;//文字颜色res
    private int touchMode = 0;  //点击模式 0 普通 左上删除 右下缩放
    private Bitmap bitmap;
    /**
     * bitmapCanvas draws into the current bitmap and is created only in drawBitmap, so setText
     * needs at least one draw first. canvas keeps the canvas from the last onDraw.
     */
    private Canvas bitmapCanvas;
    private Canvas canvas;
    private Context context;

    private int deleteIconWidth;
    private int deleteIconHeight;

    private int scaleIconWidth;
    private int scaleIconHeight;

    private Bitmap deleteIcon;
    private Bitmap scaleIcon;

    private Rect deleteRect;
    private Rect scaleRect;
    private Rect cropRect;

    public WatermarkTextView(Context context, int textColorRes) {
        super(context);
        this.textColorRes = textColorRes;
        // The placeholder text depends on the app channel. The attribute-based constructors leave
        // the text empty and keep the default colour.
        if (AppConfig.CHANNEL.equals("huawei")) {
            this.text = "请在输入框输入";
        } else {
            this.text = "点击输入文字";
        }
        this.context = context;
        init();
    }

    public WatermarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WatermarkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(textColorRes));
        textPaint.setTextSize(DensityUtil.dpToPx(context, 16f));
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
        // A blank transparent canvas for the text. Its size sets the first box in calcBounds, and
        // each draw replaces it with a mutable copy.
        bitmap = Bitmap.createBitmap(
                DensityUtil.dpToPx(context, 138),
                DensityUtil.dpToPx(context, 68),
                Bitmap.Config.ARGB_8888
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a change of size recentres the box, so a drag or stretch outlives a layout pass.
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
        // Same centring as at measure time. For example, a 1080-wide view and a 414-wide bitmap
        // give left 333, right 747 and cornerSize 90.
        cornerSize = viewWidth / 12;
        cropRight = (viewWidth + bitmap.getWidth()) / 2;
        cropLeft = (viewWidth - bitmap.getWidth()) / 2;
        cropTop = (viewHeight - bitmap.getHeight()) / 2;
        cropBottom = (viewHeight + bitmap.getHeight()) / 2;
    }

    private void drawDeleteIcon(Canvas canvas) {
        deleteRect.left = (int) cropLeft;
        deleteRect.right = (int) cropLeft + deleteIconWidth;
        deleteRect.top = (int) cropTop;
        deleteRect.bottom = (int) cropTop + deleteIconHeight;
        canvas.drawBitmap(deleteIcon, null, deleteRect, null);
    }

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
        this.canvas = canvas;
        canvas.save();
        // The border is inset by half of each adjoining icon, so its corners run through the
        // centres of the two icons.
        canvas.drawRect(
                cropLeft + deleteIconWidth / 2,
                cropTop + deleteIconHeight / 2,
                cropRight - scaleIconWidth / 2,
                cropBottom - scaleIconHeight / 2,
                borderPaint
        );
        drawDeleteIcon(canvas);
        drawScaleIcon(canvas);
        // The bitmap is drawn last, over the full uninset box. Being blank apart from the text, it
        // leaves the border and icons visible beneath.
        drawBitmap(canvas);
        canvas.restore();
    }

    private void drawBitmap(Canvas canvas) {
        cropRect.left = (int) cropLeft;
        cropRect.right = (int) cropRight;
        cropRect.top = (int) cropTop;
        cropRect.bottom = (int) cropBottom;

        // A fresh mutable copy is made on each draw and carries over whatever was painted before.
        // That is why setText clears it instead of only changing the text.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float textWidth = textPaint.measureText(text);
        // Centres the text horizontally in bitmap pixels. The baseline sits at (height +
        // textHeight/2)/2, so a 204 px high bitmap with a 56 px text height puts it at 116.
        float x_text = (bitmap.getWidth() - textWidth) / 2;
        float y_text = (bitmap.getHeight() + textHeight / 2) / 2;
        bitmapCanvas.drawText(text, x_text, y_text, textPaint);

        // The bitmap is scaled to fill the whole box, so stretching enlarges the text too,
        // unevenly if the box's proportions change.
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
                if (downX < cropLeft || downX > cropRight || downY < cropTop || downY > cropBottom) {
                    touchMode = -1;
                    return true;
                }

                // As in the image view, stretch wins over delete where the icon rects overlap.
                if (downX >= scaleRect.left && downX <= scaleRect.right && downY >= scaleRect.top && downY <= scaleRect.bottom) {
                    //按在缩放区域
                    touchMode = 1;
                } else if (downX >= deleteRect.left && downX <= deleteRect.right && downY >= deleteRect.top && downY <= deleteRect.bottom) {
                    //按在删除区域
                    touchMode = 2;
                } else {
                    //图片
                    touchMode = 0;
                    // Only presses on the box body start the tap timer. Presses on the icons
                    // don't.
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // This is the delta since the previous move event, because downX and downY advance
                // after each applied move.
                float dx = moveX - downX + dragOffsetX;
                float dy = moveY - downY + dragOffsetY;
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
                        // The right and bottom edges are clamped to the view, then to at least 2 ×
                        // cornerSize from the opposite edge.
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
                    case 0:
                        // Only elapsed time is checked, so a quick drag released within 300 ms
                        // also reports a tap, and so does a cancel inside that window.
                        if (System.currentTimeMillis() - lastClickTime < 300 && operationListener != null) {
                            operationListener.onClick(this);
                        }
                        break;
                    case 2://删除
                        // Delete fires on release, not on a cancelled gesture, even if the finger
                        // has left the icon.
                        if (event.getAction() == MotionEvent.ACTION_UP && operationListener != null) {
                            operationListener.onDelete(this);
                        }
                        break;
                }
                touchMode = 0;
                break;
        }
        return true;
    }


    public float[] getCutArr() {
        // Returns the full crop box in view pixels, not the inset rect the image view reports. The
        // floats keep sub-pixel drag positions.
        return new float[]{cropLeft, cropTop, cropRight, cropBottom};
    }

    public int getRectWidth() {
        return viewWidth;
    }

    public int getRectHeight() {
        return viewHeight;
    }

    public Bitmap getBitmap() {
        // This is the latest copy made in drawBitmap, with the text painted in. Before the first
        // draw it is the blank bitmap from init.
        return bitmap;
    }

    //文字接口
    public interface TextOperationListener {
        void onDelete(WatermarkTextView stickerTextView);

        void onClick(WatermarkTextView stickerTextView);
    }

    public void setOperationListener(TextOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    //文字
    public void setText(String text, int textColorRes) {

        // Erases the current bitmap through bitmapCanvas so the next draw's copy starts blank and
        // only the new text is painted. bitmapCanvas is still null until the first onDraw, so this
        // throws if called earlier.
        Paint paint = new Paint();  //抹去原来的文字.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        bitmapCanvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        textPaint.setColor(getResources().getColor(textColorRes));//配置文字颜色
        // The box keeps its size and position. Only the next draw's text and colour change.
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }


}
