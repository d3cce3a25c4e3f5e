package ca.cyrovio.bluejay.client;

import ca.cyrovio.bluejay.gui.painter.LaneManager;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The coordinate system of one target: a horizontal backbone. Positions are bases, lanes are
 * heights above the backbone in pixels (negative lanes lie below it).
 */
public class LinearTarget {
	public static final int LINEAR = 108, PILL = 112;

	protected double scale = 1.0;			// bases per pixel
	protected int maxPosition = 1;
	protected int visibleStart = 1, visibleEnd = 1;
	protected double originX, originY;

	public int getShape() {
		return LINEAR;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public int getMaxPosition() {
		return maxPosition;
	}

	public void setMaxPosition(int maxPosition) {
		this.maxPosition = maxPosition;
	}

	/**
	 * Makes the whole target visible, 1 to its maximum position.
	 */
	public void clearVisiblePositionRange() {
		setVisiblePositionRange(1, maxPosition);
	}

	public void setVisiblePositionRange(int start, int end) {
		visibleStart = start;
		visibleEnd = end;
	}

	public int getVisibleStart() {
		return visibleStart;
	}

	public int getVisibleEnd() {
		return visibleEnd;
	}

	/**
	 * The scale that fits length bases into the visible size less a margin at each end.
	 */
	public double calculateIdealScale(int length, int visibleSize, LaneManager lanes, int margin) {
		return length / (double) (visibleSize - 2 * margin);
	}

	/**
	 * Sets the left end of the visible backbone.
	 */
	public void setOrigin(double x, double y) {
		originX = x;
		originY = y;
	}

	public Point2D getPoint(int position, double lane) {
		return new Point2D.Double(originX + (position - visibleStart) / scale, originY - lane);
	}

	/**
	 * The area a feature from start to end fills between the two lane heights.
	 */
	public Shape getArea(int start, int end, double top, double bottom) {
		Point2D a = getPoint(start, top), b = getPoint(end + 1, bottom);
		return new Rectangle2D.Double(a.getX(), a.getY(), b.getX() - a.getX(), b.getY() - a.getY());
	}
}
