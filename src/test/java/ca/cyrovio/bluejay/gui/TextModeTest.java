package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.client.impl.BluejayDocument;
import ca.cyrovio.bluejay.client.lineartarget.TextLinearTarget;
import ca.cyrovio.bluejay.gui.painter.TranslationPainter;
import ca.cyrovio.bluejay.gui.util.Conversion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text mode, gene labels and links (J18), translation (J19), and the rules they rest on. One
 * browser for the class: TranslationPainter keeps the lanes of the first browser it sees.
 */
public class TextModeTest {
	private static GenomeBrowser browser;

	@BeforeClass
	public static void setUp() throws Exception {
		browser = start();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		onEdt(() -> browser.dispose());
	}

	private static JScrollBar bar() {
		return find((Container) browser.getDList().getComponent(), JScrollBar.class).get(0);
	}

	private static void scrollTo(int base) throws Exception {
		JScrollBar bar = bar();
		assertTrue(bar.isVisible());
		onEdt(() -> bar.setValue(base));
	}

	// The colours in a box of the view, from a point w wide and h up.
	private static Set<Integer> colours(BufferedImage view, Point p, int w, int h) {
		Set<Integer> found = new HashSet<Integer>();
		for (int x = p.x; x < p.x + w; x++)
			for (int y = p.y - h; y <= p.y; y++)
				found.add(rgb(view, new Point(x, y)));
		found.remove(0xffffff);
		return found;
	}

	// Whether text in a colour shows in the box (its antialiased edges fade to white).
	private static boolean shows(BufferedImage view, Point p, int w, int h, Color c) {
		for (int rgb : colours(view, p, w, h))
			if (Math.abs((rgb >> 16) - c.getRed()) + Math.abs((rgb >> 8 & 0xff) - c.getGreen())
				+ Math.abs((rgb & 0xff) - c.getBlue()) < 40)
				return true;
		return false;
	}

	private static Point at(int position, String lane, int edge) {
		return browser.getDList().getAbstractLinearGraphics().getPoint(0, position,
			browser.getDList().getLaneManager().getLane(lane)[edge]);
	}

