/*
 * Stand-in for GraphView 3.x (com.jjoe64.graphview, not served by any registry): a View that draws
 * its title, the grid with the given labels and its series; subclasses draw the series' shape.
 */
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public abstract class GraphView extends View
{
	public static class GraphViewStyle
	{
		int gridColor = Color.GRAY;
		int horizontalLabelsColor = Color.WHITE;
		int verticalLabelsColor = Color.WHITE;

		public void setGridColor(int color) { gridColor = color; }
		public void setHorizontalLabelsColor(int color) { horizontalLabelsColor = color; }
		public void setVerticalLabelsColor(int color) { verticalLabelsColor = color; }
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private String[] horizontalLabels = new String[0];
	private String[] verticalLabels = new String[0];
	private double maxY = 1, minY = 0;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title)
	{
		super(context);
		this.title = title;
	}

	public GraphViewStyle getGraphViewStyle() { return style; }
	public void addSeries(GraphViewSeries s) { series.add(s); invalidate(); }
	public void setHorizontalLabels(String[] labels) { horizontalLabels = labels; }
	public void setVerticalLabels(String[] labels) { verticalLabels = labels; }

	public void setManualYAxisBounds(double max, double min)
	{
		maxY = max;
		minY = min;
	}

	/** Draws one series inside the plot area, with values already mapped to it. */
	protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom, float slot);

	@Override
	protected void onDraw(Canvas canvas)
	{
		float text = Math.max(12, getHeight() / 30f);
		paint.setTextSize(text);
		float left = text * 4, top = text * 2, right = getWidth() - text, bottom = getHeight() - text * 2;

		paint.setColor(style.horizontalLabelsColor);
		canvas.drawText(title, left, text * 1.2f, paint);

		paint.setStrokeWidth(1);
		for (int i = 0; i < verticalLabels.length; i++)
		{
			float y = verticalLabels.length == 1 ? bottom : top + (bottom - top) * i / (verticalLabels.length - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(style.verticalLabelsColor);
			canvas.drawText(verticalLabels[i], 0, y + text / 3, paint);
		}
		float slot = (right - left) / Math.max(1, horizontalLabels.length);
		paint.setColor(style.horizontalLabelsColor);
		for (int i = 0; i < horizontalLabels.length; i++)
			canvas.drawText(horizontalLabels[i], left + slot * i, getHeight() - text / 2, paint);

		double range = maxY - minY == 0 ? 1 : maxY - minY;
		for (GraphViewSeries s : series)
		{
			int n = s.values.length;
			float[] xs = new float[n], ys = new float[n];
			float step = (right - left) / Math.max(1, n);
			for (int i = 0; i < n; i++)
			{
				xs[i] = left + step * i + step / 2;
				ys[i] = (float) (bottom - (s.values[i].getY() - minY) / range * (bottom - top));
			}
			paint.setColor(s.getStyle().color);
			paint.setStrokeWidth(s.getStyle().thickness);
			drawSeries(canvas, xs, ys, bottom, step);
		}
	}
}
