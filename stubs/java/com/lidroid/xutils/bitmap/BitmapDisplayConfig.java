/*
 * Small working replacement for xUtils 2 (not the original library).
 * Display options passed to BitmapLoadCallBack.onLoadCompleted; this replacement has none.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
