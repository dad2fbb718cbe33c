/*
 * A plain mutable holder of a location, starting at the origin, and two game maps.
 */
package com.aldetor.client.other;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public class RightButtonsData {
	
	public Point location = new Point(0, 0);
	
	public Map mySavedGames = new HashMap();
	public Map myArbitratedGames = new HashMap();
}
