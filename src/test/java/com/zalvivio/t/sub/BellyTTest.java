/*
 * A test of the pregnancy-week knowledge screen BellyT, opened from the home screen with a due
 * date 199 days ahead. It waits for the week's texts, which arrive from a background read, then
 * checks the texts and picture of week 12 and of the next week. It also opens the week list
 * BellyListT and, from it, week 1, where the previous-week button is disabled.
 */
package com.zalvivio.t.sub;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.t.IndexT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BellyTTest {

    /**
     * The trim lets the empty check in awaitText and the text comparisons ignore surrounding
     * whitespace.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /**
     * Checks the class of the last started activity and builds it from that intent, so the new
     * screen gets the extras the app passed.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the background read of belly2017.txt to reach the screen. */
    private static void awaitText(BellyT belly) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms, about five seconds, without failing itself; the
        // assertions that follow then fail on the empty text.
        for (int i = 0; i < 200 && text(belly, R.id.belly_baby_desc).isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static int picture(BellyT belly) {
        return shadowOf(((ImageView) belly.findViewById(R.id.show_week_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aWeeksKnowledgeShowsItsTextsAndPicturePagesAndListsTheWeeks() throws Exception {
        Calendar due = Calendar.getInstance();
        // 280 - 81 = 199 days left, which the screen is expected to show as week 12.
        due.add(Calendar.DAY_OF_MONTH, 280 - 81);
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.menu_knowledge_new).performClick();
        BellyT belly = next(index, BellyT.class);
        awaitText(belly);

        assertEquals("怀孕12周", text(belly, R.id.show_date_txt));
        assertEquals("宝宝约6厘米长，能够握拳和吸吮手指。", text(belly, R.id.belly_baby_desc));
        assertEquals("可以做第一次详细产检和早期筛查。", text(belly, R.id.belly_mon_desc));
        assertEquals(R.drawable.p12, picture(belly));

        belly.findViewById(R.id.next_date_iv).performClick();
        assertEquals("怀孕13周", text(belly, R.id.show_date_txt));
        assertEquals("宝宝的声带开始形成，指纹也出现了。", text(belly, R.id.belly_baby_desc));
        assertEquals(R.drawable.p13, picture(belly));

        belly.findViewById(R.id.belly_list_btn).performClick();
        BellyListT weeks = next(belly, BellyListT.class);
        assertEquals("孕周知识", text(weeks, R.id.head_nav_txt));
        ListView list = (ListView) weeks.findViewById(R.id.inspection_list);
        // Idling lays out the list, so getChildAt(0) returns a row to click.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(0), 0, 0);
        BellyT first = next(weeks, BellyT.class);
        awaitText(first);
        assertEquals("怀孕1周", text(first, R.id.show_date_txt));
        assertEquals("记录好末次月经的日期，开始补充叶酸，远离烟酒。", text(first, R.id.belly_mon_desc));
        // Week 1 is the first week, so going back is disabled and only going forward is possible.
        assertFalse(first.findViewById(R.id.pre_date_iv).isEnabled());
        assertTrue(first.findViewById(R.id.next_date_iv).isEnabled());
    }
}
