package ca.cyrovio.bluejay.gui.painter;

/**
 * The painter of an element that is a target: it holds the lanes drawn along it.
 */
public abstract class AbstractTargetPainter extends AGAVEPainter {
	private LaneManager laneManager;

	public AbstractTargetPainter(LaneManager laneManager) {
		this.laneManager = laneManager;
	}

	public LaneManager getLaneManager() {
		return laneManager;
	}

	public int getPriority() {
		return 10;
	}
}
