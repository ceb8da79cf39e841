/*
 * Lists the foods of one category, each with a name and a picture, and loads pictures in the
 * background only while the list is still. The scroll listener locks the SyncImageLoader during
 * touch scrolls and flings; when scrolling stops, loadImage limits loading to the visible rows and
 * unlocks it. getView tags each picture view with its URL, and when a load finishes,
 * imageLoadListener passes the bitmap to setImageForList, which finds the view by that tag so a
 * recycled row does not receive another row's picture. Load errors are ignored and leave the view
 * as it was.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.t.DataCache;
import com.zalvivio.util.sync.image.ImageCache;
import com.zalvivio.util.sync.image.SyncImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FoodAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Each row is a String[] whose index 0 is the food id used in the picture URL, index 1 is the
	 * shown name and index 9 is the category.
	 */
	private List<String[]> categoryFoods = new ArrayList<String[]>();
	private ImageCache imageCache;

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				System.out.println("SCROLL_STATE_FLING-----position    lock");
				syncImageLoader.lock();
				break;

			case SCROLL_STATE_IDLE:
				System.out.println("SCROLL_STATE_IDLE-----position    load");

				loadImage();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				System.out.println("SCROLL_STATE_TOUCH_SCROLL-----position    lock");
				syncImageLoader.lock();
				break;
			}

		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	};

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		public void onImageLoad(Integer t, String url, Bitmap bm, View parent) {
			setImageForList(url, bm, parent);
		}

		public void onError(Integer t, String url, View parent) {
		}
	};

	private SyncImageLoader syncImageLoader;
	private ListView mList;

	public FoodAdapter(Context context, ListView lv) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.imageCache = ImageCache.getInstance(context);
		mList = lv;
		syncImageLoader = new SyncImageLoader(context);
		mList.setOnScrollListener(onScrollListener);
	}

	/**
	 * Clears the current list in place, even one earlier handed to setDatas, then keeps the rows
	 * whose column 9 equals circleIndex as text; for example, 3 matches "3".
	 */
	public void setupDatasByCategory(int circleIndex) {
		if (categoryFoods == null) {
			categoryFoods = new ArrayList<String[]>();
		}
		categoryFoods.clear();
		String[] eachFoods = null;
		for (int i = 0; i < DataCache.foodList.size(); i++) {
			eachFoods = DataCache.foodList.get(i);
			if (StringUtils.equals(eachFoods[9], String.valueOf(circleIndex))) {
				categoryFoods.add(eachFoods);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setDatas(List<String[]> datas) {
		categoryFoods = datas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_food_item, parent, false);
			viewHolder.valueTxt = (TextView) convertView.findViewById(R.id.value_txt);
			viewHolder.foodItemIv = (ImageView) convertView.findViewById(R.id.food_item_iv);
			convertView.setTag(viewHolder);
		} else {
			if (convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
				convertView.setTag(viewHolder);
			}

		}

		String[] eachFoods = getItem(position);
		viewHolder.valueTxt.setText(eachFoods[1]);

		String imgUrl = "http://app-server.example/public/foods/" + eachFoods[0] + ".jpg";
		// setImageForList matches against this URL tag, so it must be set on every bind before any
		// load starts.
		viewHolder.foodItemIv.setTag(imgUrl);
		Bitmap foodetailBm;
		try {
			// When SHOW_ONE_FOOD_PIC is set, every row shows the same asset picture, decoded again
			// on each bind.
			if (App.SHOW_ONE_FOOD_PIC) {
				InputStream picIn = context.getResources().getAssets().open("0001.jpg");
				foodetailBm = BitmapFactory.decodeStream(picIn);
				picIn.close();
				viewHolder.foodItemIv.setImageBitmap(foodetailBm);
			} else
			{
				Bitmap bm = imageCache.getBitmapFromMemory(imgUrl);
				if (bm != null) {
					viewHolder.foodItemIv.setImageBitmap(bm);
				} else {
					// On a cache miss, a load is queued for this position; the loader gets the
					// list as parent so the result can be matched back by tag.
					syncImageLoader.loadImage(position, imgUrl, imageLoadListener, parent, context, 1);

				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return (categoryFoods == null) ? 0 : categoryFoods.size();
	}

	@Override
	public String[] getItem(int position) {
		return (position >= 0 && position < (getCount())) ? categoryFoods.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Falls back to parent itself when parent is the ImageView; a null or recycled bitmap shows
	 * the transparent drawable instead.
	 */
	public static void setImageForList(String url, Bitmap bm, View parent) {
		ImageView img = (ImageView) parent.findViewWithTag(url);
		if (img == null && parent instanceof ImageView) {
			img = (ImageView) parent;
		}
		if (img != null) {
			if (bm != null && !bm.isRecycled()) {
				img.setImageBitmap(bm);
			} else {
				img.setImageResource(R.drawable.transparent);
			}
		}
	}

	/**
	 * Clamps the last visible position to the data size, then lets queued loads in that range run;
	 * for example, first 10 and last 15 with 12 items gives the range 10 to 11.
	 */
	public void loadImage() {
		int start = mList.getFirstVisiblePosition();
		int end = mList.getLastVisiblePosition();
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);

		syncImageLoader.unlock();
	}

	private static class ViewHolder {
		private TextView valueTxt;
		private ImageView foodItemIv;
	}

}
