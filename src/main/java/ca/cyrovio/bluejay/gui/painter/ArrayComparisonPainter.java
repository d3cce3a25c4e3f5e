package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.gui.ArrayViewer;

/**
 * Paints the difference of the first two experiments, second minus first.
 */
public class ArrayComparisonPainter extends ArrayPainter {

	protected double getValue(ArrayViewer viewer, int row) {
		return viewer.getValue(row, 1) - viewer.getValue(row, 0);
	}
}
