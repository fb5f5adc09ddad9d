/*
 * Defines each building as a fixed pair of points built from plain numbers. In every constant, the
 * start point is lower than the end point in both coordinates, so each pair marks two opposite
 * corners of a box.
 */
package strategy.mmo.ramses.enums;

import strategy.mmo.ramses.ds.WkPoint;

public enum Buildings {

	MARKET(new WkPoint(65, 55), new WkPoint(95, 72)), CASTLE(new WkPoint(62.5, 16),
			new WkPoint(97, 40)), ACADEMY(
			new WkPoint(27, 33), new WkPoint(55, 49)), SIEGEWORKSHOP(
			new WkPoint(62.5, 41), new WkPoint(95, 53)), VILLAGE(new WkPoint(0,
			62), new WkPoint(26, 78)), CITY_WALL(new WkPoint(27, 55),
			new WkPoint(55, 75)), BARRACKS(new WkPoint(12.5, 15),
			new WkPoint(37.5, 32));

	/**
	 * Set once by the constructor and returned as the same instances by the getters, so any caller
	 * shares the points held by the constant.
	 */
	WkPoint startPoint, endPoint;

	private Buildings(WkPoint startPoint, WkPoint endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	/**
	 * @return the startPoint
	 */
	public WkPoint getStartPoint() {
		return startPoint;
	}

	/**
	 * @return the endPoint
	 */
	public WkPoint getEndPoint() {
		return endPoint;
	}

}
