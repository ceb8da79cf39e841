/*
 * Opens WebViewActivity2 with a userid and checks that it loads the coupon page, whose HTML calls
 * jice.jiceTrack() on click. Calling that method directly stores today as the coupon date in
 * preferences and sends the server a coupon record with the stored primaryKey, the userid and got
 * set. The back button then opens IndexT and finishes the screen.
 */
package com.kevin.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.stubserver.StubServer;
import com.zalvivio.t.IndexT;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;

import static com.zalvivio.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivity2Test {

    private static final String COUPON_PAGE = "http://coupon.example/app/coupon/discount.html";

    @Test
    public void thePagesCallStoresTheDateAndReachesTheServerAndBackLeadsHome() throws Exception {
        StubServer.page("/reset");
        App.getSp().edit().putInt("primaryKey", 7).commit();
        WebViewActivity2 coupon = Robolectric.buildActivity(WebViewActivity2.class,
                new Intent().putExtra("userid", "13800138000")).setup().get();
        ShadowWebView web = shadowOf((WebView) coupon.findViewById(R.id.wv_my));
        assertEquals(COUPON_PAGE, web.getLastLoadedUrl());
        // Fetches the page over HTTP to confirm its button is wired to the JavaScript interface.
        assertTrue(IOUtils.toString(new URL(COUPON_PAGE), "UTF-8").contains("onclick=\"jice.jiceTrack()\""));

        long before = System.currentTimeMillis();
        ((WebViewActivity2) web.getJavascriptInterface("jice")).jiceTrack();
        assertTrue(App.getSp().getLong("COUPON_GOT_DATE", 0L) >= before);
        // The record reaches the server off the main thread, so the test polls until the list is
        // no longer empty.
        waitFor(() -> assertNotEquals("[]", page("/coupons")));
        JSONArray coupons = new JSONArray(StubServer.page("/coupons"));
        assertEquals(1, coupons.length());
        JSONObject got = coupons.getJSONObject(0);
        // The stored primaryKey 7 arrives on the server as the string "7".
        assertEquals("7", got.getString("id"));
        assertEquals("13800138000", got.getString("userid"));
        assertTrue(got.getBoolean("got"));

        coupon.findViewById(R.id.navi_left_layout).performClick();
        assertEquals(IndexT.class.getName(), shadowOf(coupon).getNextStartedActivity().getComponent().getClassName());
        assertTrue(coupon.isFinishing());
    }

    /**
     * Wraps the checked exceptions of StubServer.page in an AssertionError so it can run inside
     * the waitFor lambda.
     */
    private static String page(String path) {
        try {
            return StubServer.page(path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
