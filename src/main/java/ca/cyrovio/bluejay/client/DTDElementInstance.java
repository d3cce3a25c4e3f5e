package ca.cyrovio.bluejay.client;

import ca.cyrovio.bluejay.gui.painter.AGAVEPainter;

import org.w3c.dom.Element;

/**
 * Every parsed element: its place in the document, the target and genome it is drawn on, and its
 * painter.
 */
public interface DTDElementInstance extends Element {

	/**
	 * Index of the target the element is drawn on; an element with no target of its own answers
	 * its parent's, -1 at the top.
	 */
	public int getTarget();

	public void setTarget(int target);

	/**
	 * 0 for the master genome, n for slave n.
	 */
	public int getSlaveNum();

	public void setSlaveNum(int slaveNum);

	/**
	 * Length of the element's genome over the master's length.
	 */
	public double getLenRatio();

	public AGAVEPainter getPainter();

	public void setPainter(AGAVEPainter painter);

	public String getXPointer();

	public void setXPointer(String xpointer);

	/**
	 * 1 visible, 0 hidden.
	 */
	public int getVisibility();

	public void setVisibility(int visibility);

	public boolean isModelVisible();
}
