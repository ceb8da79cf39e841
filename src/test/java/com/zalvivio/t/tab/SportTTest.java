/*
 * Robolectric tests of the sport screen, opened the way the home screen's sport button opens it.
 * The tests cover step counts driven by accelerometer events sent to App.INSTANCE, paging between
 * days, weather read from the stub server and cached in shared preferences, the exercise clock
 * kept in preferences, and the drawing of the step ring. openFromHome sets controller and sport,
 * and both text() and the assertions read from them. The stub server is reset before each test,
 * and the screen is paused after it.
 */
package com.zalvivio.t.tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.MonWalkStep;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.tab.view.WalkScoreCircleView;
import com.zalvivio.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalvivio.UserSteps.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SportTTest {

    private ActivityController<SportT> controller;
    private SportT sport;

    @Before
    public void resetServer() throws Exception {
        // Requests the stub server's /reset page before each test, so what one test does to the
        // server does not leak into the next.
        StubServer.page("/reset");
    }

    @After
    public void stopTheClock() {
        // The null check covers a test that fails before openFromHome has set controller.
        if (controller != null) {
            controller.pause();
        }
    }

    /** Opens the screen as the home screen's sport button does. */
    private void openFromHome() {
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.menu_sport_new).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        // Checks that the home button targets SportT, then builds SportT from that same intent, so
        // the screen gets whatever extras the button put on it.
        assertEquals(SportT.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(SportT.class, next).setup();
        sport = controller.get();
    }

    private String text(int id) {
        return ((TextView) sport.findViewById(id)).getText().toString();
    }

    /**
     * One accelerometer event with z at 11; in the first test, three calls after opening show 2
     * steps, and each later call adds one.
     */
    private static void step() {
        App.INSTANCE.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, 0, 11}).build());
        // Runs the work the event posted to the main looper, so the step text is updated before
        // the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theShownDaysStepsFollowTheSensorAndThePaging() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Seeds yesterday's walk record for this user's id with 1234 steps, so paging back one day
        // has a stored value to show.
        MonWalkStep walk = new MonWalkStep();
        walk.mobile = App.getUserDeviceIDOrMobile();
        walk.date = DateUtil.DATE_FORMAT.format(yesterday.getTime());
        walk.walkSteps = 1234;
        App.dbAdapter.insertOrUpdateWalk(walk);

        openFromHome();
        assertEquals("0步", text(R.id.mon_yd_txt));
        // Today is the latest day, so the next-day button starts disabled.
        assertFalse(sport.findViewById(R.id.next_date_iv).isEnabled());
        step();
        step();
        step();
        assertEquals("2步", text(R.id.mon_yd_txt));

        sport.findViewById(R.id.pre_date_iv).performClick();
        assertEquals(DateUtil.DATE_FORMAT_ZH.format(yesterday.getTime()), text(R.id.show_date_txt));
        assertEquals("1234步", text(R.id.mon_yd_txt));
        step();
        // The step taken while yesterday is shown is still counted for today, which reads 3 once
        // the screen pages back.
        assertEquals("a past day is not refreshed by today's steps", "1234步", text(R.id.mon_yd_txt));
        sport.findViewById(R.id.next_date_iv).performClick();
        // The second click comes when today is already shown, and it must leave the date on today.
        sport.findViewById(R.id.next_date_iv).performClick();
        assertEquals(DateUtil.DATE_FORMAT_ZH.format(Calendar.getInstance().getTime()), text(R.id.show_date_txt));
        assertEquals("3步", text(R.id.mon_yd_txt));

        sport.findViewById(R.id.switch_yd_baby).performClick();
        Intent baby = shadowOf(sport).getNextStartedActivity();
        assertEquals(SportBabyT.class.getName(), baby.getComponent().getClassName());
        // Pauses first, the order Android uses when another screen comes to the front; the baby
        // screen then runs its whole lifecycle before sport resumes.
        controller.pause();
        Robolectric.buildActivity(SportBabyT.class, baby).setup().pause().stop().destroy();
        controller.resume();
        step();
        assertEquals("steps stay live after the baby screen", "4步", text(R.id.mon_yd_txt));
    }

    @Test
    public void theStoredCitysWeatherComesFromTheServerAndIsKeptForTheDay() throws Exception {
        Calendar day = Calendar.getInstance();
        String today = DateUtil.DATE_FORMAT.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Stores the city and a cached entry for yesterday, keyed as city, underscore, date; the
        // test later checks that this stale entry is removed.
        App.getSp().edit().putString("locationCity", "北京")
                .putString("北京_" + DateUtil.DATE_FORMAT.format(day.getTime()), "{}").commit();

        openFromHome();
        // waitFor, because the weather comes from the stub server off the main thread.
        waitFor(() -> assertEquals("18℃", text(R.id.temp_tv)));
        assertEquals("晴", text(R.id.weather_tv));
        assertEquals("空气质量:轻度污染", text(R.id.ari_tv));
        assertEquals("减少户外运动", text(R.id.weather_sport_tv));
        TextView weather = (TextView) sport.findViewById(R.id.weather_tv);
        // The weather text's left compound drawable must be created from d00.
        assertEquals(R.drawable.d00, shadowOf(weather.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(View.VISIBLE, sport.findViewById(R.id.mon_sport_weather).getVisibility());
        assertEquals(View.GONE, sport.findViewById(R.id.mon_sport_desc).getVisibility());
        assertTrue(App.getSp().getString("北京_" + today, "").contains("18℃"));
        assertFalse("yesterday's weather is dropped", App.getSp().contains("北京_" + DateUtil.DATE_FORMAT.format(day.getTime())));

        controller.pause();
        // Marks the host down and reopens the screen; 18℃ must still appear, which only the cached
        // entry for today can supply.
        StubServer.page("/down?host=api.example");
        openFromHome();
        waitFor(() -> assertEquals("18℃", text(R.id.temp_tv)));
        // Brings the host back up so it is not left down for later tests.
        StubServer.page("/up?host=api.example");
    }

    @Test
    public void theExerciseClockWrapsTheHourAndRunsAgainAfterAPause() throws Exception {
        // The stored exercise time for today is 0:59:59, so one tick of the clock must carry both
        // the seconds and the minutes over into the hour.
        App.getSp().edit().putString("lastsportday", DateUtil.DATE_FORMAT.format(Calendar.getInstance().getTime()))
                .putInt("lastsport-h", 0).putInt("lastsport-m", 59).putInt("lastsport-s", 59).commit();

        openFromHome();
        waitFor(() -> assertEquals("01", text(R.id.clock_hour)));
        assertEquals("00", text(R.id.clock_min));
        // The carried-over minute is written back to preferences, not only shown on screen.
        assertEquals(0, App.getSp().getInt("lastsport-m", -1));

        controller.pause();
        // While the screen is paused, sleeps a little over a second and then records the stored
        // second; after resume, that value has to change, which shows the clock runs again.
        Thread.sleep(1200);
        int second = App.getSp().getInt("lastsport-s", -1);
        controller.resume();
        waitFor(() -> assertTrue(App.getSp().getInt("lastsport-s", -1) != second));
        assertEquals("01", text(R.id.clock_hour));
    }

    /** The day's step ring draws itself on a picture's canvas; with no step yet it is a whole ring. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStepRingDrawsOnACanvasOfItsOwn() {
        openFromHome();
        LinearLayout desc = (LinearLayout) sport.findViewById(R.id.yd_mon_desc_layout);
        // The ring is taken to be the last child of the layout.
        View ring = desc.getChildAt(desc.getChildCount() - 1);
        assertTrue(ring instanceof WalkScoreCircleView);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(picture));
        // The unsigned shift keeps the top byte of the pixel, its alpha; a value of 200 at a point
        // near the top middle of the 200 by 200 picture shows that the ring drew there.
        assertEquals(200, picture.getPixel(92, 10) >>> 24);
    }
}
