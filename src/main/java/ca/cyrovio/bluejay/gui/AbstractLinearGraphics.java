package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.TargetAppearance;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.client.lineartarget.CircularLinearTarget;
import ca.cyrovio.bluejay.gui.painter.ArrayComparisonPainter;
import ca.cyrovio.bluejay.gui.painter.ArrayPainter;
import ca.cyrovio.bluejay.gui.painter.ArrayPlayerPainter;
import ca.cyrovio.bluejay.gui.painter.WaypointsPainter;

import com.simonstl.sax.xlink.LinkSet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * All drawing of a document goes through this class: painters give positions in bases and lanes
 * in pixels above the backbone, and the targets turn them into points. It also holds the view
 * modes and the parts that painters share.
 */
public abstract class AbstractLinearGraphics {
	private static final int MARGIN = 10;
	private static final int ICON_SIZE = 16;

	private Graphics2D g;
	private Dimension size = new Dimension(800, 600);
	private Color color = Color.black;

	private VisibilityManager visibilityManager;
	private Vector targetAppearances = new Vector();
	private Legend legend;
	private WaypointsTab waypointsWidget;
	private WaypointsPainter waypointsPainter;
	private ArrayViewer arrayViewer;
	private ArrayPainter arrayPainter;
	private ArrayPlayerPainter arrayPlayerPainter;
	private ArrayComparisonPainter arrayComparisonPainter;
	private LinkSet linkSet;
	private DTDElementInstance dei;

	private boolean inTextMode, circular, singleFrameMode, sixFrameMode;
	private boolean twoFrameTranslation, sixFrameTranslation, threeLetter, arrowShape;

	// Label boxes drawn in this pass, and hyperlinks: Object[] {DTDElementInstance, Area}.
	private Vector labelBoxes = new Vector();
	private Vector hyperlinks = new Vector();
	private DTDElementInstance link;
	private Area linkArea;
	private Point linkPoint;
	private boolean linkMarked;

	public AbstractLinearGraphics() {
		targetAppearances.add(new TargetAppearance());
	}

