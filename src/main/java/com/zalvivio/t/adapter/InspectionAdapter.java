/*
 * Lists the user's inspection records, each either collapsed to a dated header or expanded to show
 * weight, blood sugar, blood pressure and fetal heart values. setDatas reloads the records from
 * App.dbAdapter for the mobile number in App's user info. addSelPosition toggles a record in the
 * open set, and getView checks that set to choose expanded or collapsed styling. Each header also
 * shows a pregnancy week computed from the record date through the owning InspectListT.
 */
package com.zalvivio.t.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.R;
import com.zalvivio.model.Inspection;
import com.zalvivio.t.sub.InspectListT;
import com.zalvivio.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 检测数据
 */
public class InspectionAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	/**
	 * The owning screen, used as the inflater context, for resource colours and for
	 * getPregnancyDays.
	 */
	private InspectListT inspectT;

	private List<Inspection> allInspections;

	/**
	 * Holds the records currently expanded, matched with List.contains and so by
	 * Inspection.equals. setDatas does not clear it, so a record stays open after a reload if an
	 * equal object comes back.
	 */
	private List<Inspection> openInspections;

	/**
	 * This works as a toggle: a second call with an equal record collapses it again. Each call
	 * triggers a full redraw.
	 */
	public void addSelPosition(Inspection openInspection) {
		if (openInspections.contains(openInspection)) {
			openInspections.remove(openInspection);
		} else {
			openInspections.add(openInspection);
		}
		notifyDataSetChanged();
	}

	public InspectionAdapter(InspectListT context) {
		this.inspectT = context;
		mLayoutInflater = LayoutInflater.from(context);

		openInspections = new ArrayList<Inspection>();
	}

	/**
	 * The same list object is cleared and refilled rather than replaced, so a reload with no
	 * matching records leaves the list empty.
	 */
	public void setDatas() {

		if (allInspections == null) {
			allInspections = new ArrayList<Inspection>();
		}
		allInspections.clear();

		allInspections.addAll(App.dbAdapter.getInspectionByMobile(App.getUserInfo()
				.optString("Mobile")));

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_inspect_item, parent,
					false);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.inspect_date_txt);
			viewHolder.dataLayout = (LinearLayout) convertView
					.findViewById(R.id.inspect_data_layout);
			viewHolder.weightTv = (TextView) convertView
					.findViewById(R.id.inspect_weight_txt);
			viewHolder.bloodSugarTv = (TextView) convertView
					.findViewById(R.id.inspect_blood_sugar_txt);
			viewHolder.bloodPressTv = (TextView) convertView
					.findViewById(R.id.inspect_blood_press_txt);
			viewHolder.fetalHeartTv = (TextView) convertView
					.findViewById(R.id.inspect_fetal_heart_txt);
			convertView.setTag(viewHolder);
		} else {
			if (convertView.getTag() != null
					&& convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		final Inspection inspection = getItem(position);

		if (inspection != null) {

			final Calendar calendar = Calendar.getInstance();

			// If the date fails to parse, the calendar keeps the current time, so the row shows
			// today's date and its week.
			try {
				Date d = DateUtil.DATE_FORMAT.parse(inspection.date);
				calendar.setTime(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Days are rounded up to whole weeks: 10 days gives week 2, 14 days gives 2, 15 gives
			// 3, and 0 days is shown as week 1.
			int pregnancyDays = inspectT.getPregnancyDays(calendar);
			int pregnancyWeeks = 1;
			if (pregnancyDays % 7 != 0) {
				pregnancyWeeks = pregnancyDays / 7 + 1;
			} else {
				pregnancyWeeks = pregnancyDays / 7;
			}
			if (pregnancyDays == 0) {
				pregnancyWeeks = 1;
			}
			viewHolder.dateTv.setText(DateUtil.DATE_FORMAT_ZH.format(calendar.getTime())
					+ String.format("    第%d周", pregnancyWeeks));

			if (openInspections.contains(inspection)) {
				viewHolder.dataLayout.setVisibility(View.VISIBLE);
				viewHolder.dateTv.setTextColor(inspectT.getResources().getColor(
						R.color.white));
				viewHolder.dateTv.setBackgroundColor(inspectT.getResources().getColor(
						R.color.inspection_top_bg));
				viewHolder.dateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.record_arrow_down, 0);

				// A zero value counts as not recorded and hides its cell. Blood pressure needs
				// both readings nonzero and shows them truncated to whole numbers, so 110.0 and
				// 70.0 show as "110~70".
				initTextView(viewHolder.weightTv, 0f == inspection.weight ? null : String
						.valueOf(inspection.weight), "%s\n体重");

				initTextView(viewHolder.bloodSugarTv, 0f == inspection.bloodSugar ? null
						: String.valueOf(inspection.bloodSugar), "%s\n血糖");

				initTextView(
						viewHolder.bloodPressTv,
						(0f == inspection.bloodPressCon || 0f == inspection.bloodPressEx) ? null
								: String.valueOf((int) inspection.bloodPressCon) + "~"
										+ String.valueOf((int) inspection.bloodPressEx),
						"%s\n血压");

				initTextView(viewHolder.fetalHeartTv, 0f == inspection.fetalHeart ? null
						: String.valueOf((int) inspection.fetalHeart), "%s\n胎心");
			} else {
				viewHolder.dataLayout.setVisibility(View.GONE);
				viewHolder.dateTv.setTextColor(inspectT.getResources().getColor(
						R.color.red));
				viewHolder.dateTv.setBackgroundColor(inspectT.getResources().getColor(
						R.color.transparent));
				viewHolder.dateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.record_arrow, 0);
			}
		}

		return convertView;
	}

	private void initTextView(TextView tv, String val, String resStr) {

		if (StringUtils.isNotBlank(val)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.format(resStr, val));
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the other values stay in
			// their places.
			tv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getCount() {
		return (allInspections != null && allInspections.size() != 0) ? allInspections
				.size() : 0;
	}

	@Override
	public Inspection getItem(int position) {
		// This returns null only when the list is empty or unset; otherwise the position is passed
		// straight to List.get.
		return (allInspections != null && allInspections.size() != 0) ? allInspections
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private static class ViewHolder {
		public TextView dateTv;
		public LinearLayout dataLayout;
		public TextView weightTv;
		public TextView bloodSugarTv;
		public TextView bloodPressTv;
		public TextView fetalHeartTv;
	}
}
