/*
 * Builds a sectioned meal list from FoodRecord objects. setupDatas groups records by eatTime into
 * six meal buckets and flattens them into one list, with a String header before each bucket.
 * getItemViewType tells headers from records by their runtime type, and getView inflates or reuses
 * the matching layout through convertSectionView or convertRecordView. Record rows look up the
 * food name in DataCache.foodList and format the amount with its unit. removeFoodRecord deletes
 * one record and refreshes.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.model.FoodRecord;
import com.zalvivio.t.DataCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FoodMenuAdapter extends BaseAdapter {

	private static final int SECTION_TYPE = 0;
	private static final int RECORD_TYPE = 1;

	private LayoutInflater mLayoutInflater;

	/**
	 * A mixed list of String headers and FoodRecord rows in display order. It starts empty, so
	 * getCount is 0 until setupDatas runs.
	 */
	private List<Object> foodRecords;

	public FoodMenuAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		foodRecords = new ArrayList<Object>();

	}

	/**
	 * datas must not be null, since it is iterated directly. Each call rebuilds the list from
	 * scratch, so repeated calls do not duplicate rows.
	 */
	public void setupDatas(List<FoodRecord> datas) {

		if (foodRecords == null) {
			foodRecords = new ArrayList<Object>();

		}
		foodRecords.clear();

		List<FoodRecord> firstL = new ArrayList<FoodRecord>();
		List<FoodRecord> secondL = new ArrayList<FoodRecord>();
		List<FoodRecord> thirdL = new ArrayList<FoodRecord>();
		List<FoodRecord> forthL = new ArrayList<FoodRecord>();
		List<FoodRecord> fifthL = new ArrayList<FoodRecord>();
		List<FoodRecord> sixthL = new ArrayList<FoodRecord>();

		// A record whose eatTime is not 1 to 6 matches no case and is left out of the list.
		for (FoodRecord foodRecord : datas) {

			switch (foodRecord.eatTime) {
			case 1:
				firstL.add(foodRecord);
				break;
			case 2:
				secondL.add(foodRecord);
				break;
			case 3:
				thirdL.add(foodRecord);
				break;
			case 4:
				forthL.add(foodRecord);
				break;
			case 5:
				fifthL.add(foodRecord);
				break;
			case 6:
				sixthL.add(foodRecord);
				break;
			}

		}

		// All six headers are added even when their bucket is empty, so the list holds at least
		// six rows after setup. For example, two breakfast records and one dinner record give 9
		// rows.
		foodRecords.add("早餐");
		foodRecords.addAll(firstL);

		foodRecords.add("上午加餐");
		foodRecords.addAll(secondL);

		foodRecords.add("午餐");
		foodRecords.addAll(thirdL);

		foodRecords.add("下午加餐");
		foodRecords.addAll(forthL);

		foodRecords.add("晚餐");
		foodRecords.addAll(fifthL);

		foodRecords.add("晚上加餐");
		foodRecords.addAll(sixthL);

		notifyDataSetChanged();

	}

	/**
	 * List.remove(Object) drops only the first element equal to fr. The meal header stays even if
	 * fr was the last record in its section.
	 */
	public void removeFoodRecord(FoodRecord fr) {
		foodRecords.remove(fr);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The types 0 and 1 must stay below getViewTypeCount, which is 2, because the list uses
		// the type as an index into its recycled views.
		int result = 0;

		Object o = getItem(position);

		if (o instanceof String) {
			result = SECTION_TYPE;
		} else if (o instanceof FoodRecord) {
			result = RECORD_TYPE;
		} else {
			result = super.getItemViewType(position);
		}

		return result;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int showViewType = getItemViewType(position);

		switch (showViewType) {
		case SECTION_TYPE:
			convertView = convertSectionView(convertView, parent);
			SectionViewHolder sectionHolder = (SectionViewHolder) convertView
					.getTag();
			String showVal = (String) getItem(position);
			sectionHolder.valueTxt.setText(showVal);
			break;
		case RECORD_TYPE:
			convertView = convertRecordView(convertView, parent);
			RecordViewHolder recordViewHolder = (RecordViewHolder) convertView
					.getTag();
			FoodRecord eachFoodRecord = (FoodRecord) getItem(position);

			// The food name is found by a linear match of foodId against column 0 of
			// DataCache.foodList. If no entry matches, the name is left empty.
			recordViewHolder.nameTxt.setText("");
			for (String[] eachFood : DataCache.foodList) {

				if (StringUtils.equals(eachFoodRecord.foodId, eachFood[0])) {
					recordViewHolder.nameTxt.setText(eachFood[1]);
					break;
				}

			}

			// Whole amounts drop the decimal part: a value of 2.0 with unit "g" shows "2(g)",
			// while 2.5 shows "2.5(g)".
			if ((int) eachFoodRecord.value == eachFoodRecord.value) {
				recordViewHolder.valueTxt
						.setText(String.valueOf((int) eachFoodRecord.value)
								+ "(" + eachFoodRecord.unitName + ")");
			} else {
				recordViewHolder.valueTxt.setText(String
						.valueOf(eachFoodRecord.value)
						+ "("
						+ eachFoodRecord.unitName + ")");
			}
			break;
		}

		return convertView;
	}

	private View convertSectionView(View convertView, ViewGroup parent) {
		SectionViewHolder sectionHolder = null;

		// A recycled view is reused only when its tag is this holder type, so a record view passed
		// in here is replaced by a freshly inflated header view.
		if (convertView == null || !(convertView.getTag() instanceof SectionViewHolder)) {
			sectionHolder = new SectionViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_food_section_item,
					parent, false);
			sectionHolder.valueTxt = (TextView) convertView
					.findViewById(R.id.food_section_name_txt);
			convertView.setTag(sectionHolder);
		} else {
			if (convertView.getTag() instanceof SectionViewHolder) {
				sectionHolder = (SectionViewHolder) convertView.getTag();
			}
		}
		// The tag is set again to the same holder, so the caller can always cast getTag() to
		// SectionViewHolder.
		convertView.setTag(sectionHolder);

		return convertView;
	}

	private View convertRecordView(View convertView, ViewGroup parent) {
		RecordViewHolder recordHolder = null;
		if (convertView == null || !(convertView.getTag() instanceof RecordViewHolder)) {
			recordHolder = new RecordViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_food_record_item,
					parent, false);
			recordHolder.nameTxt = (TextView) convertView
					.findViewById(R.id.food_record_name_txt);
			recordHolder.valueTxt = (TextView) convertView
					.findViewById(R.id.food_record_value_txt);
			convertView.setTag(recordHolder);
		} else {
			if (convertView.getTag() instanceof RecordViewHolder) {
				recordHolder = (RecordViewHolder) convertView.getTag();
			}
		}
		convertView.setTag(recordHolder);
		return convertView;
	}

	@Override
	public int getCount() {
		return foodRecords.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount's null-free size, this does no bounds check, so an out-of-range position
		// throws.
		return foodRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * section 部分
	 */
	private static class SectionViewHolder {
		private TextView valueTxt;
	}

	/**
	 * 食谱记录
	 */
	private static class RecordViewHolder {
		public TextView nameTxt;
		public TextView valueTxt;
	}
}
