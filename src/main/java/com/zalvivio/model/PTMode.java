/*
 * Pairs a Fragment with a float value ts, both set by the constructor.
 */
package com.zalvivio.model;

import android.app.Fragment;

public 	class PTMode {
	public  float ts;
	public Fragment fragment;

	
	public PTMode(Fragment fragment,float ts) {
		this.ts = ts;
		this.fragment = fragment;
	}
	
	
}
