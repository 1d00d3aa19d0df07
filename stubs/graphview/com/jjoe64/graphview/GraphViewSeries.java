/*
 * Stand-in for GraphView 3.x (com.jjoe64.graphview, not served by any registry): a series of points
 * with its drawing style.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewSeries
{
	public static class GraphViewSeriesStyle
	{
		public int color = Color.BLUE;
		public int thickness = 3;
	}

	final GraphViewDataInterface[] values;
	private final GraphViewSeriesStyle style = new GraphViewSeriesStyle();

	public GraphViewSeries(GraphViewDataInterface[] values)
	{
		this.values = values;
	}

	public GraphViewSeriesStyle getStyle()
	{
		return style;
	}
}
