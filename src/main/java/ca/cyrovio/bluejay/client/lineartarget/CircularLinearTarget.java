package ca.cyrovio.bluejay.client.lineartarget;

import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.gui.painter.LaneManager;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A target drawn as a circle around its origin: position 0 lies at the main start angle (270
 * degrees, the top, by default) and positions run clockwise.
 */
public class CircularLinearTarget extends LinearTarget {
	private double mainStartAngle = 270.0;

	public int getShape() {
		return PILL;
	}

	public void setMainStartAngle(double mainStartAngle) {
		this.mainStartAngle = mainStartAngle;
	}

	public double getMainStartAngle() {
		return mainStartAngle;
	}

	/**
	 * The scale that fits the target and its outermost lane into the visible size.
	 */
	public double calculateIdealScale(int length, int visibleSize, LaneManager lanes, int margin) {
		double radius = visibleSize / 2.0 - lanes.getExtent() - margin;
		return length / (2 * Math.PI * radius);
	}

	private double getAngle(double position) {
		return position / maxPosition * 360.0 + mainStartAngle;
	}

	public Point2D getPoint(int position, double lane) {
		return getPointAtAngle(getAngle(position), lane);
	}

	/**
	 * The point at an angle in degrees (0 to the right, growing clockwise) and a lane height.
	 */
	public Point2D getPointAtAngle(double angle, double lane) {
		double r = maxPosition / scale / (2 * Math.PI) + lane;
		double rad = Math.toRadians(angle);
		return new Point2D.Double(originX + r * Math.cos(rad), originY + r * Math.sin(rad));
	}

	/**
	 * The annular sector between the two lane heights.
	 */
	public Shape getArea(int start, int end, double top, double bottom) {
		double a1 = getAngle(start), a2 = getAngle(end + 1);
		int steps = Math.max(2, (int) (a2 - a1));
		GeneralPath path = new GeneralPath();
		for (int i = 0; i <= steps; i++) {
			Point2D p = getPointAtAngle(a1 + (a2 - a1) * i / steps, top);
			if (i == 0)
				path.moveTo((float) p.getX(), (float) p.getY());
			else
				path.lineTo((float) p.getX(), (float) p.getY());
		}
		for (int i = steps; i >= 0; i--) {
			Point2D p = getPointAtAngle(a1 + (a2 - a1) * i / steps, bottom);
			path.lineTo((float) p.getX(), (float) p.getY());
		}
		path.closePath();
		return path;
	}
}
