/*
 * Shows the food records of one day, starting today, and lets the user step back through earlier
 * days but not forward past today. Each date change and each resume runs updateView, which reloads
 * that day's records into the adapter and sets the navigation controls. Tapping a meal-time
 * heading opens the food category screen, tapping a record opens its detail screen, and
 * long-pressing a record offers to delete it. Leaving by back or either navigation control stores
 * the shown date in App.args under "foodMenuShowDate".
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.Constants;
import com.zalvivio.model.FoodRecord;
import com.zalvivio.t.adapter.FoodMenuAdapter;
import com.zalvivio.util.AndroidUtil;
import com.zalvivio.util.DateUtil;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FoodMenuT extends BaseT implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	private ListView foodRecordList;
	private FoodMenuAdapter foodMenuAdapter;
	// 显示的日期，默认今天
	private Calendar showDate = Calendar.getInstance();
	private Calendar todayDate = Calendar.getInstance();
	
	private TextView showDateTxt,naviRightTxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_menu);
		showDateTxt = (TextView) findViewById(R.id.show_date_txt);
		naviRightTxt = (TextView) findViewById(R.id.navi_right_txt);
		naviRightTxt.setBackgroundResource(0);
		naviRightTxt.setVisibility(View.VISIBLE);
		naviRightTxt.setTextAppearance(this, R.style.TextView_FeelSaveRightNavi);
		naviRightTxt.setText(R.string.food_chech_nutrition_txt);
		addListener(new int[] { R.id.navi_left_layout,R.id.navi_right_txt, R.id.pre_date_iv, R.id.next_date_iv });
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_food_tit);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		// Both calendars were created moments apart. Copying gives them the same instant, so
		// showDate.before(todayDate) is false from the start and the forward arrow cannot pass
		// today. Nothing else changes todayDate.
		todayDate.setTime(showDate.getTime());
		foodRecordList = (ListView) findViewById(R.id.food_record_list);
		foodMenuAdapter = new FoodMenuAdapter(this);
		foodRecordList.setAdapter(foodMenuAdapter);
		foodRecordList.setOnItemClickListener(this);
		foodRecordList.setOnItemLongClickListener(this);;
	}

	public void onClick(View v) {
		super.onClick(v);
		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.pre_date_iv:
			showDate.add(Calendar.DATE, -1);
			updateView();
			break;
		case R.id.next_date_iv:
			// The comparison is strict. After stepping back one day and forward again, showDate
			// equals todayDate, so further taps do nothing.
			if(showDate.before(todayDate)){
				showDate.add(Calendar.DATE, 1);
				updateView();
			}
			break;
		case R.id.navi_left_layout: // 返回 (the base class finishes the screen)
			App.args.put("foodMenuShowDate", showDate);
			break;
		case R.id.navi_right_txt:{ // 查报告
			App.args.put("foodMenuShowDate", showDate);
			finish();
			break;
		}

		default:
			break;
		}
	}
		
	public void onBackPressed() {
		App.args.put("foodMenuShowDate", showDate);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the list reflect database changes made while another
		// screen was in front.
		updateView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	private void updateView(){
		// Zero days apart means today, so the forward arrow is disabled and the right navigation
		// text is shown. Any earlier day re-enables the arrow and hides that text.
		if(DateUtil.getDaysBetween(showDate, todayDate)==0){
			naviRightTxt.setVisibility(View.VISIBLE);
			findViewById(R.id.next_date_iv).setEnabled(false);
		}else{
			findViewById(R.id.next_date_iv).setEnabled(true);
			naviRightTxt.setVisibility(View.GONE);
			findViewById(R.id.navi_left_layout).setVisibility(View.VISIBLE);
		}
		showDateTxt.setText(DateUtil.DATE_FORMAT_ZH.format(showDate.getTime()));
		// The query uses the user id and the DateUtil.DATE_FORMAT string. The Chinese format above
		// is only for display.
		List<FoodRecord> foodRecords = App.dbAdapter.getALlFoodRecordsByDate(App.getUserDeviceIDOrMobile(), DateUtil.DATE_FORMAT.format(showDate.getTime()));
		foodMenuAdapter.setupDatas(foodRecords);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = foodMenuAdapter.getItem(position);
		// Only FoodRecord rows can be deleted. Other rows, such as meal-time headings, return
		// false and leave the long press unconsumed.
		if (o instanceof FoodRecord) {
			final FoodRecord foodRecord = (FoodRecord) o;
			AndroidUtil.confrim(this, "提示", "您确认要删除该条饮食记录？", new Runnable() {
				@Override
				public void run() {
					// The database row is removed first and the adapter entry second, so the list
					// updates without a reload.
					App.dbAdapter.deleteFoodRecord(foodRecord);
					foodMenuAdapter.removeFoodRecord(foodRecord);
				}
			});
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = foodMenuAdapter.getItem(position);
		if (o instanceof String) {
			String eatTimeVal = (String) o;
			for (int i = 0; i < Constants.EAT_TIMES.length; i++) {
				if (StringUtils.equals(eatTimeVal, Constants.EAT_TIMES[i])) {
					// App.eatTime is the heading's 1-based position in Constants.EAT_TIMES, so the
					// third entry gives 3. A heading that matches no entry leaves App.eatTime and
					// App.showDate unchanged, but the category screen still opens.
					App.eatTime = i + 1;
					App.showDate = showDate;
				}
			}
			// Adding a food edits no record: drop one left by an edit the user backed out of.
			App.args.remove(FoodDetailT.class.getSimpleName());
			open(FoodCategoryT.class);
		} else if (o instanceof FoodRecord) {
			FoodRecord foodRecord = (FoodRecord) o;
			// 回传给饮食详情用
			App.args.put(FoodDetailT.class.getSimpleName(), foodRecord);
			open(FoodDetailT.class, "foodId", foodRecord.foodId);
		}
	}
}
