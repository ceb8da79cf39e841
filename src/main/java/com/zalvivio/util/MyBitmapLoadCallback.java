package com.zalvivio.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class MyBitmapLoadCallback<T extends View>  extends BitmapLoadCallBack<T>{

	@Override
	public void onLoadCompleted(T paramT, String paramString, Bitmap paramBitmap, BitmapDisplayConfig paramBitmapDisplayConfig, BitmapLoadFrom paramBitmapLoadFrom) {
		setBitmap(paramT, ImgUtil.fillet(paramBitmap, paramBitmap.getWidth()));
		
	}

	@Override
	public void onLoadFailed(T paramT, String paramString, Drawable paramDrawable) {
		
	}

}
