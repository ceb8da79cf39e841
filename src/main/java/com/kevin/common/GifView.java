package com.kevin.common;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a GIF resource; the platform decodes it, and it plays in a loop after
 * {@link #setLoopAnimation()} where the platform animates it.
 */
public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	/**
	 * Reads the current drawable, so call it after setGifImage. Playback starts only when the
	 * decoded drawable is Animatable; otherwise the image stays still.
	 */
	public void setLoopAnimation() {
		Drawable drawable = getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
	}
}
