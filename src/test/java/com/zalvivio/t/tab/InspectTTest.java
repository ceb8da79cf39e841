/*
 * Robolectric tests for the daily pregnancy check screen, reached from home through the records
 * hub. They cover weight, blood pressure, blood sugar and fetal heart readings, how each day's
 * record is stored, the record list, and the advice page with its weekly chart. The setup fixes
 * the pregnancy day and the height in shared preferences and then opens the screen. Tests set a
 * reading by dragging a ruler, confirm it with the check button, and read it back from the views
 * or from App.dbAdapter with a null mobile. At 11 px a unit, a drag of 682 px gives 62 units.
 */
package com.zalvivio.t.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kevin.activity.BChaoActivity;
import com.kevin.activity.YunjianDAActivity;
import com.kevin.common.ChartView;
import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.UserSteps;
import com.zalvivio.model.Inspection;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.sub.FoodAndInsepctSuggestionHintT;
import com.zalvivio.t.sub.InspectListT;
import com.zalvivio.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InspectTTest {

	private InspectT t;
	/**
	 * Formatted once when the test object is made; stored() uses it as the key of today's record.
	 */
	private final String today = DateUtil.DATE_FORMAT.format(Calendar.getInstance().getTime());

	/** Day 100 of the pregnancy (week 15), height 160: the weight band is 57.9 kg ±10%. */
	@Before
	public void openTheRecordsFromHome() {
		// A due date 280 − 100 = 180 days ahead makes today day 100; commit writes the date and
		// the height before the home page is built.
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 280 - 100);
		App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis())
				.putString("SP_USER_INFO", "{\"Height\":160}").commit();
		IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
		index.findViewById(R.id.menu_inspection_new).performClick();
		// Each hop is set up from the intent the previous activity started, just as a real start
		// would deliver it.
		YunjianDAActivity hub = Robolectric.buildActivity(YunjianDAActivity.class, next(index)).setup().get();
		assertEquals("产检档案", text(hub, R.id.head_nav_txt));
		hub.findViewById(R.id.btn_yunjian_bchao).performClick();
		t = Robolectric.buildActivity(InspectT.class, next(hub)).setup().get();
		// Runs any work the screen posted with up to a second's delay before a test touches it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int shown(int id) {
		return t.findViewById(id).getVisibility();
	}

	private void click(int id) {
		t.findViewById(id).performClick();
	}

	/** Drags a ruler: 11 px a unit on the weight and sugar rulers (7 pieces of 330 px for 0..210). */
	private void slide(int scaleId, int x) {
		UserSteps.slide(t.findViewById(scaleId), x, 0);
	}

	private Inspection stored(String date) {
		return App.dbAdapter.getInspectionByMobileAndDate(null, date);
	}

	@Test
	public void theDaysMeasurementsAreSavedShownAndCleared() {
		assertEquals(View.VISIBLE, shown(R.id.show_hint_layout));
		click(R.id.show_hint_layout);
		assertEquals(View.GONE, shown(R.id.show_hint_layout));

		// 682 px at 11 px a unit is 62 units, which the screen reads as 62.0 kg.
		slide(R.id.one_h_scale_sv, 682);
		click(R.id.check_inspect_btn);
		assertEquals("62.0", text(t, R.id.weight_tv));
		assertEquals(View.VISIBLE, shown(R.id.reset_btn));
		assertEquals(62f, stored(today).weight, 0f);
		assertNotEquals(0L, App.getSp().getLong("getFirstCheckDate", 0L));

		// Blood pressure uses the two-ruler layout; saving it without a drag keeps its starting
		// values, which read back below as 75~115.
		click(R.id.blood_press_layout);
		assertEquals(View.VISIBLE, shown(R.id.double_h_scale_layout));
		click(R.id.check_inspect_btn);
		click(R.id.blood_sugar_layout);
		click(R.id.onehour_txt);
		// 110 px is 10 units, the one-hour sugar reading 10.0; fetal heart is saved at its
		// starting value of 140.
		slide(R.id.one_h_scale_sv, 110);
		click(R.id.check_inspect_btn);
		click(R.id.fetal_heart_layout);
		click(R.id.check_inspect_btn);

		InspectT again = Robolectric.buildActivity(InspectT.class).setup().get();
		assertEquals("62.0", text(again, R.id.weight_tv));
		assertEquals("75~115", text(again, R.id.blood_press_tv));
		assertEquals("7.0/10.0/8.0", text(again, R.id.blood_sugar_tv));
		assertEquals("140", text(again, R.id.fetal_heart_tv));

		// Clearing an item sets its value to 0, but the row stays while another item still holds a
		// value.
		for (int item : new int[] { R.id.weight_layout, R.id.blood_press_layout, R.id.blood_sugar_layout }) {
			click(item);
			click(R.id.reset_btn);
		}
		// After a reset the check button is offered again.
		assertEquals(View.VISIBLE, shown(R.id.check_inspect_btn));
		assertEquals(140f, stored(today).fetalHeart, 0f);
		assertEquals(0f, stored(today).weight, 0f);
		// Clearing the last item that holds a value removes today's row altogether.
		click(R.id.fetal_heart_layout);
		click(R.id.reset_btn);
		assertNull(stored(today));
	}

	@Test
	public void aRecordSavedTwiceKeepsItsIdSoClearingItRemovesOnlyThatDay() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Inspection other = new Inspection(yesterday);
		other.weight = 50;
		App.dbAdapter.insertOrUpdateInspect(other);

		Inspection day = new Inspection(Calendar.getInstance());
		day.weight = 60;
		// insertOrUpdateInspect returns the row id; saving the same object again updates that row
		// and returns the same id.
		long id = App.dbAdapter.insertOrUpdateInspect(day);
		day.bloodPressEx = 115;
		assertEquals(id, App.dbAdapter.insertOrUpdateInspect(day));
		// Deleting by the id the saved object carries removes today's row only, and yesterday's
		// row stays.
		App.dbAdapter.delInspect(day.id);
		assertNull(stored(today));
		assertNotNull(stored(DateUtil.DATE_FORMAT.format(yesterday.getTime())));
	}

	@Test
	public void aDaysRecordStoredUnderAnotherMobileTakesTheNewWeight() {
		// Today's row is first stored under another mobile number, while the lookups below pass a
		// null mobile.
		Inspection earlier = new Inspection(Calendar.getInstance());
		earlier.mobile = "13900000000";
		earlier.bloodPressEx = 115;
		App.dbAdapter.insertOrUpdateInspect(earlier);

		slide(R.id.one_h_scale_sv, 682);
		click(R.id.check_inspect_btn);
		// The weight saved on screen is found for today with the null mobile, and the item shows
		// as saved.
		assertEquals(62f, stored(today).weight, 0f);
		assertEquals(View.VISIBLE, shown(R.id.reset_btn));
	}

	/** Picks a blood-sugar reading (fasting, 1 h, 2 h) and slides the ruler to it. */
	private void sugar(int reading, int x) {
		click(reading);
		slide(R.id.one_h_scale_sv, x);
	}

	@Test
	public void pagingTheDayFromBloodSugarShowsTheWeightItemEachDaysOwnValuesAndStopsAtToday() {
		assertTrue(text(t, R.id.inspection_desc_txt).contains("上下浮动10%均为正常体重"));
		click(R.id.fetal_heart_layout);
		// 1650 px is 150 units, a fetal heart rate of 150.
		slide(R.id.one_h_scale_sv, 1650);
		click(R.id.check_inspect_btn);
		click(R.id.blood_sugar_layout);
		// Choosing blood sugar swaps the description for the three-reading panel.
		assertEquals(View.VISIBLE, shown(R.id.ll_blood_sugar));
		assertEquals(View.GONE, shown(R.id.inspection_desc_txt));
		// At 11 px a unit these give 60/11 ≈ 5.5 fasting, 88/11 = 8.0 at one hour and 77/11 = 7.0
		// at two hours, all saved with one check.
		sugar(R.id.kongfu_txt, 60);
		sugar(R.id.onehour_txt, 88);
		sugar(R.id.twohour_txt, 77);
		click(R.id.check_inspect_btn);

		// Paging back a day returns to the weight item, so the panel hides and the description
		// shows; yesterday has no fetal heart value.
		click(R.id.pre_date_iv);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(DateUtil.DATE_FORMAT_ZH.format(day.getTime()), text(t, R.id.show_date_txt));
		assertEquals(View.GONE, shown(R.id.ll_blood_sugar));
		assertEquals(View.VISIBLE, shown(R.id.inspection_desc_txt));
		assertEquals(View.GONE, shown(R.id.fetal_heart_tv));
		click(R.id.blood_sugar_layout);
		// 51/11 ≈ 4.6 fasting; the stored record keeps yesterday's other two readings at 9.0 and
		// 8.0.
		sugar(R.id.kongfu_txt, 51);
		click(R.id.check_inspect_btn);
		Inspection before = stored(DateUtil.DATE_FORMAT.format(day.getTime()));
		assertEquals("4.6/9.0/8.0", before.bloodSugar + "/" + before.bloodSugar1 + "/" + before.bloodSugar2);

		// The second forward tap stays on today rather than going past it, and the page shows
		// today's stored values.
		click(R.id.next_date_iv);
		click(R.id.next_date_iv);
		assertEquals(DateUtil.DATE_FORMAT_ZH.format(Calendar.getInstance().getTime()), text(t, R.id.show_date_txt));
		assertEquals("150", text(t, R.id.fetal_heart_tv));
		click(R.id.blood_sugar_layout);
		assertEquals("5.5/8.0/7.0", text(t, R.id.blood_sugar_tv));
		// After a reset and a new one-hour reading, the stored two-hour value is still the 7.0
		// saved earlier.
		click(R.id.reset_btn);
		sugar(R.id.onehour_txt, 99);
		click(R.id.check_inspect_btn);
		assertEquals(7f, stored(today).bloodSugar2, 0f);
	}

	@Test
	public void theUltrasoundGuideOpensWithoutLeavingTheChosenItem() {
		click(R.id.blood_press_layout);
		// The ultrasound guide opens as another activity while the blood pressure rulers stay
		// shown.
		click(R.id.inspection_week_iv);
		assertEquals(BChaoActivity.class.getName(), next(t).getComponent().getClassName());
		assertEquals(View.VISIBLE, shown(R.id.double_h_scale_layout));
	}

	@Test
	public void theRecordListShowsNewestFirstExpandsAndDeletesAfterConfirming() {
		click(R.id.inspection_list_btn);
		assertEquals("您还没有体检报告可以查看", ShadowToast.getTextOfLatestToast());
		// Saving the starting weight today and 62.0 kg yesterday gives two records.
		click(R.id.check_inspect_btn);
		click(R.id.pre_date_iv);
		slide(R.id.one_h_scale_sv, 682);
		click(R.id.check_inspect_btn);

		click(R.id.inspection_list_btn);
		InspectListT list = Robolectric.buildActivity(InspectListT.class, next(t)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.inspection_list);
		assertEquals(2, rows.getCount());
		// Newest first: row 0 is today, labelled with week 15, and it starts collapsed.
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(DateUtil.DATE_FORMAT_ZH.format(Calendar.getInstance().getTime()) + "    第15周",
				((TextView) first.findViewById(R.id.inspect_date_txt)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.inspect_data_layout).getVisibility());

		// The click passes position 1 with row 0's view; the fresh view for row 1 comes back
		// expanded, so the position is what picks the row.
		rows.performItemClick(first, 1, 0);
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals(View.VISIBLE, second.findViewById(R.id.inspect_data_layout).getVisibility());
		assertEquals("62.0\n体重", ((TextView) second.findViewById(R.id.inspect_weight_txt)).getText().toString());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.inspect_blood_press_txt).getVisibility());

		// A long press asks first, and only the positive button deletes; after that the list drops
		// to one row and today's record is gone.
		rows.getOnItemLongClickListener().onItemLongClick(rows, first, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows.getCount());
		assertNull(stored(today));
	}

	@Test
	public void weightAdviceComesWithTheWeeksChartAndWeekPaging() {
		// 770 px is 70 kg, above the top of the band at 57.9 × 1.1 ≈ 63.7 kg, so the advice type
		// is 202 and the chart flag is set.
		slide(R.id.one_h_scale_sv, 770);
		click(R.id.check_inspect_btn);
		click(R.id.show_check_inspection_btn);
		Intent advice = next(t);
		assertEquals(202, advice.getIntExtra("type", 0));
		assertEquals(1, advice.getIntExtra("chart", 0));

		FoodAndInsepctSuggestionHintT hint = Robolectric.buildActivity(FoodAndInsepctSuggestionHintT.class, advice)
				.setup().get();
		assertEquals("体重偏高：", text(hint, R.id.suggestion_tit_tv));
		assertEquals("第15周", text(hint, R.id.tx_weeknum));
		ChartView chart = (ChartView) ((LinearLayout) hint.findViewById(R.id.lin_chart)).getChildAt(0);
		assertEquals(57.9f * 0.9f, chart.getRange().get(0)[0], 0.01f);
		assertEquals(57.9f * 1.1f, chart.getRange().get(0)[1], 0.01f);
		// Labels run over the week's days: today sits at index 1 and later days have no label yet,
		// while week 14, already past, fills index 6.
		assertEquals(DateUtil.SHOW_MONTH_DAY_FORMAT.format(Calendar.getInstance().getTime()), chart.XLabel[1]);
		assertNull(chart.XLabel[2]);

		hint.findViewById(R.id.im_left).performClick();
		assertEquals("第14周", text(hint, R.id.tx_weeknum));
		assertEquals(View.VISIBLE, hint.findViewById(R.id.im_right).getVisibility());
		chart = (ChartView) ((LinearLayout) hint.findViewById(R.id.lin_chart)).getChildAt(0);
		assertNotNull(chart.XLabel[6]);
	}

	/** Day 256 (week 37) adds 12.2 kg, between week 36's 11.9 and week 38's 12.5: 160 cm gives 67.2 kg ±10%. */
	@Test
	public void inWeek37TheStandardWeightKeepsRising() {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 280 - 256);
		App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
		t = Robolectric.buildActivity(InspectT.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(text(t, R.id.inspection_desc_txt).contains("怀孕37周，标准体重增长12.2kg"));
		// 660 px is 60 kg, below 67.2 × 0.9 ≈ 60.5 kg, so the advice type is 201.
		slide(R.id.one_h_scale_sv, 660);
		click(R.id.check_inspect_btn);
		click(R.id.show_check_inspection_btn);
		Intent advice = next(t);
		assertEquals(201, advice.getIntExtra("type", 0));

		FoodAndInsepctSuggestionHintT hint = Robolectric.buildActivity(FoodAndInsepctSuggestionHintT.class, advice)
				.setup().get();
		ChartView chart = (ChartView) ((LinearLayout) hint.findViewById(R.id.lin_chart)).getChildAt(0);
		assertEquals(67.2f * 0.9f, chart.getRange().get(0)[0], 0.01f);
	}

	/** The rulers read under a decimal comma too; 90 over 115 is high, as 舒张压 is normal only below 85. */
	@Test
	public void underADecimalCommaAHighDiastolicPressureIsAdvisedAsHigh() {
		// The German default locale formats numbers with a decimal comma; finally restores the old
		// locale so later tests are unaffected.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			click(R.id.blood_press_layout);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// 990 px on the left ruler reads as 90, the 舒张压 value.
			slide(R.id.left_h_scale_sv, 990);
			assertEquals("90~115", text(t, R.id.blood_press_tv));
			click(R.id.check_inspect_btn);
		} finally {
			Locale.setDefault(locale);
		}
		click(R.id.show_check_inspection_btn);
		assertEquals(222, next(t).getIntExtra("type", 0));
	}
}
