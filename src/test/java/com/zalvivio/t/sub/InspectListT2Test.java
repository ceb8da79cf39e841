package com.zalvivio.t.sub;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.t.IndexT;
import com.zalvivio.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InspectListT2Test {

	private final Calendar due = Calendar.getInstance();
	private InspectListT2 calendar;
	private ListView rows;

	/** Day 210 of the pregnancy: the 6th check (week 30) is today. */
	@Before
	public void openTheCalendarFromHome() {
		due.add(Calendar.DAY_OF_MONTH, 70);
		App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
		IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
		index.findViewById(R.id.btn_yunjiantixing).performClick();
		calendar = Robolectric.buildActivity(InspectListT2.class, shadowOf(index).getNextStartedActivity()).setup().get();
		rows = (ListView) calendar.findViewById(R.id.inspection_list);
	}

	private String dueMinus(int days) {
		Calendar c = (Calendar) due.clone();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return DateUtil.DATE_FORMAT.format(c.getTime());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int image(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theThirteenChecksAreDatedFromTheDueDate() {
		assertEquals(13, rows.getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("第1次产检", text(first, R.id.txt1));
		assertEquals("怀孕12周", text(first, R.id.txt2));
		assertEquals(dueMinus(28 * 7), text(first, R.id.txt3));
		assertEquals(R.drawable.circle_gou, image(first, R.id.iv2));

		View today = rows.getAdapter().getView(5, null, rows);
		assertEquals(dueMinus(70) + "(将开始)", text(today, R.id.txt3));
		assertEquals(R.drawable.circle_red, image(today, R.id.iv2));
		View last = rows.getAdapter().getView(12, null, rows);
		assertEquals("第13次产检", text(last, R.id.txt1));
		assertEquals(DateUtil.DATE_FORMAT.format(due.getTime()), text(last, R.id.txt3));
		assertEquals(R.drawable.circle_hui, image(last, R.id.iv2));
	}

	@Test
	public void aChecksNewDateIsSavedOnBackWithAReminderTheDayBeforeThatOpensTheCalendar() {
		rows.performItemClick(rows.getAdapter().getView(6, null, rows), 6, 0);
		Intent open = shadowOf(calendar).getNextStartedActivity();
		InspectDetailT detail = Robolectric.buildActivity(InspectDetailT.class, open).setup().get();
		View d = detail.getWindow().getDecorView();
		assertEquals("第7次产检", text(d, R.id.txt_times));
		assertEquals("怀孕32周", text(d, R.id.txt_week));
		assertTrue(text(d, R.id.txt_check_date).startsWith(dueMinus(56) + "("));

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 20);
		detail.findViewById(R.id.inspect_date_ll).performClick();
		((DatePicker) detail.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		detail.findViewById(R.id.inspect_clock_ll).performClick();
		TimePicker time = (TimePicker) detail.findViewById(R.id.timePicker1);
		time.setHour(9);
		time.setMinute(5);
		assertEquals("产检前一天 9:05", text(d, R.id.txt_inspect_tip_clock));
		detail.findViewById(R.id.navi_left_layout).performClick();
		assertTrue(detail.isFinishing());

		String date = DateUtil.DATE_FORMAT.format(day.getTime());
		assertEquals(date, App.dbAdapter.getInspDateByInsp(6).insp_date);
		assertTrue(App.getSp().getString("INSPECT_WEEK", "").startsWith("12,16,20,24,28,30,33,34,"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(DateUtil.DATE_FORMAT.format(day.getTime()) + " 09:05", DateUtil.SHOW_DATE_TIME_FORMAT.format(at.getTime()));

		Intent start = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(nm).getNotification(9636);
		assertTrue(note.extras.getString(Notification.EXTRA_TEXT).startsWith("提醒您明儿要做胎心监护啦"));
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(InspectListT2.class.getName(), tap.getComponent().getClassName());

		Activity again = Robolectric.buildActivity(InspectListT2.class, tap).setup().get();
		ListView list = (ListView) again.findViewById(R.id.inspection_list);
		View row = list.getAdapter().getView(6, null, list);
		assertEquals(date, text(row, R.id.txt3));
		assertEquals("怀孕33周", text(row, R.id.txt2));
	}
}
