/*
 * Lists the user's baby-movement history grouped by date in an expandable list. onCreate loads
 * only the dates. onGroupClick fetches the records for a date just before its group expands and
 * hands them to the adapter.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.BabyMove;
import com.zalvivio.t.adapter.BBddHisAdapter;

import java.util.List;

public class BBddHisListT extends BaseT implements ExpandableListView.OnGroupClickListener{

	ExpandableListView bbddhisList;
	
	List<String> babyMovDateList;
	
	BBddHisAdapter adp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbddhis_list);

		findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);

		addListener(new int[] { R.id.navi_left_layout,R.id.navi_right_txt });

		findViewById(R.id.navi_right_txt).setVisibility(View.VISIBLE);

		bbddhisList=(ExpandableListView) findViewById(R.id.bbddhis_list);
		bbddhisList.setOnGroupClickListener(this);
		
		// An empty result hides the list and shows the blank view. adp then stays null, and no
		// group can be clicked.
		babyMovDateList=App.dbAdapter.getAllBabyMoves(App.getUserDeviceIDOrMobile());
		if (babyMovDateList.size() > 0) {
		  adp=new BBddHisAdapter(babyMovDateList,this);
	    bbddhisList.setAdapter(adp);
    }else {
      bbddhisList.setVisibility(View.GONE);
      findViewById(R.id.blank_tv).setVisibility(View.VISIBLE);
    }
	}


  @Override
  public void onClick(View v) {
    super.onClick(v);
    int clickViewId = v.getId();
    switch (clickViewId) {
      case R.id.navi_right_txt:
      break;
    }
  }

  @Override
  public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                              long id) {
    // Rows load only when a group is about to expand, and the adapter keeps them for that group.
    if(!parent.isGroupExpanded(groupPosition)){
      String date=adp.getGroup(groupPosition);
      List<BabyMove> list=App.dbAdapter.getBabyMoveByDate(App.getUserDeviceIDOrMobile(), date);
      adp.setItemData(groupPosition, list);
    }
    // Returning false lets the list do its default expand or collapse after the rows are set.
    return false;
  }
}
