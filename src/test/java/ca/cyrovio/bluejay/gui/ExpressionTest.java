/*
 * Tests loading a tab-separated expression table and the colours it gives genes in the array lane:
 * the first experiment alone, the difference of the first two, and the timed play through every
 * experiment. Each gene's colour at the middle of its span in the array lane is turned into a sign
 * (red 1, green −1, else 0). That sign is compared with the sign worked out straight from the
 * table. Files are chosen through the View menu's file chooser, and bad tables are checked to be
 * reported without changing the view.
 */
package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Expression data on genes in the array lane: single, played and compared experiments (J21),
 * and how the table is read.
 */
public class ExpressionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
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

	private void load(String path) throws Exception {
		// clickLater is needed because the item opens a file chooser, which chooseFile then
		// answers.
		clickLater(browser, "View", "Load Expression Data...");
		chooseFile(path);
	}

	// The signs of a gene's box, by primary id: 1 red, -1 green, 0 none.
	private Map<String, Integer> shown(BufferedImage view) {
		AbstractLinearGraphics alg = browser.getDList().getAbstractLinearGraphics();
		double[] lane = browser.getDList().getLaneManager().getLane("array lane");
		Map<String, Integer> signs = new HashMap<String, Integer>();
		for (BluejayDTDElementInstance gene : genes(browser)) {
			// The point read is the middle of the gene's span, at the middle of the array lane.
			int rgb = rgb(view, alg.getPoint(0, (gene.getStart() + gene.getEnd()) / 2, (lane[0] + lane[1]) / 2));
			// rgb() has already dropped alpha, so shifting right by 16 leaves the red byte;
			// shifting right by 8 and masking leaves green.
			int red = rgb >> 16, green = rgb >> 8 & 0xff;
			signs.put(alg.getArrayPainter().getPrimaryID(gene),
					  red > 0 && green == 0 ? 1 : green > 0 && red == 0 ? -1 : 0);
		}
		return signs;
	}

	// The signs of data/expression.tsv: a column, or the second minus the first for -1.
	private Map<String, Integer> expected(int column) throws Exception {
		Map<String, Integer> signs = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(new File("data/expression.tsv").toPath())) {
			String[] f = line.split("\t");
			if (!f[0].equals("id"))
				signs.put(f[0], (int) Math.signum(column < 0 ? Double.parseDouble(f[2]) - Double.parseDouble(f[1])
													  : Double.parseDouble(f[column + 1])));
		}
		return signs;
	}

	@Test
	public void singleExperimentColoursGenesByFirstExperiment() throws Exception {
		load("data/expression.tsv");
		assertEquals(13, expected(0).size());
		assertEquals(expected(0), shown(snapshot(browser)));
	}

	@Test
	public void compareExperimentsColoursTheDifference() throws Exception {
		load("data/expression.tsv");
		click(browser, "View", "Compare Experiments");
		// This guard makes sure the comparison really differs from the first experiment, so the
		// next check proves something.
		assertNotEquals(expected(0), expected(-1));
		assertEquals(expected(-1), shown(snapshot(browser)));
	}

	@Test
	public void playStepsThroughExperimentsEachSecond() throws Exception {
		Vector<Throwable> failures = new Vector<Throwable>();
		// Exceptions thrown on the player's threads land in failures, which must be empty at the
		// end.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
		// chosen before any data: the player waits for it
		click(browser, "View", "Play Experiments");
		// The sleep lets the player run more than a second with no data loaded before the table
		// arrives.
		Thread.sleep(1300);
		load("data/expression.tsv");

		ArrayViewer viewer = browser.getDList().getAbstractLinearGraphics().getArrayViewer();
		Component view = browser.getDList().getComponent();
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		// A one-slot array lets the event thread lambda hand the column back to the test thread.
		int[] column = new int[1];
		long begun = System.currentTimeMillis();
		int seen = 0;
		// The loop samples every 100 ms for up to 8 seconds. Each sample's picture must match the
		// column shown at that moment. step advances only when the column equals step % 4, so
		// columns 1, 2, 3 and then 0 must appear in that order.
		for (int step = 1; step <= 4 && System.currentTimeMillis() - begun < 8000; Thread.sleep(100)) {
			// the column and the picture of one moment
			onEdt(() -> {
				column[0] = viewer.getCurrentColumn();
				view.paint(image.getGraphics());
			});
			assertEquals(expected(column[0]), shown(image));
			if (column[0] == step % 4) {
				seen++;
				step++;
			}
		}
		long took = System.currentTimeMillis() - begun;
		assertEquals("four steps, back to the first", 4, seen);
		// Four steps of about a second each must take between 2.5 and 6 seconds, which allows for
		// timing slack.
		assertTrue("four steps took " + took, took > 2500 && took < 6000);
		assertEquals(Arrays.asList(), failures);
	}

	private File table(String text) throws Exception {
		File file = folder.newFile();
		// getBytes() uses the platform's default charset, which is enough for these ASCII tables.
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	@Test
	public void tableRules() throws Exception {
		// a gene with a missing value and genes without a row get nothing; a header is needed
		load(table("id\tA\tB\nALP00001\t1.5\t\nALP00002\t\t0.5\nALP00003\t-2\t1\n").getPath());
		Map<String, Integer> signs = shown(snapshot(browser));
		assertEquals(1, (int) signs.get("ALP00001"));
		assertEquals(0, (int) signs.get("ALP00002"));
		assertEquals(-1, (int) signs.get("ALP00003"));
		assertEquals(0, (int) signs.get("ALP00004"));
		click(browser, "View", "Compare Experiments");
		signs = shown(snapshot(browser));
		assertEquals(0, (int) signs.get("ALP00001"));
		assertEquals(1, (int) signs.get("ALP00003"));
		click(browser, "View", "Single Experiment");

		// a file that is not such a table is reported and changes nothing
		Map<String, Integer> before = shown(snapshot(browser));
		// The three bad tables are one with no header, one with a value that is not a number, and
		// one with a header but no rows.
		for (String bad : new String[] { "ALP00001\t1\n", "id\tA\nALP00001\thigh\n", "id\tA\n" }) {
			load(table(bad).getPath());
			assertEquals("Load Expression Data", answer("OK").getTitle());
			assertEquals(before, shown(snapshot(browser)));
		}
		// The map still holds the three genes from the last good table, so no bad load replaced
		// it.
		assertEquals(3, browser.getDList().getAbstractLinearGraphics().getArrayViewer().getGBToLocMap().size());
	}
}
