/*
 * Shows the inspection list from InspectionAdapter2, covered by a one-time hint overlay until the
 * user taps it. The dismissed state is saved as the preference "show_inspectlist_hint", so the
 * hint stays hidden on later launches. Tapping a row logs an event and opens InspectDetailT with
 * the row position as the "week" extra. A new adapter is made and filled on every onResume, so the
 * list is reloaded when the user returns from the detail screen.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.t.adapter.InspectionAdapter2;
import com.umeng.analytics.MobclickAgent;

/**
 * 产检档案
 */
public class InspectListT2 extends BaseT implements AdapterView.OnItemClickListener {
	
	private ListView inspectionList;
	private InspectionAdapter2 inspectionAdapter;
	private FrameLayout hintLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_list2);
		
		addListener(new int[]{ R.id.navi_left_layout, R.id.navi_right_txt, R.id.show_hint_layout });
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_inspect_list_tit);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);

		hintLayout = (FrameLayout)findViewById(R.id.show_hint_layout);
		// The default of false shows the hint until the flag has been saved once.
		boolean showFirst = getSp("show_inspectlist_hint",false);
		if(!showFirst){
			((ImageView)findViewById(R.id.hint_img)).setImageResource(R.drawable.hint_chanjian);
			hintLayout.setVisibility(View.VISIBLE);
		}
		inspectionList = (ListView) findViewById(R.id.inspection_list);
		inspectionList.setOnItemClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int clickViewId = v.getId();
		switch (clickViewId) {
			case R.id.show_hint_layout:
				// The flag is saved before hiding the overlay, so the hint never shows again, even
				// after a restart.
				setSp("show_inspectlist_hint",true);
				hintLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatService.onEvent(this, "button-checkitem", "button-checkitem");
		MobclickAgent.onEvent(this, "button-checkitem", "button-checkitem");
		// The zero-based row position is sent as the "week" extra, so row order has to match what
		// InspectDetailT expects for that value.
		open(InspectDetailT.class, "week", position);
	}

	@Override
    protected void onResume() {
		super.onResume();
		// The list is rebuilt on each resume instead of in onCreate, so edits made on the detail
		// screen show when the user comes back.
		inspectionAdapter = new InspectionAdapter2(this);
		inspectionList.setAdapter(inspectionAdapter);
		inspectionAdapter.setDatas();
    	StatService.onPageStart(this, "page-checklist");
    	MobclickAgent.onPageStart("page-checklist");
    }
    
    public void onPause() {
        super.onPause();
    	StatService.onPageEnd(this, "page-checklist");
    	MobclickAgent.onPageEnd("page-checklist");
    }
}
