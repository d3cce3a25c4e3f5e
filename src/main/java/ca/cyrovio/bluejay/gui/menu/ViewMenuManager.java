/*
 * Builds the View menu and turns its item events into settings on the graphics object, its array
 * viewer or the waypoints tab. Each item is made disabled, listened to by this object and kept in
 * items, so that enableInitiallyDisabledViewMenus can turn them all on. actionPerformed matches
 * the item's action command and ends with a repaint of the document. Layout and text mode changes
 * also reset the target. setGraphics and setDList must be called before any event, and
 * setTabbedPane before the first waypoint, because the handlers use these fields without null
 * checks.
 */
package ca.cyrovio.bluejay.gui.menu;

import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.ArrayViewer;
import ca.cyrovio.bluejay.gui.BluejayDObjectList;
import ca.cyrovio.bluejay.gui.comparison.ComparisonPool;
import ca.cyrovio.bluejay.gui.comparison.Genome;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The "View" menu: layout, text mode, gene lanes and shapes, translation, waypoints and
 * expression data. Its items stay disabled until a document is loaded.
 */
public class ViewMenuManager implements BluejayMenuManager, ActionListener {
	/**
	 * Each label is also the item's action command, since a Swing menu item's command defaults to
	 * its text. Renaming a label changes what actionPerformed matches.
	 */
	private static final String CIRCULAR = "Circular Layout", TEXT_MODE = "Text Mode";
	private static final String SINGLE_LANE = "Single Lane", STRAND_LANES = "Strand Lanes",
		SIX_FRAME_LANES = "Six Frame Lanes", ARROWS = "Draw Genes as Arrows";
	private static final String NO_TRANSLATION = "No Translation", TWO_FRAME = "Two Frame Translation",
		SIX_FRAME = "Six Frame Translation", ONE_LETTER = "One Letter Code", THREE_LETTER = "Three Letter Code";
	private static final String ADD_WAYPOINT = "Add Waypoint...", LOAD_EXPRESSION = "Load Expression Data...";
	private static final String SINGLE_EXPERIMENT = "Single Experiment", PLAY_EXPERIMENTS = "Play Experiments",
		COMPARE_EXPERIMENTS = "Compare Experiments";

	private BluejayDObjectList dlist;
	private AbstractLinearGraphics alg;
	private JTabbedPane tabbedPane;
	/**
	 * Every item made by add, in menu order.
	 */
	private Vector items = new Vector();
	private JCheckBoxMenuItem textMode;
	/**
	 * Kept so that setDefaultView can reselect the defaults; createMenu must run before
	 * setDefaultView.
	 */
	private JRadioButtonMenuItem strandLanes, noTranslation, oneLetter;

	public JMenu createMenu() {
		JMenu view = new JMenu("View");
		add(view, new JCheckBoxMenuItem(CIRCULAR), null);
		textMode = (JCheckBoxMenuItem) add(view, new JCheckBoxMenuItem(TEXT_MODE), null);
		view.addSeparator();
		ButtonGroup lanes = new ButtonGroup();
		add(view, new JRadioButtonMenuItem(SINGLE_LANE), lanes);
		// Strand lanes starts selected, as in setDefaultView.
		strandLanes = (JRadioButtonMenuItem) add(view, new JRadioButtonMenuItem(STRAND_LANES, true), lanes);
		add(view, new JRadioButtonMenuItem(SIX_FRAME_LANES), lanes);
		add(view, new JCheckBoxMenuItem(ARROWS), null);
		view.addSeparator();
		ButtonGroup translation = new ButtonGroup();
		noTranslation = (JRadioButtonMenuItem) add(view, new JRadioButtonMenuItem(NO_TRANSLATION, true), translation);
		add(view, new JRadioButtonMenuItem(TWO_FRAME), translation);
		add(view, new JRadioButtonMenuItem(SIX_FRAME), translation);
		ButtonGroup code = new ButtonGroup();
		oneLetter = (JRadioButtonMenuItem) add(view, new JRadioButtonMenuItem(ONE_LETTER, true), code);
		add(view, new JRadioButtonMenuItem(THREE_LETTER), code);
		view.addSeparator();
		add(view, new JMenuItem(ADD_WAYPOINT), null);
		view.addSeparator();
		add(view, new JMenuItem(LOAD_EXPRESSION), null);
		ButtonGroup experiments = new ButtonGroup();
		add(view, new JRadioButtonMenuItem(SINGLE_EXPERIMENT, true), experiments);
		add(view, new JRadioButtonMenuItem(PLAY_EXPERIMENTS), experiments);
		add(view, new JRadioButtonMenuItem(COMPARE_EXPERIMENTS), experiments);
		return view;
	}

