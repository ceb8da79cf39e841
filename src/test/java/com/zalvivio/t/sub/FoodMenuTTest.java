/*
 * Tests of the food diary flow. FoodMenuT lists one day's meals and records. A click on a meal
 * opens FoodCategoryT to search or browse categories, then FoodListT lists one category's foods,
 * and FoodDetailT sets an amount on a ruler and saves a FoodRecord. The helpers write records
 * straight into the database, read rows built by a list's adapter, and build the next screen from
 * the intent the app started. The tests check where records are saved, editing and deleting them,
 * the search history, and the detail and measure-guide screens.
 */
package com.zalvivio.t.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.UserSteps;
import com.zalvivio.model.FoodRecord;
import com.zalvivio.t.DataCache;
import com.zalvivio.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodMenuTTest {

    /**
     * offset counts days from today, and -1 is yesterday. The result is a DateUtil.DATE_FORMAT
     * string as kept in FoodRecord.date.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return DateUtil.DATE_FORMAT.format(c.getTime());
    }

    private static List<FoodRecord> records(String date) {
        return App.dbAdapter.getALlFoodRecordsByDate(App.getUserDeviceIDOrMobile(), date);
    }

    /**
     * Writes the record for the current user and returns it.
     */
    private static FoodRecord record(String foodId, String date, int eatTime, float value, String unit, String perValue) {
        FoodRecord r = new FoodRecord();
        r.foodId = foodId;
        r.date = date;
        r.eatTime = eatTime;
        r.value = value;
        r.unitName = unit;
        r.unitPerValue = perValue;
        r.mobile = App.getUserDeviceIDOrMobile();
        App.dbAdapter.insertOrUpdateFoodRecord(r);
        return r;
    }

    /** The screen the app started from this one, started as the app would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T t = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling lets posts the new screen made during setup run before the test reads it.
        ShadowLooper.idleMainLooper();
        return t;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row from the adapter, with no view to recycle. id 0 means the row itself is
     * the TextView, as in the search history list.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    private static void slideRuler(FoodDetailT detail, int x) {
        UserSteps.slide(detail.findViewById(R.id.one_h_scale_sv), x, 0);
    }

    @Test
    public void aFoodSearchedAndRecordedWithAUnitShowsUnderItsMeal() throws Exception {
        // The controller is kept so that pause().resume() can make the diary reload after the
        // save.
        ActivityController<FoodMenuT> menuController = Robolectric.buildActivity(FoodMenuT.class).setup();
        FoodMenuT menu = menuController.get();
        ListView diary = (ListView) menu.findViewById(R.id.food_record_list);
        // an edit of yesterday's record left by the back arrow: the new food is no edit of it
        record("0001", day(-1), 5, 1, "碗", "150");
        // Goes to yesterday, opens its record at row 5 in the detail screen, leaves by the back
        // arrow, then comes back to today.
        menu.findViewById(R.id.pre_date_iv).performClick();
        diary.performItemClick(null, 5, 0);
        next(menu, FoodDetailT.class).findViewById(R.id.navi_left_layout).performClick();
        menu.findViewById(R.id.next_date_iv).performClick();
        // Row 2 is today's lunch header, and clicking it starts a search for a lunch food.
        assertEquals("午餐", rowText(diary, 2, R.id.food_section_name_txt));
        diary.performItemClick(null, 2, 0);

        FoodCategoryT category = next(menu, FoodCategoryT.class);
        ((EditText) category.findViewById(R.id.search_food_et)).setText("鸡");
        ((EditText) category.findViewById(R.id.search_food_et)).setText("鸡蛋");
        ShadowLooper.idleMainLooper();
        ListView found = (ListView) category.findViewById(R.id.food_category_list);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("鸡蛋", rowText(found, 0, R.id.value_txt));
        // the row's picture comes from the server through SyncImageLoader
        ImageView picture = (ImageView) found.getChildAt(0).findViewById(R.id.food_item_iv);
        // Polls for up to 100 × 50 ms, because the picture arrives from the server on another
        // thread.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(picture.getDrawable());
        found.performItemClick(null, 0, 0);
        assertTrue(App.dbAdapter.getSearchHis().contains("鸡蛋"));
        assertFalse(App.dbAdapter.getSearchHis().contains("鸡"));

        FoodDetailT detail = next(category, FoodDetailT.class);
        assertEquals("鸡蛋", text(detail, R.id.food_detail_name_txt));
        // An ordinary food shows no warning reason.
        assertEquals(View.GONE, detail.findViewById(R.id.food_why_txt).getVisibility());
        assertEquals("克", text(detail, R.id.food_detail_unit_weight_txt_1));
        assertEquals("个", text(detail, R.id.food_detail_unit_weight_txt_2));
        assertEquals(View.GONE, detail.findViewById(R.id.food_detail_unit_weight_txt_3).getVisibility());
        assertEquals("个", text(detail, R.id.scale_val_unit_txt));
        // The slide sets 2 个 at 50 g each, which shows as 100克 and is saved as 2 with unitPerValue
        // "50".
        slideRuler(detail, 220);
        assertEquals("100克", text(detail, R.id.all_weight_txt));
        assertEquals("144大卡", text(detail, R.id.all_weight_txt2));
        detail.findViewById(R.id.btn_add).performClick();
        assertEquals("保存记录成功", ShadowToast.getTextOfLatestToast());
        // Saving starts FoodT and closes the detail screen.
        assertEquals("com.zalvivio.t.tab.FoodT", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        List<FoodRecord> saved = records(day(0));
        assertEquals(1, saved.size());
        // Saved as lunch (eatTime 3), not as the yesterday record's eatTime 5 that was opened and
        // left earlier.
        assertEquals(3, saved.get(0).eatTime);
        assertEquals("50", saved.get(0).unitPerValue);
        menuController.pause().resume();
        assertEquals("午餐", rowText(diary, 2, R.id.food_section_name_txt));
        // The new record sits in row 3, right below the lunch header.
        assertEquals("鸡蛋", rowText(diary, 3, R.id.food_record_name_txt));
        assertEquals("2(个)", rowText(diary, 3, R.id.food_record_value_txt));
    }

    @Test
    public void aRecordOfAnEarlierDayIsEditedInPlaceThenDeleted() {
        record("0001", day(-1), 5, 1, "碗", "150");
        // App.eatTime and App.showDate are static, so they are set here to known values before the
        // menu is built.
        App.eatTime = 1;
        App.showDate = null;
        FoodMenuT menu = Robolectric.buildActivity(FoodMenuT.class).setup().get();
        ListView diary = (ListView) menu.findViewById(R.id.food_record_list);
        // Six rows on a day with no records; after the delete below yesterday is back to six too.
        assertEquals(6, diary.getAdapter().getCount());
        // Today is the last day, so next is disabled.
        assertFalse(menu.findViewById(R.id.next_date_iv).isEnabled());
        menu.findViewById(R.id.pre_date_iv).performClick();
        assertEquals("米饭", rowText(diary, 5, R.id.food_record_name_txt));
        assertEquals("1(碗)", rowText(diary, 5, R.id.food_record_value_txt));
        diary.performItemClick(null, 5, 0);

        FoodDetailT detail = next(menu, FoodDetailT.class);
        // A record kept in bowls opens with the bowl unit on the ruler and "小碗" among the unit
        // choices.
        assertEquals("碗", text(detail, R.id.scale_val_unit_txt));
        assertEquals("小碗", text(detail, R.id.food_detail_unit_weight_txt_3));
        // The slide sets 6 bowls. The save updates yesterday's record in place, keeping its
        // eatTime 5, and creates nothing for today.
        slideRuler(detail, 660);
        detail.findViewById(R.id.btn_add).performClick();
        List<FoodRecord> saved = records(day(-1));
        assertEquals(1, saved.size());
        assertEquals(6.0f, saved.get(0).value, 0);
        assertEquals(5, saved.get(0).eatTime);
        assertEquals(0, records(day(0)).size());

        // Leaving yesterday and coming back reloads its rows from the database.
        menu.findViewById(R.id.next_date_iv).performClick();
        menu.findViewById(R.id.pre_date_iv).performClick();
        assertEquals("6(碗)", rowText(diary, 5, R.id.food_record_value_txt));
        // Calls the long-click listener directly, then confirms the delete with the dialog's
        // positive button.
        diary.getOnItemLongClickListener().onItemLongClick(diary, null, 5, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, records(day(-1)).size());
        assertEquals(6, diary.getAdapter().getCount());

        menu.findViewById(R.id.navi_left_layout).performClick();
        assertTrue(menu.isFinishing());
        // The back arrow leaves the shown day, as a Calendar, in App.args under foodMenuShowDate.
        assertEquals(day(-1), DateUtil.DATE_FORMAT.format(((Calendar) App.args.get("foodMenuShowDate")).getTime()));
    }

    @Test
    public void categoriesSearchHistoryAndACarefulFoodsDetail() {
        // "苹果" is written twice and last, and the first history row is expected to show it.
        for (String searched : new String[] { "虾", "苹果", "苹果" }) {
            com.zalvivio.model.SearchHis his = new com.zalvivio.model.SearchHis();
            his.setSearchTxt(searched);
            App.dbAdapter.insertOrUpdateSearchHis(his);
        }
        FoodCategoryT category = Robolectric.buildActivity(FoodCategoryT.class).setup().get();
        ListView list = (ListView) category.findViewById(R.id.food_category_list);
        // Seven category rows, with row 2 being 水果.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("水果", rowText(list, 2, R.id.value_txt));
        EditText search = (EditText) category.findViewById(R.id.search_food_et);
        ListView history = (ListView) category.findViewById(R.id.search_his_lv);
        // Clicking the search field shows the history list.
        search.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("苹果", rowText(history, 0, 0));
        // Choosing a history entry fills the search, hides the history, and filters the category
        // list to that food.
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("苹果", search.getText().toString());
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("苹果", rowText(list, 0, R.id.value_txt));
        // A search of only spaces gives back the seven categories.
        search.setText(" ");
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(null, 2, 0);

        FoodListT fruits = next(category, FoodListT.class);
        ListView foods = (ListView) fruits.findViewById(R.id.food_fav_list);
        // Four fruits; "瓜" leaves one, and clearing the search restores all four with 山楂 at row 3.
        assertEquals(4, foods.getAdapter().getCount());
        search = (EditText) fruits.findViewById(R.id.search_food_et);
        search.setText("瓜");
        assertEquals(1, foods.getAdapter().getCount());
        search.setText("");
        assertEquals(4, foods.getAdapter().getCount());
        assertEquals("山楂", rowText(foods, 3, R.id.value_txt));
        search.setText("山");
        search.setText("山楂");
        foods.performItemClick(null, 0, 0);
        List<String> his = App.dbAdapter.getSearchHis();
        assertTrue(his.contains("山楂"));
        // Only the food actually chosen enters the history, not the partial "山", the earlier "瓜"
        // or the empty search.
        assertFalse(his.contains("山") || his.contains("瓜") || his.contains(""));

        FoodDetailT detail = next(fruits, FoodDetailT.class);
        // 山楂 carries the buchi warning with its reason text and is measured in grams only.
        assertEquals(R.drawable.buchi, shadowOf(((ImageView) detail.findViewById(R.id.food_warn)).getDrawable()).getCreatedFromResId());
        assertEquals("山楂会刺激子宫收缩，孕期不宜食用", text(detail, R.id.food_why_txt));
        assertEquals("克", text(detail, R.id.scale_val_unit_txt));
        assertEquals(View.GONE, detail.findViewById(R.id.food_detail_unit_weight_txt_2).getVisibility());
        detail.findViewById(R.id.to_food_mesure).performClick();

        // Eight measure guides; guide 3 is for fruit and shows the l3d picture.
        FoodMesureListT guides = next(detail, FoodMesureListT.class);
        ListView guideList = (ListView) guides.findViewById(R.id.food_fav_list);
        assertEquals(8, guideList.getAdapter().getCount());
        guideList.performItemClick(null, 3, 0);
        FoodMesureT guide = next(guides, FoodMesureT.class);
        assertEquals("水果", text(guide, R.id.head_nav_txt));
        assertEquals(R.drawable.l3d, shadowOf(((ImageView) guide.findViewById(R.id.mesure_detail_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCarefulFoodWithNoReasonColumnOpens() {
        // Adds a food with id 0099 to the static DataCache.foodList for this test only. The
        // finally block removes it, even when an assertion fails, so other tests don't see it. The
        // detail is expected to show the shenchi warning and an empty reason text.
        String[] longan = { "0099", "桂圆", "", "6", "1.2", "43", "0.1", "71", "16.6", "3", "B" };
        DataCache.foodList.add(longan);
        try {
            FoodDetailT detail = Robolectric.buildActivity(FoodDetailT.class, new Intent().putExtra("foodId", "0099")).setup().get();
            assertEquals(R.drawable.shenchi, shadowOf(((ImageView) detail.findViewById(R.id.food_warn)).getDrawable()).getCreatedFromResId());
            assertEquals("", text(detail, R.id.food_why_txt));
        } finally {
            DataCache.foodList.remove(longan);
        }
    }
}
