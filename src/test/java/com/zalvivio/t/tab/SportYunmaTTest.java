/*
 * Robolectric test of the pregnancy exercise guide. It stores a due date, opens the guide from
 * DailyYundActivity, and checks that the guide starts at the stage for that date. It then pages
 * through the stages with the previous and next buttons and opens a tile's detail screen.
 * assertStage checks the stage label and that only that stage's panel is visible.
 */
package com.zalvivio.t.tab;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kevin.activity.DailyYundActivity;
import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.t.sub.SportYunmaDetailT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportYunmaTTest {

    private SportYunmaT guide;

    private void click(int id) {
        guide.findViewById(id).performClick();
    }

    /**
     * Each of the three stage panels must be VISIBLE when it is the shown one and GONE otherwise.
     */
    private void assertStage(String name, int shown) {
        assertEquals(name, ((TextView) guide.findViewById(R.id.show_yunqi_txt)).getText().toString());
        for (int stage : new int[] {R.id.ll_yunzaoqi, R.id.ll_yunzhongqi, R.id.ll_yunwanqi}) {
            assertEquals(stage == shown ? View.VISIBLE : View.GONE, guide.findViewById(stage).getVisibility());
        }
    }

    @Test
    public void theGuideOpensAtTheCurrentStagePagesStagesAndOpensATilesDetail() {
        Calendar due = Calendar.getInstance();
        // A due date 143 days ahead puts the pregnancy at 137 days, which is 19 full weeks and 4
        // days.
        due.add(Calendar.DAY_OF_MONTH, 280 - 137); // week 20
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();

        DailyYundActivity daily = Robolectric.buildActivity(DailyYundActivity.class).setup().get();
        // The baby button must start SportBabyT; the mother button's intent is the one used to
        // open the guide.
        daily.findViewById(R.id.btn_bb_dd).performClick();
        assertEquals(SportBabyT.class.getName(), shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
        daily.findViewById(R.id.btn_mm_dd).performClick();
        guide = Robolectric.buildActivity(SportYunmaT.class, shadowOf(daily).getNextStartedActivity()).setup().get();
        assertStage("孕中期", R.id.ll_yunzhongqi);

        click(R.id.next_yunqi_iv);
        // From the middle stage, two next clicks end on the last stage, so the second click must
        // not move past it.
        click(R.id.next_yunqi_iv);
        assertStage("孕晚期", R.id.ll_yunwanqi);
        click(R.id.pre_yunqi_iv);
        click(R.id.pre_yunqi_iv);
        // Three previous clicks from the last stage must stop at the first stage.
        click(R.id.pre_yunqi_iv);
        assertStage("孕早期", R.id.ll_yunzaoqi);

        click(R.id.yunzaoqi2_iv);
        Intent tile = shadowOf(guide).getNextStartedActivity();
        // The tile passes its name in the detail extra, and the detail screen must show the
        // drawable matching that name.
        assertEquals("yunzaoqi2", tile.getStringExtra("detail"));
        SportYunmaDetailT detail = Robolectric.buildActivity(SportYunmaDetailT.class, tile).setup().get();
        ImageView picture = (ImageView) detail.findViewById(R.id.detail_iv);
        assertEquals(R.drawable.yunzaoqi2_detail, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
