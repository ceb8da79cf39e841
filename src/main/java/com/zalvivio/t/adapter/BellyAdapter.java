/*
 * Fixed-length list that needs no data source: the count is the WEEKS constant and getItem works
 * out the week from the position, so position 0 shows week 1 and position 39 shows week 40.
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
 * 孕周列表: the 40 weeks, row position + 1 being the week.
 */
public class BellyAdapter extends BaseAdapter {

	private static final int WEEKS = 40;

	private LayoutInflater mLayoutInflater;

	public BellyAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_belly_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.value_txt)).setText(String.format("孕%d周", getItem(position)));
		return convertView;
	}

	@Override
	public int getCount() {
		return WEEKS;
	}

	@Override
	public Integer getItem(int position) {
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
