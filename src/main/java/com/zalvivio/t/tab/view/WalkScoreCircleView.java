/*
 * Draws the part of a score ring that the score has not yet reached, as a translucent off-white
 * stroked arc inside a layoutWidth square, reading the score as a percentage of a full circle.
 */
package com.zalvivio.t.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class WalkScoreCircleView extends View {
	private float score;
	private int lineWidth;
	private int layoutWidth;

	public WalkScoreCircleView(Context context) {
		super(context);
	}

	public WalkScoreCircleView(Context context, float score, int layoutWidth) {
		super(context);
		this.score = score;
		this.layoutWidth = layoutWidth;
		lineWidth = 48;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.restore();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(Color.argb(200, 254, 252, 249));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		float f = score / 100;
		// Angle 0 is at three o'clock and -90 at twelve. A score of 25 gives endAngle 90, so the
		// arc starts at 0 and sweeps 270 degrees clockwise back to twelve o'clock.
		int endAngle = (int)(360 * f);
		
		// 从分数对应的角度开始，画出圆环中剩余未达到的部分
		canvas.drawArc(new RectF(0, 0, layoutWidth, layoutWidth), endAngle - 90, 360 - endAngle, false, paint);

		canvas.save();
	}

}
