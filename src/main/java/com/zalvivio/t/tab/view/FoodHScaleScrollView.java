/*
 * Horizontal ruler for picking a food amount that also shows its weight in grams and its calories.
 * initVal stores the range, start value, a unit index and a grams-per-unit factor. initView then
 * fills a strip with two halfWidth spacers and one 330 px tick image per step, where a step is 30
 * units for unit index 0 and 3 otherwise. Each setVal updates three TextViews, so setTextView,
 * setWeightTxt and setDakaTxt must be called before initVal, along with setHalfWidth and
 * setDakaPer100g, whose values initView and the first setVal read.
 */
package com.zalvivio.t.tab.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.R;

public class FoodHScaleScrollView extends HorizontalScrollView {

    private LinearLayout scrollLayout;
    private float max, min, val, initVal;      //最大，最小，值

    private Context context;
    private TextView scaleTv;
    private TextView foodWeightTxt;
    private TextView dakaTxt;
    private int unitIndex;
    private int dakaPer100g;//卡路里

    private float unitPerVal;//传进来的单位和传进来值的转换系数。比如 1/5。
    /**
     * Width of each end spacer, 0 until setHalfWidth runs; as scrollX omits it, the current
     * value's tick sits halfWidth px in from the viewport's left edge.
     */
    private int halfWidth;
    private static final int scrollHeight = 120;

    public float getVal() {
        return val;
    }

    public float getAllWidthVal() {
        return max - min;
    }

    public float getItemWidthVal() {
        // Value units per tick image: 30 for unit index 0 and 3 for any other index, which also
        // picks the tick drawable in initView.
        return unitIndex==0?30:3;
    }


    public void setVal(float val) {

        this.val = val;

        scaleTv.setVisibility(View.VISIBLE);
        scaleTv.setText(String.valueOf(val));

        // Grams from the ruler value, e.g. val 2 with unitPerVal 50 gives 100 g, and with
        // dakaPer100g 120 the next lines show 120 calories; both texts are truncated to int.
        float foodW = val*unitPerVal;
        foodWeightTxt.setText(((int)foodW)+"克");

        float daka = dakaPer100g*foodW/100.f;
        dakaTxt.setText(((int)daka)+"大卡");

    }


    public int getItemViewWidth() {
        return 11 * 30;
    }

    public int getViewWidth() {
        // A range of 100 with step 3 gives 33 items and 10890 px; the leftover unit gets no image.
        int itemCount = (int) ((max - min) / getItemWidthVal());
        return getItemViewWidth() * itemCount;
    }

    public void setVal(final float val, boolean isFirst) {
        setVal(val);
        // Same share-of-range rule as the other rulers, e.g. val 60 of range 0 to 120 with 4 items
        // of 330 px gives 660 px.
        final float scrollX = (val - min) / getAllWidthVal() * getViewWidth();
        // Only the first call scrolls; later calls just refresh the three texts.
        if(isFirst) {
            // The delay lets the rebuilt strip be laid out before scrollTo, which
            // HorizontalScrollView clamps to its child's width.
            new Handler().postDelayed(new Runnable() {
                    public void run() {
                            scrollTo((int)scrollX,0);
                    }
                }
                    ,500
            );
        }
    }

    public FoodHScaleScrollView(Context _context) {
        super(_context);
        context = _context;
    }

    public FoodHScaleScrollView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;
    }

    public FoodHScaleScrollView(Context _context, AttributeSet attrs, int defStyle) {
        super(_context, attrs, defStyle);
        context = _context;
    }

    public void setTextView(TextView _textView) {
        scaleTv = _textView;
    }

    public void initVal(float _max, float _min, float _init,int _unitIndex,float _unitPerVal) {
        max = _max;
        min = _min;
        initVal = _init;
        unitIndex = _unitIndex;
        unitPerVal = _unitPerVal;

        initView();
    }



    private void initView() {

        int itemCount = (int) ((max - min) / getItemWidthVal());

        // Built once; later initVal calls reuse it, and removeAllViews clears the old spacers and
        // ticks.
        if (scrollLayout == null) {
            scrollLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(halfWidth*2, scrollHeight);
            scrollLayout.setLayoutParams(linearLayoutParams);
            scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(scrollLayout);
        }
        scrollLayout.removeAllViews();

        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                halfWidth, scrollHeight);                                 //隐形View
        View startSpacer = new View(context);
        startSpacer.setLayoutParams(spacerParams);
        scrollLayout.addView(startSpacer);

        LinearLayout.LayoutParams tickParams = new LinearLayout.LayoutParams(getItemViewWidth(),scrollHeight);
        for (int i = 0; i < itemCount; i++) {
            ImageView iv = new ImageView(context);
            // Tick images are set as backgrounds, so they stretch to the 330 × 120 px params.
            iv.setBackgroundResource(unitIndex==0?R.drawable.scale_nice2:R.drawable.scale_nice3);
            iv.setLayoutParams(tickParams);
            scrollLayout.addView(iv);
        }
        View endSpacer = new View(context);
        endSpacer.setLayoutParams(spacerParams);
        scrollLayout.addView(endSpacer);
        setVal(initVal, true);
    }

    public void setHalfWidth(int halfWidth) {
        this.halfWidth = halfWidth;
    }

    public void setWeightTxt(TextView foodWeightTxt) {
        this.foodWeightTxt = foodWeightTxt;
    }
    public void setDakaTxt(TextView txt) {
        this.dakaTxt = txt;
    }
    public void setDakaPer100g(int dakaPer100g) {
        this.dakaPer100g = dakaPer100g;
    }
}
