/*
 * Plain stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts): keeps its
 * LineData and draws it plainly (each line with its points, the x labels below, a legend of
 * line labels above). A tap selects the nearest point and tells the listener; a tap away from
 * every point tells it nothing is selected.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineChart extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private OnChartValueSelectedListener listener;
	private Highlight highlight;

	public LineChart(Context context) {
		super(context);
	}

	public void setData(LineData data) {
		this.data = data;
		highlight = null;
		invalidate();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	private float pad() {
		return Utils.convertDpToPixel(24);
	}

	private float maxVal() {
		float max = 1;
		for (int s = 0; s < data.getDataSetCount(); s++) {
			for (Entry e : data.getEntries(s)) {
				max = Math.max(max, e.getVal());
			}
		}
		return max;
	}

	private float x(int xIndex) {
		int n = Math.max(1, data.getXValCount() - 1);
		return pad() + (getWidth() - 2 * pad()) * xIndex / n;
	}

	private float y(float val) {
		return getHeight() - pad() - (getHeight() - 3 * pad()) * val / maxVal();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		paint.setTextSize(Utils.convertDpToPixel(10));
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(1);
		canvas.drawLine(pad(), getHeight() - pad(), getWidth() - pad(), getHeight() - pad(), paint);
		paint.setColor(Color.DKGRAY);
		for (int i = 0; i < data.getXValCount(); i++) {
			canvas.drawText(data.getXVal(i), x(i) - paint.measureText(data.getXVal(i)) / 2,
					getHeight() - pad() / 3, paint);
		}
		float legendX = pad();
		for (int s = 0; s < data.getDataSetCount(); s++) {
			List<Entry> entries = data.getEntries(s);
			paint.setColor(data.getColor(s));
			paint.setStrokeWidth(Utils.convertDpToPixel(data.getLineWidth(s)));
			for (int i = 1; i < entries.size(); i++) {
				Entry a = entries.get(i - 1), b = entries.get(i);
				canvas.drawLine(x(a.getXIndex()), y(a.getVal()), x(b.getXIndex()), y(b.getVal()), paint);
			}
			for (Entry e : entries) {
				boolean selected = highlight != null && highlight.getDataSetIndex() == s
						&& highlight.getXIndex() == e.getXIndex();
				paint.setColor(selected ? data.getHighLightColor(s) : data.getCircleColor(s));
				canvas.drawCircle(x(e.getXIndex()), y(e.getVal()), Utils.convertDpToPixel(data.getCircleSize(s)), paint);
				if (data.isDrawValues(s)) {
					canvas.drawText(String.valueOf(e.getVal()), x(e.getXIndex()), y(e.getVal()) - pad() / 3, paint);
				}
			}
			paint.setColor(data.getColor(s));
			canvas.drawRect(legendX, pad() / 3, legendX + pad() / 2, pad() / 3 + pad() / 2, paint);
			paint.setColor(Color.DKGRAY);
			String label = data.getLabel(s) == null ? "" : data.getLabel(s);
			canvas.drawText(label, legendX + pad() * 0.7f, pad() * 0.8f, paint);
			legendX += pad() * 1.5f + paint.measureText(label);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP || data == null) {
			return true;
		}
		Entry nearest = null;
		int nearestSet = -1;
		double best = pad() * 1.5;
		for (int s = 0; s < data.getDataSetCount(); s++) {
			for (Entry e : data.getEntries(s)) {
				double d = Math.hypot(x(e.getXIndex()) - event.getX(), y(e.getVal()) - event.getY());
				if (d < best) {
					best = d;
					nearest = e;
					nearestSet = s;
				}
			}
		}
		highlight = nearest == null ? null : new Highlight(nearest.getXIndex(), nearestSet);
		invalidate();
		if (listener != null) {
			if (nearest == null) {
				listener.onNothingSelected();
			} else {
				listener.onValueSelected(nearest, nearestSet, highlight);
			}
		}
		return true;
	}
}
