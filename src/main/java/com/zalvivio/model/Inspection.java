/*
 * Serializable record of one day's check values for a user, keyed by a formatted date string and
 * the user's device id or mobile. The Calendar constructor fills both keys. isEmpty reports
 * whether the five main measurements are all still zero.
 */
package com.zalvivio.model;

import com.zalvivio.App;
import com.zalvivio.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;

public class Inspection implements Serializable {

	private static final long serialVersionUID = 1945253156555056043L;
	public long id;
	public String mobile;
	public String date;
	
	/** 体重 */
	public float weight;
	/** 空腹血糖 */
	public float bloodSugar;
	/** 收缩压 */
	public float bloodPressEx;
	/** 舒张压 */
	public float bloodPressCon;
	/** 胎心 */
	public float fetalHeart;
	
	public Inspection() {
	}
	
	public Inspection(Calendar showDate){
		date = DateUtil.DATE_FORMAT.format(showDate.getTime());
		mobile = App.getUserDeviceIDOrMobile();
	}
	
	/**
	 * 数据是否空的
	 */
	public boolean isEmpty() {
		
		// bloodSugar1 and bloodSugar2 are not checked, so a record with only those set still
		// counts as empty.
		return weight == 0 
				&& bloodSugar == 0
				&& bloodPressEx == 0
				&& bloodPressCon == 0
				&& fetalHeart == 0;
	}
	
	public float bloodSugar1;
	public float bloodSugar2;
	

}
