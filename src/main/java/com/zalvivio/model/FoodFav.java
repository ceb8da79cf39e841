/*
 * Serializable record linking a user's mobile to one favourited food id.
 */
package com.zalvivio.model;

import java.io.Serializable;

public class FoodFav implements Serializable {

	private static final long serialVersionUID = 7562195344970330428L;
	public long id;
	public String mobile;
	/** 饮食ID */
	public String foodId;

}
