/*
 * Lists one row per prenatal check, taking the row count from Constants.INSPECT_WEEKS, the week
 * numbers from a saved comma-separated preference, and each date from a stored InspDate record or
 * from the host screen's schedule. setDatas must run before the list draws, because getView
 * indexes i_weeks by position. getView finds a row's record through getItem and then styles the
 * row as past, due today or upcoming.
 */
package com.zalvivio.t.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.core.Constants;
import com.zalvivio.model.InspDate;
import com.zalvivio.t.sub.InspectListT2;
import com.zalvivio.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class InspectionAdapter2 extends BaseAdapter {
	private int showWeek = 1;
	private LayoutInflater mLayoutInflater;
	private InspectListT2 inspectT;
	/**
	 * Holds the week number for each row and is filled by setDatas; getView reads entry position,
	 * so it needs at least getCount entries.
	 */
	String[] i_weeks = null;

	public InspectionAdapter2(InspectListT2 context) {
		inspectT = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	private List<InspDate> datas = new ArrayList<InspDate>();
	/**
	 * Holds one label per row, read by position in getView; it has 13 entries.
	 */
	private String[] keypt = { "建档、NT检查、空腹", "唐筛、(羊膜穿刺)、空腹", "大排畸",
			"糖筛、空腹", "乙肝抗原复查、空腹", "浮肿检查、子痫前症", "胎心监护、常规检查", "评估胎儿体重",
			"乙型链球菌筛查", "胎心监护、胎位检查", "胎心监护、骨盆内诊", "胎心监护", "胎心监护" };

	public void setDatas() {
		// The default joins Constants.INSPECT_WEEKS with commas, so with no saved value the rows
		// use the built-in weeks.
		String i_week = inspectT.getSp("INSPECT_WEEK", StringUtils.join(Constants.INSPECT_WEEKS, ","));
		// A string without a comma is not split and leaves i_weeks as it was, which is null before
		// the first split.
		if(i_week.indexOf(",") != -1){
			i_weeks = i_week.split(",");
		}
		datas = App.dbAdapter.getAllInspDate();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();

			convertView = mLayoutInflater.inflate(
					R.layout.adapter_inspect_item2, parent, false);
			viewHolder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
			viewHolder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
			viewHolder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
			viewHolder.txt4 = (TextView) convertView.findViewById(R.id.txt4);
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);

			convertView.setTag(viewHolder);
		} else if (convertView.getTag() != null
				&& convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = null;
		}

		// Example: with i_weeks {"12","16"}, position 1 shows week 16 and ordinal 2, since the
		// ordinal is position + 1.
		int y_week = Integer.parseInt(i_weeks[position]);
		viewHolder.txt2.setText(String.format("怀孕%d周", y_week));
		viewHolder.txt1.setText(String.format("第%d次产检", position+ 1));
		viewHolder.txt4.setText(keypt[position]);
		showWeek = inspectT.getPregnancyWeek();
		InspDate item = getItem(position);

		Calendar cal = Calendar.getInstance();
		// A stored record takes precedence over the computed schedule; if its date text fails to
		// parse, the error is logged and cal keeps the current time while the raw text is still
		// shown.
		if(item!=null){
			try {
				cal.setTime(DateUtil.DATE_FORMAT.parse(item.insp_date));
			} catch (ParseException e) {
				Log.e("ContentValues", "getView: ", e);
			}
			viewHolder.txt3.setText(item.insp_date);
		}else{
			cal.setTime(inspectT.getInspectDate(y_week).getTime());
			viewHolder.txt3.setText(DateUtil.DATE_FORMAT.format(cal.getTime()));
		}
		
		Calendar today = Calendar.getInstance();
		// Each branch sets every colour and icon because recycled rows keep the previous row's
		// styling: earlier dates are greyed, today's date is red, and later dates are black.
		if (DateUtil.dateBefore(cal, today)) {
			viewHolder.txt1.setTextColor(inspectT.getResources().getColor(
					R.color.gray));
			viewHolder.txt2.setTextColor(inspectT.getResources().getColor(
					R.color.gray));
			viewHolder.txt3.setTextColor(inspectT.getResources().getColor(
					R.color.gray));
			viewHolder.txt4.setTextColor(inspectT.getResources().getColor(
					R.color.gray));
			viewHolder.iv1.setImageResource(R.drawable.clock0);
			viewHolder.iv2.setImageResource(R.drawable.circle_gou);
			viewHolder.iv3.setImageResource(R.drawable.important_hui);
		} else if (DateUtil.getDaysBetween(cal, today) == 0
				) {
			viewHolder.txt1.setTextColor(inspectT.getResources().getColor(
					R.color.food_zongse));
			viewHolder.txt2.setTextColor(inspectT.getResources().getColor(
					R.color.black));
			// Only a computed date gets the suffix; a stored date is shown unchanged.
			if(item!=null){
				viewHolder.txt3.setText(item.insp_date);
			}else{
				viewHolder.txt3.setText(DateUtil.DATE_FORMAT.format(cal.getTime())
					+ "(将开始)");
			}
			viewHolder.txt3.setTextColor(inspectT.getResources().getColor(
					R.color.red));
			viewHolder.txt4.setTextColor(inspectT.getResources().getColor(
					R.color.black));
			viewHolder.iv1.setImageResource(R.drawable.clock1);
			viewHolder.iv2.setImageResource(R.drawable.circle_red);
			viewHolder.iv3.setImageResource(R.drawable.important);
		} else {
			viewHolder.txt1.setTextColor(inspectT.getResources().getColor(
					R.color.food_zongse));
			viewHolder.txt2.setTextColor(inspectT.getResources().getColor(
					R.color.black));
			viewHolder.txt3.setTextColor(inspectT.getResources().getColor(
					R.color.black));
			viewHolder.txt4.setTextColor(inspectT.getResources().getColor(
					R.color.black));
			viewHolder.iv1.setImageResource(R.drawable.clock2);
			viewHolder.iv2.setImageResource(R.drawable.circle_hui);
			viewHolder.iv3.setImageResource(R.drawable.important);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return Constants.INSPECT_WEEKS.length;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public InspDate getItem(int position) {
		// Scans the records linearly for one whose insp equals the zero-based position; when
		// several match, the last one wins, and null means the row has no record.
		InspDate item = null;
		for(InspDate in : datas){
			if(in.insp == position){
				item = in;
			}
		}
		return item;
	}

	/**
	 * Keeps the row's child views in its tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public TextView txt1, txt2, txt3, txt4;
		public ImageView iv1, iv2, iv3;
	}
}
