/*
 * Static holder for food tables read from CSV assets through CsvUtil, using App.INSTANCE as the
 * context. loadCache reads each of foodweek, foodList and foodUnits only while that field is null.
 * clear drops only foodweek, so the next loadCache reads it again. getElementsByWeek maps a
 * pregnancy week to a trimester and returns a fixed value for each nutrient kind.
 */
package com.zalvivio.t;

import com.zalvivio.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DataCache {
	public static List<String[]> foodUnits;
	public static List<List<String>> fooRecommends = new ArrayList<List<String>>();
	public static List<String[]> foodweek;
	public static List<String[]> foodList;
	/**
	 * 新手指导 获取各个 元素的 值
	 */
	public static float getElementsByWeek(int week, int kind){
		// Weeks up to 12 are trimester 1, weeks 13 to 28 are trimester 2 and anything above 28 is
		// trimester 3. For example, week 20 gives 2, and week 0 or a negative week gives 1.
		int trimester = 1;
		if(week<= 12){
			trimester = 1;
		}else if(week <= 28){
			trimester = 2;
		}else {
			trimester = 3;
		}
		// Only kinds 1 and 2 depend on the trimester; for kind 1, week 30 gives 1548. Kinds 3 to 6
		// return one value for any week, and any other kind returns 0.
		if(kind==1){
			//能量
			if(1==trimester){
				return 1032F;
			}else if(2==trimester){
				return 1238F;
			}else if(3==trimester){
				return 1548F;
			}
		}
		if(kind==2){
			//蛋白质
			if(1==trimester){
				return 75F;
			}else if(2==trimester){
				return 85F;
			}else if(3==trimester){
				return 90F;
			}
		}
		if(kind==3){
			//脂肪
			return 148F;
		}
		if(kind==4){
			//钙
			return 65F;
		}
		if(kind==5){
			//铁
			return 2500F;
		}
		if(kind==6){
			//维生素A
			return 180F;
		}
		return 0F;
	}

	public static void loadCache() {
		if (foodweek == null) {
			// If the read throws, the field stays null, so the next loadCache tries again.
			try {
				foodweek = CsvUtil.getInstance(App.INSTANCE).readFoodsCSVFile("food_week.csv");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The food library (food_new.csv) and its units (food_unit.csv), read by the food screens.
		if (foodList == null) {
			try {
				foodList = CsvUtil.getInstance(App.INSTANCE).readFoodsCSVFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (foodUnits == null) {
			try {
				foodUnits = CsvUtil.getInstance(App.INSTANCE).readFoodUnitCSVFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static void clear() {
		if (foodweek != null) {
			foodweek.clear();
			foodweek = null;
		}
		
	}
	public static String[] getFoodById(String foodId) {
		// Matches the first column of each food_new.csv row and returns the first match, or null
		// when no row matches. StringUtils.equals treats two nulls as equal.
		loadCache();
		for (String[] food : foodList) {
			if (StringUtils.equals(food[0], foodId)) {
				return food;
			}
		}
		return null;
	}
}
