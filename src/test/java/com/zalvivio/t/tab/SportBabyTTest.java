/*
 * Robolectric tests for the fetal movement counter. They cover counting taps in a session, the
 * five-minute gap between counted movements, the hourly alarm and its notification, cleanup when
 * the screen goes away, and entering a session by hand with wheels. Sessions are saved through
 * App.dbAdapter under today's date and read back per user. The alarm's saved intent carries the
 * count and the start time as movecnt and timepoint, and it is the link that lets a later screen
 * resume a running session.
 */
package com.zalvivio.t.tab;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.BabyMove;
import com.zalvivio.t.sub.BabyAlarmService;
import com.zalvivio.t.sub.SportBabyActionHintT;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportBabyTTest {

    /**
     * The activity last opened by open(), which the other helpers read from.
     */
    private SportBabyT baby;

    @Before
    public void playableSounds() {
        // Gives every media source a 1000 ms duration so the screen's sounds can be prepared and
        // played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Returns the controller so a test can drive pause, stop and destroy later.
     */
    private ActivityController<SportBabyT> open(Intent intent) {
        ActivityController<SportBabyT> controller = Robolectric.buildActivity(SportBabyT.class, intent).setup();
        baby = controller.get();
        return controller;
    }

    private void click(int id) {
        baby.findViewById(id).performClick();
        // Idles the main looper so toasts and posted updates land before the test reads them.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) baby.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return baby.findViewById(id).getVisibility();
    }

    private static List<BabyMove> todaysSessions() {
        return App.dbAdapter.getBabyMoveByDate(App.getUserDeviceIDOrMobile(), DateUtil.DATE_FORMAT_ZH.format(new Date()));
    }

    private static AlarmManager alarms() {
        return (AlarmManager) App.INSTANCE.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void aCountedSessionIsSavedForTodayAndListed() {
        open(null);
        assertEquals(View.VISIBLE, visibility(R.id.baby_tip_ll));
        // The first left tap begins a session; finishing it before any movement is counted is
        // refused with a toast.
        click(R.id.action_left_btn);
        click(R.id.action_right_btn);
        assertEquals("无效操作,请先点他动了一下", ShadowToast.getTextOfLatestToast());

        click(R.id.action_left_btn);
        assertEquals("胎动1次", text(R.id.baby_sport_count_txt));
        // A second tap straight away, without idling, falls inside the five minutes, so the hint
        // shows and the count stays at 1.
        baby.findViewById(R.id.action_left_btn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.baby_sport_5mhint_txt));
        assertEquals("a second movement at once is not counted", "胎动1次", text(R.id.baby_sport_count_txt));
        // The music toggle switches its background to the off icon.
        click(R.id.baby_yd_music_txt);
        assertEquals(R.drawable.music_off, shadowOf(baby.findViewById(R.id.baby_yd_music_txt).getBackground()).getCreatedFromResId());

        click(R.id.action_right_btn);
        List<BabyMove> saved = todaysSessions();
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).moveCount);
        assertTrue(saved.get(0).startTime <= saved.get(0).endTime);
        // Finishing saves one session with one movement.
        assertNull("the hour's alarm is called off", shadowOf(alarms()).peekNextScheduledAlarm());
        ListView list = (ListView) baby.findViewById(R.id.baby_mov_list);
        assertEquals(View.GONE, visibility(R.id.baby_tip_ll));
        // With a session stored the tip hides, and the row starts with the start time and a dash
        // and shows the count beside it.
        View row = list.getAdapter().getView(0, null, list);
        String time = DateUtil.SHOW_TIME_FORMAT.format(new Date(saved.get(0).startTime));
        assertTrue(((TextView) row.findViewById(R.id.food_record_name_txt)).getText().toString().startsWith(time + " - "));
        assertEquals("1", ((TextView) row.findViewById(R.id.food_record_value_txt)).getText().toString());

        // The hint link opens the counting norms page.
        click(R.id.baby_yd_hint_txt);
        Intent hint = shadowOf(baby).getNextStartedActivity();
        SportBabyActionHintT norms = Robolectric.buildActivity(SportBabyActionHintT.class, hint).setup().get();
        assertEquals("胎动次数标准", ((TextView) norms.findViewById(R.id.head_nav_txt)).getText().toString());
        assertTrue(((TextView) norms.findViewById(R.id.inspection_hint_txt)).getText().toString().contains("最小间隔时间为5分钟"));
    }

    @Test
    public void fiveMinutesAreCountedFromTheLastCountedMovement() {
        // a session started six minutes ago, as the hour's alarm brings it back
        long start = System.currentTimeMillis() - 6 * 60 * 1000L;
        // movecnt and timepoint restore a running session of 3 movements that began six minutes
        // ago.
        open(new Intent().putExtra("movecnt", 3).putExtra("timepoint", start));
        assertEquals("胎动3次", text(R.id.baby_sport_count_txt));

        // More than five minutes have passed, so this tap counts and moves the count to 4.
        click(R.id.action_left_btn);
        assertEquals("胎动4次", text(R.id.baby_sport_count_txt));
        // The counted tap schedules the hour's alarm with the new count, and the start it carries
        // is unchanged.
        Intent alarm = shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(4, alarm.getIntExtra("movecnt", 0));
        assertEquals("the alarm keeps the session's start", start, alarm.getLongExtra("timepoint", 0));
        // The gap now runs from the tap just counted, so an immediate second tap is not counted.
        baby.findViewById(R.id.action_left_btn).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.baby_sport_5mhint_txt));
        assertEquals("胎动4次", text(R.id.baby_sport_count_txt));

        click(R.id.action_right_btn);
        assertEquals(4, todaysSessions().get(0).moveCount);
        // The saved session keeps the start passed in, not the time the screen opened.
        assertEquals(start, todaysSessions().get(0).startTime);
    }

    @Test
    public void theHoursNotificationBringsTheRunningSessionBackOnce() {
        open(null);
        click(R.id.action_left_btn);
        click(R.id.action_left_btn);
        // Two quick taps leave one counted movement and an alarm set more than 59 minutes ahead.
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 59 * 60 * 1000L);

        // Starting the service with the alarm's intent, as the alarm would, posts notification
        // 9638.
        Robolectric.buildService(BabyAlarmService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) App.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(9638);
        assertEquals("数胎动1小时功课做完啦！", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's intent reopens the screen with the running session and its single
        // movement.
        ActivityController<SportBabyT> back = open(shadowOf(notice.contentIntent).getSavedIntent());
        assertEquals(View.VISIBLE, visibility(R.id.baby_sport_ll));
        assertEquals("胎动1次", text(R.id.baby_sport_count_txt));
        click(R.id.action_right_btn);
        assertEquals(1, todaysSessions().size());

        // A pause and resume does not revive the saved session; with no session running, the right
        // button opens manual entry.
        back.pause().resume();
        assertEquals("a finished session stays finished", View.GONE, visibility(R.id.baby_sport_ll));
        click(R.id.action_right_btn);
        assertEquals(View.VISIBLE, visibility(R.id.input_keyboard_layout));
    }

    private static long timerThreads() throws InterruptedException {
        Thread.sleep(200); // a cancelled timer's thread ends at once
        // java.util.Timer names its threads "Timer-" plus a number, so counting those threads
        // tracks live timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void leavingMidSessionStopsItsTimerAndItsReceiver() throws Exception {
        long timersBefore = timerThreads();
        ActivityController<SportBabyT> back = open(new Intent().putExtra("movecnt", 3)
                .putExtra("timepoint", System.currentTimeMillis() - 6 * 60 * 1000L));
        click(R.id.action_left_btn);
        assertEquals("胎动4次", text(R.id.baby_sport_count_txt));
        // A counted movement starts one timer thread.
        assertEquals(timersBefore + 1, timerThreads());

        // Destroying the screen mid-session leaves no extra timer thread and no receiver whose
        // class is nested in SportBabyT.
        back.pause().stop().destroy();
        assertTrue(timerThreads() <= timersBefore);
        assertTrue(shadowOf(App.INSTANCE).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == SportBabyT.class));
    }

    @Test
    public void aSessionIsEnteredByHandWithTheWheels() {
        open(null);
        click(R.id.action_right_btn);
        assertEquals(View.VISIBLE, visibility(R.id.input_keyboard_layout));
        // Manual entry starts with begin hour 08 and end hour 09.
        assertEquals("08", text(R.id.begin_hour_tv));
        assertEquals("09", text(R.id.end_hour_tv));
        WheelView hours = (WheelView) baby.findViewById(R.id.baby_sport_hour_wheel);
        WheelView minutes = (WheelView) baby.findViewById(R.id.baby_sport_min_wheel);

        // The begin and end rows pick which time the shared hour and minute wheels set; the wheel
        // index equals the value, so 10 and 30 give 10:30.
        click(R.id.baby_sport_begin_layout);
        assertEquals(View.VISIBLE, visibility(R.id.baby_sport_time_layout));
        hours.setCurrentItem(10);
        minutes.setCurrentItem(30);
        click(R.id.baby_sport_end_layout);
        hours.setCurrentItem(10);
        minutes.setCurrentItem(30);
        // An equal begin and end is refused with a toast, and nothing is saved.
        click(R.id.action_left_btn);
        assertEquals("开始时间不能大于等于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, todaysSessions().size());

        // The end row is still chosen, so this makes the end 10:45.
        minutes.setCurrentItem(45);
        // The count row swaps the time wheels for the count wheel, where index 4 shows 5.
        click(R.id.baby_sport_count_tv);
        assertEquals(View.VISIBLE, visibility(R.id.baby_sport_count_layout));
        assertEquals(View.GONE, visibility(R.id.baby_sport_time_layout));
        ((WheelView) baby.findViewById(R.id.baby_sport_count_wheel)).setCurrentItem(4);
        assertEquals("5", text(R.id.baby_sport_count_tv));
        click(R.id.action_left_btn);
        BabyMove saved = todaysSessions().get(0);
        assertEquals(5, saved.moveCount);
        assertEquals("10:30", DateUtil.SHOW_TIME_FORMAT.format(new Date(saved.startTime)));
        assertEquals("10:45", DateUtil.SHOW_TIME_FORMAT.format(new Date(saved.endTime)));
        // After saving, the automatic time row shows again.
        assertEquals(View.VISIBLE, visibility(R.id.auto_time_layout));

        // A second entry saves the count that the field still shows.
        click(R.id.action_right_btn);
        click(R.id.action_left_btn);
        assertEquals("the next entry saves the count it shows", text(R.id.baby_sport_count_tv),
                String.valueOf(todaysSessions().get(1).moveCount));
    }
}
