/*
 * Holds one chart point for the GraphView library, with x and y returned through
 * GraphViewDataInterface and an optional date string.
 */
package nordelio.hipposystem.hippohome;

import com.jjoe64.graphview.GraphViewDataInterface;

public class GraphViewData implements GraphViewDataInterface {
	private double x, y;
    private String date;

	/**
	 * Leaves date null, so getDate returns null for points built this way.
	 */
	public GraphViewData(double x, double y){
		this.x = x;
		this.y = y;
	}
    public GraphViewData(double x, double y, String date){
        this.x = x;
        this.y = y;
        this.date = date;
    }

	@Override
	public double getX() {
		return this.x;
	}
	@Override
	public double getY() {
		return this.y;
	}

    public String getDate() {
        return date;
    }
}
