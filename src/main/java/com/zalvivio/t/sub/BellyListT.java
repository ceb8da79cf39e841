/*
 * Week list screen shared by two entry points. The "comefrom" extra chooses the title, the
 * analytics page name and which activity a tapped row opens. The rows themselves come from
 * BellyAdapter.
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
import com.zalvivio.t.adapter.BellyAdapter;
import com.zalvivio.t.tab.FoodT;
import com.umeng.analytics.MobclickAgent;

public class BellyListT extends BaseT implements AdapterView.OnItemClickListener{

    private ListView bellyList;

    /**
     * Any value other than "Belly" or "Food" leaves the default title, an empty page name and rows
     * that open nothing.
     */
    String comefrom="";

    String page = "";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the inspection list layout, which is why the list id below is inspection_list.
		setContentView(R.layout.activity_inspection_list);

		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);

        comefrom=getIntentString("comefrom");
        if("Belly".equals(comefrom)){
            ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.week_belly_tit);
            page="page-yzdetail";
        }else if("Food".equals(comefrom)){
            ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.week_food_tit);
            page="page-foodlist";
        }

		addListener(new int[] { R.id.navi_left_layout,R.id.navi_right_txt });

		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);

        bellyList=(ListView) findViewById(R.id.inspection_list);
        bellyList.setOnItemClickListener(this);

        bellyList.setAdapter(new BellyAdapter(this));

	}


  @Override
  public void onClick(View v) {
    super.onClick(v);
    int clickViewId = v.getId();
    switch (clickViewId) {
      case R.id.navi_right_txt:
      break;
    }
  }

  @Override
  public void onResume() {
		super.onResume();
        // The page name chosen in onCreate is reported to both analytics services, and onPause
        // ends the same name, so start and end pair up.
        StatService.onPageStart(this, page);
        MobclickAgent.onPageStart(page);
	}

	@Override
	public void onPause() {
		super.onPause();
        StatService.onPageEnd(this, page);
        MobclickAgent.onPageEnd(page);
	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if("Belly".equals(comefrom)){
            // Positions are 0-based and weeks 1-based: position 0 opens week 1.
            open(BellyT.class, "showWeek", position+1);
        }else if("Food".equals(comefrom)){
            open(FoodT.class, "showWeek", position+1);
        }

    }
}
