/*
 * Tests the Comparison menu with alpha as master: adding slaves from a file or a bookmark,
 * unloading, choosing a new master, scaling, link directions and link filters. Pool index 0 is the
 * master and later indexes are slaves in load order. A slave's genes carry its index as their
 * slave number and sit in lanes named with that number. Checks read the pool, each genome's own
 * gene DOM and the mask painter's parallel arrays. They also count ink in painted snapshots: the
 * genes stay the same across link options, so changes in ink come from the links. By the counts
 * checked, alpha holds 13 genes and beta and gamma 8 each.
 */
package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.gui.comparison.ComparisonPool;
import ca.cyrovio.bluejay.gui.comparison.Genome;
import ca.cyrovio.bluejay.gui.painter.LaneManager;
import ca.cyrovio.bluejay.gui.painter.LinkingLinePainter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Comparison menu with alpha as master (J4 to J10), and the rules it rests on.
 */
public class ComparisonTest {
	private GenomeBrowser browser;
	private BluejayDObjectList dlist;

	@Before
	public void setUp() throws Exception {
		browser = start();
		dlist = browser.getDList();
		openBookmark(browser, "alpha");
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> browser.dispose());
	}

	private ComparisonPool pool() {
		return dlist.getComparisonPool();
	}

	private Genome genome(int i) {
		// The pool hands back a Vector, read here by index, with the master at 0.
		return (Genome) pool().getSeqsFromPool().elementAt(i);
	}

	private List<BluejayDTDElementInstance> genesOf(int i) {
		// Genes are looked up under that genome's own root, not under the open document.
		NodeList list = ((Element) genome(i).getRootNode()).getElementsByTagName("gene");
		List<BluejayDTDElementInstance> genes = new ArrayList<BluejayDTDElementInstance>();
		for (int g = 0; g < list.getLength(); g++)
			genes.add((BluejayDTDElementInstance) list.item(g));
		return genes;
	}

	private BluejayDTDElementInstance gene(int genome, String label) {
		for (BluejayDTDElementInstance g : genesOf(genome))
			if (g.getAttribute("label").equals(label))
				return g;
		// The missing label becomes the assertion message, so a failure shows which gene was not
		// found.
		throw new AssertionError(label);
	}

	private LinkingLinePainter llp() {
		return ((BluejayAbstractLinearGraphics) dlist.getAbstractLinearGraphics()).getLLPainter();
	}

	// Non-white pixels of the view below the genome label panel: the genes stay, links vary.
	private int ink() throws Exception {
		BufferedImage view = snapshot(browser);
		int count = 0;
		// Rows above 70 are skipped, leaving out the genome label panel. Any pixel that is not
		// pure white counts as ink.
		for (int y = 70; y < view.getHeight(); y++)
			for (int x = 0; x < view.getWidth(); x++)
				if ((view.getRGB(x, y) & 0xffffff) != 0xffffff)
					count++;
		return count;
	}

	private boolean listed(String menu, String name) {
		// The items of this Comparison submenu are named after the loaded genomes.
		for (java.awt.Component c : ((javax.swing.JMenu) item(browser, "Comparison", menu)).getMenuComponents())
			if (name.equals(((JMenuItem) c).getText()))
				return true;
		return false;
	}

	// The mask painter's drawables and their ranges stay aligned, with a null slot after them.
	private void assertArraysAligned(int count) {
		MaskPainter mp = dlist.getVisibilityManager().getMaskPainter(0);
		// Index 1 of getNumElements is the count of live drawables. Each drawable's start and end
		// index must match its painter's feature range. The slot right after the live ones must be
		// null, so no gene left over from an unloaded genome or a failed load stays in the arrays.
		assertEquals(count, mp.getNumElements()[1]);
		for (int i = 0; i < count; i++) {
			DTDElementInstance dei = mp.getDrawableElements()[i];
			int[] range = dei.getPainter().getFeatureRange(dei);
			assertEquals(range[0], mp.getStartIndex()[i]);
			assertEquals(range[1], mp.getEndIndex()[i]);
		}
		assertNull(mp.getDrawableElements()[count]);
	}

	@Test
	public void addFromFileDrawsSlaveScaledWithLinksAndLabels() throws Exception {
		// clickLater is needed because this item opens a file chooser, which the test then
		// answers.
		clickLater(browser, "Comparison", "Add Sequence", "From File");
		chooseFile("data/beta.xml");
		assertEquals(2, pool().getPoolSize());
		// The master is drawn red, and a slave is given some other colour.
		assertEquals(Color.red, genome(0).getGenomeColor());
		assertNotEquals(Color.red, genome(1).getGenomeColor());
		LaneManager lanes = dlist.getLaneManager();
		BluejayDTDElementInstance abcA = gene(1, "abcA"), ftsZ = gene(1, "ftsZ");
		assertEquals(1, abcA.getSlaveNum());
		assertSame(lanes.getLane("slave_positive_noframe1"), abcA.getLane());
		assertSame(lanes.getLane("slave_negative_noframe1"), ftsZ.getLane());
		// Scaling maps beta's 1000 of 2400 bases onto alpha's 3600: 1000 × 3600 / 2400 = 1500.
		assertEquals(1500, abcA.getStart());		// 1000 of 2400 bases, on alpha's 3600
		// alpha's abcB links to beta's abcA, its closest of the family
		assertEquals(1500, gene(0, "abcB").getLinkingLineInfo().getStart());
		BufferedImage view = snapshot(browser);
		boolean redDot = false;
		// The search covers the top 60 rows and rightmost 150 columns for a pure red pixel, which
		// is the master's colour.
		for (int y = 0; y < 60; y++)
			for (int x = view.getWidth() - 150; x < view.getWidth(); x++)
				redDot |= (view.getRGB(x, y) & 0xffffff) == 0xff0000;
		assertTrue(redDot);
		assertTrue(listed("Unload Sequence(s)", "beta"));
		assertTrue(listed("Specify New Master Sequence", "beta"));

		// a file name with no dot is the whole genome name
		Path delta = Files.createTempDirectory("genomes").resolve("delta");
		Files.copy(Paths.get("data/beta.xml"), delta);
		clickLater(browser, "Comparison", "Add Sequence", "From File");
		chooseFile(delta.toString());
		// With no dot in the file name, the whole name becomes the genome's name.
		assertEquals("delta", genome(2).getGenomeName());

		// a file that cannot be read brings no earlier genome's genes back
		clickLater(browser, "Comparison", "Add Sequence", "From File");
		chooseFile("data/missing.xml");
		// After the failed load the arrays still hold alpha, beta and delta: 13 + 8 + 8.
		assertArraysAligned(13 + 8 + 8);
	}

	@Test
	public void addFromBookmarksIsNextSlave() throws Exception {
		compareBookmark(browser, "beta");
		compareBookmark(browser, "gamma");
		assertEquals("gamma", genome(2).getGenomeName());
		BluejayDTDElementInstance gamma = genesOf(2).get(0);
		assertEquals(2, gamma.getSlaveNum());
		// Gamma's first gene is in one of the slave 2 lanes; either strand passes.
		assertTrue(gamma.getLane() == dlist.getLaneManager().getLane("slave_positive_noframe2")
				   || gamma.getLane() == dlist.getLaneManager().getLane("slave_negative_noframe2"));
		assertTrue(listed("Unload Sequence(s)", "gamma"));
		assertArraysAligned(13 + 8 + 8);
	}

	@Test
	public void unloadMiddleRenumbersThenAllLeavesMaster() throws Exception {
		compareBookmark(browser, "beta");
		compareBookmark(browser, "gamma");
		// Unloading the middle genome moves gamma from index 2 to index 1. Gamma and its genes are
		// renumbered to 1, and beta leaves the menu.
		click(browser, "Comparison", "Unload Sequence(s)", "beta");
		assertEquals(2, pool().getPoolSize());
		assertEquals("gamma", genome(1).getGenomeName());
		assertEquals(1, genome(1).getGenomeNum());
		assertEquals(1, genesOf(1).get(0).getSlaveNum());
		assertFalse(listed("Unload Sequence(s)", "beta"));
		assertArraysAligned(13 + 8);

		click(browser, "Comparison", "Unload Sequence(s)", "All");
		assertEquals(1, pool().getPoolSize());
		assertArraysAligned(13);
		// Once only the master is left, the Unload and link items are disabled and the master's
		// genes lose their link info.
		assertFalse(item(browser, "Comparison", "Unload Sequence(s)").isEnabled());
		assertFalse(item(browser, "Comparison", "Link Out or Up").isEnabled());
		assertNull(gene(0, "abcB").getLinkingLineInfo());
	}

	@Test
	public void unloadLastKeepsOthers() throws Exception {
		compareBookmark(browser, "beta");
		compareBookmark(browser, "gamma");
		click(browser, "Comparison", "Unload Sequence(s)", "gamma");
		assertEquals("beta", genome(1).getGenomeName());
		assertEquals(1, gene(1, "abcA").getSlaveNum());
		assertArraysAligned(13 + 8);
	}

	@Test
	public void specifyNewMasterRescales() throws Exception {
		compareBookmark(browser, "beta");
		compareBookmark(browser, "gamma");
		// Beta becomes master and takes red. Alpha becomes a slave with length ratio 3600 / 2400 =
		// 1.5.
		click(browser, "Comparison", "Specify New Master Sequence", "beta");
		assertEquals("beta", genome(0).getGenomeName());
		assertEquals(Color.red, genome(0).getGenomeColor());
		assertEquals("alpha", genome(1).getGenomeName());
		assertEquals(1.5, genome(1).getLenRatio(), 1e-9);
		assertEquals(0, gene(0, "abcA").getSlaveNum());
		BluejayDTDElementInstance dnaA = gene(1, "dnaA");
		assertEquals(1, dnaA.getSlaveNum());
		// 31 × 2400 / 3600 ≈ 20.67, stored as 20.
		assertEquals(20, dnaA.getStart());			// 31 of 3600 bases, on beta's 2400
		// Target 0 now spans beta's length.
		assertEquals(2400, dlist.getAbstractLinearGraphics().getTarget(0).getMaxPosition());
		assertTrue(browser.getAddressBox().getSelectedItem().toString().endsWith("data/beta.xml"));

		// beta's backbone is plain black; alpha's chromosome bands come back with alpha as master
		AbstractLinearGraphics alg = dlist.getAbstractLinearGraphics();
		// Position 1030 on the backbone (offset 0) is pure black under beta. With alpha as master
		// again, that point is no longer black.
		assertEquals(0, rgb(snapshot(browser), alg.getPoint(0, 1030, 0)));
		click(browser, "Comparison", "Specify New Master Sequence", "alpha");
		assertNotEquals(0, rgb(snapshot(browser), alg.getPoint(0, 1030, 0)));
	}

	@Test
	public void notScalingDrawsSlaveAtOwnPositions() throws Exception {
		compareBookmark(browser, "beta");
		click(browser, "Comparison", "Do Not Scale to Master");
		BluejayDTDElementInstance abcA = gene(1, "abcA");
		// Without scaling, abcA sits at its own 1000 and is still painted there. Scaling again
		// brings it back to 1500.
		assertEquals(1000, abcA.getStart());
		assertNotEquals(0xffffff, rgb(snapshot(browser), middle(browser, abcA)));
		click(browser, "Comparison", "Scale to Master");
		assertEquals(1500, abcA.getStart());
	}

	@Test
	public void linkDirections() throws Exception {
		compareBookmark(browser, "beta");
		// This is the ink with the default direction, links out from the master.
		int out = ink();
		click(browser, "Comparison", "Link In or Down");
		assertFalse(llp().isLinkingOut());
		// beta's abcA links back to alpha's abcB, the closest of the family
		assertEquals(1450, gene(1, "abcA").getLinkingLineReverseInfo().getStart());
		int in = ink();
		click(browser, "Comparison", "Link Both Ways");
		assertTrue(llp().isLinkingOut() && llp().isLinkingIn());
		int both = ink();
		// The two one-way pictures differ, and drawing both ways inks at least as much as either
		// one.
		assertTrue(in != out && both >= Math.max(in, out));
	}

	@Test
	public void linkFiltersAndMaximumDistance() throws Exception {
		compareBookmark(browser, "beta");
		int all = ink();
		click(browser, "Comparison", "Show Links to Same Positions Only");
		int same = ink();

		clickLater(browser, "Comparison", "Show Links to Close Positions Only");
		// 150 is out of range and abc is not a number. Each is refused with its own red warning,
		// and the dialog stays open until 5 is accepted.
		answer("Okay", "150");
		assertEquals("Maximum link distance % must be between 0 and 100 inclusive.", warning());
		answer("Okay", "abc");
		assertEquals("Maximum link distance must be a % value.", warning());
		answer("Okay", "5");
		assertEquals(5.0, llp().getMaxLinkDistPercent(), 0);
		int close = ink();
		// Links to the same positions only ink least, links within 5% ink more, and all links ink
		// most.
		assertTrue(same < close && close < all);
	}

}
