package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.impl.BluejayParser;
import ca.cyrovio.bluejay.client.impl.BluejayURLLoader;
import ca.cyrovio.bluejay.client.lineartarget.CircularLinearTarget;
import ca.cyrovio.bluejay.client.lineartarget.TextLinearTarget;
import ca.cyrovio.bluejay.gui.comparison.ComparisonPool;
import ca.cyrovio.bluejay.gui.comparison.GenomeLabelPainter;
import ca.cyrovio.bluejay.gui.comparison.Genome;
import ca.cyrovio.bluejay.gui.menu.ComparisonMenuManager;
import ca.cyrovio.bluejay.gui.menu.ViewMenuManager;
import ca.cyrovio.bluejay.gui.painter.AGAVEPainter;
import ca.cyrovio.bluejay.gui.painter.ArrayComparisonPainter;
import ca.cyrovio.bluejay.gui.painter.ArrayPainter;
import ca.cyrovio.bluejay.gui.painter.ArrayPlayerPainter;
import ca.cyrovio.bluejay.gui.painter.LaneManager;
import ca.cyrovio.bluejay.gui.painter.LinkingLinePainter;
import ca.cyrovio.bluejay.gui.painter.WaypointsPainter;
import ca.cyrovio.bluejay.gui.util.ColorGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The open document and its view: the parts that lay it out and paint it, the comparison pool,
 * and the component that shows it.
 */
public class BluejayDObjectList {
	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	private static Logger logger = Logger.getLogger(BluejayDObjectList.class);

	private JFrame frame;
	private Document document;
	private VisibilityManager visibilityManager;
	private BluejayAbstractLinearGraphics alg;
	private ComparisonPool comparisonPool;
	private LaneManager laneManager;
	private BluejayParser parser;
	private GenomeLabelPainter genomeLabelPainter;
	private BluejayURLLoader urlLoader;
	private ComparisonMenuManager compMenuMan;
	private ViewMenuManager viewMenuMan;
	private Component waypointsTab;

	private JPanel component;
	private JPanel view;
	private JScrollBar scrollBar;
	private BufferedImage image;
	private boolean fitting;		// fitTarget is setting the scroll bar

