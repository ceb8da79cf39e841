/*
 * Shows a recipe as numbered steps under an ingredient row. setData splits the method text on the
 * Chinese full stop into showStrings and stores the ingredient text. getCount adds one for the
 * ingredient row, and getView offsets positions by one, so row 0 holds the ingredients and row n
 * holds step n.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.R;

public class FoodRecommendAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	/**
	 * This starts as an empty array, so before setData the list has one row holding the empty
	 * ingredient text.
	 */
	private String[] showStrings = new String[0];

	private static final String CAI = "材";

	String shicai = "";

	public FoodRecommendAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);

	}

	/**
	 * The text is split on "。". Without one, the whole text is the only step.
	 */
	public void setData(String data, String sc) {

		// data must not be null. String.split drops trailing empty strings, so "a。b。" gives the
		// two steps "a" and "b", and getCount then returns 3.
		if (data.indexOf("。") != -1) {
			showStrings = data.split("。");
		} else {
			showStrings = new String[] { data };
		}

		shicai = sc;

		notifyDataSetChanged();
	}

	/**
	 * This returns the internal array itself, so writes to it change what the list shows.
	 */
	public String[] getData() {
		return showStrings;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_food_recommend_item,
					parent, false);
			viewHolder.cilcleTxt = (TextView) convertView
					.findViewById(R.id.circle_txt);
			viewHolder.valueTxt = (TextView) convertView
					.findViewById(R.id.value_txt);
			convertView.setTag(viewHolder);
		} else {
			if (convertView.getTag() != null
					&& convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		if (position == 0) {

			viewHolder.cilcleTxt.setText(CAI);
			viewHolder.valueTxt.setText(shicai);

		} else {

			// getItem takes an index into showStrings, not a list position, hence position - 1.
			// For example, row 2 shows showStrings[1] beside the number 2.
			String eachStr = getItem(position - 1);

			viewHolder.cilcleTxt.setText(String.valueOf(position));
			viewHolder.valueTxt.setText(eachStr);

		}

		return convertView;
	}

	@Override
	public int getCount() {

		return showStrings.length + 1;
	}

	@Override
	public String getItem(int position) {
		return showStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private static class ViewHolder {
		public TextView cilcleTxt;

		public TextView valueTxt;
	}
}
