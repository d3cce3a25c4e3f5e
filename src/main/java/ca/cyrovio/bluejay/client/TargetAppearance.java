package ca.cyrovio.bluejay.client;

/**
 * How a target's backbone is drawn: the range its ruler covers.
 */
public class TargetAppearance {
	private int minPosition = 1;
	private int maxPosition = 1;

	public int getMinPosition() {
		return minPosition;
	}

	public void setMinPosition(int minPosition) {
		this.minPosition = minPosition;
	}

	public int getMaxPosition() {
		return maxPosition;
	}

	public void setMaxPosition(int maxPosition) {
		this.maxPosition = maxPosition;
	}
}
