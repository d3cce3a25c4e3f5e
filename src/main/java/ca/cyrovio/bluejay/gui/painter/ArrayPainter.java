package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.ArrayViewer;
import ca.cyrovio.bluejay.gui.MaskPainter;

import java.awt.Color;

/**
 * Paints a gene's expression value in the array lane: red for a value above zero, green below,
 * brighter the larger it is. This painter shows the first experiment.
 */
public class ArrayPainter extends AGAVEPainter {
	/**
	 * A value of this size or more is drawn at full brightness.
	 */
	private static final double FULL = 2.5;

	/**
	 * The value drawn for a row of the table.
	 */
	protected double getValue(ArrayViewer viewer, int row) {
		return viewer.getValue(row, 0);
	}

	public void paint(AbstractLinearGraphics alg, DTDElementInstance dei, LaneManager laneManager) throws Exception {
		Integer row = (Integer) alg.getArrayViewer().getGBToLocMap().get(getPrimaryID(dei));
		double[] lane = laneManager.getLane("array lane", alg.getLOD());
		if (row == null || lane == null)
			return;
		double value = getValue(alg.getArrayViewer(), row.intValue());
		if (Double.isNaN(value))
			return;
		int[] range = alg.isInTextMode() ? getOrigFeatureRange(dei) : getFeatureRange(dei);
		int level = 80 + (int) (175 * Math.min(1.0, Math.abs(value) / FULL));
		Color origColor = alg.getColor();
		alg.setColor(value >= 0 ? new Color(level, 0, 0) : new Color(0, level, 0));
		alg.fillRect(dei.getTarget(), Math.min(range[0], range[1]), Math.max(range[0], range[1]), lane[0], lane[1]);
		alg.setColor(origColor);
	}

	/**
	 * Nothing to prepare: a gene's row is looked up when it is painted, as expression data may
	 * be loaded after the document. Unlike the super method, this masks no children.
	 */
	public void preProcess(AbstractLinearGraphics alg, MaskPainter mp, DTDElementInstance dei) {
	}

	public void updateLegendItem(AbstractLinearGraphics alg, DTDElementInstance dei, LaneManager laneManager) {
		requestLanes(laneManager, this, alg.getLOD(), new String[] { "array lane" });
	}
}
