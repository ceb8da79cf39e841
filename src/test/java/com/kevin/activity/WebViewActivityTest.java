/*
 * Checks that WebViewActivity and WebViewActivity3 both load the url extra into their web view,
 * show the title extra in the header and finish on back. It also checks that FreeActivity, given
 * no extras, shows its own title and also finishes on back.
 */
package com.kevin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvivio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.head_nav_txt)).getText().toString();
    }

    @Test
    public void aWebPageLoadsItsUrlUnderItsTitleAndBackCloses() {
        String about = "http://app-service.example/haoqi/static/page1.html";
        // Both classes get the same extras and must behave alike.
        for (Class<? extends Activity> screen : Arrays.asList(WebViewActivity.class, WebViewActivity3.class)) {
            Activity page = Robolectric.buildActivity(screen,
                    new Intent().putExtra("title", "关于我们").putExtra("url", about)).setup().get();
            assertEquals(about, shadowOf((WebView) page.findViewById(R.id.wv_my)).getLastLoadedUrl());
            assertEquals("关于我们", title(page));
            page.findViewById(R.id.navi_left_layout).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void theFreePageShowsItsTitleAndBackCloses() {
        Activity free = Robolectric.buildActivity(FreeActivity.class).setup().get();
        // No title extra is passed here, so this title comes from FreeActivity itself.
        assertEquals("免费领", title(free));
        assertEquals(View.VISIBLE, free.findViewById(R.id.head_nav_txt).getVisibility());
        free.findViewById(R.id.navi_left_layout).performClick();
        assertTrue(free.isFinishing());
    }
}
