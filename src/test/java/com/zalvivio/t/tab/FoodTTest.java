/*
 * Robolectric tests that follow the weekly recipe screens from the home page to a dish's detail
 * page, its sharing and its favourites, checking what each activity shows and what is stored. Each
 * test starts from a due date in shared preferences that opens the recipe page on week 10. The
 * helpers check which activity was started next, rebuild it from that same intent, and read list
 * rows whether or not the list has laid them out.
 */
package com.zalvivio.t.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.sub.BellyListT;
import com.zalvivio.t.sub.FoodFavT;
import com.zalvivio.t.sub.FoodRecommendT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Calendar;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodTTest {

    /**
     * A due date 280 − 67 = 213 days ahead puts today on day 67, which the page shows as week 10;
     * commit writes it before any activity is built.
     */
    @Before
    public void inWeekTen() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 280 - 67);
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
    }

    /**
     * Asserts that the last activity started by from is cls, then sets up cls with that same
     * intent so its extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper so the list can lay out; a row on screen is found by its offset from
     * the first visible position, and any other row comes from a fresh adapter view that is only
     * read.
     */
    private static View row(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        ShadowLooper.idleMainLooper();
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    private static String rowText(Activity a, int listId, int position, int id) {
        return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        // The position also serves as the row id.
        list.performItemClick(row(a, listId, position), position, position);
    }

    /** Waits for the replacement server's picture to be shown in the view. */
    private static void awaitPicture(ImageView view) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds in all, idling the main looper each
        // round so a picture loaded off the main thread can reach the view.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(view.getDrawable());
    }

    /**
     * Opens the recipe page on the setup's week 10 and returns the detail page started by tapping
     * its first dish.
     */
    private static FoodRecommendT firstDishOfTheWeek() {
        FoodT food = Robolectric.buildActivity(FoodT.class).setup().get();
        click(food, R.id.today_food_list_lv, 0);
        return next(food, FoodRecommendT.class);
    }

    @Test
    public void theWeeksRecipesPageThroughTheWeeksAndOpenADish() throws Exception {
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.menu_food_new).performClick();
        FoodT food = next(index, FoodT.class);

        assertEquals("孕10周", text(food, R.id.show_yunzhou_txt));
        assertEquals("维生素A", text(food, R.id.food_zhuda_txt));
        assertEquals("促进胎儿视力和皮肤发育", text(food, R.id.food_zuoyong_txt));
        assertEquals(3, ((ListView) food.findViewById(R.id.today_food_list_lv)).getCount());
        assertEquals("胡萝卜炒肉片", rowText(food, R.id.today_food_list_lv, 0, R.id.item_food_name));
        assertEquals("芒果西米露", rowText(food, R.id.today_food_list_lv, 2, R.id.item_food_name));
        awaitPicture((ImageView) row(food, R.id.today_food_list_lv, 0).findViewById(R.id.item_food_img));

        // The next arrow moves the page to week 11, with a new nutrient and a new dish list.
        food.findViewById(R.id.next_date_iv).performClick();
        assertEquals("孕11周", text(food, R.id.show_yunzhou_txt));
        assertEquals("锌", text(food, R.id.food_zhuda_txt));
        assertEquals("牡蛎豆腐汤", rowText(food, R.id.today_food_list_lv, 0, R.id.item_food_name));

        click(food, R.id.today_food_list_lv, 1);
        Intent dish = shadowOf(food).getNextStartedActivity();
        assertEquals(FoodRecommendT.class.getName(), dish.getComponent().getClassName());
        // The detail page gets the week and the zero-based dish index as extras.
        assertEquals(11, dish.getIntExtra("showWeek", 0));
        assertEquals(1, dish.getIntExtra("foodIdx", -1));

        food.findViewById(R.id.yunzhou_list_iv).performClick();
        BellyListT weeks = next(food, BellyListT.class);
        assertEquals("孕周食谱", text(weeks, R.id.head_nav_txt));
        // There is one row per week, 1 to 40; choosing row 0 reopens the recipe page on week 1.
        assertEquals(40, ((ListView) weeks.findViewById(R.id.inspection_list)).getCount());
        assertEquals("孕1周", rowText(weeks, R.id.inspection_list, 0, R.id.value_txt));

        click(weeks, R.id.inspection_list, 0);
        FoodT first = next(weeks, FoodT.class);
        assertEquals("孕1周", text(first, R.id.show_yunzhou_txt));
        assertEquals("菠菜炒鸡蛋", rowText(first, R.id.today_food_list_lv, 0, R.id.item_food_name));
        // At week 1 the previous arrow changes nothing, so paging stops at the first week.
        first.findViewById(R.id.pre_date_iv).performClick();
        assertEquals("孕1周", text(first, R.id.show_yunzhou_txt));
    }

    @Test
    public void aDishShowsItsRecipeStepsThroughTheWeekAndIsShared() throws Exception {
        FoodRecommendT dish = firstDishOfTheWeek();

        assertEquals("胡萝卜炒肉片", text(dish, R.id.show_week_txt));
        assertEquals("补充维生素A", text(dish, R.id.zuoyong_txt));
        assertEquals(4, ((ListView) dish.findViewById(R.id.food_recommend_list)).getCount());
        // Row 0 holds the ingredients under the 材 marker, and the later rows hold the numbered
        // steps.
        assertEquals("材", rowText(dish, R.id.food_recommend_list, 0, R.id.circle_txt));
        assertEquals("胡萝卜1根、猪瘦肉100克", rowText(dish, R.id.food_recommend_list, 0, R.id.value_txt));
        assertEquals("3", rowText(dish, R.id.food_recommend_list, 3, R.id.circle_txt));
        assertEquals("放入胡萝卜炒软加盐", rowText(dish, R.id.food_recommend_list, 3, R.id.value_txt));
        awaitPicture((ImageView) dish.findViewById(R.id.food_recommend_iv));

        // Week 10 has three dishes: the first two taps go from dish 0 to 1 to 2, and the third
        // stays on the last dish, so one tap back lands on dish 1.
        dish.findViewById(R.id.next_week_iv).performClick();
        dish.findViewById(R.id.next_week_iv).performClick();
        dish.findViewById(R.id.next_week_iv).performClick();
        assertEquals("芒果西米露", text(dish, R.id.show_week_txt));
        assertEquals("西米加牛奶和芒果拌匀", rowText(dish, R.id.food_recommend_list, 3, R.id.value_txt));
        dish.findViewById(R.id.pre_week_iv).performClick();
        assertEquals("南瓜蒸百合", text(dish, R.id.show_week_txt));

        dish.findViewById(R.id.btn_share).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the web-page share; idling lets the success toast appear.
        shadowOf(choice).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Platform.ShareParams sent = Platform.lastShareParams;
        assertEquals(Platform.SHARE_WEBPAGE, sent.shareType);
        assertTrue(sent.url, sent.url.startsWith("http://app.example/share/recommend.html?t="));
        assertTrue(sent.url, sent.url.contains("&foodImg=rf29&foodName="));
        // the page reads each value as a query value (a "+" in it is a space) and then as Base64
        String name = sent.url.substring(sent.url.indexOf("&foodName=") + 10, sent.url.indexOf("&foodCook="));
        String cook = sent.url.substring(sent.url.indexOf("&foodCook=") + 10);
        assertEquals("南瓜蒸百合", new String(Base64.decode(URLDecoder.decode(name, "utf-8"), Base64.DEFAULT), "utf-8"));
        assertEquals("南瓜切块摆盘。放上百合瓣。蒸十五分钟即可。",
                new String(Base64.decode(URLDecoder.decode(cook, "utf-8"), Base64.DEFAULT), "utf-8"));
    }

    @Test
    public void favouredDishesAreListedFilteredAndUnfavoured() throws Exception {
        FoodRecommendT dish = firstDishOfTheWeek();
        ImageView fav = (ImageView) dish.findViewById(R.id.add_fav);
        // getCreatedFromResId names the drawable the icon was made from: the plain icon before the
        // tap and the favoured one after it.
        assertEquals(R.drawable.food_dt_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.food_dt_faved, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // Favouring dish 1 of week 10 as well leaves two favourites.
        dish.findViewById(R.id.next_week_iv).performClick();
        fav.performClick();
        // getFoodFavs filters by a word in the dish name; foodId joins the week, the dish
        // position, a further number and the name with "|".
        assertEquals("10|0|28|胡萝卜炒肉片", App.dbAdapter.getFoodFavs("胡萝卜").get(0).foodId);

        dish.findViewById(R.id.my_fav).performClick();
        FoodFavT favs = next(dish, FoodFavT.class);
        ListView list = (ListView) favs.findViewById(R.id.food_fav_list);
        assertEquals(2, list.getCount());
        assertEquals("南瓜蒸百合", rowText(favs, R.id.food_fav_list, 0, R.id.value_txt));
        awaitPicture((ImageView) row(favs, R.id.food_fav_list, 0).findViewById(R.id.food_item_iv));

        ((EditText) favs.findViewById(R.id.search_food_et)).setText("胡萝卜");
        assertEquals(1, list.getCount());
        assertEquals("胡萝卜炒肉片", rowText(favs, R.id.food_fav_list, 0, R.id.value_txt));

        click(favs, R.id.food_fav_list, 0);
        FoodRecommendT again = next(favs, FoodRecommendT.class);
        assertEquals("胡萝卜炒肉片", text(again, R.id.show_week_txt));
        // A dish opened from the favourites is already favoured, so this tap removes it.
        again.findViewById(R.id.add_fav).performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(FoodFavT.class).setup();
        // A null filter returns every favourite, and only week 10's dish 1 is left.
        assertEquals(1, App.dbAdapter.getFoodFavs(null).size());
        assertEquals("10|1|29|南瓜蒸百合", App.dbAdapter.getFoodFavs(null).get(0).foodId);
    }
}
