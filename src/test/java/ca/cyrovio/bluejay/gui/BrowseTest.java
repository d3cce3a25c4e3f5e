/*
 * Tests the browser's start state, opening genomes by bookmark, address box and start argument,
 * the Back button, and the gene lane modes. Each test starts a fresh shown browser and disposes it
 * on the event thread afterwards, so no window state passes between tests. Tests work menus and
 * buttons as a user would, then check the document's organism, the lanes genes are placed in, menu
 * enablement and pixels of a painted snapshot. An action that opens a modal dialog is posted with
 * invokeLater, which leaves the test thread free to answer that dialog.
 */
package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.gui.painter.LaneManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start, open a genome by bookmark or address, go back, and the gene lanes (J1, J2, J3, J17).
 */
public class BrowseTest {
	private GenomeBrowser browser;

	@Before
	public void setUp() throws Exception {
		browser = start();
	}

	@After
	public void tearDown() throws Exception {
		// Disposal runs on the event thread, as do all other changes the tests make to Swing
		// components.
		onEdt(() -> browser.dispose());
	}

	private String organism() {
		// The loaded document's organism is what tells the tests which genome the page shows.
		return browser.getDList().getOrganism();
	}

	// Types an address and presses Enter; later when a dialog is to be answered.
	private void type(String address, boolean later) throws Exception {
		JComboBox box = browser.getAddressBox();
		// Setting the editor's text and posting its action event acts as typing the address and
		// pressing Enter.
		Runnable enter = () -> {
			JTextField editor = (JTextField) box.getEditor().getEditorComponent();
			editor.setText(address);
			editor.postActionEvent();
		};
		// With later set, invokeLater returns at once, so a modal dialog opened by the action
		// cannot block the test thread, which then answers it. onEdt would wait until that dialog
		// closed, and nothing would close it.
		if (later)
			SwingUtilities.invokeLater(enter);
		else
			onEdt(enter::run);
	}

	@Test
	public void startShowsWindowWithMenusDisabled() throws Exception {
		assertEquals("Genome Browser", browser.getTitle());
		assertEquals("Back", find(browser.getContentPane(), JButton.class).get(0).getText());
		assertEquals("Genome", find(browser.getContentPane(), JTabbedPane.class).get(0).getTitleAt(0));
		// Before any genome is open, the menu bar holds five menus and the items that need a
		// document are disabled.
		assertEquals(5, browser.getJMenuBar().getMenuCount());
		assertFalse(item(browser, "View", "Text Mode").isEnabled());
		assertFalse(item(browser, "Comparison", "Add Sequence").isEnabled());
		assertFalse(item(browser, "Paralogy", "Visualize Gene Paralogy").isEnabled());
	}

	@Test
	public void bookmarkDrawsGenesInStrandLanesByFamily() throws Exception {
		openBookmark(browser, "alpha");
		assertEquals("file:data/alpha.xml", browser.getAddressBox().getSelectedItem());
		assertTrue(item(browser, "View", "Text Mode").isEnabled());
		assertTrue(item(browser, "Comparison", "Add Sequence").isEnabled());
		assertTrue(item(browser, "Paralogy", "Visualize Gene Paralogy").isEnabled());

		// legend rows and their swatch colours
		Map<String, Integer> swatches = new HashMap<String, Integer>();
		// Each legend row's icon is a BufferedImage swatch. Pixel (5,5) inside it is masked to 24
		// bits, which drops alpha so it compares equal to what rgb() returns.
		for (JLabel row : find(browser.getDList().getAbstractLinearGraphics().getLegend(), JLabel.class)) {
			BufferedImage swatch = (BufferedImage) ((ImageIcon) row.getIcon()).getImage();
			swatches.put(row.getText(), swatch.getRGB(5, 5) & 0xffffff);
		}
		assertEquals(6, swatches.size());
		assertTrue(swatches.containsKey("Small unconfirmed ORF"));
		assertTrue(swatches.containsKey("No assigned type"));

		LaneManager lanes = browser.getDList().getLaneManager();
		BufferedImage view = snapshot(browser);
		List<BluejayDTDElementInstance> genes = genes(browser);
		assertEquals(13, genes.size());
		for (BluejayDTDElementInstance gene : genes) {
			// A gene's strand comes from the is_on_complement attribute of its first seq_location;
			// "true" puts it in the negative lane of the default Strand Lanes mode.
			boolean minus = gene.getElementsByTagName("seq_location").item(0).getAttributes()
				.getNamedItem("is_on_complement").getNodeValue().equals("true");
			// assertSame holds only if a gene keeps the very lane array the LaneManager hands out.
			assertSame(lanes.getLane(minus ? "Negative no-frame lane" : "Positive no-frame lane"), gene.getLane());
			String family = gene.getGoClass();
			// Genes with no family are skipped. For any other gene, the pixel at its drawn middle
			// must be its family's legend colour.
			if (family != null)
				assertEquals(gene.getAttribute("label"), (int) swatches.get(family), rgb(view, middle(browser, gene)));
		}

		// a bookmark is named by its title, not by a description after it
		JMenu menu = new JMenu();
		// readFile takes the XBEL text itself. The desc element after the title must not replace
		// the menu item's text.
		new XbelBookmarksGUI().readFile("<xbel><bookmark href=\"file:data/beta.xml\"><title>beta</title>"
										+ "<desc>second genome</desc></bookmark></xbel>", menu);
		assertEquals("beta", menu.getItem(0).getText());
	}