	// Adds a disabled item that this manager listens to, in a button group if one is given.
	private AbstractButton add(JMenu menu, JMenuItem item, ButtonGroup group) {
		item.addActionListener(this);
		item.setEnabled(false);
		if (group != null)
			group.add(item);
		menu.add(item);
		items.add(item);
		return item;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Every source here is an AbstractButton. For the plain items, Add Waypoint and Load
		// Expression, the value is read but not used.
		boolean selected = ((AbstractButton) e.getSource()).isSelected();
		if (command.equals(CIRCULAR) || command.equals(TEXT_MODE)) {
			if (command.equals(CIRCULAR))
				alg.setCircular(selected);
			else
				alg.setInTextMode(selected);
			// Switching layout or text mode also resets the target before the repaint below.
			dlist.resetTarget();
		}
		else if (command.equals(SINGLE_LANE) || command.equals(STRAND_LANES) || command.equals(SIX_FRAME_LANES)) {
			// The three lane items map to two flags: Single Lane gives (true, false), Six Frame
			// Lanes gives (false, true), and Strand Lanes clears both.
			alg.setSingleFrameMode(command.equals(SINGLE_LANE));
			alg.setSixFrameMode(command.equals(SIX_FRAME_LANES));
		}
		else if (command.equals(ARROWS))
			alg.setArrowShape(selected);
		else if (command.equals(NO_TRANSLATION) || command.equals(TWO_FRAME) || command.equals(SIX_FRAME)) {
			// The same two-flag scheme applies to translation: No Translation clears both flags.
			alg.setTwoFrameTranslation(command.equals(TWO_FRAME));
			alg.setSixFrameTranslation(command.equals(SIX_FRAME));
		}
		else if (command.equals(ONE_LETTER) || command.equals(THREE_LETTER))
			alg.setThreeLetter(command.equals(THREE_LETTER));
		else if (command.equals(ADD_WAYPOINT)) {
			// A cancelled or failed dialog returns here, so no repaint happens.
			if (!addWaypoint())
				return;
		}
		else if (command.equals(LOAD_EXPRESSION)) {
			if (!loadExpressionData())
				return;
		}
		else if (command.equals(SINGLE_EXPERIMENT))
			alg.getArrayViewer().setMode(ArrayViewer.SINGLE);
		else if (command.equals(PLAY_EXPERIMENTS))
			alg.getArrayViewer().setMode(ArrayViewer.PLAYER);
		else if (command.equals(COMPARE_EXPERIMENTS))
			alg.getArrayViewer().setMode(ArrayViewer.COMPARISON);
		dlist.repaint(true);
	}

