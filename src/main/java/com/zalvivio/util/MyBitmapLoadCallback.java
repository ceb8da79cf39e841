/*
 * An xUtils bitmap callback that runs each loaded bitmap through ImgUtil.fillet, with the bitmap's
 * own width as the second argument, before setting it on the target view; failed loads leave the
 * view as it was.
 */
package com.zalvivio.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class MyBitmapLoadCallback<T extends View>  extends BitmapLoadCallBack<T>{

	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		setBitmap(container, ImgUtil.fillet(bitmap, bitmap.getWidth()));
		
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		
	}

}
