package ca.cyrovio.bluejay.gui.painter;

import java.util.Hashtable;

/**
 * Named lanes {top, bottom}, in pixels above the backbone. Lanes are allocated once each, in the
 * order they are requested, stacking away from the backbone: names containing "egative" below
 * it, all others above.
 */
public class LaneManager {
	private static final double FIRST = 4, SPACE = 2;

	private Hashtable lanes = new Hashtable();		// name -> double[] {top, bottom}
	private Hashtable lods = new Hashtable();		// name -> Integer level of detail
	private double above, below;

	public LaneManager() {
		clear();
	}

	/**
	 * Allocates the lane unless it exists.
	 */
	public void requestLane(String name, int lod) {
		if (lanes.containsKey(name))
			return;
		double height = 10;
		if (name.indexOf("label") >= 0)
			height = 12;
		else if (name.indexOf("translation") >= 0)
			height = 14;
		else if (name.indexOf("waypoint") >= 0)
			height = 16;
		double[] lane;
		if (name.indexOf("egative") >= 0) {
			lane = new double[] { -below, -below - height };
			below += height + SPACE;
		}
		else {
			lane = new double[] { above + height, above };
			above += height + SPACE;
		}
		lanes.put(name, lane);
		lods.put(name, new Integer(lod));
	}

	/**
	 * The lane if it was requested at this level of detail, else null.
	 */
	public double[] getLane(String name, int lod) {
		Integer requested = (Integer) lods.get(name);
		return requested != null && requested.intValue() == lod ? (double[]) lanes.get(name) : null;
	}

	/**
	 * The lane at whatever level of detail it was requested, null if it was not.
	 */
	public double[] getLane(String name) {
		return (double[]) lanes.get(name);
	}

	public void clear() {
		lanes.clear();
		lods.clear();
		above = FIRST;
		below = FIRST;
	}

	/**
	 * The distance of the farthest lane edge from the backbone.
	 */
	public int getExtent() {
		return (int) Math.max(above, below);
	}
}
