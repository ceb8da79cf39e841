/*
 * Shows the activity_free layout with the header title taken from the menu_free string. Tapping
 * the left navigation area closes the screen; the right text gets a listener whose body is empty.
 */
package com.kevin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.BaseT;
import com.zalvivio.R;

public class FreeActivity extends BaseT {
  	
  	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free);
    	
    	((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_free);
    	findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
    	findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
    	
    	findViewById(R.id.navi_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopMenuClick(v);
			}
		});
    	findViewById(R.id.navi_right_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }

	/**
	 * Only navi_left_layout finishes the activity; any other id falls through to the default
	 * branch and does nothing.
	 */
	public void onTopMenuClick(View v) {
		int clickViewId = v.getId();
		switch (clickViewId) {
		case R.id.navi_left_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
	} 
}