	@Test
	public void textModeShowsBasesAndLabelsAndFollowsGeneLinks() throws Exception {
		openBookmark(browser, "alpha");
		click(browser, "View", "Text Mode");
		int wide = bar().getVisibleAmount();
		scrollTo(150);
		BufferedImage view = snapshot(browser);
		AbstractLinearGraphics alg = browser.getDList().getAbstractLinearGraphics();
		assertEquals(80, alg.getLOD());

		// a base's letter shows dark over the chromosome band
		assertTrue(shows(view, alg.getPoint(0, 152, -2), 10, 4, Color.black));

		// dnaA (31..330) is labelled at its middle only
		assertFalse(colours(view, at(177, "Positive gene label lane", 1), 60, 11).isEmpty());
		assertTrue(colours(view, at(205, "Positive gene label lane", 1), 20, 11).isEmpty());

		Component canvas = ((Container) browser.getDList().getComponent()).getComponent(0);
		Point gene = middle(browser, genes(browser).get(0)), empty = new Point(5, 5);
		for (Point p : new Point[] { empty, gene })
			onEdt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1,
															false)));
		assertEquals("beta test genome", browser.getDList().getOrganism());
		assertTrue(alg.getTarget(0) instanceof TextLinearTarget);

		// a bookmark opened in text mode returns to the default view
		openBookmark(browser, "alpha");
		assertFalse(item(browser, "View", "Text Mode").isSelected());
		assertFalse(alg.getTarget(0) instanceof TextLinearTarget);
		assertFalse(bar().isVisible());

		// with Circular Layout ticked, text mode still shows the view's width of bases
		click(browser, "View", "Circular Layout");
		click(browser, "View", "Text Mode");
		assertEquals(wide, bar().getVisibleAmount());
		click(browser, "View", "Circular Layout");
	}

	@Test
	public void translationDrawsEachGenomesAminoAcids() throws Exception {
		openBookmark(browser, "alpha");
		click(browser, "View", "Text Mode");
		// beta added in text mode: its dnaA (61..330) reads beta's bases
		compareBookmark(browser, "beta");
		click(browser, "View", "Two Frame Translation");
		scrollTo(55);
		Conversion code = new Conversion();
		// at base 61 alpha reads ATC (Ile), beta AGG (Arg)
		Point alpha = at(61, "Positive 1st frame translation lane", 1);
		Point beta = at(61, "Negative 1st frame translation lane", 1);
		BufferedImage view = snapshot(browser);
		assertTrue(shows(view, alpha, 9, 10, code.getColor("Ile")));
		assertTrue(shows(view, beta, 9, 10, code.getColor("Arg")));
		assertTrue(colours(view, new Point(alpha.x + 12, alpha.y), 10, 10).isEmpty());
		assertNull(browser.getDList().getLaneManager().getLane("Positive 2nd frame translation lane"));

		click(browser, "View", "Three Letter Code");
		assertFalse(colours(snapshot(browser), new Point(alpha.x + 12, alpha.y), 10, 10).isEmpty());

		click(browser, "View", "Six Frame Translation");
		assertFalse(colours(snapshot(browser), at(62, "Positive 2nd frame translation lane", 1), 20, 10).isEmpty());
	}

	@Test
	public void geneticCodeAndResidueColours() {
		Conversion code = new Conversion();
		// a codon of each kind: hydrophobic, polar, acidic, basic, glycine, stop
		String[][] kinds = { { "ATG", "M", "Met" }, { "TCT", "S", "Ser" }, { "GAT", "D", "Asp" },
							 { "AAA", "K", "Lys" }, { "GGC", "G", "Gly" }, { "TGA", "*", "Stp" } };
		Set<Color> colours = new HashSet<Color>();
		for (String[] k : kinds) {
			assertEquals(k[1], code.toOne(k[0]));
			assertEquals(k[2], code.toThree(k[0]));
			colours.add(code.getColor(k[2]));
		}
		assertEquals(6, colours.size());
		assertFalse(colours.contains(Color.gray));
		assertEquals(code.getColor("Leu"), code.getColor(code.toThree("ATT")));
		assertEquals("W", code.toOne("tgg"));

		// unknown codons
		for (String bad : new String[] { "NNN", "AT", null }) {
			assertEquals("X", code.toOne(bad));
			assertEquals("???", code.toThree(bad));
		}
		assertEquals(Color.gray, code.getColor("???"));
	}

	@Test
	public void drawColoredSequenceReadsWholeCodonsOfItsFrame() throws Exception {
		List<String> drawn = new ArrayList<String>();
		AbstractLinearGraphics g = new AbstractLinearGraphics() {
			public void drawAngledString(int target, String text, Font font, int position, double lane,
										 int maxWidth, double angle) {
				drawn.add(text + position + "/" + getColor().getAlpha());
			}
		};
		BluejayDTDElementInstance gene = (BluejayDTDElementInstance) new BluejayDocument().createElement("gene");
		gene.setStart(100);
		TranslationPainter tp = TranslationPainter.getInstance();
		for (int frame = 0; frame < 3; frame++)
			tp.drawColoredSequence(g, gene, new double[] { 14, 0 }, "ATGGCCTAAG", frame);
		// frames after the first are translucent; a trailing part codon is left out
		assertEquals(Arrays.asList("M100/255", "A103/255", "*106/255", "W101/150", "P104/150", "K107/150",
								   "G102/150", "L105/150"), drawn);

		drawn.clear();
		g.setThreeLetter(true);
		tp.drawColoredSequence(g, gene, new double[] { 14, 0 }, "ATGNNNCA", 0);
		assertEquals(Arrays.asList("Met100/255", "???103/255"), drawn);

		// a minus-strand gene is read on its reverse complement, CTTAGGCCAT, from its end
		drawn.clear();
		g.setThreeLetter(false);
		gene.setIsComplement(true);
		tp.drawColoredSequence(g, gene, new double[] { 14, 0 }, "ATGGCCTAAG", 0);
		assertEquals(Arrays.asList("L107/255", "R104/255", "P101/255"), drawn);
	}
}
