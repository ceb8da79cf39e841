/*
 * Serializable record of one day's walking step count for a user, identified by mobile and date
 * string.
 */
package com.zalvivio.model;

import java.io.Serializable;

/**
 * 月内 每日 走路数录
 */
public class MonWalkStep implements Serializable {
	
	
	private static final long serialVersionUID = -52736192022803460L;
	
	public long id;
	public String mobile;
	
	public String date;
	
	public int walkSteps; //步数
	

}
