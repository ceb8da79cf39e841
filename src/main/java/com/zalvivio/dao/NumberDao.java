/*
 * Exposes a static setup entry point that takes the application Context.
 */
package com.zalvivio.dao;

import android.content.Context;

public class NumberDao {

	public static void setup(Context appContext) {}
	
}
