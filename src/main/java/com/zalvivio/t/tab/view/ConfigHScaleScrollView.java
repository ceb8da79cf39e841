/*
 * Turns a numeric range into a horizontal ruler of tick images and reports the value it is set to.
 * initVal stores max, min and the start value, then initView fills one LinearLayout with a
 * half-item spacer, one 330 px image per 30 value units and a closing spacer, and ends by calling
 * setVal with isFirst true. setVal writes the value into the TextView from setTextView, so that
 * view must be set before initVal. On the first call setVal also posts a scroll that brings the
 * start value into place after 500 ms.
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

public class ConfigHScaleScrollView extends HorizontalScrollView {

    private LinearLayout scrollLayout;
    private float max, min, val, initVal;      //最大，最小，值
    private Context context;
    private TextView scaleTv;
    /**
     * Value units covered by one tick image; with getItemViewWidth that is 330 px per 30 units, or
     * 11 px per unit.
     */
    private static final float ITEM_SCALE = 30; //一格刻度

    public float getVal() {
        return val;
    }

    public float getAllWidthVal() {
        return max - min;
    }

    public float getItemWidthVal() {
        return ITEM_SCALE;
    }

    public void setVal(float val) {
        this.val = val;
        scaleTv.setVisibility(View.VISIBLE);

        scaleTv.setText(String.valueOf(val));
    }

    public int getItemViewWidth() {
        return 11 * 30;
    }

    public int getViewWidth() {
        // Items are truncated, so a range of 100 gives 3 items and 990 px, and the 10 units left
        // over get no image.
        int itemCount = (int) ((max - min) / ITEM_SCALE);
        return getItemViewWidth() * itemCount;
    }

    public void setVal(final float val, boolean isFirst) {
        setVal(val);

        int itemCount = (int) ((max - min) / ITEM_SCALE);
        // Pixel offset is val's share of the range past min times the tick strip width, e.g. val
        // 50 of range 0 to 90 with 3 items is 50/90*990 = 550 px.
        final float scrollX = (val - min) / (max - min) * getItemViewWidth() * itemCount;
        // Only the first call scrolls; later calls update the label and leave the scroll position
        // as it is.
        if(isFirst) {
            // The delay gives the new strip time to be laid out, since HorizontalScrollView clamps
            // scrollTo to its child's width. new Handler() binds to the calling thread's Looper,
            // so this must run on a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //滚动初始位置
                            scrollTo((int) scrollX, 0);
                        }
                    }

                    , 500
            );
        }
    }

    public ConfigHScaleScrollView(Context _context) {
        super(_context);
        context = _context;
    }

    public ConfigHScaleScrollView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;
    }

    public ConfigHScaleScrollView(Context _context, AttributeSet attrs, int defStyle) {
        super(_context, attrs, defStyle);
        context = _context;
    }

    public void setTextView(TextView _textView) {
        scaleTv = _textView;
    }

    public void initVal(float _max, float _min, float _init) {
        max = _max;
        min = _min;
        initVal = _init;

        initView();
    }

    private void initView() {

        int itemCount = (int) ((max - min) / ITEM_SCALE);
        // The strip is created once and kept; a later initVal reuses it, and removeAllViews drops
        // the old spacers and ticks before new ones are added.
        if (scrollLayout == null) {
            scrollLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(getItemViewWidth(), 60);
            scrollLayout.setLayoutParams(linearLayoutParams);
            scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(scrollLayout);
        }
        scrollLayout.removeAllViews();

        // The scroll offset leaves out this spacer, so the tick for the current value sits one
        // spacer width, 165 px, in from the viewport's left edge.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                getItemViewWidth() / 2, 60);
        View startSpacer = new View(context);
        startSpacer.setLayoutParams(spacerParams);
        scrollLayout.addView(startSpacer);

        LinearLayout.LayoutParams tickParams = new LinearLayout.LayoutParams(
                getItemViewWidth(), 60);
        for (int i = 0; i < itemCount; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.drawable.scale_nice);
            iv.setLayoutParams(tickParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            scrollLayout.addView(iv);
        }

        View endSpacer = new View(context);
        endSpacer.setLayoutParams(spacerParams);
        scrollLayout.addView(endSpacer);


        setVal(initVal, true);
    }
}
