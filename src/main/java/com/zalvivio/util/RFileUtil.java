/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier. Each typed method
 * passes its resource type to getValue along with the app's package name. One instance is cached
 * from the first Context given to getInstance, and later calls ignore their argument.
 */
package com.zalvivio.util;

import android.content.Context;
import android.content.res.Resources;

public class RFileUtil {
	private static RFileUtil rFileUtil = null;
	private String packageName;
	private Resources resources;

	private RFileUtil(Context context) {
		packageName = context.getPackageName();
		resources = context.getResources();
	}

	public static RFileUtil getInstance(Context context) {
		if (rFileUtil == null) {
			rFileUtil = new RFileUtil(context);
		}
		return rFileUtil;
	}

	public int getDrawableValue(String name) {
		return getValue("drawable", name);
	}

	public int getIdValue(String name) {
		return getValue("id", name);
	}

	public int getLayoutValue(String name) {
		return getValue("layout", name);
	}

	public int getStringValue(String name) {
		return getValue("string", name);
	}

	private int getValue(String folder, String name) {
		// getIdentifier returns 0 when nothing matches, so getDrawableValue("icon") yields the id
		// of drawable/icon or 0 if there is none.
		return resources.getIdentifier(name, folder, packageName);
	}

	public int getColorValue(String name) {
		return getValue("color", name);
	}
	
	public int getRawValue(String name){
		return getValue("raw", name);
	}
	
	public int getStringArrayValue(String name) {
		return getValue("array", name);
	}
	
	public int getStyleValue(String name) {
		return getValue("style", name);
	}
	
}
