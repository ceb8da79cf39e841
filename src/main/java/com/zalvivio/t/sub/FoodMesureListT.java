/*
 * Lists the measure-food entries and opens FoodMesureT for the tapped row, passing the row's list
 * position as the "foodType" extra. Page start and end are recorded as "page-weight1" with both
 * the Baidu and Umeng analytics agents.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.t.adapter.FoodCategoryOrMesureAdapter;
import com.umeng.analytics.MobclickAgent;

public class FoodMesureListT extends BaseT implements AdapterView.OnItemClickListener {
	private ListView foodMesureList;
	private FoodCategoryOrMesureAdapter foodCategoryOrMesureAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_mesure);
		addListener(new int[] { R.id.navi_left_layout });
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_food_tit);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		foodMesureList = (ListView) findViewById(R.id.food_fav_list);
		foodCategoryOrMesureAdapter = new FoodCategoryOrMesureAdapter(this,false,true);
		foodMesureList.setAdapter(foodCategoryOrMesureAdapter);
		foodMesureList.setOnItemClickListener(this);
	}

	/**
	 * The switch has no cases of its own, so every click is handled only by BaseT.
	 */
	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// FoodMesureT uses this position both as an index into Constants.MESURE_FOODS and to build
		// its drawable name, so the row order decides which entry opens.
		open(FoodMesureT.class,"foodType",position);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each page start here is paired with an end of the same page name in onPause, for both
		// agents.
		StatService.onPageStart(this, "page-weight1");
		//友盟统计：
		MobclickAgent.onPageStart("page-weight1");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-weight1");
		//友盟统计：
		MobclickAgent.onPageEnd("page-weight1");

	}
}
