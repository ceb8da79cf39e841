/*
 * Shows six fixed nutrient rows for one food, reading chosen columns from the string array given
 * at construction. getCount is always 6, and getView maps each position to a label, an array index
 * and a unit. The array must hold at least nine entries, since indices 3 to 8 are read. getItem
 * returns null for every position, so the data reaches the screen only through the rendered rows.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.R;

/**
 * 某种食材的营养成分Adapter
 */
public class FoodDetailComponentAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * This is held by reference and read on each getView call, so changes to the caller's array
     * show once the list redraws.
     */
    private String[] foodDetail;

    public FoodDetailComponentAdapter(Context context, String[] datas) {
        mLayoutInflater = LayoutInflater.from(context);
        foodDetail = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_food_record_item, parent, false);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.food_record_name_txt);
            viewHolder.valueTxt = (TextView) convertView.findViewById(R.id.food_record_value_txt);
            convertView.setTag(viewHolder);
        } else {
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        // Display order differs from array order. Row 0 reads index 7 with "kcal"; rows 1, 2 and 3
        // read indices 4, 8 and 6 in g; rows 4 and 5 read indices 5 and 3 in mg. A null entry
        // prints as "null" followed by the unit.
        switch (position) {
            case 0:
                viewHolder.nameTxt.setText("热量");
                viewHolder.valueTxt.setText(foodDetail[7] + "kcal");
                break;
            case 1:
                viewHolder.nameTxt.setText("蛋白质");
                viewHolder.valueTxt.setText(foodDetail[4] + "g");
                break;
            case 2:
                viewHolder.nameTxt.setText("糖份");
                viewHolder.valueTxt.setText(foodDetail[8] + "g");
                break;
            case 3:
                viewHolder.nameTxt.setText("脂肪");
                viewHolder.valueTxt.setText(foodDetail[6] + "g");
                break;
            case 4:
                viewHolder.nameTxt.setText("维生素");
                viewHolder.valueTxt.setText(foodDetail[5] + "mg");
                break;
            case 5:
                viewHolder.nameTxt.setText("矿物质");
                viewHolder.valueTxt.setText(foodDetail[3] + "mg");
                break;
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // This is fixed at six to match the cases in getView; a position with no case would keep
        // the labels of the recycled view it reused.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        public TextView nameTxt;
        public TextView valueTxt;
    }
}
