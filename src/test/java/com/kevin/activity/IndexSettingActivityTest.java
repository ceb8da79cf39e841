/*
 * Reaches IndexSettingActivity as home does, by clicking IndexT's right navigation text, with a
 * due date 265 days ahead and a nickname in the stored user info. The first test checks the week
 * and nickname text and that each entry starts the expected screen. For the menu and coupon
 * entries the target depends on a saved food favorite or a stored regMobile. The second test picks
 * an avatar from the gallery and checks that it is shown, saved to the file named in preferences,
 * and shown again by a freshly built screen.
 */
package com.kevin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.FoodFav;
import com.zalvivio.t.ConfigT;
import com.zalvivio.t.IndexT;
import com.zalvivio.t.sub.FoodFavT;
import com.zalvivio.t.sub.InspectListT2;
import com.zalvivio.t.tab.FoodT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexSettingActivityTest {

    private IndexSettingActivity settings;

    @Before
    public void openFromHome() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 280 - 15);
        App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis())
                .putString("SP_USER_INFO", "{\"Nicky\":\"小雨\"}").commit();
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.navi_right_txt).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(IndexSettingActivity.class.getName(), next.getComponent().getClassName());
        settings = Robolectric.buildActivity(IndexSettingActivity.class, next).setup().get();
    }

    /**
     * Clicks the entry, takes the next started intent, checks its target class and returns it so
     * callers can read its extras.
     */
    private Intent open(int id, Class<?> screen) {
        settings.findViewById(id).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The avatar view must hold a BitmapDrawable; any other drawable makes the cast fail.
     */
    private int avatarWidth() {
        return ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.img_view_headIcon)).getDrawable())
                .getBitmap().getWidth();
    }

    @Test
    public void thePageShowsTheWeekAndItsLinksOpenTheirScreens() {
        // Same due-date arithmetic as the home screen: 15 days in is week 3, with 265 days left.
        assertEquals("怀孕3周\n离预产期265天", ((TextView) settings.findViewById(R.id.txt_preduedate)).getText().toString());
        assertEquals("小雨", ((TextView) settings.findViewById(R.id.txt_wxnick)).getText().toString());
        open(R.id.img_view_myinfo, ConfigT.class);
        // With no favorites the menu entry opens FoodT; after a favorite for the current user is
        // saved it opens FoodFavT.
        open(R.id.img_view_mymenu, FoodT.class);
        FoodFav fav = new FoodFav();
        fav.foodId = "f1";
        fav.mobile = App.getUserDeviceIDOrMobile();
        App.dbAdapter.insertFoodFav(fav);
        open(R.id.img_view_mymenu, FoodFavT.class);
        // Without a stored regMobile the coupon entry asks for a binding; with one it opens
        // WebViewActivity2 carrying that number.
        open(R.id.img_view_mycoupon, BindingMobileActivity.class);
        App.getSp().edit().putString("regMobile", "13800138000").commit();
        assertEquals("13800138000", open(R.id.img_view_mycoupon, WebViewActivity2.class).getStringExtra("userid"));
        open(R.id.img_view_mywarn, InspectListT2.class);
        assertEquals("http://app-service.example/haoqi/static/page1.html",
                open(R.id.img_view_myabout, WebViewActivity.class).getStringExtra("url"));
        open(R.id.img_view_myfeedback, FeedBackActivity.class);
        open(R.id.navi_left_layout, IndexT.class);
    }

    @Test
    public void anAvatarFromTheGalleryIsStoredAndShown() throws Exception {
        assertEquals(64, avatarWidth()); // the default appdfhead
        settings.findViewById(R.id.img_view_headIcon).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser dialog is the gallery, which starts an open-document request.
        shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The shown bitmap is 120 wide, not the 200 of the picked photo.
        assertEquals(120, avatarWidth());
        assertTrue(new File(App.getSp().getString("AvatarFilePath", "")).isFile());
        // A screen built without the home intent still shows the saved avatar, read back through
        // the stored path.
        settings = Robolectric.buildActivity(IndexSettingActivity.class).setup().get();
        assertEquals(120, avatarWidth());
    }
}
