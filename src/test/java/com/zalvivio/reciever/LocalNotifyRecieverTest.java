/*
 * Checks each local reminder that LocalNotifyReciever posts. Each test sets the stored dates in
 * preferences, delivers the push service's broadcast and idles the main looper, then reads the
 * notification by its id and taps its content intent to see which screen opens. The @Before step
 * clears preferences and notifications after the app's own start broadcast has run. It leaves
 * first use and last push at now, so no reminder is due until a test moves those dates. Every
 * tapped notification must carry FLAG_AUTO_CANCEL.
 */
package com.zalvivio.reciever;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.kevin.activity.Step1Activity;
import com.kevin.activity.WebViewActivity;
import com.kevin.activity.WebViewActivity2;
import com.zalvivio.App;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.SplashT;
import com.zalvivio.t.sub.BellyT;
import com.zalvivio.t.tab.FoodT;
import com.zalvivio.t.tab.SportYunmaT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminders, each by its stored dates and the push service's broadcast, as the app gets it. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotifyRecieverTest {
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private NotificationManager nm;
    private SharedPreferences sp;

    @Before
    public void quiet() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        sp = App.getSp();
        // The broadcast of the app's own start has run; each test starts from its own dates.
        ShadowLooper.idleMainLooper();
        // Setting lastpushtime and getFirstUseDate to now keeps the time-based reminders from
        // firing in tests that do not move them.
        sp.edit().clear().putLong("lastpushtime", System.currentTimeMillis())
                .putLong("getFirstUseDate", System.currentTimeMillis()).commit();
        nm.cancelAll();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Robolectric delivers the broadcast on the main looper, so the receiver only runs once
        // the looper idles.
        ShadowLooper.idleMainLooper();
    }

    /** The activity the user reaches by tapping notification id. */
    private Intent tap(int id) throws Exception {
        Notification n = shadowOf(nm).getNotification(id);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // The activity the content intent started, read from the application's queue of started
        // activities.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static long dueInDays(int days) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, days);
        return due.getTimeInMillis();
    }

    @Test
    public void noDueDateTwoDaysAfterTheFirstUseLeadsToTheProfile() throws Exception {
        broadcast("cn.jpush.android.intent.CONNECTION");
        // With first use just now there is no profile reminder yet, and moving it three days back
        // passes the two-day mark.
        assertNull(shadowOf(nm).getNotification(5230));

        sp.edit().putLong("getFirstUseDate", System.currentTimeMillis() - 3 * DAY).commit();
        broadcast("cn.jpush.android.intent.CONNECTION");
        assertEquals("每天坚持来这里，在均衡孕期营养的同时，加速恢复辣妈身材！一键开启【大肚皮助手】",
                shadowOf(nm).getNotification(5230).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertOpens(Step1Activity.class, tap(5230));
    }

    @Test
    public void theWeeklyTipOpensTheScreenItsTagNames() throws Exception {
        Map<String, Class<? extends Activity>> screens = new HashMap<String, Class<? extends Activity>>();
        screens.put("新妈课堂", WebViewActivity.class);
        screens.put("舌尖孕味", FoodT.class);
        screens.put("妈妈运动", SportYunmaT.class);
        screens.put("孕期知识", BellyT.class);
        // Due in 260 days is day 20 of 280, and a last push 8 days back makes a weekly tip due.
        sp.edit().putLong("SP_K_DUE_DATE", dueInDays(280 - 20)).putLong("lastpushtime", System.currentTimeMillis() - 8 * DAY)
                .commit();
        broadcast("cn.jpush.android.intent.CONNECTION");

        String text = shadowOf(nm).getNotification(9633).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        String tag = null;
        // Each NOTIFY1 row pairs a tip's text with its tag, and the tag then picks the expected
        // screen from the map.
        for (String[] tip : LocalNotifyReciever.NOTIFY1) {
            if (tip[0].equals(text)) {
                tag = tip[1];
            }
        }
        assertOpens(screens.get(tag), tap(9633));
        // Posting resets lastpushtime to now, so the broadcast right after it posts no new tip.
        assertTrue(System.currentTimeMillis() - sp.getLong("lastpushtime", 0L) < DAY);

        nm.cancelAll();
        broadcast("cn.jpush.android.intent.CONNECTION");
        assertNull(shadowOf(nm).getNotification(9633));
    }

    @Test
    public void theCouponTipGivesTheBoundMobileToTheCouponPage() throws Exception {
        sp.edit().putLong("SP_K_DUE_DATE", dueInDays(20)).putString("regMobile", "13800000000").commit();
        Intent opened = null;
        // lastpushtime goes back to 0 in each round so every broadcast posts a tip, and up to 200
        // tips are tapped until one opens WebViewActivity2.
        for (int i = 0; i < 200 && opened == null; i++) {
            sp.edit().putLong("lastpushtime", 0L).commit();
            broadcast("cn.jpush.android.intent.CONNECTION");
            Intent next = tap(9633);
            if (next.getComponent().getClassName().equals(WebViewActivity2.class.getName())) {
                opened = next;
            }
        }
        // opened stays null, and this line fails, if none of the 200 tips opens that page.
        assertEquals("13800000000", opened.getStringExtra("userid"));
    }

    /** A start from the launcher: the app's start, whose push service broadcasts, then the splash. */
    private void startFromTheLauncher() {
        ((App) app).onCreate();
        // The splash is built and idled for three seconds so that its timed work has run.
        Robolectric.buildActivity(SplashT.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Drops the activities the splash started, so tap() returns the notification's own screen.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void twoWeeksAwayBringTheUserBackThroughTheSplash() throws Exception {
        sp.edit().putLong("SP_K_DUE_DATE", dueInDays(100)).putLong("LAST_USE_TIME", System.currentTimeMillis() - 13 * DAY)
                .commit();
        startFromTheLauncher();
        // 13 days since the last use is not yet enough, but the 15 days below is.
        assertNull(shadowOf(nm).getNotification(5224));

        sp.edit().putLong("LAST_USE_TIME", System.currentTimeMillis() - 15 * DAY).commit();
        startFromTheLauncher();
        assertOpens(SplashT.class, tap(5224));
    }

    @Test
    public void threeDaysAfterTheCouponThePromoPageIsOffered() throws Exception {
        // The coupon was got 4 days ago, which is past three days.
        sp.edit().putLong("SP_K_DUE_DATE", dueInDays(100)).putLong("COUPON_GOT_DATE", System.currentTimeMillis() - 4 * DAY)
                .commit();
        broadcast("cn.jpush.android.intent.CONNECTION");
        Intent page = tap(5226);
        assertOpens(WebViewActivity.class, page);
        assertEquals("http://promo.example/app/follow/video.html", page.getStringExtra("url"));
    }

    @Test
    public void theDueDayIsGreetedOnce() throws Exception {
        sp.edit().putLong("SP_K_DUE_DATE", dueInDays(0)).commit();
        broadcast("cn.jpush.android.intent.CONNECTION");
        assertOpens(IndexT.class, tap(5223));

        nm.cancelAll();
        // A second broadcast on the same day brings no second greeting, even though the first one
        // was cancelled.
        broadcast("cn.jpush.android.intent.CONNECTION");
        assertNull(shadowOf(nm).getNotification(5223));
    }

    @Test
    public void openingAPushedNotificationOpensThePromoPage() {
        // No notification is tapped here; the broadcast alone starts the promo page.
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertOpens(WebViewActivity.class, page);
        assertEquals("http://promo.example/app/share/video.html", page.getStringExtra("url"));
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Dates far in the past would make reminders due, but with no active network the broadcast
        // must post nothing, start nothing and leave lastpushtime at 0.
        sp.edit().putLong("getFirstUseDate", 1L).putLong("lastpushtime", 0L).commit();
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED");
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(sp.getLong("lastpushtime", 0L) > 0L);
    }
}
