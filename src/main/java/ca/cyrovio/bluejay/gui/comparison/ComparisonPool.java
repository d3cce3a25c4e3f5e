package ca.cyrovio.bluejay.gui.comparison;

import java.awt.Color;
import java.util.Vector;

/**
 * The genomes being compared: the master at index 0, then the slaves, each at the index of its
 * genome number.
 */
public class ComparisonPool {
	private Vector seqs = new Vector();
	private int targetNum = -1;
	private Color[] colorPool = { Color.blue, new Color(0, 150, 0), Color.orange.darker(),
								  Color.magenta, Color.cyan.darker() };

	public void addSeqToPool(Genome genome) {
		seqs.add(genome);
	}

	public void removeSeqFromPool(int index) {
		seqs.removeElementAt(index);
	}

	public void emptyPool() {
		seqs.clear();
	}

	public int getPoolSize() {
		return seqs.size();
	}

	public boolean isPoolEmpty() {
		return seqs.isEmpty();
	}

	/**
	 * The live vector of the pool's genomes.
	 */
	public Vector getSeqsFromPool() {
		return seqs;
	}

	/**
	 * The target the comparison is drawn on; -1 while unset.
	 */
	public int getTargetNum() {
		return targetNum;
	}

	public void setTargetNum(int targetNum) {
		this.targetNum = targetNum;
	}

	/**
	 * The colours slaves take in turn.
	 */
	public Color[] getColorPool() {
		return colorPool;
	}

	/**
	 * The master red, slave i the (i-1)th colour of the pool, cycling.
	 */
	public void updateGenomeColor() {
		for (int i = 0; i < seqs.size(); i++) {
			Genome genome = (Genome) seqs.elementAt(i);
			genome.setGenomeColor(i == 0 ? Color.red : colorPool[(i - 1) % colorPool.length]);
		}
	}
}
