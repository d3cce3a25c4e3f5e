package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.TargetAppearance;
import ca.cyrovio.bluejay.client.lineartarget.CircularLinearTarget;
import ca.cyrovio.bluejay.client.lineartarget.TextLinearTarget;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.BluejayDObjectList;
import ca.cyrovio.bluejay.gui.comparison.ComparisonPool;
import ca.cyrovio.bluejay.gui.comparison.Genome;
import ca.cyrovio.bluejay.gui.menu.ComparisonMenuManager;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Draws the backbone of the master's target: a line, or a circle, with a ruler, the chromosomes
 * in their colours and their centromeres; in text mode the bases as letters.
 */
public class BasicTargetPainter extends AbstractTargetPainter {
	/**
	 * Length of the master genome.
	 */
	public static int targetLength;

	private static final Font RULER_FONT = new Font("SansSerif", Font.PLAIN, 9);
	private static final Font BASE_FONT = new Font("Monospaced", Font.PLAIN, 12);

	public BasicTargetPainter(LaneManager laneManager) {
		super(laneManager);
	}

	public void paint(AbstractLinearGraphics alg, DTDElementInstance dei) throws Exception {
		if (dei.getSlaveNum() != 0)
			return;
		int target = dei.getTarget();
		LinearTarget t = alg.getTarget(target);
		BluejayDObjectList dlist = alg.getVisibilityManager().getDList();
		TargetAppearance appearance = (TargetAppearance) alg.getTargetAppearances().elementAt(target);
		int min = appearance.getMinPosition(), max = appearance.getMaxPosition();
		int from = Math.max(min, t.getVisibleStart()), to = Math.min(max, t.getVisibleEnd());
		Color origColor = alg.getColor();

		// In a circular comparison the backbone turns with the master genome.
		ComparisonPool pool = dlist.getComparisonPool();
		if (t instanceof CircularLinearTarget && ComparisonMenuManager.isComparison && pool.getPoolSize() > 1)
			((CircularLinearTarget) t).setMainStartAngle(((Genome) pool.getSeqsFromPool().elementAt(0)).getStartAngle());

		alg.setColor(Color.black);
		if (!(t instanceof TextLinearTarget))
			alg.fillRect(target, min, max, 1, -1);

		// chromosomes and their centromeres, while this contig's genome is the master: after a new
		// master is specified every contig counts as slave 0
		Vector centromeres = new Vector();
		Color[] colors = dlist.getChrColors();
		int chr = 0;
		Node first = pool.isPoolEmpty() || dei.getOwnerDocument()
			== ((Genome) pool.getSeqsFromPool().elementAt(0)).getRootNode().getOwnerDocument() ? dei.getFirstChild() : null;
		for (Node n = first; n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"chromosome".equals(n.getLocalName()))
				continue;
			Element e = (Element) n;
			alg.setColor(colors[chr++]);
			alg.fillRect(target, Integer.parseInt(e.getAttribute("least_start")),
						 Integer.parseInt(e.getAttribute("greatest_end")), 2, -2);
			if (e.getAttribute("centromere").length() > 0)
				centromeres.add(new Integer(e.getAttribute("centromere")));
		}
		alg.setColor(Color.black);
		if (dlist.isDrawingCentromeres()) {
			for (int i = 0; i < centromeres.size(); i++) {
				int c = ((Integer) centromeres.elementAt(i)).intValue();
				alg.drawLine(target, c, c, 6, -6);
			}
		}
		// the bases go over the chromosomes, which would hide them
		if (t instanceof TextLinearTarget) {
			String bases = ((TextLinearTarget) t).getSequence(0);
			for (int p = from; p <= to && p <= bases.length(); p++)
				alg.drawString(target, bases.substring(p - 1, p), BASE_FONT, p, 3, -3, 0);
		}

		// ruler: ticks on the backbone, numbers below the lowest lane
		double raw = (to - from + 1) / 10.0;
		int step = (int) Math.max(1, Math.pow(10, Math.floor(Math.log10(raw))));
		if (raw / step >= 5)
			step *= 5;
		else if (raw / step >= 2)
			step *= 2;
		double numbers = -getLaneManager().getExtent() - 2;
		for (int p = (from + step - 1) / step * step; p <= to; p += step) {
			alg.drawLine(target, p, p, 3, -3);
			alg.drawString(target, Integer.toString(p), RULER_FONT, p, numbers, numbers - 10, 0);
		}
		alg.setColor(origColor);
	}
}
