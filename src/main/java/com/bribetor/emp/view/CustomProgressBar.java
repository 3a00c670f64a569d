/*
 * Custom view that draws a ring in one color, overlays an arc in a second color whose sweep in
 * degrees comes from mTotleProgress, and centres two text lines inside the ring. The constructor
 * reads colors, stroke width, sweep and texts from styled XML attributes, and the setters later
 * change the first text and the sweep. onDraw recomputes all geometry from the current width on
 * every pass, reusing one stroke paint and building a new paint for the text.
 */
package com.bribetor.emp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bribetor.emp.activity.R;

public class CustomProgressBar extends View {
    private int mFirstColor;//第一圆圈颜色
    private int mSecondColor;//第二个圆圈颜色
    private int mCircleWidth;//圆圈宽度
    private Paint mPaint;
    private int mSpeed;
    /**
     * Sweep of the second arc in degrees, not a fraction of some total: 90 draws a quarter ring,
     * and 360 or more draws the full ring.
     */
    private int mTotleProgress;
    private int mProgress;
    private String mTextFirst;
    private String mTextSecond;
    private int mTextFirstColor;
    private int mTextSecondColor;
    private boolean isNext;

    public CustomProgressBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mProgress = 0;
        mTextFirst = "";
        mTextSecond = "";
        isNext = true;
        // Values come from the XML attribute set and then the defStyle theme attribute; the
        // shorter constructors pass defStyle 0, and the one-argument form also passes a null
        // attribute set.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attr,
                R.styleable.CustomProgressBar,
                defStyle, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attrIndex = typedArray.getIndex(i);
            // Only attributes actually set are visited; the others stay 0 or empty, not at the
            // defaults passed here.
            switch (attrIndex) {
                case R.styleable.CustomProgressBar_firstColor:
                    mFirstColor = typedArray.getColor(attrIndex, Color.GREEN);
                    break;
                case R.styleable.CustomProgressBar_secondColor:
                    mSecondColor = typedArray.getColor(attrIndex, Color.RED);
                    break;
                case R.styleable.CustomProgressBar_circleWidth:
                    mCircleWidth = typedArray.getDimensionPixelSize(attrIndex, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.CustomProgressBar_speed:
                    mSpeed = typedArray.getInt(attrIndex, 20);
                    break;
                case R.styleable.CustomProgressBar_totleProgress:
                    mTotleProgress = typedArray.getInt(attrIndex, 0);
                    break;
                case R.styleable.CustomProgressBar_textFirst:
                    mTextFirst = typedArray.getString(attrIndex);
                    break;
                case R.styleable.CustomProgressBar_textSecond:
                    mTextSecond = typedArray.getString(attrIndex);
                    break;
                case R.styleable.CustomProgressBar_textFirstColor:
                    mTextFirstColor = typedArray.getColor(attrIndex, Color.GREEN);
                    break;
                case R.styleable.CustomProgressBar_textSecondColor:
                    mTextSecondColor = typedArray.getColor(attrIndex, Color.RED);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        // A single paint is reused by every onDraw for the ring and the arc, and its stroke
        // settings are reapplied there each time.
        mPaint = new Paint();
    }

    public CustomProgressBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Neither setter calls invalidate(), so the new text or sweep appears only when the view is
     * next drawn.
     */
    public void setText(String str) {
        this.mTextFirst = str;
    }

    public void setTotleProgress(int totleProgress) {
        this.mTotleProgress = totleProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * 圆心坐标
         */
        int centre = getWidth() / 2;
        /**
         * 圆半径
         */
        int radius = centre - mCircleWidth / 2;
        // Centre and radius derive from the width alone, on both axes, so the ring sits at the top
        // of a view taller than it is wide. The stroke straddles the radius: width 200 and
        // circleWidth 20 give centre 100 and radius 90, so the stroke spans 80 to 100 and its
        // outer edge meets the view edge.
        mPaint.setStrokeWidth(mCircleWidth);// 设置空心宽度
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);// 设置空心
        // Same bounds as the full circle, so the arc lies exactly over the ring, from 10 to 190 in
        // the example above.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);
        // 用于定义的圆弧的形状和大小的界限

        mPaint.setColor(mFirstColor);
        // The ring is drawn first so the arc painted next in the second color covers it; angle -90
        // starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawCircle(centre, centre, radius, mPaint);//画第一个圓
        mPaint.setColor(mSecondColor);
        canvas.drawArc(oval, -90, mTotleProgress, false, mPaint);//画第二个弧，角度为mTotleProgress
        //显示文字部分
        Rect targetRect = new Rect(centre - radius, centre - radius / 2, centre + radius,
                centre);
        // Fresh anti-aliased paint shared by both text lines; sizes 36 and 24 are raw pixels, not
        // scaled by screen density.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(3);
        p.setTextSize(36);
        p.setColor(mTextFirstColor);
        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        // Centres the text vertically in the band from centre - radius/2 to centre;
        // fontMetrics.top is negative, so subtracting it moves from the band top down to the
        // baseline. For a band 55 to 100 (height 45) with top -38 and bottom 10 (text height 48):
        // 55 + (45 - 48)/2 + 38 = 55 - 1 + 38 = 92.
        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // 下面这行是实现水平居中，drawText对应改为传入targetRect.centerX()
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTextFirst, targetRect.centerX(), baseline, p);
        // The second band mirrors the first below the centre, running from centre to centre +
        // radius/2, and uses the same baseline formula.
        Rect targetRect2 = new Rect(centre - radius, centre, centre + radius,
                radius / 2 + centre);
        p.setTextSize(24);
        p.setColor(mTextSecondColor);
        Paint.FontMetricsInt fontMetrics2 = p.getFontMetricsInt();
        int baseline2 = targetRect2.top + (targetRect2.bottom - targetRect2.top
                - fontMetrics2.bottom + fontMetrics2.top) / 2 - fontMetrics2.top;
        // 下面这行是实现水平居中，drawText对应改为传入targetRect.centerX()
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mTextSecond, targetRect2.centerX(), baseline2, p);
    }

}
