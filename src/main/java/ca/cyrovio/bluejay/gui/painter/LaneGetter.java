package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.gui.util.Debug;

/**
 * A painter that asks a LaneManager for lanes.
 */
public abstract class LaneGetter {

	/**
	 * Requests each named lane at the level of detail.
	 */
	public void requestLanes(LaneManager laneManager, Object requester, int lod, String[] names) {
		for (int i = 0; i < names.length; i++) {
			if (Debug.DEBUG)
				System.err.println(requester + " requests " + names[i] + " at LOD " + lod);
			laneManager.requestLane(names[i], lod);
		}
	}
}
