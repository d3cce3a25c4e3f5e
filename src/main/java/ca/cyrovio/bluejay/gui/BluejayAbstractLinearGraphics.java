package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.gui.painter.LinkingLinePainter;

import java.util.Hashtable;

/**
 * The graphics of the genome view, with the painter of the linking lines between genes.
 */
public class BluejayAbstractLinearGraphics extends AbstractLinearGraphics {
	private LinkingLinePainter llPainter;

	public BluejayAbstractLinearGraphics() {
		llPainter = new LinkingLinePainter(this);
		llPainter.setShowingFamilies(new Hashtable());
		llPainter.setShowingParsomes(new Hashtable());
	}

	public LinkingLinePainter getLLPainter() {
		return llPainter;
	}
}
