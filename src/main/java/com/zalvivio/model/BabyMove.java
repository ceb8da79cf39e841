/*
 * Serializable record of counted movements for one user and date, bounded by a start and end time.
 */
package com.zalvivio.model;

import java.io.Serializable;

public class BabyMove implements Serializable {

	private static final long serialVersionUID = 153722245843111198L;
	
	public long id;
	public String mobile;
	public String dateValue;
	public long startTime;
	public long endTime;
	public int moveCount; 

}
