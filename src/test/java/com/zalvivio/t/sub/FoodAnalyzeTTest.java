/*
 * A test of the diet analysis screen FoodAnalyzeT. eat() writes today's food records for the
 * current user at eatTime 3. The screen, opened with today as showDate, rates each of six
 * nutrients against the reference for the current pregnancy week. The test checks each rating, the
 * fat percentage and its tip, the hint that is shown once, and going back to a day with no
 * records.
 */
package com.zalvivio.t.sub;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.FoodRecord;
import com.zalvivio.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoodAnalyzeTTest {

    /**
     * perValue is the gram weight of one unit, such as 150 for a bowl. It is null for records kept
     * in grams.
     */
    private static void eat(String foodId, float value, String unit, String perValue) {
        FoodRecord r = new FoodRecord();
        r.foodId = foodId;
        r.date = DateUtil.DATE_FORMAT.format(new Date());
        r.eatTime = 3;
        r.value = value;
        r.unitName = unit;
        r.unitPerValue = perValue;
        r.mobile = App.getUserDeviceIDOrMobile();
        App.dbAdapter.insertOrUpdateFoodRecord(r);
    }

    private static String status(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.afai_data_status_txt)).getText().toString();
    }

    @Test
    public void aDayWithRecordsIsWeighedAgainstTheWeeksReferenceValues() {
        // week 10 (fat reference 65 g, minerals 1032 mg): 2 bowls of rice (300 g), 100 g of egg and
        // 100 g of walnuts give 0.9 + 8.8 + 58.8 = 68.5 g of fat (105%) and 1134 mg of minerals (110%)
        Calendar due = Calendar.getInstance();
        // 280 - 70 = 210 days left puts today in week 10, whose references the comment above uses.
        due.add(Calendar.DAY_OF_MONTH, 280 - 70);
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
        eat("0001", 2, "碗", "150");
        eat("0013", 100, "克", null);
        eat("0025", 100, "克", null);
        String today = DateUtil.DATE_FORMAT.format(new Date());
        FoodAnalyzeT analyze = Robolectric.buildActivity(FoodAnalyzeT.class,
                new Intent(App.INSTANCE, FoodAnalyzeT.class).putExtra("showDate", today)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) analyze.findViewById(R.id.food_analyze_lv);
        assertEquals(DateUtil.DATE_FORMAT_ZH.format(new Date()),
                ((TextView) analyze.findViewById(R.id.show_date_txt)).getText().toString());
        // Ratings in adapter row order; row 4 is fat, as its tip title below shows.
        String[] expected = { "过量", "不足", "不足", "不足", "过量", "不足" };
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], status(list, i));
        }
        // The adapter item is the percentage of the reference: 68.5 g of 65 g is about 105.4.
        assertEquals(105.4f, ((com.zalvivio.t.adapter.FoodAnalyzeAdapter) list.getAdapter()).getItem(4), 0.1f);
        View tip = list.getChildAt(4).findViewById(R.id.afai_tip_ll);
        // Clicking the row opens its tip, which was found before the click.
        list.performItemClick(list.getChildAt(4), 4, 0);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("脂肪过量：", ((TextView) tip.findViewById(R.id.afai_tip_title1)).getText().toString());

        View hint = analyze.findViewById(R.id.show_hint_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Tapping the hint hides it and stores show_food_analyze_hint as true.
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertTrue(App.getSp().getBoolean("show_food_analyze_hint", false));

        // Today is the last day that can be shown, so next is disabled. Going back to yesterday,
        // which has no records, gives 0% fat rated 不足 and enables next.
        assertFalse(analyze.findViewById(R.id.next_date_iv).isEnabled());
        analyze.findViewById(R.id.pre_date_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0f, ((com.zalvivio.t.adapter.FoodAnalyzeAdapter) list.getAdapter()).getItem(4), 0);
        assertEquals("不足", status(list, 4));
        assertTrue(analyze.findViewById(R.id.next_date_iv).isEnabled());
    }
}
