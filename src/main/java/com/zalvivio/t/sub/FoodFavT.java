/*
 * Lists the user's favourite foods from the database, filtered by the text in the search box.
 * Tapping a row opens FoodRecommendT with that food's id under "favId". Every text change and
 * every resume re-queries the database and replaces the adapter's data.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.FoodFav;
import com.zalvivio.t.adapter.FoodFavAdapter;
import com.umeng.analytics.MobclickAgent;

public class FoodFavT extends BaseT implements AdapterView.OnItemClickListener,
		TextWatcher {
	private FoodFavAdapter favFoodAdapter;
	private ListView favFoodList;
	/**
	 * Its text is the filter passed to getFoodFavs, both on resume and after each edit.
	 */
	EditText search_food_et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_food_fav);
		this.addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt });
		TextView header = (TextView) this.findViewById(R.id.head_nav_txt);
		header.setText(R.string.menu_food_tit);
		this.findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		this.findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);

		this.favFoodList = (ListView) this.findViewById(R.id.food_fav_list);

		this.search_food_et = (EditText) this.findViewById(R.id.search_food_et);
		this.search_food_et.addTextChangedListener(this);
		this.favFoodAdapter = new FoodFavAdapter(this);
		this.favFoodList.setAdapter(this.favFoodAdapter);
		this.favFoodList.setOnItemClickListener(this);
	}

	/**
	 * 绑定区块视图点击
	 * */
	@Override
	public void onClick(View v) {
		// No ids are handled here, so every click, including the two registered header ids, is
		// left to BaseT.
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		FoodFav eachFav = this.favFoodAdapter.getItem(position);
		// A null item opens nothing.
		if (eachFav != null) {
			this.open(FoodRecommendT.class, "favId", eachFav.foodId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the favorites matching the search text on each resume, so changes made on other
		// screens show up. Blank search text lists them all.
		this.favFoodAdapter.setDatas(App.dbAdapter.getFoodFavs(this.search_food_et.getText().toString()));
		StatService.onPageStart(this, "page-myfavourite");
		MobclickAgent.onPageStart("page-myfavourite");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-myfavourite");
		MobclickAgent.onPageEnd("page-myfavourite");
	}

	/**
	 * Only afterTextChanged acts; the other two watcher callbacks are empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Queries the database on every keystroke, using the full current text.
		this.favFoodAdapter.setDatas(App.dbAdapter.getFoodFavs(s.toString()));
	}
}
