/*
 * Opens BChaoActivity at the pregnancy week worked out from a stored due date and checks the week
 * label. It then steps the week with the right arrow, checking the values shown and which
 * measurement rows are hidden. Last, it opens two rows to check that BchaoDetailActivity shows
 * each row's title, picture and text.
 */
package com.kevin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BChaoActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the row, takes the intent the guide started and builds the detail screen from it;
	 * each call uses up one started intent.
	 */
	private BchaoDetailActivity detailOf(BChaoActivity guide, int row) {
		guide.findViewById(row).performClick();
		Intent open = shadowOf(guide).getNextStartedActivity();
		return Robolectric.buildActivity(BchaoDetailActivity.class, open).setup().get();
	}

	@Test
	public void fromWeekThreeTheArrowLeadsToWeekSixValuesAndARowOpensItsDetail() {
		Calendar due = Calendar.getInstance();
		// A due date 265 days ahead puts today 280 − 265 = 15 days into the pregnancy, which the
		// screen labels week 3.
		due.add(Calendar.DAY_OF_MONTH, 280 - 15);
		App.getSp().edit().putLong("SP_K_DUE_DATE", due.getTimeInMillis()).commit();
		BChaoActivity guide = Robolectric.buildActivity(BChaoActivity.class).setup().get();
		assertEquals("第3周", text(guide, R.id.tx_weeknum_b));
		assertEquals(View.GONE, guide.findViewById(R.id.rel_h).getVisibility());

		guide.findViewById(R.id.im_right_b).performClick();
		assertEquals("第6周", text(guide, R.id.tx_weeknum_b));
		assertEquals("90-130", text(guide, R.id.tx_h));
		assertEquals("0.51±0.13", text(guide, R.id.tx_crl));
		assertEquals(View.GONE, guide.findViewById(R.id.rel_hc).getVisibility());
		// Fourteen more clicks move from week 6 to week 20.
		for (int week = 7; week <= 20; week++) {
			guide.findViewById(R.id.im_right_b).performClick();
		}
		// At week 20 the HC row, hidden at week 6, shows a value, while the CRL row is now hidden.
		assertEquals("17.68±0.80", text(guide, R.id.tx_hc));
		assertEquals(View.GONE, guide.findViewById(R.id.rel_crl).getVisibility());

		BchaoDetailActivity hc = detailOf(guide, R.id.rel_hc);
		assertEquals("头围（HC）", text(hc, R.id.head_nav_txt));
		assertEquals(R.drawable.b_hc, shadowOf(((ImageView) hc.findViewById(R.id.im_pic)).getDrawable()).getCreatedFromResId());
		assertTrue(text(hc, R.id.tx_content).startsWith("胎儿头围"));
		BchaoDetailActivity sd = detailOf(guide, R.id.rel_sd);
		assertEquals("脐动脉S/D", text(sd, R.id.head_nav_txt));
		// The S/D detail has no picture, so its image view is hidden rather than empty.
		assertEquals(View.GONE, sd.findViewById(R.id.im_pic).getVisibility());
	}
}
