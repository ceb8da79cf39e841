/*
 * Vertical twin of the horizontal ruler. initVal stores the range and start value, and initView
 * stacks a spacer, one 280 px tall image per 10 value units and a second spacer in a vertical
 * LinearLayout. The final setVal call shows the start value and, as the first call, scrolls down
 * to it after 500 ms. getItemViewWidth and getViewWidth return heights here, and setTextView must
 * come before initVal because setVal writes to that TextView.
 */
package com.zalvivio.t.tab.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvivio.R;

public class ConfigVScaleScrollView extends ScrollView {

    private LinearLayout scrollLayout;
    private float max, min, val, initVal;      //最大，最小，值
    private Context context;
    private TextView scaleTv;
    /**
     * Value units per tick image, so each unit spans 28 px of the 280 px item.
     */
    private static final float ITEM_SCALE = 10; //一格刻度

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
        return 14 * 20;
    }

    public int getViewWidth() {
        // Truncating division: a range of 25 gives 2 items and 560 px, and the last 5 units get no
        // image.
        int itemCount = (int) ((max - min) / ITEM_SCALE);
        return getItemViewWidth() * itemCount;
    }

    public void setVal(final float val, boolean isFirst) {
        setVal(val);

        int itemCount = (int) ((max - min) / ITEM_SCALE);
        // E.g. val 30 in a range of 0 to 60 gives 6 items of 280 px, so 30/60*1680 = 840 px down;
        // min is subtracted first, as the ruler starts at min.
        final float scrollY = (val - min) / (max - min) * getItemViewWidth() * itemCount;
        // Later calls only relabel and leave the scroll position to the user.
        if(isFirst) {
            // The 500 ms delay lets the strip be laid out first, since ScrollView clamps scrollTo
            // to its child's height; the Handler uses the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                        public void run() {
                    //滚动初始位置
                    scrollTo(0,(int) scrollY);
                }
            }

                    , 500
            );
        }
    }

    public ConfigVScaleScrollView(Context _context) {
        super(_context);
        context = _context;
    }

    public ConfigVScaleScrollView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;
    }

    public ConfigVScaleScrollView(Context _context, AttributeSet attrs, int defStyle) {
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

        // Created once; repeated initVal calls reuse it, and removeAllViews clears the previous
        // contents.
        if (scrollLayout == null) {
            scrollLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(70, getItemViewWidth());
            scrollLayout.setLayoutParams(linearLayoutParams);
            scrollLayout.setOrientation(LinearLayout.VERTICAL);
            addView(scrollLayout);
        }
        scrollLayout.removeAllViews();

        // Spacers are 140 px tall, half an item; because scrollY leaves them out, the current
        // value's tick ends up 140 px below the viewport's top edge.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                60, getItemViewWidth() / 2);
        View startSpacer = new View(context);
        startSpacer.setLayoutParams(spacerParams);
        scrollLayout.addView(startSpacer);

        // 70 px wide, and this one params object is shared by every tick image.
        LinearLayout.LayoutParams tickParams = new LinearLayout.LayoutParams(
                70, getItemViewWidth());
        for (int i = 0; i < itemCount; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.drawable.vscale_nice);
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
