package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Waypoints on the master and a slave gene, their table, and what clears them (J20).
 */
public class WaypointsTest {
	private static final int RED = 0xff0000;
	private GenomeBrowser browser;

	@Before
	public void setUp() throws Exception {
		browser = start();
		openBookmark(browser, "alpha");
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> browser.dispose());
	}

	private JTabbedPane tabs() {
		return find(browser.getContentPane(), JTabbedPane.class).get(0);
	}

	private JTable table() {
		return find(browser.getDList().getWaypointsWidget(), JTable.class).get(0);
	}

	private void addWaypoint(String gene, String name) throws Exception {
		clickLater(browser, "View", "Add Waypoint...");
		answer("OK", gene, name);
	}

	// A point inside the red flag standing on a lane at a drawn position.
	private Point flag(String lane, int position) {
		double[] l = browser.getDList().getLaneManager().getLane(lane);
		Point p = browser.getDList().getAbstractLinearGraphics().getPoint(0, position, l[1]);
		return new Point(p.x + 8, p.y - 12);
	}

	// The rightmost non-white pixel of the name drawn beside a flag.
	private int nameEnd(BufferedImage view, Point flag) {
		int end = 0;
		for (int x = flag.x + 10; x < view.getWidth(); x++)
			for (int y = flag.y - 4; y < flag.y + 12; y++)
				if (rgb(view, new Point(x, y)) != 0xffffff)
					end = x;
		return end;
	}

	@Test
	public void waypointsOnMasterAndSlaveListedRenamedAndRemoved() throws Exception {
		addWaypoint("alpha_ftsZ", "cut site");
		assertEquals("Waypoints", tabs().getTitleAt(1));
		assertSame(browser.getDList().getWaypointsWidget(), browser.getDList().getWaypointsTab());
		JTable table = table();
		assertEquals(1, table.getRowCount());
		assertEquals("cut site", table.getValueAt(0, 0));
		assertEquals("alpha_ftsZ", table.getValueAt(0, 1));
		assertEquals(1100, table.getValueAt(0, 2));

		// flag in the waypoint lane at the gene's start, a line down to the gene
		Point master = flag("waypoint lane", 1100);
		BufferedImage view = snapshot(browser);
		assertEquals(RED, rgb(view, master));
		assertNotEquals(0xffffff, rgb(view, new Point(master.x - 8, master.y + 13)));
		int shortName = nameEnd(view, master);

		// the painter reads the edited name back
		onEdt(() -> table.setValueAt("a much longer waypoint name", 0, 0));
		assertTrue(nameEnd(snapshot(browser), master) > shortName + 40);

		// on a slave gene, in its own lane, scaled to the master: beta_abcA starts at 1000 of 2400
		compareBookmark(browser, "beta");
		addWaypoint("beta_abcA", "slave mark");
		assertEquals("beta_abcA", table.getValueAt(1, 1));
		master = flag("waypoint lane", 1100);
		Point slave = flag("slave_waypoint1", 1500);
		view = snapshot(browser);
		assertEquals(RED, rgb(view, master));
		assertEquals(RED, rgb(view, slave));

		// Remove Selected drops the master's row and its flag
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			for (JButton b : find(browser.getDList().getWaypointsWidget(), JButton.class))
				if ("Remove Selected".equals(b.getText()))
					b.doClick(0);
		});
		assertEquals(1, table.getRowCount());
		assertFalse(browser.getDList().getWaypointsWidget().getWaypointElementIds().contains("alpha_ftsZ"));
		view = snapshot(browser);
		assertNotEquals(RED, rgb(view, master));
		assertEquals(RED, rgb(view, slave));
	}

	@Test
	public void unknownGeneIsReportedAndBookmarkClearsWaypoints() throws Exception {
		for (String gene : new String[] { "nosuch", "" }) {
			clickLater(browser, "View", "Add Waypoint...");
			answer("OK", gene, "x");
			assertEquals("Add Waypoint", answer("OK").getTitle());
		}
		assertEquals(1, tabs().getTabCount());
		assertEquals(0, browser.getDList().getWaypointsWidget().getNumWaypoints());

		addWaypoint("ftsZ", "cut site");
		assertEquals(2, tabs().getTabCount());
		openBookmark(browser, "gamma");
		assertEquals(1, tabs().getTabCount());
		assertNull(browser.getDList().getWaypointsTab());
		assertEquals(0, browser.getDList().getWaypointsWidget().getNumWaypoints());
		assertEquals(0, table().getRowCount());
	}
}
