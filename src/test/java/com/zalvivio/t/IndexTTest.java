/*
 * A single Robolectric test walks the home screen IndexT. It stores a due date 100 days ahead and
 * builds the screen. Then, for each view id in the tour, it clicks the view, checks which activity
 * class was started, builds that activity from the same intent, and checks that it stays open.
 */
package com.zalvivio.t;

import android.app.Activity;
import android.content.Intent;

import com.kevin.activity.IndexSettingActivity;
import com.kevin.activity.YunjianDAActivity;
import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.pagefragments.PT;
import com.zalvivio.t.sub.BellyT;
import com.zalvivio.t.sub.InspectListT2;
import com.zalvivio.t.tab.FavorableT;
import com.zalvivio.t.tab.FeelT;
import com.zalvivio.t.tab.FoodT;
import com.zalvivio.t.tab.SportT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexTTest {

    @Test
    public void eachMenuOfTheHomeScreenOpensItsScreen() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 100);
        // The due date is stored before IndexT is built, and the test expects every screen in the
        // tour to stay open with it.
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
        // The host plays the app's sounds as one second of media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();

        // Each pair is a view id on the home screen and the activity class its click must start.
        Object[][] tour = { { R.id.navi_right_txt, IndexSettingActivity.class }, { R.id.menu_sport_new, SportT.class },
                { R.id.menu_food_new, FoodT.class }, { R.id.menu_knowledge_new, BellyT.class },
                { R.id.menu_inspection_new, YunjianDAActivity.class }, { R.id.btn_yunjiantixing, InspectListT2.class },
                { R.id.menu_feel_new, FeelT.class }, { R.id.btn_play_gift_pt, PT.class },
                { R.id.menu_favor_new, FavorableT.class } };
        for (Object[] stop : tour) {
            index.findViewById((Integer) stop[0]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop reads the intent of its own click.
            Intent next = shadowOf(index).getNextStartedActivity();
            assertEquals(((Class<?>) stop[1]).getName(), next.getComponent().getClassName());
            // asSubclass turns the Class<?> from the table into the Activity subtype that
            // buildActivity needs. Passing next gives the screen the extras the click put in.
            Activity screen = Robolectric.buildActivity(((Class<?>) stop[1]).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            // A screen that finishes during setup, for lack of data it needs, would fail here.
            assertFalse(screen.isFinishing());
        }
    }
}
