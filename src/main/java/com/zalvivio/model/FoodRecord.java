/*
 * Serializable record of one food entry for a user on a date: food id and category, amount with
 * its unit, and an eating time.
 */
package com.zalvivio.model;

import java.io.Serializable;

public class FoodRecord implements Serializable {

	private static final long serialVersionUID = 2535722039198452366L;
	public long id;
	public String mobile;
	public String foodId;
	public String foodCategory;
	public float value;
	public String unitName;
	public String unitPerValue;
	public int eatTime;
	public String date;
	
}
