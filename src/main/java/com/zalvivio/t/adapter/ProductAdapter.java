/*
 * Fills a list with three identical product rows, each inflated from adapter_product_item and
 * given the same fixed name text; the rows carry no data, so getItem returns null and every id is
 * 0.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.R;

public class ProductAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	public ProductAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The helper either reuses a view already tagged with a ViewHolder or inflates a new one
		// and tags it, so the tag read next is always set.
		View view = convertView(convertView, parent);

		ViewHolder viewHolder = (ViewHolder) view.getTag();

		viewHolder.valueTxt.setText("好奇铂金装倍柔亲肤纸尿裤");
		return view;
	}

	private View convertView(View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null
				|| !(convertView.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();

			// Passes attachToRoot false because the list adds the row to parent itself.
			convertView = mLayoutInflater.inflate(R.layout.adapter_product_item, parent, false);
			viewHolder.valueTxt = (TextView) convertView.findViewById(R.id.value_txt);
			viewHolder.productIv = (ImageView) convertView.findViewById(R.id.procudt_img);

			convertView.setTag(viewHolder);
		} else if (convertView.getTag() != null
				&& convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = null;
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView valueTxt;
		public ImageView productIv;
	}
}
