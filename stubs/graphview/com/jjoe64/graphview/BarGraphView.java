/*
 * Stand-in for GraphView 3.x (com.jjoe64.graphview, not served by any registry): series drawn as bars.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;

public class BarGraphView extends GraphView
{
	public BarGraphView(Context context, String title)
	{
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom, float slot)
	{
		for (int i = 0; i < xs.length; i++)
			canvas.drawRect(xs[i] - slot * 0.4f, ys[i], xs[i] + slot * 0.4f, bottom, paint);
	}
}
