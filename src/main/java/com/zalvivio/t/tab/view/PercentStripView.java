/*
 * Draws a horizontal score bar whose width is split into three equal thirds, each filled in a
 * darker red as the score passes 80 and then 110. All geometry comes from the six-argument
 * constructor: left and top place the bar on the canvas, and viewHeight is its height.
 */
package com.zalvivio.t.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PercentStripView extends View {
	private float score;
	private int lineWidth;
	private int left;
	private int top;
	private int viewWidth;
	private int viewHeight;

	String color1 = "#fe7f8a";// 浅红色
	String color2 = "#ff5160";// 红色
	String color3 = "#e72b3b";// 深红色

	public PercentStripView(Context context) {
		super(context);
	}

	public PercentStripView(Context context, float score, int left, int top, int viewWidth, int viewHeight) {
		super(context);
		this.score = score;
		this.left = left;
		this.top = top;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		lineWidth = 48;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.restore();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(lineWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		// rw1 is one third of the width and rw2 is where the last third starts; integer division
		// drops the remainder, so a viewWidth of 100 gives rw1 33 and rw2 66.
		int rw1 = viewWidth/3;
		int rw2 = (viewWidth/3)*2;
		int rectWidth = viewWidth;
		int rectHeight = viewHeight;
		float scoreWidth;
		
		// 三段分别对应 0-80、80-110、110 以上的分数区间
		if(score <= 80){
			paint.setColor(Color.parseColor(color1));
			// Scores 0 to 80 map across the first third, so a score of 40 with rw1 33 fills
			// 40*33/80 = 16.5 px.
			scoreWidth = score*rw1/80;
			canvas.drawRect(left, top, scoreWidth+left, top+rectHeight, paint);
		}else if(80 < score && score <=110){
			paint.setColor(Color.parseColor(color1));
			// Above 80 this rectangle runs past rw1. At a score of 100 it reaches 1.25*rw1, but
			// the second-segment rectangle drawn next starts at left+rw1 and paints over that
			// overflow in color2.
			scoreWidth = score*rw1/80;
			canvas.drawRect(left, top, scoreWidth+left, top+rectHeight, paint);

			paint.setColor(Color.parseColor(color2));
			// The middle third maps 80 to 110, so a score of 95 fills (95-80)*rw1/30, which is
			// half of it.
			scoreWidth = (score-80)*rw1/30;
			canvas.drawRect(left+rw1, top, left+rw1+scoreWidth, top+rectHeight, paint);
		}else if(110 < score){
			paint.setColor(Color.parseColor(color1));
			scoreWidth = score*rw1/80;
			canvas.drawRect(left, top, scoreWidth+left, top+rectHeight, paint);
			
			paint.setColor(Color.parseColor(color2));
			scoreWidth = (score-80)*rw1/30;
			// Above 110 the middle formula would exceed a third, so it is clamped to keep the
			// segment inside the middle third.
			if(scoreWidth > rw1){
				scoreWidth = rw1;
			}
			canvas.drawRect(left+rw1, top, left+rw1+scoreWidth, top+rectHeight, paint);
			
			paint.setColor(Color.parseColor(color3));
			// The last third maps 110 to 210 with divisor 100 and is clamped to rw1, so a score of
			// 160 fills half of it.
			scoreWidth = (score-110)*rw1/100;
			if(scoreWidth > rw1){
				scoreWidth = rw1;
			}
			canvas.drawRect(left+rw2, top, left+rw2+scoreWidth, top+rectHeight, paint);
		}

		canvas.save();
	}

}
