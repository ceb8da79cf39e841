/*
 * Custom View that draws a line chart of one or more integer series over a grid, with shaded bands
 * for reference ranges behind it. Callers set the range list, and the labels and series through
 * SetMutiLineInfo, before the view is drawn. onDraw then recomputes every size from the screen
 * width and draws the bands, then the grid and labels. Last it draws each series as dots joined by
 * lines, with a value tag above each dot. YCoord turns a value into a y pixel using the value in
 * the second Y label.
 */
package com.kevin.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ChartView extends View
{
    /**
     * check_index picks the value that spans the full chart height in drawRange: 0 gives 100 and 2
     * gives 200.
     */
    public ChartView(Context context,int check_index) {
        super(context);
        _context = context;
        this.check_index = check_index;
    }

    /**
     * Used when inflated from XML, so check_index keeps its default of 0.
     */
    public ChartView(Context context, AttributeSet attrs) {
                super(context, attrs);
                _context = context;
                
        }

    public String    Title;
    public int[]     Data;
    public String[]  XLabel;
    public String[]  YLabel;

    /**
     * These defaults are overwritten on every onDraw from the screen width.
     */
    public int XPoint = 55;
    public int YPoint = 320;
    public int XScale = 80;
    public int YScale = 80;

    public int XLength = 600;
    public int YLength = 320;
    private Context _context;
    private int check_index;
    private int maxNum;
    private List<float[]> range;//正常范围 list
    
    public void SetInfo(String[] iXLabel, String[] iYLabel,int[] iData,String strTitle)
    {
        XLabel = iXLabel;
        YLabel = iYLabel;
        Data = iData;
        Title = strTitle;
    }
    
    private List<int[]> lines;
    
    public void SetMutiLineInfo(String[] iXLabel, String[] iYLabel,List<int[]> iData,String strTitle)
    {
        XLabel = iXLabel;
        YLabel = iYLabel;
        lines=iData;
        Title = strTitle;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        //设置View size
        XLength = (int) (MyUtil.getScreenWidth(_context)*0.75);
        XPoint=(int) ((MyUtil.getScreenWidth(_context)*0.25)/2);
        YLength=(int) (XLength*0.5);
        XScale=(int) (XLength*0.13);
        YScale=YLength/4;
        YPoint=YLength+YScale;
        
        if(check_index==0){
        	maxNum=100;
        }else if(check_index==2){
        	maxNum=200;
        }
        //绘制正常范围
        drawRange(canvas);

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setColor(Color.parseColor("#e0002a"));
        p.setTextSize(18);
        
        //节点
        Paint pRound = new Paint();
        pRound.setAntiAlias(true);
        pRound.setColor(Color.parseColor("#e0002a"));
        
        Paint pRound2 = new Paint();
        pRound2.setAntiAlias(true);
        pRound2.setColor(Color.parseColor("#ffffff"));
        
        //分隔线
        Paint splitLine = new Paint();
    	splitLine.setAntiAlias(true);
        splitLine.setColor(Color.parseColor("#e2e1df"));
        
        //连线
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.parseColor("#e0002a"));
        
        Paint pText = new Paint();
        pText.setTextSize(18);
        pText.setColor(Color.parseColor("#ffffff"));
        pText.setStyle(Paint.Style.FILL);
        pText.setAntiAlias(true);
        
        
        //坐标
        for (int i = 0; i < 5; i++)
        {
        	canvas.drawLine(XPoint+40, YPoint - YScale * i, XPoint + XLength, YPoint - YScale * i, splitLine);
        	
       	 try {
       		 // If fewer than five Y labels are given, the missing ones are not drawn, because the
       		 // index error is caught.
       		 canvas.drawText(YLabel[i], XPoint-22, YPoint - YScale * i+5, p);
       	 } catch (Exception e) {
       	 }
        }

        canvas.drawLine(XPoint+40, YPoint, XPoint + XLength, YPoint, p);
        
        for (int i = 0; i < XLabel.length; i++)
        {
        	// One vertical line per X label, from the baseline to the top of the view. Series
        	// points share these x positions, with point i at XPoint + (i+1)*XScale.
        	canvas.drawLine(XPoint + (i+1) * XScale, YPoint, XPoint + (i+1) * XScale, 0, splitLine);
            if (XLabel[i] != null)
                canvas.drawText(XLabel[i], XPoint + (i+1) * XScale-10, YPoint + 40, p);
            
        }
        
        for(int j=0;j<lines.size();j++){
        	int[] Data=lines.get(j);
        	
        	// From the second series on, dots, tags and lines switch to the second colour and keep
        	// it for any later series.
        	if(j==1){
        		pRound.setColor(Color.parseColor("#f6db14"));
        		linePaint.setColor(Color.parseColor("#f6db14"));
        	}
       
        	for (int i = 0; i < Data.length; i++){
            	canvas.drawCircle(XPoint + (i+1) * XScale, YCoord(Data[i]), 8, pRound);
            	canvas.drawCircle(XPoint + (i+1) * XScale, YCoord(Data[i]), 6, pRound2);
        	  
        	 // the first point has no predecessor; the out-of-range index is swallowed here
        	 try {
            	canvas.drawLine(XPoint +XScale*i, YCoord(Data[i-1]), XPoint + (i+1) * XScale, YCoord(Data[i]), linePaint);
        	 } catch (Exception e) {
        	 }
        	 
        	 
        	//value tips
        	RectF tipRect = new RectF(XPoint + (i+1) * XScale-26, YCoord(Data[i])-40, XPoint + (i+1) * XScale-8+40, YCoord(Data[i])-15);// 设置个新的长方形
        	canvas.drawRect(tipRect, pRound);
        	canvas.drawText(""+Data[i], XPoint + (i+1) * XScale-8, YCoord(Data[i])-20, pText);
        	
        	
        	}
        	
        }
    }

    //绘制正常范围
	private void drawRange(Canvas canvas) {
		
		Paint rangePaint = new Paint();
        rangePaint.setAntiAlias(true);
        rangePaint.setColor(Color.parseColor("#f4dfb7"));
        
        TextPaint textPaint = new TextPaint();  
        textPaint.setAntiAlias(true);  
        textPaint.setColor(Color.parseColor("#e2e1df"));  
        textPaint.setTextSize(20.0F);  
		// A width of 20 makes the label wrap into a narrow column placed just right of the chart.
		StaticLayout layout = new StaticLayout("正常范围",textPaint, 20, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false); 
        
        int i=0;
        for(float[] r:range){
        	
        	if(i==1){
        		rangePaint.setColor(Color.parseColor("#D1EEEE"));
        		
        	}
        	float minv=r[0];
        	float maxv=r[1];
	        // Band edges scale each value by YLength over maxNum. With maxNum 100 and YLength 405,
	        // a value of 60 lands at YPoint - 243.
	        RectF rangeRect = new RectF(XPoint+40, (YPoint - YLength*minv/maxNum), XPoint + XLength,
	        		(YPoint - YLength*maxv/maxNum));
	        canvas.drawRect(rangeRect, rangePaint);
        
	        // save and restore undo the translate, so later bands are drawn in untranslated
	        // coordinates. Only the first band gets the text.
	        canvas.save();
        	canvas.translate(XPoint + XLength, (YPoint - YLength*maxv/maxNum));
        	if(i==0){
        		layout.draw(canvas);
        	}
	        canvas.restore();
	        i++;
        }
	}

	//坐标转换
    private int YCoord(int YC)
    {
        int coord = YC;
        try {
        	// Each YScale step equals the value in YLabel[1]. With YLabel[1] "20" and YScale 101,
        	// a value of 40 gives 506 - 4040/20 = 304. If YLabel[1] is missing or not a number,
        	// the raw value is returned unchanged.
        	coord = YPoint - YScale * YC / Integer.parseInt(YLabel[1]);
		} catch (Exception e) {
		}
        
        return coord;
    }

    public List<float[]> getRange() {
    	return range;
    }

    /**
     * The list is read on every draw, and drawRange takes the first two floats of each entry as
     * the lower and upper value.
     */
    public void setRange(List<float[]> range) {
    	this.range = range;
    }
}
