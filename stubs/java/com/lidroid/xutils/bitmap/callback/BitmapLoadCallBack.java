/*
 * Small working replacement for xUtils 2 (not the original library).
 * Callback of BitmapUtils.display, called on the main thread; setBitmap puts a bitmap on the view
 * (the image of an ImageView, the background of any other view).
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Lacks the onLoading progress hook of xUtils.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);

    /** drawable is the image to show on failure; this replacement always passes null. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);

    public void setBitmap(T container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }
}
