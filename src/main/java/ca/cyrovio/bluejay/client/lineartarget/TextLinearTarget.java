package ca.cyrovio.bluejay.client.lineartarget;

import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.gui.painter.LaneManager;

import java.util.Vector;

/**
 * A linear target that shows the bases as letters, CHAR_WIDTH pixels a base.
 */
public class TextLinearTarget extends LinearTarget {
	public static final int CHAR_WIDTH = 10;
	private Vector sequences;

	/**
	 * @param sequences the bases of each genome, indexed by slave number
	 */
	public TextLinearTarget(Vector sequences) {
		this.sequences = sequences;
		scale = 1.0 / CHAR_WIDTH;
	}

	/**
	 * @param sequences the bases of each genome, indexed by slave number
	 */
	public void setSequences(Vector sequences) {
		this.sequences = sequences;
	}

	public String getSequence(int slaveNum) {
		return (String) sequences.elementAt(slaveNum);
	}

	public double calculateIdealScale(int length, int visibleSize, LaneManager lanes, int margin) {
		return 1.0 / CHAR_WIDTH;
	}
}
