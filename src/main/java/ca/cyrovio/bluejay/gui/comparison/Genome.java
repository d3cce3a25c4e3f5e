package ca.cyrovio.bluejay.gui.comparison;

import com.simonstl.sax.xlink.LinkSet;

import java.awt.Color;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * One genome of a comparison: where it came from, its place in the comparison pool, its length
 * against the master's, and how it is drawn.
 */
public class Genome {
	/**
	 * The circular target's default start angle: position 0 at the top.
	 */
	private static final double DEFAULT_START_ANGLE = 270.0;

	private URL urlLocation;
	private int genomeNum;
	private String genomeName;
	private Color genomeColor;
	private int genomeLen;
	private double lenRatio = 1.0;
	private double rotateAngle;
	private double startAngle = DEFAULT_START_ANGLE;
	private Node rootNode;
	private LinkSet outXLinks;
	private Hashtable gcPool;
	private boolean completeSequence = true;

	public Genome(URL urlLocation, int genomeNum) {
		this.urlLocation = urlLocation;
		this.genomeNum = genomeNum;
	}

	public URL getUrlLocation() {
		return urlLocation;
	}

	public int getGenomeNum() {
		return genomeNum;
	}

	public void setGenomeNum(int genomeNum) {
		this.genomeNum = genomeNum;
	}

	public String getGenomeName() {
		return genomeName;
	}

	public void setGenomeName(String genomeName) {
		this.genomeName = genomeName;
	}

	public Color getGenomeColor() {
		return genomeColor;
	}

	public void setGenomeColor(Color genomeColor) {
		this.genomeColor = genomeColor;
	}

	public int getGenomeLen() {
		return genomeLen;
	}

	public void setGenomeLen(int genomeLen) {
		this.genomeLen = genomeLen;
	}

	public double getLenRatio() {
		return lenRatio;
	}

	public void setLenRatio(double lenRatio) {
		this.lenRatio = lenRatio;
	}

	public double getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(double rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	/**
	 * The angle on the circular target where the genome's position 0 lies.
	 */
	public double getStartAngle() {
		return startAngle;
	}

	/**
	 * Turns the genome by rotation degrees, clockwise from the default start angle.
	 */
	public void setStartAngle(int rotation) {
		startAngle = (DEFAULT_START_ANGLE + rotation) % 360.0;
	}

	/**
	 * Back to the circular target's default, so that reset genomes line up at the top.
	 */
	public void resetStartAngle() {
		startAngle = DEFAULT_START_ANGLE;
	}

	public Node getRootNode() {
		return rootNode;
	}

	public void setRootNode(Node rootNode) {
		this.rootNode = rootNode;
	}

	public LinkSet getOutXLinks() {
		return outXLinks;
	}

	public void setOutXLinks(LinkSet outXLinks) {
		this.outXLinks = outXLinks;
	}

	public Hashtable getGcPool() {
		return gcPool;
	}

	public void setGcPool(Hashtable gcPool) {
		this.gcPool = gcPool;
	}

	public void setCompleteSequence(boolean completeSequence) {
		this.completeSequence = completeSequence;
	}
}
