/*
 * Stand-in for GraphView 3.x (com.jjoe64.graphview, not served by any registry): series drawn as a line.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;

public class LineGraphView extends GraphView
{
	public LineGraphView(Context context, String title)
	{
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom, float slot)
	{
		for (int i = 1; i < xs.length; i++)
			canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
	}
}
