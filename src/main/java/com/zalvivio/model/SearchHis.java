/*
 * Serializable search-history entry holding a key, the search text and a count, reached only
 * through getters and setters.
 */
package com.zalvivio.model;

import java.io.Serializable;

public class SearchHis implements Serializable {

	private static final long serialVersionUID = -7479610961627568601L;

	private long id;
	private String searchTxt;
	private int searchCount;

	
	
	public int getSearchCount() {
		return searchCount;
	}

	/**
	 * Stores any value given, including zero or negatives; no bounds are checked.
	 */
	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}

	public String getSearchTxt() {
		return searchTxt;
	}

	public void setSearchTxt(String searchTxt) {
		this.searchTxt = searchTxt;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
