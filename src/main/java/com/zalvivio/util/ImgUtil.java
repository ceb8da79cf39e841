/*
 * Bitmap shaping helpers: fillet returns a new image masked to a circle or rounded rectangle, and
 * prorate fits an image inside a box while keeping its aspect ratio.
 */
package com.zalvivio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImgUtil {

	/**
	 * 圆角图片（返回新图）。半径不小于短边的一半时（例如传入图片宽度），
	 * 取中间的正方形裁成圆形。
	 */
	public static Bitmap fillet(Bitmap bm, int radius) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap out;
		Canvas canvas;
		// Example: 300 x 200 with radius 100 takes the circle branch (200 >= 200) and crops the
		// centred 200 x 200 square that starts at x 50.
		if (radius * 2 >= Math.min(w, h)) {
			int side = Math.min(w, h);
			out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(out);
			canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
			// SRC_IN keeps image pixels only where the shape was already painted, so the shape
			// must be drawn first and acts as the mask.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			int left = (w - side) / 2;
			int top = (h - side) / 2;
			canvas.drawBitmap(bm, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		} else {
			out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(out);
			canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, 0, 0, paint);
		}
		return out;
	}

	/**
	 * 按比例缩小到不超过 maxW x maxH，本来就不超过时原样返回
	 */
	public static Bitmap prorate(Bitmap bm, int maxW, int maxH) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		if (w <= maxW && h <= maxH) {
			return bm;
		}
		// The smaller ratio decides, so both sides fit: 2000 x 1000 into 1280 x 1280 gives scale
		// 0.64 and 1280 x 640; the max with 1 keeps a very thin image from shrinking to zero.
		float scale = Math.min((float) maxW / w, (float) maxH / h);
		int newW = Math.max(1, Math.round(w * scale));
		int newH = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(bm, newW, newH, true);
	}
}
