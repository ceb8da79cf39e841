/*
 * Masks a circle in white so that only the score's share stays uncovered: onDraw fills the pie
 * wedge that runs from the end of the score angle back round to 12 o'clock.
 */
package com.zalvivio.t.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.json.JSONObject;

public class FoodScoreCircleView extends View {

  private int  layoutWidth;
  private float score;

  public FoodScoreCircleView(Context _context) {
    super(_context);
  }

  public FoodScoreCircleView(Context _context, JSONObject json) {
    super(_context);
  }

  public FoodScoreCircleView(Context _context, float _score,int _layoutWidth) {
    super(_context);
    score = _score;
    layoutWidth = _layoutWidth;

  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.restore();
    
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(0);
    paint.setAntiAlias(true);

    float f = score / 100f;
    int angle = (int) (360 * f);

    // Score 75 gives angle 270, so the wedge starts at 180 degrees and sweeps 90, covering the
    // upper-left quarter; at 100 or more nothing is drawn. The box reaches 2 px past the left,
    // right and bottom edges.
    if(score<100)
       canvas.drawArc(new RectF(-2, 0, layoutWidth+2, layoutWidth+2), angle-90, 360-angle, true, paint);


    canvas.save();
  }
}
