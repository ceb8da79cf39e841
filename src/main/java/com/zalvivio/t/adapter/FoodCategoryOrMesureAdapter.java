/*
 * Supplies a list of either food categories or measure units from the Constants arrays, chosen by
 * the two flags given at construction. getCount and getItem read the same array. Each row's text
 * and its icon therefore follow its position, and the icon resource is looked up by name through
 * RFileUtil. With neither flag set the list is empty.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.core.Constants;
import com.zalvivio.util.RFileUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 食材类别&食材单位 Adapter
 */
public class FoodCategoryOrMesureAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private RFileUtil rFileUtil;

    /**
     * Mode flags are fixed at construction. getCount and getItem check isCategory first, so it
     * wins over isMesure when both are set.
     */
    private boolean isCategory = false;
    private boolean isMesure = false;

    public FoodCategoryOrMesureAdapter(Context context, boolean isCategory, boolean isMesure) {
        mLayoutInflater = LayoutInflater.from(context);
        rFileUtil = RFileUtil.getInstance(context);
        this.isCategory = isCategory;
        this.isMesure = isMesure;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view whose tag is not this holder is inflated anew rather than reused.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_category_mesure_item, parent,
                    false);
            viewHolder.valueTxt = (TextView) convertView.findViewById(R.id.value_txt);
            convertView.setTag(viewHolder);
        } else {
            if (convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        String val = getItem(position);
        if (StringUtils.isNotBlank(val)) {
            viewHolder.valueTxt.setText(val);
            // Category icons use a one-based name: position 0 looks up "m1" and position 4 looks
            // up "m5". The right arrow is added in both modes.
            if (isCategory) {

                viewHolder.valueTxt.setCompoundDrawablesWithIntrinsicBounds(
                        rFileUtil.getDrawableValue("m" + (position + 1)), 0,
                        R.drawable.right_arrow2, 0);
            }
            // Measure icons use the zero-based position, so position 0 looks up "l0". This runs
            // after the category branch, so with both flags set the measure icon is the one kept.
            if (isMesure) {
                viewHolder.valueTxt.setCompoundDrawablesWithIntrinsicBounds(
                        rFileUtil.getDrawableValue("l" + position), 0, R.drawable.right_arrow2, 0);
            }
        } else {
            // A blank or out-of-range item clears the text but leaves whatever drawables a
            // recycled view already had.
            viewHolder.valueTxt.setText("");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        if (isCategory) {
            return Constants.CATEGORY_FOODS.length;
        } else if (isMesure) {
            return Constants.MESURE_FOODS.length;
        } else {
            return 0;
        }
    }

    @Override
    public String getItem(int position) {
        String food = null;
        // Positions outside 0 to getCount()-1 give null rather than throwing.
        if (position >= 0 && position < getCount()) {
            if (isCategory) {
                food = Constants.CATEGORY_FOODS[position];
            } else if (isMesure) {

                food = Constants.MESURE_FOODS[position];
            }
        }
        return food;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        private TextView valueTxt;
    }
}
