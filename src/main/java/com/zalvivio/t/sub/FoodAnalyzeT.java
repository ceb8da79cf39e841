/*
 * Shows, for one day, how the foods the current user recorded add up against per-week reference
 * amounts, and lets the user step one day back or forward. onCreate takes the starting day from
 * the "showDate" intent string. initUI then refreshes the date label, the next-day arrow and
 * queryShowDate, and caldata sums that day's FoodRecord rows into six ratios for the adapter.
 * showDate is the one mutable cursor shared by onClick and initUI; todayDate stays at the time the
 * screen was created.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.FoodRecord;
import com.zalvivio.t.DataCache;
import com.zalvivio.t.adapter.FoodAnalyzeAdapter;
import com.zalvivio.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FoodAnalyzeT extends BaseT implements AdapterView.OnItemClickListener {

	private String intentShowDate; // 默认展示的日期
	/**
	 * Moved in place by onClick one day at a time; initUI must run after each move so the label,
	 * arrow state and query date follow it.
	 */
	private Calendar showDate = Calendar.getInstance();
	private Calendar todayDate = Calendar.getInstance();
	private String queryShowDate; // 用于查询的日期
	private TextView showDateTxt;
	private ImageView preDateIv;
	private ImageView nextDateIv;

	private ListView listv;

	private FoodAnalyzeAdapter adapter;

	private FrameLayout foodHintLayout;

	private List<Float> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_analysis);
		addListener(new int[] { R.id.navi_left_layout, R.id.navi_right_txt,
				R.id.pre_date_iv, R.id.next_date_iv, R.id.show_hint_layout });

		((TextView) findViewById(R.id.head_nav_txt))
				.setText(R.string.menu_food_tit);

		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);

		showDateTxt = (TextView) findViewById(R.id.show_date_txt);
		preDateIv = (ImageView) findViewById(R.id.pre_date_iv);
		nextDateIv = (ImageView) findViewById(R.id.next_date_iv);

		listv = (ListView) findViewById(R.id.food_analyze_lv);

		adapter = new FoodAnalyzeAdapter(this);
		listv.setAdapter(adapter);
		listv.setOnItemClickListener(this);

		foodHintLayout = (FrameLayout) findViewById(R.id.show_hint_layout);
		// The flag stays false until the hint is tapped once, so the overlay appears on every
		// visit before that.
		boolean showFirst = getSp("show_food_analyze_hint", false);
		if (!showFirst) {
			((ImageView) findViewById(R.id.hint_img))
					.setImageResource(R.drawable.hint_yingyang);
			foodHintLayout.setVisibility(View.VISIBLE);
		}

		showDate.setTime(todayDate.getTime());
		intentShowDate = getIntentString("showDate");
		try {
			// A string that DATE_FORMAT cannot parse falls back to today instead of ending the
			// screen.
			showDate.setTime(DateUtil.DATE_FORMAT.parse(intentShowDate));
		} catch (ParseException e) {
			showDate.setTime(todayDate.getTime());
			Log.e("FoodAnalyzeT", e.getMessage());
		}

		initUI();
	}

	private void initUI() {

		showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));

		// The next arrow is disabled only when the shown day is zero days from today.
		nextDateIv.setEnabled(!(DateUtil.getDaysBetween(todayDate, showDate) == 0));

		// Must be set before caldata, which queries the database with this string rather than with
		// showDate.
		queryShowDate = DateUtil.DATE_FORMAT.format(showDate.getTime());

		adapter.setDatas(caldata());

	}

	/**
	 * Returns six totals. Each is the sum, over the day's records, of a food's column amount times
	 * the eaten quantity, divided by the reference value DataCache.getElementsByWeek gives for the
	 * current week and that column's index 1 to 6.
	 */
	private List<Float> caldata() {

		int showWeek = getPregnancyWeek();

		List<Float> list = new ArrayList<Float>();

		float kwz = 0, dbz = 0, wss = 0, zf = 0, nl = 0, tf = 0;

		List<FoodRecord> foodRecords = App.dbAdapter
				.getALlFoodRecordsByDate(App.getUserDeviceIDOrMobile(),
						queryShowDate);

		for (FoodRecord eachFr : foodRecords) {
			String[] eachFood = DataCache.getFoodById(eachFr.foodId);
			float value = eachFr.value;
			// A non-blank unitPerValue scales the quantity: value 2 with unitPerValue "50" gives
			// 100, and with column amount 10 and divisor 500 that record adds 10 × 100 / 500 = 2.
			if (StringUtils.isNotBlank(eachFr.unitPerValue)) {
				value *= Float.parseFloat(eachFr.unitPerValue);
			}
			kwz += Float.valueOf(eachFood[3]) * value
					/ DataCache.getElementsByWeek(showWeek, 1);
			dbz += Float.valueOf(eachFood[4]) * value
					/ DataCache.getElementsByWeek(showWeek, 2);
			wss += Float.valueOf(eachFood[5]) * value
					/ DataCache.getElementsByWeek(showWeek, 3);
			zf += Float.valueOf(eachFood[6]) * value
					/ DataCache.getElementsByWeek(showWeek, 4);
			nl += Float.valueOf(eachFood[7]) * value
					/ DataCache.getElementsByWeek(showWeek, 5);
			tf += Float.valueOf(eachFood[8]) * value
					/ DataCache.getElementsByWeek(showWeek, 6);
		}
		Log.d("营养分析", kwz + "--" + dbz + "--" + wss + "--" + zf + "--" + nl
				+ "--" + tf);
		// List order is kwz, dbz, tf, wss, zf, nl, so tf, summed from column 8, sits third rather
		// than last.
		list.add(kwz);
		list.add(dbz);
		list.add(tf);
		list.add(wss);
		list.add(zf);
		list.add(nl);
		return list;
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.pre_date_iv:
			showDate.add(Calendar.DATE, -1);
			initUI();
			break;
		case R.id.next_date_iv:
			// Steps forward only while showDate is strictly before todayDate, matching the arrow
			// being disabled at today.
			if (showDate.before(todayDate)) {
				showDate.add(Calendar.DATE, 1);
				initUI();
			}
			break;
		case R.id.show_hint_layout:
			setSp("show_food_analyze_hint", true);
			foodHintLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatService.onEvent(this, "button-analysisdetail", "button-analysisdetail");
		MobclickAgent.onEvent(this, "button-analysisdetail", "button-analysisdetail");
		// Each tap toggles the tip area inside the tapped row only; other rows keep their state.
		LinearLayout afai_tip_ll = (LinearLayout) view.findViewById(R.id.afai_tip_ll);
		if(afai_tip_ll.getVisibility()==View.GONE){
			afai_tip_ll.setVisibility(View.VISIBLE);
		}else{
			afai_tip_ll.setVisibility(View.GONE);
		}
	}
	


	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "page-foodanalysis");
		MobclickAgent.onPageStart("page-foodanalysis"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-foodanalysis");
		MobclickAgent.onPageEnd("page-foodanalysis");
	}
}
