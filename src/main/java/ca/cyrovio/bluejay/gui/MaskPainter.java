package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.gui.painter.LaneManager;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The elements drawn on one target, in the order they were added: those with a range
 * (drawables, painted when they overlap the visible range) and those without (always drawn).
 * The arrays keep at least one unused null slot past their last element.
 */
public class MaskPainter {
	private static Logger logger = Logger.getLogger(MaskPainter.class);

	private DTDElementInstance rootNode;
	private LaneManager laneManager;
	private DTDElementInstance[] drawableElements = new DTDElementInstance[16];
	private DTDElementInstance[] alwaysDrawnElements = new DTDElementInstance[16];
	private int[] startIndex = new int[16], endIndex = new int[16];
	private int[] numElements = { 0, 0 };		// {always drawn, drawables}

	public MaskPainter(DTDElementInstance rootNode, LaneManager laneManager) {
		this.rootNode = rootNode;
		this.laneManager = laneManager;
	}

	/**
	 * Adds a drawable with its range, or an always drawn element when range is null.
	 */
	public void addElement(DTDElementInstance dei, int[] range) {
		if (range == null) {
			if (numElements[0] + 2 > alwaysDrawnElements.length)
				alwaysDrawnElements = (DTDElementInstance[]) grow(alwaysDrawnElements, new DTDElementInstance[alwaysDrawnElements.length * 2]);
			alwaysDrawnElements[numElements[0]++] = dei;
		}
		else {
			if (numElements[1] + 2 > drawableElements.length) {
				int length = drawableElements.length * 2;
				drawableElements = (DTDElementInstance[]) grow(drawableElements, new DTDElementInstance[length]);
				startIndex = (int[]) grow(startIndex, new int[length]);
				endIndex = (int[]) grow(endIndex, new int[length]);
			}
			drawableElements[numElements[1]] = dei;
			startIndex[numElements[1]] = range[0];
			endIndex[numElements[1]++] = range[1];
		}
	}

	private Object grow(Object from, Object to) {
		System.arraycopy(from, 0, to, 0, java.lang.reflect.Array.getLength(from));
		return to;
	}

	// Always drawn elements, then the drawables that overlap the visible range, by priority.
	private Vector getElementsToPaint(AbstractLinearGraphics alg, boolean all) {
		Vector elements = new Vector();
		for (int i = 0; i < numElements[0]; i++)
			elements.add(alwaysDrawnElements[i]);
		LinearTarget target = alg.getTarget(rootNode.getTarget());
		for (int i = 0; i < numElements[1]; i++) {
			DTDElementInstance dei = drawableElements[i];
			int[] range = { startIndex[i], endIndex[i] };
			// text mode draws the original ranges
			if (alg.isInTextMode())
				range = dei.getPainter().getOrigFeatureRange(dei);
			if (all || (Math.min(range[0], range[1]) <= target.getVisibleEnd()
						&& Math.max(range[0], range[1]) >= target.getVisibleStart()))
				elements.add(dei);
		}
		Vector sorted = new Vector();
		for (int i = 0; i < elements.size(); i++) {
			DTDElementInstance dei = (DTDElementInstance) elements.elementAt(i);
			int at = sorted.size();
			while (at > 0 && ((DTDElementInstance) sorted.elementAt(at - 1)).getPainter().getPriority()
				   > dei.getPainter().getPriority())
				at--;
			sorted.add(at, dei);
		}
		return sorted;
	}

	/**
	 * Lets every element's painter prepare its legend item and lanes.
	 */
	public void updateLegendItems(AbstractLinearGraphics alg) {
		Vector elements = getElementsToPaint(alg, true);
		for (int i = 0; i < elements.size(); i++) {
			DTDElementInstance dei = (DTDElementInstance) elements.elementAt(i);
			try {
				dei.getPainter().updateLegendItem(alg, dei);
			} catch (Exception e) {
				logger.error("Could not lay out " + dei.getXPointer() + ": " + e);
			}
		}
	}

	/**
	 * Paints the visible elements; an element that fails is logged and the rest are painted.
	 */
	public void paint(AbstractLinearGraphics alg) {
		Vector elements = getElementsToPaint(alg, false);
		for (int i = 0; i < elements.size(); i++) {
			DTDElementInstance dei = (DTDElementInstance) elements.elementAt(i);
			alg.setDTDElementInstance(dei);
			try {
				dei.getPainter().paint(alg, dei);
			} catch (Exception e) {
				logger.error("Could not paint " + dei.getXPointer() + ": " + e);
			}
		}
	}

	public DTDElementInstance getRootNode() {
		return rootNode;
	}

	public LaneManager getLaneManager() {
		return laneManager;
	}

	public DTDElementInstance[] getDrawableElements() {
		return drawableElements;
	}

	public DTDElementInstance[] getAlwaysDrawnElements() {
		return alwaysDrawnElements;
	}

	public int[] getNumElements() {
		return numElements;
	}

	public void setNumElements(int[] numElements) {
		this.numElements = numElements;
	}

	public int[] getStartIndex() {
		return startIndex;
	}

	public int[] getEndIndex() {
		return endIndex;
	}

	public void setElements(DTDElementInstance[] drawables, DTDElementInstance[] alwaysDrawn) {
		drawableElements = drawables;
		alwaysDrawnElements = alwaysDrawn;
	}

	public void setIndex(int[] starts, int[] ends) {
		startIndex = starts;
		endIndex = ends;
	}
}
