/*
 * Plain data holder grouping an Intent with an icon and a title; it has no behaviour.
 */
package com.zalvivio.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public Intent appIntent;
	public Drawable icon;
	public CharSequence title;
}
