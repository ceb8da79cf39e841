/*
 * Draws a score ring with centered text: a stroked circle in the lack color, a filled disc of the
 * same radius, an arc for the score running clockwise from 12 o'clock, then the score as a
 * percentage and the component label. All sizes come from layoutWidth and circleWidth, and their
 * gap d = layoutWidth - circleWidth sets the stroke widths and the arc's box. Only the
 * eight-argument constructor fills the fields that onDraw reads.
 */
package com.zalvivio.t.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import org.json.JSONObject;

/**
 * 根据传入的数据画圆形图
 *
 */
public class FoodDrawCircleView extends View {

  private int circleWidth, layoutWidth, lineWidth;
  private float score;
  private String component;
  private int circleLackColor;
  private int fillColor;
  private int circleScoreColor ;

  public FoodDrawCircleView(Context _context) {
    super(_context);
  }

  public FoodDrawCircleView(Context _context, JSONObject json) {
    super(_context);
  }

  public FoodDrawCircleView(Context _context, float _score,String component,int _fillColor, int _circleScoreColor,
      int _circleLackColor, int _layoutWidth, int _circleWidth) {
    super(_context);
    score = _score;
    this.component = component;
    fillColor=_fillColor;
    circleLackColor = _circleLackColor;
    circleScoreColor = _circleScoreColor;
    layoutWidth = _layoutWidth;
    circleWidth = _circleWidth;

    lineWidth = 14;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.restore();
//    画出缺省的圆
//    lineWidth 约定为一个固定值

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // With layoutWidth 200 and circleWidth 190, d is 10 and the stroke is 14 - 10 = 4 px; the
    // radius used below is (190 - 14) / 2 = 88.
    paint.setStrokeWidth(lineWidth - (layoutWidth - circleWidth));
    // 设置画笔颜色；
    paint.setColor(circleLackColor);
    paint.setAntiAlias(true);
    // 设置no填充；
    paint.setStyle(Paint.Style.STROKE);

    canvas.drawCircle(layoutWidth / 2f, layoutWidth / 2f, (circleWidth - lineWidth) / 2f, paint);
//    画出填充颜色的圆
    paint.setColor(fillColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    canvas.drawCircle(layoutWidth / 2f, layoutWidth / 2f, (circleWidth - lineWidth) / 2f, paint);
//    画出分数圆弧
    paint.setStrokeWidth((layoutWidth - circleWidth) *2-0.5f);
    paint.setColor(circleScoreColor);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);

    float f = score / 100f;
    // Score 85 gives 306 degrees; scores above 100 are capped at a full circle.
    int angle = (int) (360 * f);
    if (angle > 360) {
      angle = 360;
    }
    // With d 10 the box is (20, 15, 185, 185); d / 2 here uses integer division.
    canvas.drawArc(new RectF((layoutWidth - circleWidth)*2f, (layoutWidth - circleWidth)*1.5f, circleWidth-(layoutWidth - circleWidth)/2,
            circleWidth-(layoutWidth - circleWidth)/2), -90, angle, false, paint);

//    写字

    float pct=32,cn=24;
    paint.setStyle(Paint.Style.FILL);
    Typeface typeFace = Typeface.create("宋体", Typeface.BOLD);// 生成字体样式
    paint.setTypeface(typeFace);
    paint.setTextSize(pct);
    paint.setColor(circleScoreColor);
    paint.setAntiAlias(true);// 设置画笔的锯齿效果

    String scoreStr = (int)score + "%";

    // Shifts left by (digits + 2) × 32 / 4: score 85 gives 4 × 32 / 4 = 32, so x is 100 - 32 = 68
    // when layoutWidth is 200.
    canvas.drawText(scoreStr, // 绘制百分比内容
            layoutWidth / 2 - ((String.valueOf((int)score).length()+2) * pct)/4.0f, layoutWidth / 2, paint);
//    写字
    paint.setTextSize(cn);
    typeFace = Typeface.create("宋体", Typeface.NORMAL);// 生成字体样式
    paint.setTypeface(typeFace);
    // Centers the label on the assumption that each character is 24 px wide, so two characters
    // start at 100 - 24 = 76; the baseline sits 28.8 px below the score's.
    canvas.drawText(component,
            layoutWidth / 2 - (component.length() * cn)/2f,
    layoutWidth / 2 +cn*1.2f, paint);

    canvas.save();
  }
}
