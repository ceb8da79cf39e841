/*
 * Single-line TextView whose background is a rounded rectangle in a settable colour, yellow unless
 * changed. The constructors install a ShapeDrawable whose inner MyShape paints mRect with mColor,
 * and onDraw keeps mRect sized to the view, so the rect and the colour are view state shared by
 * the shape and the view. View.draw paints the background before it calls onDraw, so each frame's
 * rectangle uses the size recorded by the previous draw pass, and the first pass paints an empty
 * one.
 */
package com.zalvivio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class RoundTextView  extends TextView {
    private static final String TAG = "imonitor";

    /**
     * Kept across calls so drawDefaultBGColor reuses one drawable and only swaps its shape.
     */
    private ShapeDrawable mShapeDrawable;

    /**
     * Created lazily by onDraw or MyShape.draw; left and top stay 0, so it spans the view in its
     * own local coordinates.
     */
    private RectF mRect;

    /** 主串的背景颜色 */
    private int mColor = Color.YELLOW;
    /** 记录onDraw()函数的调用次数 */
    private int _num;

    private String showString;
    /** 显示内容字符串 */
    private String realString;

    private static final float ELLIPSIZE_COEFFICIENT = 12;

    public RoundTextView(Context context) {
        super(context);
        // Ensures onDraw is called, since mRect is only sized there.
        this.setWillNotDraw(false);
        drawDefaultBGColor();
        setSingleLine(true);

        Log.d(TAG, "__________________ PatchView_New().1 _____________________");
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        drawDefaultBGColor();
        setSingleLine(true);
        
        Log.d(TAG, "__________________ PatchView_New().2 _____________________");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "__________________ onDraw() _____________________ mRect = " + mRect);
        if (mRect == null) {
            mRect = new RectF();
        }
        // Size comes from the layout edges, e.g. left 10 and right 210 give a rect 200 pixels wide
        // that starts at 0.
        mRect.right = getRight() - getLeft();
        mRect.bottom = getBottom() - getTop();

        
        Log.d(TAG, "mRect = " + mRect);
        Log.d(TAG, "______________ _num = " + _num);
        // _num goes from 0 to 1 and stays there until setMultiViewText or setCenterViewBGColor
        // resets it, so this block runs only on the first draw after such a call.
        if (_num < 1) {
            _num++;
            if (mRect.width() != 0 && mRect.height() != 0) {
               
             }
        }
    }

    /**
     * 描述：画中间那个串显示串的背景色为系统默认的颜色
     */
    public void drawDefaultBGColor() {
      
        if (mShapeDrawable == null) {
            mShapeDrawable = new ShapeDrawable();
        }
        // A fresh MyShape is set on each call, and it reads mRect and mColor only at draw time.
        mShapeDrawable.setShape(new MyShape());
        setBackgroundDrawable(mShapeDrawable);
    }

    public void setMultiViewText(String headStr, String centerStr, String tailStr) {
        _num = 0;
        Log.d(TAG, "__________________ setMultiViewText() _____________________" + centerStr);

        // The centre string is stored in realString and shown as the whole text.
        realString = centerStr;
        setText(centerStr);
    }

    /**
     * 描述：设置主串显示串的背景色
     *
     */
    public void setCenterViewBGColor(int color) {
        _num = 0;
        Log.d(TAG, "__________________ setCenterViewBGColor() _____________________" + color);
        // Only stores the colour; MyShape picks it up the next time the background is drawn,
        // because nothing here requests a redraw.
        this.mColor = color;
    }

    private String getRightDisplayString(String real, float width){
        if (TextUtils.isEmpty(real)) {
            return "";
        }
        
        TextPaint txtPaint = new TextPaint();
        
        return TextUtils.ellipsize(real, txtPaint, width, TextUtils.TruncateAt.MIDDLE).toString();
    }
    
    /**
     * 根据显示区域宽度和字体大小计算可用显示的字符长度，为剪切字符串提供。
     */
    private float getAvail() {
        return ELLIPSIZE_COEFFICIENT * mRect.width() / getTextSize();
    }

    /**
     * 描述：内部类实现了画图的方法 画了一个圆角矩形
     */
    private class MyShape extends Shape {
        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(mColor);

           
            Log.d(TAG, "__________________ draw() _____________________ mRect = " + mRect);
            if (mRect == null) {
                mRect = new RectF();
            }
            // Corner radii are 8 pixels in x and y; mRect, not the shape's own resized bounds,
            // sets the size.
            canvas.drawRoundRect(mRect, 8, 8, paint);
        }
    }

}
