/*
 * Shows a fixed help text on counting fetal movements, with only a back control in the header. The
 * text is set in code, not taken from resources.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.BaseT;
import com.zalvivio.R;

/**
 * 胎动说明
 */
public class SportBabyActionHintT extends BaseT {
	
	private TextView inspectionHintTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_baby_hint);
		
		addListener(new int[]{ R.id.navi_left_layout });
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.sport_baby_tit);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		
		inspectionHintTxt = (TextView) findViewById(R.id.inspection_hint_txt);
		// The text is hard-coded here, so changing the wording or the five-minute interval it
		// mentions needs a code change.
		inspectionHintTxt.setText("正常胎动数12小时内30次左右，若下降至20次以下，或每小时小于3次，说明胎儿宫内有异常，应即时到医院检查。\n\n胎动在上午8-12点比较均匀，下午2-3时最少，以后逐渐增多，晚上8-11时又增至最高。\n\n建议从孕中期开始至临产前，每天早、中、晚各观察一小时，将三个小时的胎动总数乘以4，即为12小时的胎动数。\n\n目前默认胎动最小间隔时间为5分钟。");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// No ids are handled; the back control click reaches only super.onClick.
		int clickViewId = v.getId();
		switch (clickViewId) {
			default:
				break;
		}
	}

	/**
	 * onResume and onPause only call the base class and report no analytics page.
	 */
	@Override
    protected void onResume() {
        super.onResume();
    }
    
    public void onPause() {
        super.onPause();
    }
}
