/*
 * Home page: it hides the back button, turns the right header text into a settings link and wires
 * each menu button to the page it opens. The pregnancy week and the days to the due date are
 * computed in onResume, not onCreate, so they are worked out again whenever the page comes back to
 * the front, for example after the due date was changed in settings. The week then picks the baby
 * picture through App.getResourceId with the name babylike followed by the number.
 */
package com.zalvivio.t;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kevin.activity.IndexSettingActivity;
import com.kevin.activity.YunjianDAActivity;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.pagefragments.PT;
import com.zalvivio.t.sub.BellyT;
import com.zalvivio.t.sub.InspectListT2;
import com.zalvivio.t.tab.FavorableT;
import com.zalvivio.t.tab.FeelT;
import com.zalvivio.t.tab.FoodT;
import com.zalvivio.t.tab.SportT;

import java.util.Calendar;

/**
 * 首页: 孕周, 距预产期天数和宝宝图
 */
public class IndexT extends BaseT {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_new);

		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.app_name);
		findViewById(R.id.navi_left_layout).setVisibility(View.GONE);
		TextView settingTxt = (TextView) findViewById(R.id.navi_right_txt);
		settingTxt.setText(R.string.title_activity_setting);
		settingTxt.setVisibility(View.VISIBLE);
		// Each id registered here needs a case in onClick; a click on a registered id without a
		// case does nothing, since the switch has no default.
		addListener(R.id.navi_right_txt, R.id.menu_sport_new, R.id.menu_food_new, R.id.menu_knowledge_new,
				R.id.menu_inspection_new, R.id.btn_yunjiantixing, R.id.menu_feel_new, R.id.btn_play_gift_pt,
				R.id.menu_favor_new);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_right_txt:
			open(IndexSettingActivity.class);
			break;
		case R.id.menu_food_new:
			open(FoodT.class);
			break;
		case R.id.menu_knowledge_new:
			open(BellyT.class);
			break;
		case R.id.menu_favor_new:
			open(FavorableT.class);
			break;
		case R.id.menu_feel_new:
			open(FeelT.class);
			break;
		case R.id.menu_inspection_new:
			open(YunjianDAActivity.class);
			break;
		case R.id.btn_yunjiantixing:
			open(InspectListT2.class);
			break;
		case R.id.menu_sport_new:
			open(SportT.class);
			break;
		case R.id.btn_play_gift_pt:
			open(PT.class);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getPregnancyWeek and getDistanceDaysOfPreDue are inherited from BaseT; the two hint
		// strings are format strings that take the week and the day count.
		int week = getPregnancyWeek();
		((TextView) findViewById(R.id.index_hint_tv)).setText(getString(R.string.index_hint_1_txt, week)
				+ "\n" + getString(R.string.index_hint_2_txt, getDistanceDaysOfPreDue(Calendar.getInstance())));
		// 宝宝图只有第3至40周
		((ImageView) findViewById(R.id.img_baby_like)).setImageResource(App.getResourceId("babylike" + week));
	}
}
