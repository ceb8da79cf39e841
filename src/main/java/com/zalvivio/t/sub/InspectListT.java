/*
 * Lists the inspection records supplied by InspectionAdapter. Tapping a row passes its item to the
 * adapter's selection, and a long press asks for confirmation, deletes the record by id and
 * reloads the list. The data is loaded once in onCreate and reloaded only after a delete;
 * analytics page timing runs from onResume to onPause.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.Inspection;
import com.zalvivio.t.adapter.InspectionAdapter;
import com.zalvivio.util.AndroidUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 产检档案
 */
public class InspectListT extends BaseT implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private ListView inspectionList;
	private InspectionAdapter inspectionAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_list);
		
		addListener(new int[]{ R.id.navi_left_layout, R.id.navi_right_txt });
		((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.menu_inspect_list_tit);
		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);
		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
		
		inspectionList = (ListView) findViewById(R.id.inspection_list);
		inspectionList.setOnItemClickListener(this);
		inspectionList.setOnItemLongClickListener(this);
		inspectionAdapter = new InspectionAdapter(this);
		inspectionList.setAdapter(inspectionAdapter);
		// Loaded only here and after a delete; onResume does not reload, so changes made elsewhere
		// show only after the activity is recreated.
		inspectionAdapter.setDatas();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int clickViewId = v.getId();
		// No ids are handled here; the registered navigation clicks reach only super.onClick.
		switch (clickViewId) {
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Inspection at that position, not the position itself, is passed to the adapter.
		inspectionAdapter.addSelPosition(inspectionAdapter.getItem(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared final so that the confirmation Runnable can use it; a null item means there is
		// nothing to delete.
		final Inspection each = inspectionAdapter.getItem(position);
		if(each != null) {
			// The delete and reload run only in the confirm callback; returning true marks the
			// long press as handled, so no item click follows it.
			AndroidUtil.confrim(this, "提示", "是否删除该份孕检?", new Runnable() {
				@Override
				public void run() {
					App.dbAdapter.delInspect(each.id);
					inspectionAdapter.setDatas();
				}
			});
            return true;
		}
		// With no item the press is not consumed and goes on to normal handling.
		return false;
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    	StatService.onPageStart(this, "page-chanjiandangan");
    	MobclickAgent.onPageStart("page-chanjiandangan");
    }
    
    public void onPause() {
        super.onPause();
    	StatService.onPageEnd(this, "page-chanjiandangan");
    	MobclickAgent.onPageEnd("page-chanjiandangan");
    }
}
