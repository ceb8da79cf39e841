/*
 * Tests of the splash screen SplashT, which after its delay starts the home screen when a due date
 * is stored and the profile steps (Step1Activity) when none is. The first test also builds the
 * home screen from the splash's intent and checks the pregnancy week, the days left and the baby
 * picture shown there. The second test checks that the first-use date is written on the first
 * start and kept on later starts.
 */
package com.zalvivio.t;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.kevin.activity.Step1Activity;
import com.zalvivio.App;
import com.zalvivio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTTest {

    /**
     * Idles the main looper for three seconds, so the splash's delayed navigation runs before the
     * finishing check.
     */
    private Intent nextAfterSplash(SplashT splash) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withADueDateTheSplashLeadsHomeWhichShowsTheWeek() {
        Calendar due = Calendar.getInstance();
        // 280 - 15 = 265 days left, which the home screen shows as "离预产期265天" with week 3 and the
        // babylike3 picture.
        due.add(Calendar.DAY_OF_MONTH, 280 - 15);
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();

        Intent next = nextAfterSplash(Robolectric.buildActivity(SplashT.class).setup().get());
        assertEquals(IndexT.class.getName(), next.getComponent().getClassName());
        // Each start that goes home records a last-use time.
        assertNotEquals(0L, App.getSp().getLong("LAST_USE_TIME", 0L));

        IndexT index = Robolectric.buildActivity(IndexT.class, next).setup().get();
        assertEquals("怀孕3周\n离预产期265天", ((TextView) index.findViewById(R.id.index_hint_tv)).getText().toString());
        ImageView baby = (ImageView) index.findViewById(R.id.img_baby_like);
        assertEquals(R.drawable.babylike3, shadowOf(baby.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void firstStartLeadsToTheProfileAndKeepsTheFirstUseDate() {
        Intent next = nextAfterSplash(Robolectric.buildActivity(SplashT.class).setup().get());
        assertEquals(Step1Activity.class.getName(), next.getComponent().getClassName());
        long firstUse = App.getSp().getLong("getFirstUseDate", 0L);
        assertNotEquals(0L, firstUse);

        // Overwrites the date with 1, so the second start can be seen to keep the stored value
        // rather than write a new one.
        App.getSp().edit().putLong("getFirstUseDate", 1L).commit();
        nextAfterSplash(Robolectric.buildActivity(SplashT.class).setup().get());
        assertEquals(1L, App.getSp().getLong("getFirstUseDate", 0L));
    }
}
