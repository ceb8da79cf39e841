/*
 * Small working replacement for xUtils 2 (not the original library).
 * Where BitmapUtils got a bitmap from: URI for an http(s) URL, DISK_CACHE for a local file.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI, DISK_CACHE
}
