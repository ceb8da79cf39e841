/*
 * Shows a flat list of BabyMove records, one row per record with its start–end time and move
 * count. setupDatas swaps in the caller's list and redraws, and until it runs getCount is 0.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.model.BabyMove;
import com.zalvivio.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 胎动记录
 */
public class BabyMovAdapter  extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<BabyMove> babyMovs;

	public BabyMovAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference rather than a copy; passing null empties the list.
	 */
	public void setupDatas(List<BabyMove> babyMovDateList) {		
		this.babyMovs=babyMovDateList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertRecordView(convertView,parent);
		RecordViewHolder recordViewHolder=(RecordViewHolder) view.getTag();
		
		BabyMove babyMov=getItem(position);
		
		recordViewHolder.nameTxt.setText(DateUtil.SHOW_TIME_FORMAT.format(new Date(babyMov.startTime))+" - "+DateUtil.SHOW_TIME_FORMAT.format(new Date(babyMov.endTime)));
		recordViewHolder.valueTxt.setText(String.valueOf(babyMov.moveCount));
				
		return view;
	}

	/**
	 * Reuses convertView when its tag is a RecordViewHolder and otherwise inflates a new row; the
	 * returned view carries its holder as tag, which getView relies on.
	 */
	private View convertRecordView(View convertView,ViewGroup parent) {
		RecordViewHolder recordHolder = null;
		if(convertView==null||!(convertView.getTag() instanceof RecordViewHolder))
		{	
			recordHolder=new RecordViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_baby_mov_item, parent, false);
			recordHolder.nameTxt = (TextView) convertView.findViewById(R.id.food_record_name_txt);
			recordHolder.valueTxt = (TextView) convertView.findViewById(R.id.food_record_value_txt);
			convertView.setTag(recordHolder);
		}else{
			if(convertView.getTag() instanceof RecordViewHolder){
				recordHolder=(RecordViewHolder) convertView.getTag();
			}
		}
		convertView.setTag(recordHolder);
		return convertView;
	}
	
   
	@Override
	public int getCount() {
		return (babyMovs == null) ? 0 : babyMovs.size();
	}

	@Override
	public BabyMove getItem(int position) {
		// No bounds check; the list asks only for positions below getCount.
		return babyMovs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private static class RecordViewHolder {
		public TextView nameTxt;
		public TextView valueTxt;
	}


}
