/*
 * Draws a 160-degree gauge fanned across the top of a square: a filled background sector, a 10 px
 * track inset further in, and a score arc over the track that grows clockwise from the left end.
 * All three share start angle -170 and sweep at most 160 degrees, so they end at -10, symmetric
 * about 12 o'clock.
 */
package com.zalvivio.t.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.json.JSONObject;

public class IndexScoreCircleView extends View {

  private int bgColor, circleColor, scoreColor, layoutWidth;
  private float score;

  public IndexScoreCircleView(Context _context) {
    super(_context);
  }

  public IndexScoreCircleView(Context _context, JSONObject json) {
    super(_context);
  }

  public IndexScoreCircleView(Context _context, float _score,int _layoutWidth,int _bgColor,int _circleColor,int _scoreColor) {
    super(_context);
    score = _score;
    layoutWidth = _layoutWidth;

    bgColor = _bgColor;
    circleColor = _circleColor;
    scoreColor =_scoreColor;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.restore();
    
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(bgColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(0);
    paint.setAntiAlias(true);

    // The sector is inset 30 px on each side and drawn with useCenter true, so it is a filled
    // wedge reaching the middle.
    canvas.drawArc(new RectF(30, 30, layoutWidth-30, layoutWidth-30), -170, 160, true,
            paint);

    paint.setColor(circleColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(10);
    canvas.drawArc(new RectF(44, 44, layoutWidth-44, layoutWidth-44), -170, 160, false,
            paint);


    // Score 50 gives 80 degrees, half the track; scores above 100 are capped at 160 below.
    int angle = (int) ((score/100f) *160);

    paint.setColor(scoreColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(10);
    if (angle > 160) {
      angle = 160;
    }
    canvas.drawArc(new RectF(44, 44, layoutWidth-44, layoutWidth-44), -170, angle, false, paint);

    canvas.save();
  }
}