	// Asks for a gene and a name and marks the gene; the first waypoint shows the waypoints tab.
	private boolean addWaypoint() {
		JTextField gene = new JTextField(12), name = new JTextField(12);
		JPanel pane = new JPanel(new GridLayout(0, 2));
		pane.add(new JLabel("Gene (label or id):"));
		pane.add(gene);
		pane.add(new JLabel("Waypoint name:"));
		pane.add(name);
		// Only OK goes on; Cancel or closing the dialog gives false.
		if (JOptionPane.showConfirmDialog(dlist.getFrame(), pane, "Add Waypoint", JOptionPane.OK_CANCEL_OPTION,
										  JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return false;
		// The gene text is trimmed before the search, but the waypoint name is passed as typed and
		// may be empty.
		BluejayDTDElementInstance found = findGene(gene.getText().trim());
		if (found == null) {
			JOptionPane.showMessageDialog(dlist.getFrame(), "There is no gene \"" + gene.getText().trim() + "\".",
										  "Add Waypoint", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		dlist.getWaypointsWidget().specifyWaypoint(name.getText(), found);
		// The tab is added only the first time; once setWaypointsTab has stored it, later
		// waypoints reuse it.
		if (dlist.getWaypointsTab() == null) {
			tabbedPane.addTab("Waypoints", dlist.getWaypointsWidget());
			dlist.setWaypointsTab(dlist.getWaypointsWidget());
		}
		return true;
	}

	// The gene of the master or of a compared genome with this label or element_id.
	private BluejayDTDElementInstance findGene(String text) {
		if (text.length() == 0)
			return null;
		// The master document is searched first, then the pool's genomes from index 1, since index
		// 0 is the master. A label found in both resolves to the master's gene.
		Vector roots = new Vector();
		roots.add(dlist.getDocument().getDocumentElement());
		ComparisonPool pool = dlist.getComparisonPool();
		for (int i = 1; i < pool.getPoolSize(); i++)
			roots.add(((Genome) pool.getSeqsFromPool().elementAt(i)).getRootNode());
		for (int r = 0; r < roots.size(); r++) {
			NodeList genes = ((Element) roots.elementAt(r)).getElementsByTagName("gene");
			for (int i = 0; i < genes.getLength(); i++) {
				// The cast expects every gene node to be a BluejayDTDElementInstance; any other
				// node class throws ClassCastException.
				BluejayDTDElementInstance g = (BluejayDTDElementInstance) genes.item(i);
				// The first gene whose label or element id equals the text wins.
				if (text.equals(g.getAttribute("label")) || text.equals(g.getWaypointElementID()))
					return g;
			}
		}
		return null;
	}

	// Reads an expression table chosen by the user; a bad file is reported.
	private boolean loadExpressionData() {
		// The chooser opens in the working directory.
		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		if (chooser.showOpenDialog(dlist.getFrame()) != JFileChooser.APPROVE_OPTION)
			return false;
		try {
			// Any exception from building the URL or from the load is shown with its message and
			// gives false.
			alg.getArrayViewer().load(chooser.getSelectedFile().toURI().toURL());
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(dlist.getFrame(), e.getMessage(), "Load Expression Data",
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Text mode off, strand lanes, no translation, one-letter code.
	 */
	public void setDefaultView() {
		// Setting the buttons this way fires no action events, so the matching flags are set
		// directly on alg below. The circular and arrow settings are left unchanged.
		textMode.setSelected(false);
		strandLanes.setSelected(true);
		noTranslation.setSelected(true);
		oneLetter.setSelected(true);
		alg.setInTextMode(false);
		alg.setSingleFrameMode(false);
		alg.setSixFrameMode(false);
		alg.setTwoFrameTranslation(false);
		alg.setSixFrameTranslation(false);
		alg.setThreeLetter(false);
		dlist.resetTarget();
	}

	public void enableInitiallyDisabledViewMenus() {
		for (int i = 0; i < items.size(); i++)
			((JMenuItem) items.elementAt(i)).setEnabled(true);
	}

	public void setTabbedPane(JTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public void setDList(BluejayDObjectList dlist) {
		this.dlist = dlist;
		// Registers this manager back with the document, which is how the document can reach it.
		dlist.setViewMenuMan(this);
	}

	public BluejayDObjectList getDList() {
		return dlist;
	}

	public void setGraphics(AbstractLinearGraphics alg) {
		this.alg = alg;
	}

	public AbstractLinearGraphics getGraphics() {
		return alg;
	}
}
