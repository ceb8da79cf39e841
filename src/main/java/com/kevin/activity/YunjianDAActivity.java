/*
 * Entry screen for the inspection area. It sets up the header, then offers two buttons. Each
 * button records a click event with both Baidu Mobstat and Umeng before opening another screen
 * through the inherited open method. onResume and onPause bracket the page view under one page
 * name in both analytics services.
 */
package com.kevin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.t.sub.InspectListT2;
import com.zalvivio.t.tab.InspectT;
import com.umeng.analytics.MobclickAgent;

public class YunjianDAActivity extends BaseT{

	@Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_yunjian_da);
    	
		addListener(new int[] { R.id.navi_left_layout });
    	((TextView)findViewById(R.id.head_nav_txt)).setText(R.string.menu_inspect_tit);
    	findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
    	
    	// Both services receive the same event id as both id and label, so the counts in the two
    	// dashboards line up. The event is logged before the next screen opens.
    	findViewById(R.id.btn_yunjian_bchao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatService.onEvent(YunjianDAActivity.this, "button-baogaojiedu", "button-baogaojiedu");//百度
				MobclickAgent.onEvent(YunjianDAActivity.this, "button-baogaojiedu", "button-baogaojiedu");
				
				open(InspectT.class);
			}
		});
    	
    	findViewById(R.id.btn_yunjian_da).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatService.onEvent(YunjianDAActivity.this, "button-yunjianrili", "button-yunjianrili");//百度
				MobclickAgent.onEvent(YunjianDAActivity.this, "button-yunjianrili", "button-yunjianrili");
				
				open(InspectListT2.class);
			}
		});
    }

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with the onPageEnd calls in onPause, using the identical page name, so
		// each service can match the start with the end.
		StatService.onPageStart(this, "page-danganhome");//百度
		MobclickAgent.onPageStart("page-danganhome");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-danganhome");//百度
		MobclickAgent.onPageEnd("page-danganhome");
	}
	
    
}
