/*
 * Exercises the coupon screen end to end against StubServer. A user with a registered mobile and a
 * due date 100 days ahead opens the screen from the home menu and fetches a coupon. The test then
 * checks the server's user record, the screen, the shared preferences and the clipboard. A second
 * opening must show the stored coupon without fetching again. The other test covers a request that
 * fails and a stored coupon whose due date has passed.
 */
package com.zalvivio.t.tab;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.t.IndexT;
import com.zalvivio.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zalvivio.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavorableTTest {

    /**
     * 100 * 86400000L is 8,640,000,000 ms; the long literal keeps the product from overflowing
     * int, which tops out near 2.1 billion.
     */
    private final long due = System.currentTimeMillis() + 100 * 86400000L;

    @Before
    public void aBoundUser() throws Exception {
        // Resetting the server before each test keeps earlier users out of /users, which the first
        // test reads at index 0.
        StubServer.page("/reset");
        // The phone number is what the server record must echo back, and SP_K_DUE_DATE is the date
        // the coupon screen shows in formatted form.
        App.getSp().edit().putString("regMobile", "13800138000").putLong("SP_K_DUE_DATE", due).commit();
    }

    private FavorableT openFromHome() {
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.menu_favor_new).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        // Asserting the started component catches a menu item that opens the wrong screen before
        // that screen is built.
        assertEquals(FavorableT.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FavorableT.class, next).setup().get();
    }

    private static String text(FavorableT favor, int id) {
        return ((TextView) favor.findViewById(id)).getText().toString();
    }

    @Test
    public void theFetchedCouponIsShownStoredAndCopiedByALongPress() throws Exception {
        FavorableT favor = openFromHome();
        assertTrue(favor.findViewById(R.id.get_coupon_iv).isShown());
        assertFalse(favor.findViewById(R.id.show_coupon_res_ll).isShown());

        favor.findViewById(R.id.get_coupon_iv).performClick();
        // The coupon text arrives only after the request returns, so the check is retried through
        // waitFor instead of read at once.
        waitFor(() -> assertFalse(text(favor, R.id.coupon_tv).isEmpty()));

        JSONObject user = new JSONArray(StubServer.page("/users")).getJSONObject(0);
        String code = user.getString("coupon");
        String date = DateUtil.DATE_FORMAT.format(due);
        assertEquals("13800138000", user.getString("phone"));
        assertEquals(code, text(favor, R.id.coupon_tv));
        assertEquals(date, text(favor, R.id.coupon_due_date_tv));
        assertFalse(favor.findViewById(R.id.get_coupon_iv).isShown());
        // The coupon and the formatted due date saved in preferences are what let the later
        // openFromHome show the coupon without fetching.
        assertEquals(code, App.getSp().getString("coupon", null));
        assertEquals(date, App.getSp().getString("dueDate", null));
        // Copying is bound to a long press on copy_to_clip, not a click.
        favor.findViewById(R.id.copy_to_clip).performLongClick();
        ClipboardManager clip = (ClipboardManager) favor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getText().toString());
        assertEquals("已经复制到黏贴板", ShadowToast.getTextOfLatestToast());

        FavorableT again = openFromHome();
        assertEquals(code, text(again, R.id.coupon_tv));
        assertTrue(again.findViewById(R.id.coupon_can_use).isShown());
        assertFalse(again.findViewById(R.id.get_coupon_iv).isShown());
    }

    @Test
    public void noAnswerIsToastedAndAnExpiredCouponIsSaidToBe() throws Exception {
        // After this call the coupon request is expected to end in the timeout toast, leaving the
        // fetch button shown and no coupon key saved.
        StubServer.page("/down?host=api.example");
        FavorableT favor = openFromHome();
        favor.findViewById(R.id.get_coupon_iv).performClick();
        waitFor(() -> assertEquals("网络超时,操作失败", ShadowToast.getTextOfLatestToast()));
        assertTrue(favor.findViewById(R.id.get_coupon_iv).isShown());
        assertFalse(App.getSp().contains("coupon"));

        // A stored coupon whose due date is already past counts as expired: neither the fetch
        // button nor the can-use marker shows, only the expired message.
        App.getSp().edit().putString("coupon", "YZ00007919").putString("dueDate", "2020-01-31").commit();
        FavorableT expired = openFromHome();
        assertFalse(expired.findViewById(R.id.get_coupon_iv).isShown());
        assertFalse(expired.findViewById(R.id.coupon_can_use).isShown());
        assertEquals("优惠券已过期", text(expired, R.id.show_coupon_res_msg));
    }
}
