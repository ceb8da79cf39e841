package com.zalvivio.t.tab;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.t.IndexT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavorableTTest {

    @Test
    public void theHomeMenuOpensTheCouponWhoseCodeALongPressCopies() {
        App.getSp().edit().putString("coupon", "JD2026A").putString("dueDate", "2099-12-31").commit();
        IndexT index = Robolectric.buildActivity(IndexT.class).setup().get();
        index.findViewById(R.id.menu_favor_new).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(FavorableT.class.getName(), next.getComponent().getClassName());

        FavorableT favor = Robolectric.buildActivity(FavorableT.class, next).setup().get();
        assertEquals("优惠", ((TextView) favor.findViewById(R.id.head_nav_txt)).getText().toString());
        favor.findViewById(R.id.copy_to_clip).performLongClick();
        ClipboardManager clip = (ClipboardManager) favor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JD2026A", clip.getText().toString());
        assertEquals("已经复制到黏贴板", ShadowToast.getTextOfLatestToast());
    }
}
