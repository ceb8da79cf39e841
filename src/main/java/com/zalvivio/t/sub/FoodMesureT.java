/*
 * Shows one measure-food entry, choosing its title and picture from the "foodType" int extra. Page
 * time is tracked as "page-weight2" in Baidu and Umeng analytics.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.core.Constants;
import com.zalvivio.util.RFileUtil;
import com.umeng.analytics.MobclickAgent;

public class FoodMesureT extends BaseT {
	private ImageView mesureFoodIv;
	private int foodType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mesure_detail);
		// foodType must be a valid index of Constants.MESURE_FOODS, because it indexes that array
		// directly for the title.
		foodType = getIntentInt("foodType");
		addListener(new int[] { R.id.navi_left_layout });
		((TextView) findViewById(R.id.head_nav_txt)).setText(Constants.MESURE_FOODS[foodType]);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		mesureFoodIv = (ImageView) findViewById(R.id.mesure_detail_iv);
		// The drawable is found by a name built from foodType, so foodType 3 gives "l3d".
		mesureFoodIv.setImageResource(RFileUtil.getInstance(this).getDrawableValue("l"+foodType+"d"));
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "page-weight2");
		//友盟统计：
		MobclickAgent.onPageStart("page-weight2");
	}

	@Override
	public void onPause() {
		super.onPause();
		// This ends the page that onResume started, under the same name.
		StatService.onPageEnd(this, "page-weight2");
		//友盟统计：
		MobclickAgent.onPageEnd("page-weight2");
	}
}
