/*
 * Renders a day-grouped history of BabyMove records for an ExpandableListView. setItemData fills a
 * group's rows, and getChildrenCount and getChild read them back with no null check. Group views
 * draw the day label with an arrow icon that swaps with the expanded state; child views draw the
 * record's time range and move count. Ids are plain positions, so hasStableIds reports false.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.model.BabyMove;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.RFileUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of day headers (gData). Each group shows its own children, kept in iData by
 * group position.
 */
public class BBddHisAdapter extends BaseExpandableListAdapter{

	private List<String> gData;
	/**
	 * Keyed by group position, so when gData changes, the entries must be set again for the new
	 * positions.
	 */
	private Map<Integer, List<BabyMove>> iData = new HashMap<Integer, List<BabyMove>>();
	private Context mContext;
	
	public BBddHisAdapter(List<String> gData,Context mContext) {
		this.gData=gData;
		this.mContext=mContext;
	}
	/**
	 * Must be called for a group before the list asks for its children, otherwise
	 * getChildrenCount throws on null.
	 */
	public void setItemData(int groupPosition, List<BabyMove> items){
		this.iData.put(groupPosition, items);
	}
	@Override
	public int getGroupCount() {
		return gData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return iData.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return gData.get(groupPosition);
	}

	@Override
	public BabyMove getChild(int groupPosition, int childPosition) {
		return iData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup groupHolder;
		// Inflates only for a new view; a recycled view is assumed to carry a ViewHolderGroup tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bbddhis_group, parent, false);
			groupHolder = new ViewHolderGroup();
			groupHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			groupHolder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewHolderGroup) convertView.getTag();
		}
		groupHolder.tv_date.setText(gData.get(groupPosition));
		// The arrow drawable is resolved by name through RFileUtil: record_arrow_down when the
		// group is open, record_arrow when it is closed.
		if(isExpanded)
		groupHolder.arrow_iv.setImageResource(RFileUtil.getInstance(mContext).getDrawableValue("record_arrow_down"));
		else {
			groupHolder.arrow_iv.setImageResource(RFileUtil.getInstance(mContext).getDrawableValue("record_arrow"));
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderItem itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bbddhis_item, parent, false);
			itemHolder = new ViewHolderItem();
			itemHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			itemHolder.tv_ddcnt = (TextView) convertView.findViewById(R.id.tv_ddcnt);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolderItem) convertView.getTag();
		}
		BabyMove bm = getChild(groupPosition, childPosition);
		// startTime and endTime are read as epoch milliseconds through new Date and shown in
		// DateUtil's time pattern, joined by " - ".
		itemHolder.tv_time.setText(DateUtil.SHOW_TIME_FORMAT.format(new Date(bm.startTime))+" - "+DateUtil.SHOW_TIME_FORMAT.format(new Date(bm.endTime)));
		// The move count is placed into a fixed Chinese label through %d.
		itemHolder.tv_ddcnt.setText(String.format("胎动次数%d次", bm.moveCount));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so taps reach the list's child click listener.
		return true;
	}

	private static class ViewHolderGroup {
		private TextView tv_date;
		private ImageView arrow_iv;
	}
	private static class ViewHolderItem {
		private TextView tv_time,tv_ddcnt;
	}
}
