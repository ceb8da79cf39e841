/*
 * Adapter over a list of string arrays handed in through setDatas. Each row shows column 6 as the
 * dish name and loads a picture through the shared ImageCache, from a URL built from column 4.
 * Until setDatas is called the count is 0, so the list shows no rows.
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
import com.zalvivio.util.sync.image.ImageCache;

import java.util.List;

/**
 * 本周推荐菜: the week's food_week rows, each with the dish picture (column 4) and name (column 6).
 */
public class FoodTodayAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	private Context context;

	private List<String[]> weekFoods;

	public FoodTodayAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to it appear at the next
	 * refresh.
	 */
	public void setDatas(List<String[]> datas) {
		weekFoods = datas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view whose tag isn't a ViewHolder is inflated afresh instead of being cast.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_food_today_item, parent, false);
			viewHolder.foodImg = (ImageView) convertView.findViewById(R.id.item_food_img);
			viewHolder.foodName = (TextView) convertView.findViewById(R.id.item_food_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String[] food = getItem(position);
		viewHolder.foodName.setText(food[6]);
		// Each row array needs at least 7 entries. ImageCache remembers the last URL asked for
		// each ImageView, so a late download for a recycled row's earlier dish is not shown over
		// the new one.
		ImageCache.getInstance(context).asyncLoadImage("http://app.example/weekfoods/rf" + food[4] + ".jpg",
				viewHolder.foodImg);
		return convertView;
	}

	@Override
	public int getCount() {
		return weekFoods == null ? 0 : weekFoods.size();
	}

	@Override
	public String[] getItem(int position) {
		return weekFoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		private ImageView foodImg;
		private TextView foodName;
	}
}
