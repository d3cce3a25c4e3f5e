package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.gui.ArrayViewer;

/**
 * Paints the experiment the player is at.
 */
public class ArrayPlayerPainter extends ArrayPainter {

	protected double getValue(ArrayViewer viewer, int row) {
		return viewer.getValue(row, viewer.getCurrentColumn());
	}
}
