package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.LinearTarget;

import java.util.Vector;

/**
 * The targets of the view, what range of each is visible, and the mask painters that paint
 * them.
 */
public class VisibilityManager {
	private BluejayDObjectList dlist;
	private LinearTarget[] targets = new LinearTarget[1];
	private Vector maskPainters = new Vector();

	public VisibilityManager(BluejayDObjectList dlist) {
		this.dlist = dlist;
	}

	public BluejayDObjectList getDList() {
		return dlist;
	}

	public MaskPainter getMaskPainter(int index) {
		return (MaskPainter) maskPainters.elementAt(index);
	}

	public int getNumMaskPainters() {
		return maskPainters.size();
	}

	public void addMaskPainter(MaskPainter mp) {
		maskPainters.add(mp);
	}

	/**
	 * Forgets the mask painters of the last document.
	 */
	public void clear() {
		maskPainters.clear();
	}

	public LinearTarget[] getVisibleTargets() {
		return targets;
	}

	public void setTarget(int index, LinearTarget target) {
		targets[index] = target;
	}

	/**
	 * Sets the scale of every target.
	 */
	public void setScale(double scale) {
		for (int i = 0; i < targets.length; i++)
			targets[i].setScale(scale);
	}

	public void setVisibleRange(int target, int start, int end) {
		targets[target].setVisiblePositionRange(start, end);
	}
}
