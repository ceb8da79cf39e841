/*
 * Horizontal ruler for health readings whose label format depends on a check index: weight in KG,
 * a mmol/l reading, diastolic or systolic blood pressure chosen by a tag, or beats per minute.
 * initVal stores the range and index and builds a strip of two halfWidth spacers around one 330 ×
 * 56 px tick image per 30 units, then calls setVal with isFirst true. setVal relabels the TextView
 * and, for indexes 0, 1 and 3, passes the value as a string to the InspectT given by setInspect.
 * setTextView, setInspect and setHalfWidth must come before initVal.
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
import com.zalvivio.t.tab.InspectT;

public class HScaleScrollView extends HorizontalScrollView {

    private LinearLayout scrollLayout;
    private float max, min, val, initVal;      //最大，最小，值
    private Context context;
    private TextView scaleTv;
    private int halfWidth;
    /**
     * Chooses the label format in setVal; indexes outside 0 to 3 leave the label text unchanged.
     */
    private int checkIndex;
    public InspectT inspectT;
    private static final float ITEM_SCALE = 30; //一格刻度
    /**
     * Only read for check index 2, where 1 selects diastolic and 2 systolic; any other tag leaves
     * the text unchanged.
     */
    private float tag;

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
        switch (checkIndex){
            case 0:
                scaleTv.setText(String.format("%sKG",String.valueOf(val)));
                inspectT.initValByCheckIndex(String.valueOf(val));
                break;
            case 1:
                scaleTv.setText(String.format("%smmol/l",String.valueOf(val)));
                inspectT.initValByCheckIndex(String.valueOf(val));
                break;
            // Blood pressure is shown truncated to int and is not passed to InspectT.
            case 2:
                if(tag == 1)
                    scaleTv.setText(String.format("舒张压%s",String.valueOf((int)val)));
                else if(tag == 2)
                    scaleTv.setText(String.format("收缩压%s",String.valueOf((int)val)));
                break;
            // Beats per minute are truncated to int for both the label and InspectT, so 72.9
            // becomes 72.
            case 3:
                scaleTv.setText(String.format("%s次/分",String.valueOf((int)val)));
                inspectT.initValByCheckIndex(String.valueOf((int)val));
                break;
            default:break;
        }

    }


    public int getItemViewWidth() {
        return 11 * 30;
    }

    public int getViewWidth() {
        // Truncating division: a range of 100 gives 3 items and 990 px.
        int itemCount = (int) ((max - min) / ITEM_SCALE);
        return getItemViewWidth() * itemCount;
    }

    public void setVal(final float val, boolean isFirst) {
        setVal(val);

        // E.g. val 45 of range 0 to 90 with 3 items of 330 px scrolls to 495 px; min is subtracted
        // first, as the ruler starts at min.
        final float scrollX = (val - min) / getAllWidthVal() * getViewWidth();
        // Only the first call scrolls; later calls relabel and notify InspectT.
        if(isFirst) {
            // The delay lets the strip be laid out before scrollTo, which HorizontalScrollView
            // clamps to its child's width.
            new Handler().postDelayed(new Runnable() {
                        public void run() {
                    //滚动初始位置
                    scrollTo((int)scrollX,0);
                }
            }

                    , 500
            );
        }
    }

    public void setInspect(InspectT inspectT) {
        this.inspectT = inspectT;
    }

    public HScaleScrollView(Context _context) {
        super(_context);
        context = _context;
    }

    public HScaleScrollView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;
    }

    public HScaleScrollView(Context _context, AttributeSet attrs, int defStyle) {
        super(_context, attrs, defStyle);
        context = _context;
    }

    public void setTextView(TextView _textView) {
        scaleTv = _textView;
    }

    public void initVal(float _max, float _min, float _init,int checkIndex) {
        max = _max;
        min = _min;
        initVal = _init;
        this.checkIndex = checkIndex;
        initView();
    }
    /**
     * The four-argument call builds the strip and runs setVal while tag still holds its earlier
     * value. initView then runs again with the new tag, so the label is written twice and two
     * delayed scrolls to the same offset are posted.
     */
    public void initVal(int _max, int _min, int _init,int _checkIndex,int _tag) {
        initVal(_max, _min, _init,_checkIndex);
        tag = _tag;
        initView();
    }

    private void initView() {

        int itemCount = (int) ((max - min) / ITEM_SCALE);

        // Created once and reused; removeAllViews clears the previous build.
        if (scrollLayout == null) {
            scrollLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(halfWidth*2, 56);
            scrollLayout.setLayoutParams(linearLayoutParams);
            scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(scrollLayout);
        }
        scrollLayout.removeAllViews();

        // Because scrollX leaves out this spacer, the current value's tick lands halfWidth px in
        // from the viewport's left edge, which is the center when halfWidth is half the view's
        // width.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                halfWidth, 56);                                 //隐形View
        View startSpacer = new View(context);
        startSpacer.setLayoutParams(spacerParams);
        scrollLayout.addView(startSpacer);

        LinearLayout.LayoutParams tickParams = new LinearLayout.LayoutParams(
                getItemViewWidth(), 56);
        for (int i = 0; i < itemCount; i++) {
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(R.drawable.scale_nice);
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
}
