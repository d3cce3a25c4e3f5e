package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.gui.painter.LinkingLinePainter;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Paralogy links, the chromosome legend, the Show/Hide dialogs and link colours (J12 to J15).
 */
public class ParalogyTest {
	private static final String REGIONS = "Show/Hide Paralogous Regions", FAMILIES = "Show/Hide Gene Families";
	private static final String BOTH = "{DNA replication=1, ribosomal protein=3}";
	private GenomeBrowser browser;
	private LinkingLinePainter llp;

	@Before
	public void setUp() throws Exception {
		browser = start();
		openBookmark(browser, "alpha");
		llp = ((BluejayAbstractLinearGraphics) browser.getDList().getAbstractLinearGraphics()).getLLPainter();
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> browser.dispose());
	}

	// The links drawn in the last pass, counted by family.
	private String links() {
		Map<Object, Integer> counts = new TreeMap<Object, Integer>();
		for (Object family : llp.getDrawnLinks().keySet())
			counts.put(family, ((Vector) llp.getDrawnLinks().get(family)).size());
		return counts.toString();
	}

	// Clicks the shown pane's check boxes by text, in order, then presses a button.
	private void pane(String button, String... boxes) throws Exception {
		JDialog dialog = dialog();
		onEdt(() -> {
			for (String box : boxes)
				for (JCheckBox c : find(dialog.getContentPane(), JCheckBox.class))
					if (c.getText().equals(box))
						c.doClick(0);
		});
		answer(button);
	}

	// The ticked boxes of a Paralogy pane as it opens; the pane is closed with Okay.
	private List<String> ticked(String item) throws Exception {
		clickLater(browser, "Paralogy", item);
		List<String> ticked = new ArrayList<String>();
		for (JCheckBox c : find(dialog().getContentPane(), JCheckBox.class))
			if (c.isSelected())
				ticked.add(c.getText().replace("Show Families with Copy Number ", ""));
		answer("Okay");
		return ticked;
	}

	// Pixels of a colour in the top right corner of the view, where the legend is; with
	// edge, those of any colour but white in the last columns.
	private int legend(Color color, boolean edge) throws Exception {
		BufferedImage view = snapshot(browser);
		int n = 0;
		for (int x = view.getWidth() - (edge ? 5 : 140); x < view.getWidth(); x++)
			for (int y = 0; y < 250; y++) {
				int rgb = rgb(view, new Point(x, y));
				if (edge ? rgb != 0xffffff : rgb == (color.getRGB() & 0xffffff))
					n++;
			}
		return n;
	}

	// The hue of the topmost line in a column of the view (blending with white keeps hues).
	private float hue(int x) throws Exception {
		BufferedImage view = snapshot(browser);
		int y = 0, darkest = 0xffffff;
		while (rgb(view, new Point(x, y)) == 0xffffff)
			y++;
		for (int i = y; i < y + 3; i++) {
			int rgb = rgb(view, new Point(x, i));
			if (sum(rgb) < sum(darkest))
				darkest = rgb;
		}
		return hue(new Color(darkest));
	}

	private static int sum(int rgb) {
		return (rgb >> 16) + (rgb >> 8 & 0xff) + (rgb & 0xff);
	}

	private static float hue(Color c) {
		return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[0];
	}

	private BluejayDTDElementInstance gene(int i) {
		return genes(browser).get(i);
	}

	// The column halfway between the middles of two ranges on target 0.
	private int between(int mid1, int mid2) {
		AbstractLinearGraphics alg = browser.getDList().getAbstractLinearGraphics();
		return (alg.getPoint(0, mid1, 0).x + alg.getPoint(0, mid2, 0).x) / 2;
	}

	// The column over the top of the link between rplB and rplD.
	private int rplBToRplD() {
		return (middle(browser, gene(1)).x + middle(browser, gene(10)).x) / 2;
	}

	private Color par(String name) {
		return browser.getDList().getParColor(name);
	}

	@Test
	public void visualizeLinksFamiliesAndDrawsLegend() throws Exception {
		assertEquals(0, legend(par("P3"), false));
		click(browser, "Paralogy", "Visualize Gene Paralogy");
		assertEquals(BOTH, links());
		assertTrue(legend(par("P3"), false) > 0);
		assertEquals("legend inside the view", 0, legend(null, true));

		// past twenty chromosomes a second column, as wide as the first, stays inside it too
		StringBuilder chromosomes = new StringBuilder();
		for (int i = 1; i <= 22; i++)
			chromosomes.append("<chromosome number=\"" + (i < 22 ? "" + i : "twenty-second MMMMMMMM")
							   + "\" least_start=\"" + (i * 150 - 149) + "\" greatest_end=\"" + (i < 22 ? i * 150 : 3600) + "\"/>");
		Path many = Files.createTempFile("many", ".xml");
		Files.write(many, new String(Files.readAllBytes(Paths.get("data/alpha.xml")), "UTF-8")
					.replaceAll("<chromosome [^>]*/>\\s*", "").replace("<annotations>", chromosomes + "<annotations>").getBytes("UTF-8"));
		onEdt(() -> browser.open(many.toUri().toString()));
		assertEquals(22, browser.getDList().getChrNames().length);
		assertEquals("second legend column inside the view", 0, legend(null, true));

		click(browser, "View", "Circular Layout");
		assertEquals(BOTH, links());
		click(browser, "View", "Circular Layout");
		click(browser, "Paralogy", "Visualize Gene Paralogy");
		assertEquals("{}", links());
		assertEquals(0, legend(par("P3"), false));
	}

	@Test
	public void regionPaneShowsTickedRegionsAndCancelRestores() throws Exception {
		click(browser, "Paralogy", "Visualize Gene Paralogy");
		clickLater(browser, "Paralogy", REGIONS);
		// Hide All unticks and locks the region boxes; clearing it frees them
		pane("Okay", "Hide All Regions", "Hide All Regions", "Show Region P2");
		assertEquals("{ribosomal protein=2}", links());
		assertEquals(0, legend(par("P3"), false));

		clickLater(browser, "Paralogy", REGIONS);
		pane("Cancel", "Show All Regions");
		assertEquals("[Show Region P2]", ticked(REGIONS).toString());
		assertEquals("{ribosomal protein=2}", links());
	}

	@Test
	public void familyPaneShowsFiveOrMore() throws Exception {
		click(browser, "Paralogy", "Visualize Gene Paralogy");
		clickLater(browser, "Paralogy", FAMILIES);
		pane("Okay", "Show Families with Copy Number 5 or more");
		assertEquals("{ABC transporter=10, DNA replication=1, ribosomal protein=3}", links());
	}

	@Test
	public void linksTakeGeneOrRegionColours() throws Exception {
		Color ribosomal = new Color(rgb(snapshot(browser), middle(browser, gene(1))));
		click(browser, "Paralogy", "Visualize Gene Paralogy");
		assertEquals(hue(par("P1")), hue(rplBToRplD()), 0.02);
		click(browser, "Paralogy", "Use Gene Colors for Links");
		assertEquals(hue(ribosomal), hue(rplBToRplD()), 0.02);
		click(browser, "Paralogy", "Use Paralogous Region Colors for Links");
		assertEquals(hue(par("P1")), hue(rplBToRplD()), 0.02);

		// the choice colours a comparison made later: rplB's link to beta's rplB
		for (boolean geneColors : new boolean[] {true, false}) {
			openBookmark(browser, "alpha");
			click(browser, "Paralogy", geneColors ? "Use Gene Colors for Links" : "Use Paralogous Region Colors for Links");
			compareBookmark(browser, "beta");
			BluejayDTDElementInstance rplB = gene(1);
			int x = between((rplB.getStart() + rplB.getEnd()) / 2,
							(rplB.getLinkingLineInfo().getStart() + rplB.getLinkingLineInfo().getEnd()) / 2);
			assertEquals(hue(geneColors ? ribosomal : par("P1")), hue(x), 0.02);
		}
	}

	@Test
	public void lastCopyNumberStartsHiddenAndAllBoxesSetEveryFamily() throws Exception {
		click(browser, "Paralogy", "Visualize Gene Paralogy");
		assertEquals("[2, 3, 4]", ticked(FAMILIES).toString());
		assertEquals(BOTH, links());

		clickLater(browser, "Paralogy", FAMILIES);
		pane("Okay", "Show All Families");
		assertEquals(4, links().split("=").length);
		clickLater(browser, "Paralogy", FAMILIES);
		pane("Okay", "Hide All Families");
		assertEquals("{}", links());
	}

	@Test
	public void paralogyMenuComesBackWhenComparisonEnds() throws Exception {
		compareBookmark(browser, "beta");
		assertFalse(item(browser, "Paralogy", "Visualize Gene Paralogy").isEnabled());
		click(browser, "Comparison", "Unload Sequence(s)", "All");
		assertTrue(item(browser, "Paralogy", "Visualize Gene Paralogy").isEnabled());

		// a genome opened during a comparison: the panes still wait for Visualize
		compareBookmark(browser, "beta");
		openBookmark(browser, "alpha");
		assertTrue(item(browser, "Paralogy", "Visualize Gene Paralogy").isEnabled());
		assertFalse(item(browser, "Paralogy", REGIONS).isEnabled());
	}

	@Test
	public void hiddenRegionDrawsNoLinksOfItsOwnUntilShownAgain() throws Exception {
		click(browser, "Paralogy", "Visualize Gene Paralogy");
		clickLater(browser, "Paralogy", REGIONS);
		pane("Okay", "Show All Regions", "Show Region P1");
		// rplB (P1) no longer draws its link; rplD (P3) draws it in its own colour
		assertEquals(BOTH, links());
		assertEquals(hue(par("P3")), hue(rplBToRplD()), 0.02);

		clickLater(browser, "Paralogy", REGIONS);
		pane("Okay", "Show Region P1");
		assertEquals(hue(par("P1")), hue(rplBToRplD()), 0.02);
	}
}
