/*
 * Describes a rectangular clickable area of a panel by a start and an end point on a 0–100 scale,
 * gives its size as fractions of the panel, and tests touches against it. For example, start
 * (10,10) and end (50,50) give a width ratio of 0.4.
 */
package strategy.mmo.ramses.ds;

public class PanelBuilding {
	
	private static final double WIDTH=100, HEIGHT=100;
	
	private  WkPoint pointStart, pointEnd;
	
	//Start and end points
	public  PanelBuilding(WkPoint object1,WkPoint object2) {
		pointStart=object1;
		pointEnd=object2;
	}
	
	/**
	 * Width = End-Start
	 * 
	 * */
	
	public double getWidthRatio() {
		return (pointEnd.getX()-pointStart.getX())/WIDTH;
	}
	
	
	/***
	 * Height = End-Start
	 * 
	 */
	public double getHeightRatio() {
		return (pointEnd.getY()-pointStart.getY())/HEIGHT;
	}
	
	/**
	 * Touches are expected as fractions from 0 to 1 and are scaled by 100; the bounds are
	 * exclusive, so for start (10,10) and end (50,50), (0.3,0.3) hits and (0.1,0.3) misses.
	 */
	public boolean isClicked(double touch_x,double touch_y){
		double x_perc= touch_x*100;
		double y_perc= touch_y*100;
		
		if(x_perc>pointStart.getX()&&x_perc<pointEnd.getX()&&y_perc>pointStart.getY()&&y_perc<pointEnd.getY()) {
			return true;
		} else {
			return false;
		}
	}

	public WkPoint getPointStart() {
		return pointStart;
	}

	public void setPointStart(WkPoint pointStart) {
		this.pointStart = pointStart;
	}

	public WkPoint getPointEnd() {
		return pointEnd;
	}

	public void setPointEnd(WkPoint pointEnd) {
		this.pointEnd = pointEnd;
	}
	
}
