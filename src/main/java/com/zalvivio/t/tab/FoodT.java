/*
 * Shows food advice for one pregnancy week, from 1 to 40, using rows in DataCache.foodweek, with
 * three rows per week. onCreate wires the list and buttons, clears food favourites once, and loads
 * the cache. onResume picks the week, from the intent or from the current pregnancy week, and
 * renders it through initFoodTips. The previous and next buttons move the week within its bounds
 * and render again. Tapping a row opens the recommendation screen with the week and the row index.
 */
package com.zalvivio.t.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.t.DataCache;
import com.zalvivio.t.adapter.FoodTodayAdapter;
import com.zalvivio.t.sub.BellyListT;
import com.zalvivio.t.sub.FoodRecommendT;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodT extends BaseT implements AdapterView.OnItemClickListener {
    private ListView todayFoodList;
    private FoodTodayAdapter dfAdapter;
    private TextView showYunzhouTxt;
    /**
     * Must stay in 1..40 because initFoodTips derives list indexes from it.
     */
    private int showWeek;
    private List<String[]> weekFoodList;
    private TextView food_zhuda_txt;
    private TextView food_zuoyong_txt;
    private TextView food_shicai_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        // addListener
        addListener(new int[]{R.id.navi_left_layout, R.id.pre_date_iv, R.id.next_date_iv, R.id.yunzhou_list_iv,
                        R.id.navi_right_txt
        });
        ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_food_tit);
        showYunzhouTxt = (TextView) findViewById(R.id.show_yunzhou_txt);
        food_zhuda_txt = (TextView) findViewById(R.id.food_zhuda_txt);
        food_zuoyong_txt = (TextView) findViewById(R.id.food_zuoyong_txt);
        food_shicai_txt = (TextView) findViewById(R.id.food_shicai_txt);
        findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
        todayFoodList = (ListView) findViewById(R.id.today_food_list_lv);
        todayFoodList.setOnItemClickListener(this);
        dfAdapter = new FoodTodayAdapter(this);
        todayFoodList.setAdapter(dfAdapter);
        
        // The flag is saved before the favourites are cleared, so the cleanup runs only on the
        // first creation while the preference persists.
        boolean cleanFoodFav = getSp("cleanFoodFav", false);
        if (!cleanFoodFav){
        	setSp("cleanFoodFav", true);
        	App.dbAdapter.cleanFoodFav();
        }
        
        // The cache must be loaded here, since onResume runs after onCreate and reads
        // DataCache.foodweek immediately.
        DataCache.loadCache();
    }

    private void initFoodTips() {
        showYunzhouTxt.setText(String.format("孕%d周", showWeek));
        // Week n covers rows 3n-3 to 3n-1. For example, week 5 takes subList(12, 15). Week 40
        // needs at least 120 rows, and week 0 would give a negative index.
        weekFoodList = DataCache.foodweek.subList(showWeek * 3 - 3, showWeek * 3);
        dfAdapter.setDatas(weekFoodList);
        // The week's third row, index 3n-1 (14 for week 5), supplies the summary texts from its
        // elements 1 to 3. Each such row therefore needs at least four entries.
        String[] data = DataCache.foodweek.get(showWeek * 3 - 1);
        food_zhuda_txt.setText(data[1]);
        food_zuoyong_txt.setText(data[2]);
        food_shicai_txt.setText(data[3]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickViewId = v.getId();
        switch (clickViewId) {
            case R.id.pre_date_iv:
                // This lower bound keeps the week at 1 or more.
                if (showWeek > 1) {
                    showWeek -= 1;
                    initFoodTips();
                }
                break;
            case R.id.next_date_iv:
                // This upper bound caps the week at 40.
                if (showWeek < 40) {
                    showWeek += 1;
                    initFoodTips();
                }
                break;
            case R.id.yunzhou_list_iv:
                StatService.onEvent(this, "button-shipulist", "button-shipulist");
                MobclickAgent.onEvent(this, "button-shipulist", "button-shipulist");
                // The "comefrom" extra tells the opened list which screen launched it.
                open(BellyListT.class, "comefrom", "Food");

                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-yunweihome");
        MobclickAgent.onPageEnd("page-yunweihome");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The week is re-read on every resume, so a week reached with the arrows is replaced when
        // this screen returns to the foreground.
        showWeek = getIntentInt("showWeek");
        // An intent value of 0 falls back to the computed pregnancy week.
        if (showWeek == 0) {
            showWeek = getPregnancyWeek();
        }

        initFoodTips();
        StatService.onPageStart(this, "page-yunweihome");
        MobclickAgent.onPageStart("page-yunweihome");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showWeek", showWeek);
        params.put("foodIdx", position);
        open(FoodRecommendT.class, params);
    }
}
