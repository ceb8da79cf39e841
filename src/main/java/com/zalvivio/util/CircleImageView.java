/*
 * Border settings are read once in the constructor into a stroke paint. Each onDraw rebuilds the
 * circle from the current size, clips the canvas to it while the ImageView draws its picture, then
 * restores the canvas and strokes the ring on top.
 */
package com.zalvivio.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvivio.R;

/**
 * 圆形头像：图片裁成控件内最大的圆，外面画 border_width 宽、border_color 色的边
 */
public class CircleImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circle = new Path();
	private final int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half the shorter side: a 200 x 120 view gets a circle of radius 60 centred
		// at (100, 60).
		float r = Math.min(cx, cy);
		circle.reset();
		circle.addCircle(cx, cy, r, Path.Direction.CW);
		int saved = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		// Restoring before drawing the border keeps the stroke from being clipped to the circle.
		canvas.restoreToCount(saved);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so the radius is pulled in by half the width to
			// keep the ring inside the view: width 4 and r 60 draw at 58, covering 56 to 60.
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
		}
	}
}
