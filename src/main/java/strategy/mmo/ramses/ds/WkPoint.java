package strategy.mmo.ramses.ds;

/**
 * A point in percent of the panel picture.
 */
public class WkPoint {

	private double x, y;

	public WkPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
