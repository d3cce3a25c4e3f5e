package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.MaskPainter;
import ca.cyrovio.bluejay.gui.menu.ComparisonMenuManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The painter of structural elements, which draw nothing themselves, and the base of the
 * painters that draw: masking, feature ranges and ids.
 */
public class AGAVEPainter extends LaneGetter {
	/**
	 * The frame of the gene being laid out or painted.
	 */
	protected static int APPEARFRAME;

	/**
	 * How many slave genomes have lanes.
	 */
	private static int slaveLanes = 0;

	public static void allocateSlaveLane(int slaves) {
		slaveLanes = slaves;
	}

	public static int getAllocateSlaveLane() {
		return slaveLanes;
	}

	public void paint(AbstractLinearGraphics alg, DTDElementInstance dei) throws Exception {
	}

	public void updateLegendItem(AbstractLinearGraphics alg, DTDElementInstance dei) throws Exception {
	}

	/**
	 * Painters of lower priority paint first; 0 is never masked.
	 */
	public int getPriority() {
		return 0;
	}

	public String getLegendLabel(DTDElementInstance dei) {
		return null;
	}

	/**
	 * The element's label and range.
	 */
	public String getToolTip(DTDElementInstance dei) {
		int[] range = getOrigFeatureRange(dei);
		String label = dei.getAttribute("label");
		return range == null ? label : label + " " + range[0] + ".." + range[1];
	}

	/**
	 * Adds the element to the mask painter when this painter draws, then lets each element
	 * child's painter do the same.
	 */
	public void preProcess(AbstractLinearGraphics alg, MaskPainter mp, DTDElementInstance dei) {
		if (getPriority() > 0 && mp != null)
			mp.addElement(dei, getFeatureRange(dei));
		for (Node n = dei.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof DTDElementInstance) {
				DTDElementInstance child = (DTDElementInstance) n;
				child.getPainter().preProcess(alg, mp, child);
			}
		}
	}

	/**
	 * {least_start, greatest_end} of the element's seq_location, reversed on the complement
	 * strand; null without one.
	 */
	public int[] getOrigFeatureRange(DTDElementInstance dei) {
		Element loc = getChild(dei, "seq_location");
		if (loc == null)
			return null;
		int start = Integer.parseInt(loc.getAttribute("least_start"));
		int end = Integer.parseInt(loc.getAttribute("greatest_end"));
		if ("true".equals(loc.getAttribute("is_on_complement")))
			return new int[] { end, start };
		return new int[] { start, end };
	}

	/**
	 * The original range, scaled to the master's length when scaling.
	 */
	public int[] getFeatureRange(DTDElementInstance dei) {
		int[] range = getOrigFeatureRange(dei);
		double ratio = dei.getLenRatio();
		if (range != null && ComparisonMenuManager.isScaling && ratio != 1.0) {
			range[0] = (int) (range[0] / ratio);
			range[1] = (int) (range[1] / ratio);
		}
		return range;
	}

	/**
	 * The id of the element's first xref, null without one.
	 */
	public String getPrimaryID(DTDElementInstance dei) {
		Element xrefs = getChild(dei, "xrefs");
		Element xref = xrefs == null ? null : getChild(xrefs, "xref");
		return xref == null ? null : xref.getAttribute("id");
	}

	// The first element child with the local name, null if none.
	private Element getChild(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName()))
				return (Element) n;
		}
		return null;
	}
}
