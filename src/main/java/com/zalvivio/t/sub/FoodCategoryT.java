/*
 * Lets the user pick a food either by category or by typing part of a name. One ListView serves
 * both. afterTextChanged swaps in the search adapter for non-blank text and the category adapter
 * otherwise, and onItemClick checks which adapter is attached to decide whether a row opens
 * FoodDetailT or FoodListT. Tapping the search field reveals up to five saved search terms, and
 * choosing one fills the field, which reruns the search. A term is saved to the history only when
 * a food found with it is opened.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.SearchHis;
import com.zalvivio.t.DataCache;
import com.zalvivio.t.adapter.FoodAdapter;
import com.zalvivio.t.adapter.FoodCategoryOrMesureAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 食物首页
 */
public class FoodCategoryT extends BaseT implements AdapterView.OnItemClickListener,
		TextWatcher {

	private EditText searchFoodET;

	private FoodAdapter searchFoodAdapter;
	private ArrayAdapter<String> hisAdapter;

	private ListView categoryList;
	private FoodCategoryOrMesureAdapter foodCategoryAdapter;
	private List<String> listhis;
	private ListView search_his_lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_food_category);

		searchFoodET = (EditText) findViewById(R.id.search_food_et);

		addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt,
				R.id.search_food_et });

		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_food_tit);
		
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);

		categoryList = (ListView) findViewById(R.id.food_category_list);
		categoryList.setOnItemClickListener(this);

		foodCategoryAdapter = new FoodCategoryOrMesureAdapter(this, true, false);
		categoryList.setAdapter(foodCategoryAdapter);

		searchFoodET.addTextChangedListener(this);
		// Created now but attached to categoryList only once non-blank text is typed.
		searchFoodAdapter = new FoodAdapter(this, categoryList);

		listhis = App.dbAdapter.getSearchHis();
		// Only the first five saved terms are listed; subList is a view over listhis, not a copy.
		if (listhis.size() > 5) {
			hisAdapter = new ArrayAdapter<String>(this,
					R.layout.adapter_search_his, listhis.subList(0, 5));
		} else {
			hisAdapter = new ArrayAdapter<String>(this,
					R.layout.adapter_search_his, listhis);
		}

		search_his_lv = (ListView) findViewById(R.id.search_his_lv);
		search_his_lv.setAdapter(hisAdapter);
		search_his_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text fires afterTextChanged, which runs the search; opening a food
				// found records the term again.
				searchFoodET.setText(((TextView) view).getText());
				search_his_lv.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.search_food_et:
			// The history list stays hidden until the field is tapped and is hidden again when an
			// entry is chosen.
			search_his_lv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The attached adapter tells which list the tapped row came from, since both share
		// categoryList.
		if (categoryList.getAdapter() instanceof FoodAdapter) {
			String[] eachFoods = searchFoodAdapter.getItem(position);
			// A null row array is ignored, so nothing is recorded or opened.
			if (eachFoods != null) {
				// The search that found the food is recorded, not each prefix typed on the way.
				SearchHis his = new SearchHis();
				his.setSearchTxt(searchFoodET.getText().toString());
				App.dbAdapter.insertOrUpdateSearchHis(his);
				open(FoodDetailT.class, "foodId", eachFoods[0]);
			}
		} else if (categoryList.getAdapter() instanceof FoodCategoryOrMesureAdapter) {
			// Categories are passed one-based: the third row opens FoodListT with categoryIndex 3.
			open(FoodListT.class, "categoryIndex", position + 1);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String searchStr = s.toString();
		// Blank or whitespace-only input restores the category list.
		if (StringUtils.isBlank(searchStr)) {
			categoryList.setAdapter(foodCategoryAdapter);
		} else {
			categoryList.setAdapter(searchFoodAdapter);
			List<String[]> searchFoods = new ArrayList<String[]>();
			for (String[] eachFood : DataCache.foodList) {
				// Matches any food whose name column contains the typed text as a case-sensitive
				// substring.
				if (StringUtils.contains(eachFood[1], searchStr)) {
					searchFoods.add(eachFood);
				}
			}
			// 根据食物名称长短排序
			Collections.sort(searchFoods, new Comparator<String[]>() {

				@Override
				public int compare(String[] object1, String[] object2) {

					// Shorter names come first: lengths 2 and 5 give -3. Equal lengths keep
					// DataCache order because Collections.sort is stable.
					return object1[1].length() - object2[1].length();
				}
			});

			searchFoodAdapter.setDatas(searchFoods);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "page-foodlist1");
		MobclickAgent.onPageStart("page-foodlist1"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-foodlist1");
		MobclickAgent.onPageEnd("page-foodlist1");
	}

}
