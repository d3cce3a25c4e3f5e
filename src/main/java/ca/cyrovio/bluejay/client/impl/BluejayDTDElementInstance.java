/*
 * A DOM element node that also carries drawing state. BluejayDocument creates one for every
 * element the parser builds. BluejayParser then fills in its XPointer and painter, and in a
 * comparison its slave number and length ratio. The other fields are plain values, 0, false or
 * null until a caller sets them. The target is the only derived value: an element whose target is
 * unset inherits one from its ancestors.
 */
package ca.cyrovio.bluejay.client.impl;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.gui.comparison.LinkingLineInfo;
import ca.cyrovio.bluejay.gui.painter.AGAVEPainter;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.Node;

/**
 * A parsed element with the drawing state its painters keep in it: range, lane, family, link,
 * frame, angle and linking lines.
 */
public class BluejayDTDElementInstance extends ElementNSImpl implements DTDElementInstance {
	/**
	 * -1 means unset, and getTarget then asks the parent, so setting -1 again goes back to
	 * inheriting.
	 */
	private int target = -1;
	/**
	 * Stays 0 unless a comparison parse sets it.
	 */
	private int slaveNum = 0;
	/**
	 * Stays 1.0 outside comparisons. A comparison parse sets it to the contig length over the
	 * first pooled genome's length, for example 5000 / 10000 = 0.5.
	 */
	private double lenRatio = 1.0;
	private AGAVEPainter painter;
	private String xpointer;
	/**
	 * Starts visible. isModelVisible counts every nonzero value as visible.
	 */
	private int visibility = 1;

	/**
	 * Feature range in bases, both 0 until set.
	 */
	private int start, end;
	private double[] lane;
	private String goClass;
	private DTDElementInstance linkDei;
	private int frame;
	private boolean isComplement;
	private boolean linked, linkedReverse;
	private double angle;
	private LinkingLineInfo linkingLineInfo, linkingLineReverseInfo;
	private LinkingLineInfo[] linkingLineInfoArray;

	public BluejayDTDElementInstance(CoreDocumentImpl doc, String namespaceURI, String qualifiedName) {
		super(doc, namespaceURI, qualifiedName);
	}

	/**
	 * The element's own target, else its parent's; -1 at the top.
	 */
	public int getTarget() {
		// Walks up the ancestors until one has its own target. For example, a gene with no target
		// under a contig with target 2 answers 2.
		if (target != -1)
			return target;
		// The walk ends at -1 when the parent is null, the Document, or any node that is not a
		// DTDElementInstance.
		Node parent = getParentNode();
		return parent instanceof DTDElementInstance ? ((DTDElementInstance) parent).getTarget() : -1;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public int getSlaveNum() {
		return slaveNum;
	}

	public void setSlaveNum(int slaveNum) {
		this.slaveNum = slaveNum;
	}

	public double getLenRatio() {
		return lenRatio;
	}

	public void setLenRatio(double lenRatio) {
		this.lenRatio = lenRatio;
	}

	public AGAVEPainter getPainter() {
		return painter;
	}

	public void setPainter(AGAVEPainter painter) {
		this.painter = painter;
	}

	public String getXPointer() {
		return xpointer;
	}

	public void setXPointer(String xpointer) {
		this.xpointer = xpointer;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public boolean isModelVisible() {
		// Any value other than 0 counts as visible, not just 1.
		return visibility != 0;
	}

	/**
	 * The element_id attribute that waypoints are keyed by.
	 */
	public String getWaypointElementID() {
		return getAttribute("element_id");
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public double[] getLane() {
		return lane;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show here.
	 */
	public void setLane(double[] lane) {
		this.lane = lane;
	}

	public String getGoClass() {
		return goClass;
	}

	public void setGoClass(String goClass) {
		this.goClass = goClass;
	}

	public DTDElementInstance getLinkDei() {
		return linkDei;
	}

	public void setLinkDei(DTDElementInstance linkDei) {
		this.linkDei = linkDei;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public boolean isComplement() {
		return isComplement;
	}

	/**
	 * fillArrowShape reads this flag to decide whether an arrow points to the start or the end of
	 * the feature.
	 */
	public void setIsComplement(boolean isComplement) {
		this.isComplement = isComplement;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	public boolean isLinkedReverse() {
		return linkedReverse;
	}

	public void setLinkedReverse(boolean linkedReverse) {
		this.linkedReverse = linkedReverse;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public LinkingLineInfo getLinkingLineInfo() {
		return linkingLineInfo;
	}

	public void setLinkingLineInfo(LinkingLineInfo linkingLineInfo) {
		this.linkingLineInfo = linkingLineInfo;
	}

	public LinkingLineInfo getLinkingLineReverseInfo() {
		return linkingLineReverseInfo;
	}

	public void setLinkingLineReverseInfo(LinkingLineInfo linkingLineReverseInfo) {
		this.linkingLineReverseInfo = linkingLineReverseInfo;
	}

	public LinkingLineInfo[] getLinkingLineInfoArray() {
		return linkingLineInfoArray;
	}

	public void setLinkingLineInfoArray(LinkingLineInfo[] linkingLineInfoArray) {
		this.linkingLineInfoArray = linkingLineInfoArray;
	}
}