	public BluejayDObjectList(JFrame frame) {
		this.frame = frame;
		visibilityManager = new VisibilityManager(this);
		visibilityManager.setTarget(0, new LinearTarget());
		alg = new BluejayAbstractLinearGraphics();
		alg.setVisibilityManager(visibilityManager);
		alg.setLegend(new Legend());
		alg.setWaypointsWidget(new WaypointsTab(this));
		alg.setWaypointsPainter(new WaypointsPainter());
		alg.setArrayViewer(new ArrayViewer(this));
		alg.setArrayPainter(new ArrayPainter());
		alg.setArrayPlayerPainter(new ArrayPlayerPainter());
		alg.setArrayComparisonPainter(new ArrayComparisonPainter());
		comparisonPool = new ComparisonPool();
		laneManager = new LaneManager();
		parser = new BluejayParser(this);
		genomeLabelPainter = new GenomeLabelPainter(this);

		view = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (image != null)
					g.drawImage(image, 0, 0, null);
			}
		};
		view.setBackground(Color.white);
		view.setPreferredSize(new Dimension(800, 600));
		view.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (document != null) {
					fitTarget();
					repaint(true);
				}
			}
		});
		view.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				DTDElementInstance link = alg.getHyperlink(e.getPoint());
				if (link != null)
					openLink(link);
			}
		});
		scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		scrollBar.setVisible(false);
		scrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// while fitting, the lanes are not yet laid out for the new scale: the caller repaints
				if (alg.isInTextMode() && document != null && !fitting) {
					showScrolledRange();
					repaint(false);
				}
			}
		});
		component = new JPanel(new BorderLayout());
		component.add(view, BorderLayout.CENTER);
		component.add(scrollBar, BorderLayout.SOUTH);
	}

	/**
	 * The view: it shows the document, refits it when resized, and opens the document a clicked
	 * gene links to.
	 */
	public Component getComponent() {
		return component;
	}

	// Opens the document that a hyperlink's xlink:href names.
	private void openLink(DTDElementInstance link) {
		try {
			urlLoader.gotoURL(new URL(link.getAttributeNS(XLINK_NS, "href")), true);
		} catch (MalformedURLException e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Shows a new document: any comparison ends, the paralogy state starts afresh, its contig
	 * becomes target 0 and its elements are masked and drawn.
	 */
	public void setDocument(Document doc, URL url) {
		if (ComparisonMenuManager.isComparison)
			compMenuMan.clearGenomePool(true);
		compMenuMan.setMasterURL(url);
		compMenuMan.enableAddMenu();
		compMenuMan.getParalogyMenuManager().setLoadingNewDocument(true);
		viewMenuMan.enableInitiallyDisabledViewMenus();
		// the link pools are made anew by the relayout below
		LinkingLinePainter llp = alg.getLLPainter();
		llp.setShowingParsomes(new Hashtable());
		llp.setShowingFamilies(new Hashtable());

		document = doc;
		visibilityManager.clear();
		AGAVEPainter.allocateSlaveLane(0);
		DTDElementInstance contig = getDTDElementInstance("/1/1/1");
		contig.setTarget(0);
		resetTarget();
		contig.getPainter().preProcess(alg, null, contig);
		repaint(true);
	}

	/**
	 * Makes target 0 for the view modes (text, circular or linear), as long as the master genome,
	 * and fits it to the view.
	 */
	public void resetTarget() {
		if (document == null)
			return;
		LinearTarget target;
		if (alg.isInTextMode())
			target = new TextLinearTarget(getSequences());
		else if (alg.isCircular())
			target = new CircularLinearTarget();
		else
			target = new LinearTarget();
		visibilityManager.setTarget(0, target);
		target.setMaxPosition(Integer.parseInt(getDTDElementInstance("/1/1/1").getAttribute("length")));
		target.clearVisiblePositionRange();
		fitTarget();
		if (comparisonPool.getPoolSize() > 1)
			compMenuMan.adjustToShapeChange(target.getShape() == LinearTarget.PILL);
	}

	// Scales target 0 to the view; in text mode the scroll bar chooses the visible bases.
	private void fitTarget() {
		LinearTarget target = visibilityManager.getVisibleTargets()[0];
		if (view.getWidth() > 0 && view.getHeight() > 0)
			alg.setSize(view.getSize());
		int length = target.getMaxPosition();
		target.setScale(target.calculateIdealScale(length, alg.getVisibleSize(), laneManager, 10));
		scrollBar.setVisible(alg.isInTextMode());
		if (alg.isInTextMode()) {
			int visible = Math.max(1, (alg.getVisibleSize() - 20) / TextLinearTarget.CHAR_WIDTH);
			fitting = true;
			scrollBar.setValues(Math.min(scrollBar.getValue(), length), visible, 1, length + 1);
			fitting = false;
			showScrolledRange();
		}
	}

	private void showScrolledRange() {
		int start = Math.max(1, scrollBar.getValue());
		visibilityManager.setVisibleRange(0, start, start + scrollBar.getVisibleAmount() - 1);
	}

	// The bases of each genome by slave number, or of the document alone when not comparing.
	private Vector getSequences() {
		Vector sequences = new Vector();
		if (comparisonPool.getPoolSize() > 1) {
			for (int i = 0; i < comparisonPool.getPoolSize(); i++)
				sequences.add(getBases(((Genome) comparisonPool.getSeqsFromPool().elementAt(i)).getRootNode()));
		}
		else
			sequences.add(getBases(document.getDocumentElement()));
		return sequences;
	}

	private String getBases(Node root) {
		Node sequence = ((Element) root).getElementsByTagName("sequence").item(0);
		return sequence == null ? "" : sequence.getTextContent().replaceAll("\\s", "");
	}

	/**
	 * Renders the document and shows it.
	 */
	public void repaint(boolean relayout) {
		render(relayout);
		view.repaint();
	}

	/**
	 * Renders the document and paints it on the screen at once.
	 */
	public void repaintSynchronous() {
		render(true);
		view.paintImmediately(0, 0, view.getWidth(), view.getHeight());
	}

	// One pass into the offscreen image: with relayout the lanes, legend and links are made
	// anew, then every mask painter paints, then the comparison or chromosome legend.
	private void render(boolean relayout) {
		Dimension size = view.getWidth() > 0 && view.getHeight() > 0 ? view.getSize() : view.getPreferredSize();
		if (image == null || image.getWidth() != size.width || image.getHeight() != size.height)
			image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, size.width, size.height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		alg.setGraphics(g, size);
		if (document != null) {
			LinkingLinePainter llp = alg.getLLPainter();
			boolean comparing = ComparisonMenuManager.isComparison && comparisonPool.getPoolSize() > 1;
			if (relayout) {
				// genomes may have been added to or removed from the pool since text mode began
				LinearTarget target = visibilityManager.getVisibleTargets()[0];
				if (target instanceof TextLinearTarget)
					((TextLinearTarget) target).setSequences(getSequences());
				laneManager.clear();
				alg.getLegend().clear();
				llp.setDeiPool(new Hashtable());
				llp.setGCPoolSingle(new Hashtable());
				for (int i = 0; i < visibilityManager.getNumMaskPainters(); i++)
					visibilityManager.getMaskPainter(i).updateLegendItems(alg);
				alg.getLegend().setAddingItems(false);
				// a ring is fitted to the lanes it now has
				if (alg.isCircular() && !alg.isInTextMode())
					fitTarget();
				if (comparing)
					llp.setLinkingLine();
				else if (llp.isLinkingSelf())
					llp.setLinkingLineSelf();
			}
			llp.setDrawnLinks(new Hashtable());
			for (int i = 0; i < visibilityManager.getNumMaskPainters(); i++)
				visibilityManager.getMaskPainter(i).paint(alg);
			if (comparing)
				genomeLabelPainter.paint(g.create(), size);
			else if (llp.isLinkingSelf())
				genomeLabelPainter.paintChrLegend(g.create(), size, llp);
		}
		g.dispose();
	}

	/**
	 * The element of the document at a child-sequence XPointer such as "/1/1/1".
	 */
	public DTDElementInstance getDTDElementInstance(String xpointer) {
		return BluejayParser.find(document, xpointer);
	}

	// The document's elements of a name.
	private NodeList getElements(String name) {
		return document.getElementsByTagName(name);
	}

	/**
	 * The chromosome numbers of the document, in order.
	 */
	public String[] getChrNames() {
		NodeList chromosomes = getElements("chromosome");
		String[] names = new String[chromosomes.getLength()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((Element) chromosomes.item(i)).getAttribute("number");
		return names;
	}

	public Color[] getChrColors() {
		Color[] colors = new Color[getChrNames().length];
		for (int i = 0; i < colors.length; i++)
			colors[i] = ColorGenerator.getColor(colors.length, i + 1);
		return colors;
	}

	public String getOrganism() {
		return getDTDElementInstance("/1/1/1").getAttribute("organism");
	}

	/**
	 * Whether a chromosome of the document has a centromere.
	 */
	public boolean isDrawingCentromeres() {
		NodeList chromosomes = getElements("chromosome");
		for (int i = 0; i < chromosomes.getLength(); i++) {
			if (((Element) chromosomes.item(i)).getAttribute("centromere").length() > 0)
				return true;
		}
		return false;
	}

	/**
	 * The paralogous regions that the document's genes name, sorted.
	 */
	public String[] getParNames() {
		TreeSet names = new TreeSet();
		NodeList genes = getElements("gene");
		for (int i = 0; i < genes.getLength(); i++) {
			String name = ((Element) genes.item(i)).getAttribute("paralogous_region");
			if (name.length() > 0)
				names.add(name);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The colour of a paralogous region; gray for an unknown one.
	 */
	public Color getParColor(String name) {
		String[] names = getParNames();
		int index = Arrays.asList(names).indexOf(name);
		return index < 0 ? Color.gray : ColorGenerator.getColor(names.length, index + 1);
	}

	public JFrame getFrame() {
		return frame;
	}

	public Document getDocument() {
		return document;
	}

	public BluejayURLLoader getURLLoader() {
		return urlLoader;
	}

	public void setURLLoader(BluejayURLLoader urlLoader) {
		this.urlLoader = urlLoader;
	}

	public BluejayParser getBluejayParser() {
		return parser;
	}

	public AbstractLinearGraphics getAbstractLinearGraphics() {
		return alg;
	}

	public VisibilityManager getVisibilityManager() {
		return visibilityManager;
	}

	public ComparisonPool getComparisonPool() {
		return comparisonPool;
	}

	public LaneManager getLaneManager() {
		return laneManager;
	}

	public WaypointsTab getWaypointsWidget() {
		return alg.getWaypointsWidget();
	}

	/**
	 * The waypoints tab while it is shown, else null.
	 */
	public Component getWaypointsTab() {
		return waypointsTab;
	}

	public void setWaypointsTab(Component waypointsTab) {
		this.waypointsTab = waypointsTab;
	}

	public void setCompMenuMan(ComparisonMenuManager compMenuMan) {
		this.compMenuMan = compMenuMan;
	}

	public void setViewMenuMan(ViewMenuManager viewMenuMan) {
		this.viewMenuMan = viewMenuMan;
	}
}
