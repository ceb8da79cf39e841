/*
 * Drives the antenatal check calendar the way a user does. Each test stores a due date, opens the
 * calendar from the home screen's button, and reads the rows its list adapter builds. The second
 * test opens checks in the detail screen through remind, changes a check's date and reminder time,
 * and goes back, which saves them. It then replays every alarm the AlarmManager holds through
 * AlarmService and follows the last notification back into a fresh calendar. Check dates are
 * counted back from the due date, so expected dates are built from due or from today rather than
 * written out.
 */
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InspectListT2Test {

	/**
	 * Starts as the current time; setup moves it 70 days ahead, and dueMinus and the expected
	 * strings read it after that.
	 */
	private final Calendar due = Calendar.getInstance();
	private InspectListT2 calendar;
	private ListView rows;

	/** Day 210 of the pregnancy: the 6th check (week 30) is today. */
	@Before
	public void openTheCalendarFromHome() {
		due.add(Calendar.DAY_OF_MONTH, 70);
		// commit writes synchronously, so the due date is in place before the activities below
		// read it.
		App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
		IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
		index.findViewById(R.id.btn_yunjiantixing).performClick();
		// The calendar is built from the exact Intent the home button started, so any extras it
		// carries reach InspectListT2.
		calendar = Robolectric.buildActivity(InspectListT2.class, shadowOf(index).getNextStartedActivity()).setup().get();
		rows = (ListView) calendar.findViewById(R.id.inspection_list);
	}

	/**
	 * A check in week w lies (40 - w) * 7 days before due: week 12 gives 28 * 7 = 196 days, week
	 * 30 gives 70 (today), week 36 gives 28, and week 40 gives 0.
	 */
	private String dueMinus(int days) {
		Calendar c = (Calendar) due.clone();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return DateUtil.DATE_FORMAT.format(c.getTime());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int image(View v, int id) {
		// Compares the resource id the drawable was created from, so a row icon is checked without
		// comparing bitmaps.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theThirteenChecksAreDatedFromTheDueDate() {
		assertEquals(13, rows.getCount());
		// Row 0 is week 12, 196 days before due and already past, so it shows circle_gou.
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("第1次产检", text(first, R.id.txt1));
		assertEquals("怀孕12周", text(first, R.id.txt2));
		assertEquals(dueMinus(28 * 7), text(first, R.id.txt3));
		assertEquals(R.drawable.circle_gou, image(first, R.id.iv2));

		// Row 5 is week 30, exactly today, so its date gets the "(将开始)" suffix and the circle_red
		// icon.
		View today = rows.getAdapter().getView(5, null, rows);
		assertEquals(dueMinus(70) + "(将开始)", text(today, R.id.txt3));
		assertEquals(R.drawable.circle_red, image(today, R.id.iv2));
		// Row 12 falls on the due date itself, still ahead, so it shows circle_hui.
		View last = rows.getAdapter().getView(12, null, rows);
		assertEquals("第13次产检", text(last, R.id.txt1));
		assertEquals(DateUtil.DATE_FORMAT.format(due.getTime()), text(last, R.id.txt3));
		assertEquals(R.drawable.circle_hui, image(last, R.id.iv2));
	}

	/** Opens a check from the calendar, moves its date to day (unless null), sets the reminder and goes back. */
	private InspectDetailT remind(int check, Calendar day, int hour, int minute) {
		// Clicking the row's view at its own position starts InspectDetailT; that Intent is taken
		// from the calendar's shadow and built into a live activity.
		rows.performItemClick(rows.getAdapter().getView(check, null, rows), check, 0);
		Intent open = shadowOf(calendar).getNextStartedActivity();
		InspectDetailT detail = Robolectric.buildActivity(InspectDetailT.class, open).setup().get();
		if (day != null) {
			// The date picker is reached only after its row is clicked; a null day keeps the
			// check's computed date.
			detail.findViewById(R.id.inspect_date_ll).performClick();
			((DatePicker) detail.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR),
					day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		}
		detail.findViewById(R.id.inspect_clock_ll).performClick();
		TimePicker time = (TimePicker) detail.findViewById(R.id.timePicker1);
		time.setHour(hour);
		time.setMinute(minute);
		// The left navigation button is the back action that saves; isFinishing confirms that it
		// closed the screen.
		detail.findViewById(R.id.navi_left_layout).performClick();
		assertTrue(detail.isFinishing());
		return detail;
	}

	@Test
	public void eachChecksDateIsSavedOnBackWithItsOwnReminderTheDayBeforeThatOpensTheCalendar() {
		Calendar day = Calendar.getInstance();
		// Three days after today moves check 6 from day 210 to day 213; afterwards its row reads
		// week 31, and the stored week list carries 31 in sixth place.
		day.add(Calendar.DAY_OF_MONTH, 3);
		View d = remind(5, day, 9, 30).getWindow().getDecorView();
		assertEquals("第6次产检", text(d, R.id.txt_times));
		assertEquals("产检前一天 9:30", text(d, R.id.txt_inspect_tip_clock));
		// Check 9 is week 36, 28 days before due, so its reminder for the day before lands on
		// dueMinus(29) at 20:15.
		assertEquals("怀孕36周", text(remind(8, null, 20, 15).getWindow().getDecorView(), R.id.txt_week));

		String date = DateUtil.DATE_FORMAT.format(day.getTime());
		assertEquals(date, App.dbAdapter.getInspDateByInsp(5).insp_date);
		// startsWith pins only the first nine weeks, which include both checks changed here.
		assertTrue(App.getSp().getString("INSPECT_WEEK", "").startsWith("12,16,20,24,28,31,32,34,36,"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> fired = new ArrayList<>();
		Notification note = null;
		// Each scheduled alarm is replayed by starting AlarmService with the Intent saved in its
		// PendingIntent. The notification is read under one fixed id after each start, so note
		// ends as the last one posted.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) calendar
				.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent start = shadowOf(alarm.operation).getSavedIntent();
			Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
			note = shadowOf(nm).getNotification(9636);
			fired.add(DateUtil.SHOW_DATE_TIME_FORMAT.format(new Date(alarm.triggerAtTime)) + " "
					+ note.extras.getString(Notification.EXTRA_TEXT).substring(0, 8));
		}
		// Sorting makes the comparison independent of the order in which the alarms were
		// scheduled.
		Collections.sort(fired);
		// The 09:30 reminder belongs to the day before the moved check, which is today plus 2.
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(Arrays.asList(DateUtil.DATE_FORMAT.format(day.getTime()) + " 09:30 胎宝宝8个月啦！",
				dueMinus(29) + " 20:15 提醒您明儿会做一"), fired);

		// The last notification's content intent must open InspectListT2; a calendar rebuilt from
		// it shows the moved date and its new week on row 5.
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(InspectListT2.class.getName(), tap.getComponent().getClassName());
		Activity again = Robolectric.buildActivity(InspectListT2.class, tap).setup().get();
		ListView list = (ListView) again.findViewById(R.id.inspection_list);
		View row = list.getAdapter().getView(5, null, list);
		assertEquals(date, text(row, R.id.txt3));
		assertEquals("怀孕31周", text(row, R.id.txt2));
	}
}