	@Test
	public void addressBoxOpensAndBackReturns() throws Exception {
		openBookmark(browser, "alpha");
		type("data/beta.xml", false);
		assertEquals("beta test genome", organism());
		assertTrue(find(browser.getContentPane(), JButton.class).get(0).isEnabled());

		// doClick(0) presses Back with no hold time. The first JButton in the content pane is
		// Back.
		onEdt(() -> find(browser.getContentPane(), JButton.class).get(0).doClick(0));
		assertEquals("alpha test genome", organism());

		// An address of blanks opens nothing and leaves the page as it was.
		type("   ", false);
		assertEquals("alpha test genome", organism());

		// a missing file is reported and the page stays
		type("data/missing.xml", true);
		// answer waits up to ten seconds for the dialog, presses OK and returns that dialog so its
		// title can be checked.
		assertEquals("Error", answer("OK").getTitle());
		assertEquals("alpha test genome", organism());

		// a start argument is opened as main opens it
		onEdt(() -> browser.open("file:data/gamma.xml"));
		assertEquals("gamma test genome", organism());
	}

	@Test
	public void viewLaneModesMoveGenes() throws Exception {
		openBookmark(browser, "alpha");
		LaneManager lanes = browser.getDList().getLaneManager();
		// dnaA, gene 0, lies on the plus strand and abcA, gene 2, on the minus strand, as the
		// Strand Lanes checks below confirm.
		BluejayDTDElementInstance dnaA = genes(browser).get(0), abcA = genes(browser).get(2);

		click(browser, "View", "Single Lane");
		assertSame(lanes.getLane("Single Frame lane"), dnaA.getLane());
		assertSame(lanes.getLane("Single Frame lane"), abcA.getLane());

		click(browser, "View", "Six Frame Lanes");
		assertSame(lanes.getLane("Positive 1st frame lane"), dnaA.getLane());
		assertSame(lanes.getLane("Negative 1st frame lane"), abcA.getLane());

		click(browser, "View", "Strand Lanes");
		assertSame(lanes.getLane("Positive no-frame lane"), dnaA.getLane());
		assertSame(lanes.getLane("Negative no-frame lane"), abcA.getLane());

		// an arrow is full at its base and narrow at its tip: dnaA points right, abcA left
		click(browser, "View", "Draw Genes as Arrows");
		BufferedImage view = snapshot(browser);
		AbstractLinearGraphics alg = browser.getDList().getAbstractLinearGraphics();
		// Each check reads a row one unit past one edge of the gene's lane. A full-width arrow
		// body still inks that row; a tapered tip leaves it white. So ink sits 10 bases in from
		// the base and white sits 1 base from the tip.
		double[] plus = dnaA.getLane(), minus = abcA.getLane();
		// White is masked to 24 bits the same way rgb() masks the pixels it reads.
		int white = Color.white.getRGB() & 0xffffff;
		assertNotEquals(white, rgb(view, alg.getPoint(0, dnaA.getStart() + 10, plus[0] - 1)));
		assertEquals(white, rgb(view, alg.getPoint(0, dnaA.getEnd() - 1, plus[0] - 1)));
		assertNotEquals(white, rgb(view, alg.getPoint(0, abcA.getEnd() - 10, minus[1] + 1)));
		assertEquals(white, rgb(view, alg.getPoint(0, abcA.getStart() + 1, minus[1] + 1)));

		// in the single lane above the backbone abcA still points left
		click(browser, "View", "Single Lane");
		view = snapshot(browser);
		double[] single = abcA.getLane();
		// Arrow direction follows the strand, not the lane, so abcA still has its base at its end.
		assertNotEquals(white, rgb(view, alg.getPoint(0, abcA.getEnd() - 10, single[1] + 1)));
		assertEquals(white, rgb(view, alg.getPoint(0, abcA.getStart() + 1, single[1] + 1)));
	}
}
