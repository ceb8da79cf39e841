/*
 * Shows the foods of one category and lets the user search all foods by name. afterTextChanged
 * switches the adapter between the category list and name matches from DataCache.foodList, sorted
 * shortest name first. Tapping a food saves the current search text to the search history and
 * opens FoodDetailT with the food's id. A history list, filled once in onCreate with up to five
 * entries, appears when the search box is tapped. Picking an entry puts it into the box, which
 * runs the search.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * FoodList页面
 * 
 */
public class FoodListT extends BaseT implements AdapterView.OnItemClickListener,
		TextWatcher {
	private FoodAdapter foodAdapter;
	private ListView foodList;
	/**
	 * Replaced in onCreate by the intent's "categoryIndex". It is used again whenever the search
	 * text becomes blank.
	 */
	private int categoryIndex = 1;
	private EditText searchFoodET;
	//搜索记录
	private boolean isInit;
	private List<String> listhis;
	private ArrayAdapter<String> hisAdapter;
	private ListView search_his_lv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the favourites layout, so the list, search box and history list ids are shared
		// with that screen.
		this.setContentView(R.layout.activity_food_fav);
		this.categoryIndex = this.getIntentInt("categoryIndex");
		this.addListener(new int[] { 
				R.id.navi_left_layout,
				R.id.navi_right_txt,
				R.id.search_food_et
				});
		TextView header = (TextView) this.findViewById(R.id.head_nav_txt);
		header.setText(R.string.menu_food_tit);
		this.findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		this.findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
		this.foodList = (ListView) this.findViewById(R.id.food_fav_list);

		this.foodAdapter = new FoodAdapter(this, foodList);
		this.foodList.setAdapter(this.foodAdapter);
		this.foodList.setOnItemClickListener(this);
		this.foodAdapter.setupDatasByCategory(this.categoryIndex);
		
		//搜索
        this.searchFoodET = (EditText) this.findViewById(R.id.search_food_et);
        this.searchFoodET.addTextChangedListener(this);
        //搜索记录
        listhis=App.dbAdapter.getSearchHis();
        // Only the first five entries returned by getSearchHis are shown. subList is a view backed
        // by listhis, and the list is not reloaded while this screen lives.
        if(listhis.size()>5){
        	hisAdapter=new ArrayAdapter<String>(this, R.layout.adapter_search_his, listhis.subList(0, 5));
        }else{
        	hisAdapter=new ArrayAdapter<String>(this, R.layout.adapter_search_his, listhis);
        }
        search_his_lv=(ListView) this.findViewById(R.id.search_his_lv);
        search_his_lv.setAdapter(hisAdapter);
        search_his_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text fires afterTextChanged, which runs the search; opening a food
				// found saves the entry again.
				FoodListT.this.searchFoodET.setText(((TextView)view).getText());
				search_his_lv.setVisibility(View.GONE);
			}
        });
	}

	/**
	 * 绑定区块视图点击
	 * */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.search_food_et://搜索
			// Tapping the search box reveals the history list, which is hidden again only when an
			// entry is picked.
			search_his_lv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		String[] eachFoods = this.foodAdapter.getItem(position);
		if (eachFoods != null) {
			//保存搜索记录 (the search that found the food, not each prefix typed on the way)
			String searchStr = this.searchFoodET.getText().toString();
			// Blank text means the food was chosen from the category list, so nothing is saved.
			if (StringUtils.isNotBlank(searchStr)) {
				SearchHis his = new SearchHis();
				his.setSearchTxt(searchStr);//搜索的字符串
				App.dbAdapter.insertOrUpdateSearchHis(his);
			}
			this.open(FoodDetailT.class, "foodId", eachFoods[0]);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "page-foodlist2");
		MobclickAgent.onPageStart("page-foodlist2");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-foodlist2");
		MobclickAgent.onPageEnd("page-foodlist2");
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
		// Blank input shows the category's foods again, as in FoodCategoryT.
		if (StringUtils.isBlank(searchStr)) {
			this.foodAdapter.setupDatasByCategory(this.categoryIndex);
			return;
		}
		// Matching is a case-sensitive substring test on column 1, the food name, across every
		// cached food regardless of category.
		List<String[]> searchFoods = new ArrayList<String[]>();
		for (String[] eachFood : DataCache.foodList) {
			if (StringUtils.contains(eachFood[1], searchStr)) {
				searchFoods.add(eachFood);
			}
		}
		// Collections.sort is stable, so names of equal length keep their DataCache.foodList
		// order. For example, names of 2, 5 and 2 characters end up as both 2-character names in
		// their original order, then the 5-character one.
		Collections.sort(searchFoods, new Comparator<String[]>() {
			@Override
			public int compare(String[] object1, String[] object2) {
				// 字符串的长度小的排前面
				return (object1[1].length() - object2[1].length());
			}
		});
		this.foodAdapter.setDatas(searchFoods);
		// The event fires on every non-blank text change, not once per finished search.
		StatService.onEvent(this, "button-search", "button-search");
		MobclickAgent.onEvent(this, "button-search", "button-search");
	}
}
