/*
 * Drives the gift player PT through its pages on Robolectric's looper clock, checking when each
 * page fragment appears, what it shows, and how pause, resume, return, share and replay behave. A
 * fragment lifecycle callback, registered before setup, records each page's view and its time
 * since setup into pages and shown, and the assertions read those back. play advances the clock in
 * 100 ms steps. The media player shadow reports each player as it is created and gives every
 * source a one-second duration. The digit and picture helpers read back which drawable resource or
 * file each image slot was built from.
 */
package com.zalvivio.pagefragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.Article;
import com.zalvivio.model.BabyMove;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.pt.P1T;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PTTest {

    /** Each page shown, as "name@ms after the start", and its view. */
    private final List<String> shown = new ArrayList<>();
    /**
     * Latest view of each page class, so a rebuilt view replaces the earlier one.
     */
    private final Map<String, View> pages = new HashMap<>();
    /**
     * Every media player shadow in creation order, so players.get(0) is the first player PT made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Looper time taken right after setup, and every time in shown is measured from it.
     */
    private long startedAt;

    @Before
    public void setUp() {
        // animation frames wait for the looper's clock (the last page sets it free); the device
        // knows raw/star as a 1 s sound
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private PT start(Intent intent) {
        ActivityController<PT> controller = Robolectric.buildActivity(PT.class, intent);
        // Registered before setup() so the first page's view is recorded too; false leaves child
        // fragments out.
        controller.get().getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                shown.add(f.getClass().getSimpleName() + "@" + (SystemClock.uptimeMillis() - startedAt));
                pages.put(f.getClass().getSimpleName(), v);
            }
        }, false);
        PT pt = controller.setup().get();
        // Because this is taken after setup, the first page, whose view comes one 100 ms play step
        // later, reads as @100.
        startedAt = SystemClock.uptimeMillis();
        return pt;
    }

    private long at(int i) {
        return Long.parseLong(shown.get(i).split("@")[1]);
    }

    private static void play(long ms) {
        // ms is covered in 100 ms steps, rounding up, so play(250) runs three steps, which is 300
        // ms.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** P7_0T's date counter ticks from its own thread in real time: waits until it shows the due date. */
    private void waitForTheCounter(String... digits) throws InterruptedException {
        // At most 200 rounds, each of 50 ms real sleep plus 50 ms of looper time, about 10 s in
        // all, comparing slots 3 to 7.
        for (int i = 0; i < 200 && !digits(pages.get("P7_0T"), R.id.time_no_layout, 3, 8).equals(Arrays.asList(digits)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        // Asserting after the loop reports the last digits seen if the counter never reached the
        // wanted ones.
        assertEquals(Arrays.asList(digits), digits(pages.get("P7_0T"), R.id.time_no_layout, 3, 8));
    }

    /** The digit pictures in slots from..to-1 ("" for a blank slot). */
    private static List<String> digits(View page, int layoutId, int from, int to) {
        List<String> names = new ArrayList<>();
        for (int tag = from; tag < to; tag++) {
            // Slots are found by their tag, which is the slot index as a string.
            ImageView slot = (ImageView) page.findViewById(layoutId).findViewWithTag(String.valueOf(tag));
            BitmapDrawable d = (BitmapDrawable) slot.getDrawable(); // a cleared slot holds no bitmap
            int res = d == null || d.getBitmap() == null ? 0 : shadowOf(d).getCreatedFromResId();
            // The expected lists hold the resource entry name without its first three characters.
            names.add(res == 0 ? "" : page.getResources().getResourceEntryName(res).substring(3));
        }
        return names;
    }

    private static String picture(View page, int id) {
        ImageView iv = (ImageView) page.findViewById(id);
        // The file path the slot's bitmap was decoded from, so a test can match it to a file
        // written by file().
        return shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static int pictureRes(PT pt) {
        // The bottom-right button's drawable resource tells the player's states apart, for example
        // pt_return at the end and gift_gray after a replay.
        return shadowOf(((ImageView) pt.findViewById(R.id.btn_right_bottom_img)).getDrawable()).getCreatedFromResId();
    }

    private static String file(String name) throws Exception {
        File f = new File(App.INSTANCE.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file only has to exist, so its name is enough content.
            out.write(name.getBytes());
        }
        return f.getAbsolutePath();
    }

    private static void diary(int daysAgo, String... photos) {
        Article a = new Article();
        a.content = "今天";
        a.photos = new ArrayList<>(Arrays.asList(photos));
        // daysAgo * 86400000L is long arithmetic, so large day counts do not overflow int.
        a.date = new Date(System.currentTimeMillis() - daysAgo * 86400000L);
        a.mobile = "0";
        a.servId = "serv" + daysAgo;
        App.dbAdapter.insertArticle(a);
    }

    private static long day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field not set below, so the instant is exactly 9:00:00.000 on that
        // day; month is 1-based here.
        c.clear();
        c.set(year, month - 1, dayOfMonth, 9, 0);
        return c.getTimeInMillis();
    }

    /** Presses pause, checks the pause screen opens, and answers it with the given button. */
    private static void pauseAndPress(PT pt, int button, long pausedMs) {
        pt.findViewById(R.id.btn_right_bottom_img).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(pt).getNextStartedActivityForResult();
        assertEquals(PauseT.class.getName(), opened.intent.getComponent().getClassName());
        // The pause lasts this long on the looper clock before PauseT is built and answered.
        play(pausedMs);
        PauseT pause = Robolectric.buildActivity(PauseT.class, opened.intent).setup().get();
        pause.findViewById(button).performClick();
        assertTrue(pause.isFinishing());
        // Hands PauseT's result code back to PT as the answer to its request.
        shadowOf(pt).receiveResult(opened.intent, shadowOf(pause).getResultCode(), null);
    }

    @Test
    public void fromHomeTheGiftPlaysItsPagesOnTheirDelaysWithTheMothersOwnData() throws Exception {
        App.getSp().edit().putString("AvatarFilePath", file("avatar.jpg"))
                .putLong("getFirstUseDate", day(2026, 12, 7))
                .putLong("getFirstCheckDate", day(2027, 2, 15))
                .putLong("SP_K_DUE_DATE", day(2027, 5, 26)).commit(); // 100 days after the first check
        // The two-day-old diary holds c.jpg, an emoticon name and d.jpg, and yesterday's holds
        // a.jpg and b.jpg.
        diary(2, file("c.jpg"), "gaoxing", file("d.jpg"));
        diary(1, file("a.jpg"), file("b.jpg"));
        // Three baby-move rows, one per day, which P4_1T shows as 3.
        for (int i = 0; i < 3; i++) {
            BabyMove move = new BabyMove();
            move.mobile = "0";
            move.dateValue = "2027-03-0" + i;
            move.moveCount = 1;
            App.dbAdapter.insertBabyMove(move);
        }

        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.btn_play_gift_pt).performClick();
        PT pt = start(shadowOf(index).getNextStartedActivity());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // 80 s of looper time covers every page delay checked below.
        play(80000);

        // each page after the wait PT gives it (the first one's view comes at the step after its message)
        List<String> names = new ArrayList<>();
        List<Long> waits = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            names.add(shown.get(i).split("@")[0]);
            waits.add(i == 0 ? 0 : at(i) - at(i - 1));
        }
        assertEquals(Arrays.asList("P1_0T", "P2_0T", "P2_1T", "P4_0T", "P4_1T", "P6_0T", "P7_0T", "P8_0T"), names);
        // From P2_0T on, the delays are exact: P2_1T comes 6500 after P2_0T, P4_0T comes 7000
        // after that, and so on, up to P8_0T at 14000 after P7_0T.
        assertEquals(Arrays.asList(6500L, 7000L, 6500L, 6500L, 28500L, 14000L), waits.subList(2, 8));
        assertTrue(waits.get(1) > 6400 && waits.get(1) <= 6600);
        View p1 = pages.get("P1_0T");
        assertTrue(picture(p1, R.id.avatar_img).endsWith("avatar.jpg"));
        // Slots 1, 3 and 5 stay blank, and 1, 2 and 7 line up with the first-use date of December
        // 7.
        assertEquals(Arrays.asList("1", "", "2", "", "7", ""), digits(p1, R.id.label_0_no_layout, 0, 6));
        // the newest diary's photos first; the emoticon is no photo
        assertTrue(picture(pages.get("P2_0T"), R.id.photo_0_img).endsWith("a.jpg"));
        assertTrue(picture(pages.get("P2_0T"), R.id.photo_1_img).endsWith("b.jpg"));
        assertTrue(picture(pages.get("P2_1T"), R.id.photo_0_img).endsWith("c.jpg"));
        assertTrue(picture(pages.get("P2_1T"), R.id.photo_1_img).endsWith("d.jpg"));
        assertEquals(Arrays.asList("", "3", ""), digits(pages.get("P4_1T"), R.id.baby_no_layout, 0, 3));
        View p6 = pages.get("P6_0T");
        // 2, 1 and 5 line up with the first check on February 15, and the 100 below is the number
        // of days from it to the due date.
        assertEquals(Arrays.asList("", "2", "", "1", "", "5"), digits(p6, R.id.label_00_no_layout, 0, 6));
        assertEquals(Arrays.asList("1", "0", "0"), digits(p6, R.id.label_10_img, 0, 3));
        // 7, 05 and 26 read as the due date 2027-05-26.
        waitForTheCounter("7", "0", "5", "2", "6");
    }

    @Test
    public void pauseHoldsThePagesAndTheMusicGoOnResumesThemAndReturnLeaves() {
        PT pt = start(null);
        play(500);
        pauseAndPress(pt, R.id.btn_goon, 9000); // the step due at 6.6 s fell in the pause
        assertEquals(Arrays.asList("P1_0T@100"), shown);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Paused at 500 ms and resumed at 9500, the step then takes its full 6600 ms: 9500 + 6600
        // = 16100.
        play(6600);
        assertEquals("P2_0T@16100", shown.get(1));

        play(1000);
        pauseAndPress(pt, R.id.btn_goon, 1000); // a short pause: the waiting step keeps its time
        // The pause from 17100 to 18100 ends before P2_1T's step at 16100 + 6500 = 22600 is due,
        // so that time holds, and P4_0T follows 7000 later at 29600.
        play(11400);
        assertEquals(Arrays.asList("P1_0T@100", "P2_0T@16100", "P2_1T@22600"), shown);
        play(100);
        assertEquals("P4_0T@29600", shown.get(3));

        // This press pauses the music before pauseAndPress presses again and answers with return.
        pt.findViewById(R.id.btn_right_bottom_img).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        pauseAndPress(pt, R.id.btn_return, 0);
        assertTrue(pt.isFinishing());
        // END means the player has been released once PT finishes.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void afterTheLastPageReplayStartsAgainAndShareReachesThePlatform() throws Exception {
        App.getSp().edit().putLong("SP_K_DUE_DATE", day(2027, 5, 26)).commit();
        PT pt = start(null);
        ShadowChoreographer.setPaused(false); // frames advance the clock: the last page's animations play through
        // Runs up to 1000 steps of 100 ms, 100 s in all, until the button shows the last page's
        // return picture.
        for (int i = 0; i < 1000 && pictureRes(pt) != R.drawable.pt_return; i++) {
            play(100);
        }
        waitForTheCounter("7", "0", "5", "2", "6");
        assertEquals(R.drawable.pt_return, pictureRes(pt));

        View last = pages.get("P8_0T");
        assertEquals(View.VISIBLE, last.findViewById(R.id.share_btn).getVisibility());
        last.findViewById(R.id.share_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("微信朋友", "微信朋友圈", "新浪微博"), Arrays.asList(shadowOf(dialog).getItems()));
        // Item 1 is the second entry of the list above.
        shadowOf(dialog).clickOnItem(1);
        play(100);
        assertEquals("https://m.babyapp.example/BeingMomAndroid/", Platform.lastShareParams.url);
        assertEquals(Platform.SHARE_WEBPAGE, Platform.lastShareParams.shareType);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        last.findViewById(R.id.restart_btn).performClick();
        last.findViewById(R.id.restart_btn).performClick(); // a double tap plays the list once, in order
        play(100);
        List<String> again = new ArrayList<>();
        for (String page : shown.subList(8, shown.size())) {
            again.add(page.split("@")[0]);
        }
        assertFalse(again.isEmpty());
        // Only 100 ms has passed since the replay, so only the first pages may have shown, and
        // they must match the start of the list, each page once.
        assertEquals(Arrays.asList("P1_0T", "P2_0T", "P2_1T", "P4_0T", "P4_1T", "P6_0T", "P7_0T", "P8_0T").subList(0, again.size()), again);
        assertEquals(R.drawable.gift_gray, pictureRes(pt));
        pt.findViewById(R.id.btn_right_bottom_img).performClick(); // pauses again, does not leave
        assertFalse(pt.isFinishing());
        assertEquals(PauseT.class.getName(), shadowOf(pt).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPageWhoseViewIsRebuiltPlaysAgainAndOneTakenAwayStopsItsSteps() throws Exception {
        App.getSp().edit().putLong("SP_K_DUE_DATE", day(2027, 5, 26)).commit();
        // A bare activity hosts the pages, so they run without PT's own steps.
        FragmentManager fm = Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager();
        P7_0T count = new P7_0T();
        fm.beginTransaction().add(android.R.id.content, count).commitNow();
        pages.put("P7_0T", count.getView());
        waitForTheCounter("7", "0", "5", "2", "6");
        Thread.sleep(200);
        play(100); // the next tick ends the count
        fm.beginTransaction().detach(count).commitNow();
        fm.beginTransaction().attach(count).commitNow();
        pages.put("P7_0T", count.getView());
        // The rebuilt view starts the count over from its first value, 7 03 08, and then ticks up
        // to the due date again.
        assertEquals(Arrays.asList("7", "0", "3", "0", "8"), digits(count.getView(), R.id.time_no_layout, 3, 8));
        waitForTheCounter("7", "0", "5", "2", "6");

        P1T intro = new P1T();
        fm.beginTransaction().add(android.R.id.content, intro).commitNow();
        // Removed right after it was added, so its steps come due with no view.
        fm.beginTransaction().remove(intro).commitNow();
        play(1000); // its label steps are not run without a screen
    }
}
