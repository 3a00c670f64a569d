/*
 * Draws a line chart of scores from 0 to 100 against date labels. It draws a grid of eight columns
 * and five score bands, puts date labels under the columns, and marks each score with a hollow dot
 * joined to the next by a straight line. setDates and setScores must both be given non-null arrays
 * before the view is drawn, because onDraw reads their lengths. Score i and date i share column i
 * + 1, so the grid has room for eight of each.
 */
package com.garmeren.emp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.bribetor.emp.activity.R;

import java.lang.reflect.Array;

public class JPGView extends View {
	
	private String[] dates;				// 记录日期
	
	private float[] scores;				// 评分 
	
	private Context context;
	
	private Paint paint = null;
	
	private Paint linePaint = null;
	
	private float[][] xy = null;
	
	/**
	 * Default text size in pixels; the sized constructor replaces it with the
	 * lh_small_content_size dimension.
	 */
	private int textSize = 23;
	
	private int width, height;
	
	private DisplayMetrics dm;
	
	private int startX = 50;
	
	private int startPos = 60;

	/**
	 * Only this constructor sets width and height, and onDraw reads both. The context
	 * must be an Activity for the cast below.
	 */
	public JPGView(Context context, int width, int height) {
		super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.lh_small_content_size);
        dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The margins scale with screen density: at density 2.0, startX becomes 66 and startPos
        // becomes 80.
        startX = (int)(33 * dm.density);
        startPos = (int)(40 * dm.density);
	}
	
	public JPGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        dm = context.getResources().getDisplayMetrics();
        paint = new Paint();
    }

    public JPGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JPGView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        if (linePaint == null)
        	linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setTextSize(textSize);
        linePaint.setStrokeWidth(1);
        linePaint.setAntiAlias(true);
        
        // The score axis spans five units, from the 100 line at startPos + textSize - 8 down to
        // the 0 line. With height 800, unit is 100 and the 0 line sits 500 pixels below the 100
        // line.
        int unit = height/8;
        // 记录分数值
        canvas.drawText("100", (int)(3.3 * dm.density), startPos + textSize, paint);
        canvas.drawText("分数", (int)(3.3 * dm.density), startPos - 10 , paint);
        
        linePaint.setColor(Color.GRAY);
        // 绘制 Y 坐标方向
        canvas.drawLine(startX, startPos + textSize - 8 + unit * 5, startX, startPos - 15, paint);
        paint.setStrokeWidth(1);
        // Eight equal columns fill the width left after 1.5 times startX. For width 720 and startX
        // 66 that is (720 - 99) / 8 = 77 pixels, with integer division dropping the remainder.
        int stepLength = (width - startX*3/2)/8; 
        Log.e("stepLength", stepLength+"");
        linePaint.setColor(Color.GRAY);
        // Gray vertical lines at columns 1 to 8; the y axis at column 0 was drawn above with the
        // black paint.
        for (int i = 1; i < 9; i++) {
        	canvas.drawLine(startX + stepLength * i, startPos + textSize - 8 + unit * 5, 
        			startX + stepLength * i, startPos - 15, linePaint);
        }
        canvas.drawLine(startX, startPos - 15, startX + stepLength * 8, startPos - 15, linePaint);
        canvas.drawLine(startX, startPos + textSize - 8, startX + stepLength * 8, startPos + textSize - 8, linePaint);
        // 横坐标值80
        canvas.drawText("80", (int)(6.6 * dm.density), startPos + textSize + unit, paint);
        canvas.drawLine(startX, startPos + textSize - 8 + unit, startX + stepLength * 8, startPos + textSize - 8 + unit, linePaint);
        // 横坐标值60
        canvas.drawText("60", (int)(6.6 * dm.density), startPos + textSize + unit * 2, paint);
        canvas.drawLine(startX, startPos + textSize - 8 + unit * 2, startX + stepLength * 8, startPos + textSize - 8 + unit*2, linePaint);
        // 横坐标值40
        canvas.drawText("40", (int)(6.6 * dm.density), startPos + textSize + unit * 3, paint);
        canvas.drawLine(startX, startPos + textSize - 8 + unit * 3, startX + stepLength * 8, startPos + textSize - 8 + unit*3, linePaint);
        // 横坐标值20
        canvas.drawText("20", (int)(6.6 * dm.density), startPos + textSize + unit * 4, paint);
        canvas.drawLine(startX, startPos + textSize - 8 + unit * 4, startX + stepLength * 8, startPos + textSize - 8 + unit*4, linePaint);
        // 横坐标值0
        canvas.drawText("0", (int)(13.3 * dm.density), startPos + textSize + unit * 5, paint);
        paint.setStrokeWidth(2);
        canvas.drawLine(startX, startPos + textSize - 8 + unit * 5, startX + stepLength * 8, startPos + textSize - 8 + unit * 5, paint);
        // 绘制日期
        canvas.drawText("日期", width - startX, startPos + textSize - 8 + unit * 5 + (int)(16 * dm.density), paint);
        // Date i goes under column i + 1, moved left by two fifths of a step. The smaller date
        // font is set before each label and switched back after the loop.
        for (int i = 0; i < dates.length; i++) {
        	paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.lh_smaller_content_size));
        	canvas.drawText(dates[i], startX + (i + 1) * stepLength - (stepLength * 2) / 5, startPos + textSize - 8 + unit * 5 + (int)(11 * dm.density), paint);
        }
        
        // 绘制分数
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.lh_small_content_size));
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#19b723"));
        // xy is rebuilt on every draw, with one x, y pair per score.
        int[] dimensions = {scores.length, 2};
        xy = (float[][])Array.newInstance(float.class, dimensions);
        paint.setStrokeWidth((float)(1.33*dm.density));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < scores.length; i++) {
        	xy[i][0] = startX + (i + 1) * stepLength;
        	// A score maps linearly onto the five bands. With unit 100, a score of 80 gives 20 *
        	// 500 / 100 = 100 pixels below the 100 line, which is where the 80 line lies.
        	xy[i][1] = startPos + textSize - 8 + (100 - scores[i]) * (unit * 5 / 100.0f);
        	// Each dot is a circle of radius 2.67 dp, drawn as an outline, with its center moved
        	// up and left by 1.33 dp from the point.
        	canvas.drawCircle(xy[i][0] - (int)(1.33*dm.density), xy[i][1] - (int)(1.33*dm.density), (int)(2.67*dm.density), paint);
        }
        
        // 连接点
        for (int i = 0; i < scores.length - 1; i++) {
        	canvas.drawLine(xy[i][0], xy[i][1], xy[i+1][0], xy[i+1][1], paint);
        }
        
        // The paint is kept between draws, so its style is set back to FILL after the stroked dots
        // and lines.
        paint.setStyle(Paint.Style.FILL);
     }

	public String[] getDates() {
		return dates;
	}

	public void setDates(String[] dates) {
		this.dates = dates;
	}

	public float[] getScores() {
		return scores;
	}

	public void setScores(float[] scores) {
		this.scores = scores;
	}
}