	/**
	 * Starts a drawing pass on g: lays the targets out in the view and forgets the label boxes
	 * and hyperlinks of the last pass.
	 */
	public void setGraphics(Graphics2D g, Dimension size) {
		this.g = g;
		setSize(size);
		LinearTarget[] targets = visibilityManager.getVisibleTargets();
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] instanceof CircularLinearTarget)
				targets[i].setOrigin(size.width / 2.0, size.height / 2.0);
			else if (targets[i] != null)
				targets[i].setOrigin(MARGIN, size.height / 2.0);
		}
		labelBoxes.clear();
		hyperlinks.clear();
	}

	/**
	 * The size of the view, which the targets are fitted to.
	 */
	void setSize(Dimension size) {
		this.size = size;
	}

	public LinearTarget getTarget(int target) {
		return visibilityManager.getVisibleTargets()[target];
	}

	public Vector getTargetAppearances() {
		return targetAppearances;
	}

	/**
	 * 80 when the bases can be shown (a base per pixel or more), else 20.
	 */
	public int getLOD() {
		return getTarget(0).getScale() <= 1.0 ? 80 : 20;
	}

	public int getMaxLabelLength() {
		return 12;
	}

	/**
	 * The width of the view, or its smaller side when drawn as a ring (circular, not text mode).
	 */
	public int getVisibleSize() {
		return circular && !inTextMode ? Math.min(size.width, size.height) : size.width;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Fills the area of a feature; inside a hyperlink the area becomes part of its hot area.
	 */
	public void fillRect(int target, int start, int end, double top, double bottom) {
		fill(getTarget(target).getArea(start, end, top, bottom));
	}

	/**
	 * Fills a five-point arrow that points to end when the element being painted is on the plus
	 * strand, to start when it is on the complement.
	 */
	public void fillArrowShape(int target, int start, int end, double top, double bottom) {
		LinearTarget t = getTarget(target);
		boolean plus = !((BluejayDTDElementInstance) dei).isComplement();
		int head = (int) Math.min((end - start) / 2.0, 8 * t.getScale());
		int tip = plus ? end : start, base = plus ? start : end;
		int neck = plus ? end - head : start + head;
		Point2D[] points = { t.getPoint(base, top), t.getPoint(neck, top), t.getPoint(tip, (top + bottom) / 2),
							 t.getPoint(neck, bottom), t.getPoint(base, bottom) };
		GeneralPath arrow = new GeneralPath();
		arrow.moveTo((float) points[0].getX(), (float) points[0].getY());
		for (int i = 1; i < points.length; i++)
			arrow.lineTo((float) points[i].getX(), (float) points[i].getY());
		arrow.closePath();
		fill(arrow);
	}

	private void fill(Shape shape) {
		g.setColor(color);
		g.fill(shape);
		if (link != null)
			linkArea.add(new Area(shape));
	}

	public void drawLine(int target, int pos1, int pos2, double lane1, double lane2) {
		LinearTarget t = getTarget(target);
		g.setColor(color);
		g.draw(new Line2D.Double(t.getPoint(pos1, lane1), t.getPoint(pos2, lane2)));
	}

	/**
	 * Draws a curve from the middle of a feature, at its edge away from the backbone, to the
	 * middle of another. On a circle the ends lie at the given angles and the curve bends
	 * through the centre; on a line it bows away from the backbone.
	 */
	public void drawLinkingLine(int target, int start, int end, double top, double bottom, double angle,
								int tStart, int tEnd, double tTop, double tBottom, double tAngle) {
		LinearTarget t = getTarget(target);
		double edge = top > 0 ? top : bottom, tEdge = tTop > 0 ? tTop : tBottom;
		Point2D p1, p2, control;
		if (t instanceof CircularLinearTarget) {
			CircularLinearTarget c = (CircularLinearTarget) t;
			p1 = c.getPointAtAngle(angle, edge);
			p2 = c.getPointAtAngle(tAngle, tEdge);
			control = new Point2D.Double(size.width / 2.0, size.height / 2.0);
		}
		else {
			p1 = t.getPoint((start + end) / 2, edge);
			p2 = t.getPoint((tStart + tEnd) / 2, tEdge);
			double bow = Math.abs(p2.getX() - p1.getX()) / 4;
			double y = edge > 0 && tEdge > 0 ? Math.min(p1.getY(), p2.getY()) - bow
				: edge < 0 && tEdge < 0 ? Math.max(p1.getY(), p2.getY()) + bow : (p1.getY() + p2.getY()) / 2;
			control = new Point2D.Double((p1.getX() + p2.getX()) / 2, y);
		}
		g.setColor(color);
		g.draw(new QuadCurve2D.Double(p1.getX(), p1.getY(), control.getX(), control.getY(), p2.getX(), p2.getY()));
	}

	// The box of a text centred at a position, between two lanes, widened by margin.
	private Rectangle2D getLabelBox(int target, String text, Font font, int center, double top, double bottom,
									int margin) {
		FontMetrics fm = g.getFontMetrics(font != null ? font : g.getFont());
		LinearTarget t = getTarget(target);
		Point2D p = t.getPoint(center, (top + bottom) / 2);
		double x = p.getX() + (t instanceof CircularLinearTarget ? 0 : 0.5 / t.getScale());
		double w = fm.stringWidth(text), h = fm.getAscent();
		return new Rectangle2D.Double(x - w / 2 - margin, p.getY() - h / 2, w + 2 * margin, h);
	}

	/**
	 * Draws text centred at a position, halfway between two lanes.
	 */
	public void drawString(int target, String text, Font font, int center, double top, double bottom, int margin) {
		Rectangle2D box = getLabelBox(target, text, font, center, top, bottom, margin);
		Font origFont = g.getFont();
		if (font != null)
			g.setFont(font);
		g.setColor(color);
		g.drawString(text, (float) (box.getX() + margin), (float) (box.getY() + box.getHeight()));
		g.setFont(origFont);
		labelBoxes.add(box);
	}

	/**
	 * False when the text, widened by margin, would overlap a label drawn in this pass.
	 */
	public boolean isLabelSpaceAvailable(int target, String text, Font font, int center, double top,
										 double bottom, int margin) {
		Rectangle2D box = getLabelBox(target, text, font, center, top, bottom, margin);
		for (int i = 0; i < labelBoxes.size(); i++) {
			if (box.intersects((Rectangle2D) labelBoxes.elementAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Draws text from a position in a lane, turned by angle - 270 degrees; text wider than
	 * maxWidth is left out.
	 */
	public void drawAngledString(int target, String text, Font font, int position, double lane, int maxWidth,
								 double angle) {
		FontMetrics fm = g.getFontMetrics(font);
		if (fm.stringWidth(text) > maxWidth)
			return;
		Point2D p = getTarget(target).getPoint(position, lane);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(p.getX(), p.getY());
		g2.rotate(Math.toRadians(angle - 270));
		g2.setFont(font);
		g2.setColor(color);
		g2.drawString(text, 0, 0);
		g2.dispose();
	}

	public Point getPoint(int target, int position, double lane) {
		Point2D p = getTarget(target).getPoint(position, lane);
		return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
	}

	/**
	 * {icon width, icon height, text width} of a waypoint.
	 */
	public int[] getDimensions(String name) {
		return new int[] { ICON_SIZE, ICON_SIZE, g.getFontMetrics().stringWidth(name) };
	}

	/**
	 * Draws a waypoint's icon standing on a lane at a position, its name beside it.
	 */
	public void drawWaypointIcon(int target, String name, Image image, int width, int height, int textWidth,
								 int position, double lane) {
		Point p = getPoint(target, position, lane);
		g.drawImage(image, p.x, p.y - height, width, height, null);
		g.setColor(color);
		g.drawString(name, p.x + width + 2, p.y - 2);
	}

	/**
	 * Starts a hyperlink to link: what is filled until endHyperlink, and the point of
	 * updateHyperlink, are its hot area; marked draws a small mark at that point.
	 */
	public void startHyperlink(DTDElementInstance link, boolean marked) {
		this.link = link;
		linkArea = new Area();
		linkPoint = null;
		linkMarked = marked;
	}

	public void updateHyperlink(Point point) {
		linkPoint = point;
	}

	public void endHyperlink() {
		if (linkPoint != null) {
			linkArea.add(new Area(new Rectangle2D.Double(linkPoint.x - 3, linkPoint.y - 3, 6, 6)));
			if (linkMarked) {
				g.setColor(Color.blue);
				g.fillOval(linkPoint.x - 2, linkPoint.y - 2, 4, 4);
			}
		}
		hyperlinks.add(new Object[] { link, linkArea });
		link = null;
	}

	/**
	 * The link whose hot area holds the point, null if none.
	 */
	public DTDElementInstance getHyperlink(Point point) {
		for (int i = hyperlinks.size() - 1; i >= 0; i--) {
			Object[] h = (Object[]) hyperlinks.elementAt(i);
			if (((Area) h[1]).contains(point))
				return (DTDElementInstance) h[0];
		}
		return null;
	}

	public VisibilityManager getVisibilityManager() {
		return visibilityManager;
	}

	public void setVisibilityManager(VisibilityManager visibilityManager) {
		this.visibilityManager = visibilityManager;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setLegend(Legend legend) {
		this.legend = legend;
	}

	public WaypointsTab getWaypointsWidget() {
		return waypointsWidget;
	}

	public void setWaypointsWidget(WaypointsTab waypointsWidget) {
		this.waypointsWidget = waypointsWidget;
	}

	public WaypointsPainter getWaypointsPainter() {
		return waypointsPainter;
	}

	public void setWaypointsPainter(WaypointsPainter waypointsPainter) {
		this.waypointsPainter = waypointsPainter;
	}

	public ArrayViewer getArrayViewer() {
		return arrayViewer;
	}

	public void setArrayViewer(ArrayViewer arrayViewer) {
		this.arrayViewer = arrayViewer;
	}

	public ArrayPainter getArrayPainter() {
		return arrayPainter;
	}

	public void setArrayPainter(ArrayPainter arrayPainter) {
		this.arrayPainter = arrayPainter;
	}

	public ArrayPlayerPainter getArrayPlayerPainter() {
		return arrayPlayerPainter;
	}

	public void setArrayPlayerPainter(ArrayPlayerPainter arrayPlayerPainter) {
		this.arrayPlayerPainter = arrayPlayerPainter;
	}

	public ArrayComparisonPainter getArrayComparisonPainter() {
		return arrayComparisonPainter;
	}

	public void setArrayComparisonPainter(ArrayComparisonPainter arrayComparisonPainter) {
		this.arrayComparisonPainter = arrayComparisonPainter;
	}

	public LinkSet getLinkSet() {
		return linkSet;
	}

	public void setLinkSet(LinkSet linkSet) {
		this.linkSet = linkSet;
	}

	/**
	 * The element being painted.
	 */
	public DTDElementInstance getDTDElementInstance() {
		return dei;
	}

	public void setDTDElementInstance(DTDElementInstance dei) {
		this.dei = dei;
	}

	public boolean isInTextMode() {
		return inTextMode;
	}

	public void setInTextMode(boolean inTextMode) {
		this.inTextMode = inTextMode;
	}

	/**
	 * Text mode shows the bases horizontally.
	 */
	public boolean isTextHMode() {
		return inTextMode;
	}

	public boolean isCircular() {
		return circular;
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public boolean isSingleFrameMode() {
		return singleFrameMode;
	}

	public void setSingleFrameMode(boolean singleFrameMode) {
		this.singleFrameMode = singleFrameMode;
	}

	public boolean isSixFrameMode() {
		return sixFrameMode;
	}

	public void setSixFrameMode(boolean sixFrameMode) {
		this.sixFrameMode = sixFrameMode;
	}

	public boolean isTwoFrameTranslation() {
		return twoFrameTranslation;
	}

	public void setTwoFrameTranslation(boolean twoFrameTranslation) {
		this.twoFrameTranslation = twoFrameTranslation;
	}

	public boolean isSixFrameTranslation() {
		return sixFrameTranslation;
	}

	public void setSixFrameTranslation(boolean sixFrameTranslation) {
		this.sixFrameTranslation = sixFrameTranslation;
	}

	public boolean isOneLetter() {
		return !threeLetter;
	}

	public boolean isThreeLetter() {
		return threeLetter;
	}

	public void setThreeLetter(boolean threeLetter) {
		this.threeLetter = threeLetter;
	}

	public boolean isArrowShape() {
		return arrowShape;
	}

	public void setArrowShape(boolean arrowShape) {
		this.arrowShape = arrowShape;
	}
}
