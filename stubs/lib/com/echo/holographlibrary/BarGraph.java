/*
 * Stand-in for the BarGraph view of the HoloGraph library, which no registry serves. It draws
 * one bar a value, as tall as its share of the largest value, with its value above it and its
 * name, in the label colour, on the bar's foot.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BarGraph extends View {

	private ArrayList<Bar> mBars = new ArrayList<Bar>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarGraph(Context context) {
		super(context);
	}

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBars(ArrayList<Bar> bars) {
		mBars = bars;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBars.isEmpty()) {
			return;
		}
		float max = 1;
		for (Bar bar : mBars) {
			max = Math.max(max, bar.value);
		}
		float text = getHeight() / 10f;
		float slot = getWidth() / (float) mBars.size();
		float base = getHeight() - text * 2;
		mPaint.setTextSize(text);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mBars.size(); i++) {
			Bar bar = mBars.get(i);
			float left = i * slot + slot / 8;
			float right = (i + 1) * slot - slot / 8;
			float barTop = base - (base - text * 2) * bar.value / max;
			mPaint.setColor(bar.color);
			canvas.drawRect(left, barTop, right, getHeight(), mPaint);
			canvas.drawText(String.valueOf((int) bar.value), (left + right) / 2, barTop - text / 2, mPaint);
			mPaint.setColor(bar.labelColor);
			canvas.drawText(bar.name, (left + right) / 2, getHeight() - text * 2 / 3, mPaint);
		}
	}
}
