/*
 * Tests the circular layout, its effect on the Comparison menu, alignment of compared rings, the
 * angle resolution dialog and the ring's own geometry. Each test opens alpha in a fresh browser.
 * Comparison genomes are added from bookmarks, and whole-view pixel arrays are compared to tell
 * whether an action changed the picture. The last test builds a CircularLinearTarget alone, with
 * no window, and checks points and areas against worked coordinates.
 */
package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.client.lineartarget.CircularLinearTarget;
import ca.cyrovio.bluejay.gui.comparison.Genome;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The circular layout (J16), the alignment of compared rings (J11) and the ring's geometry.
 */
public class CircularTest {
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

	private LinearTarget target() {
		// Target 0 is where the master is drawn.
		return browser.getDList().getAbstractLinearGraphics().getTarget(0);
	}

	private int[] pixels() throws Exception {
		BufferedImage view = snapshot(browser);
		// The whole view is read row by row into one int array, so Arrays.equals can compare two
		// pictures pixel for pixel.
		return view.getRGB(0, 0, view.getWidth(), view.getHeight(), null, 0, view.getWidth());
	}

	@Test
	public void circularLayoutSwapsComparisonItems() throws Exception {
		compareBookmark(browser, "beta");
		click(browser, "View", "Circular Layout");
		// Turning on the circular layout switches target 0's shape from LINEAR to PILL. The same
		// item switches it back, and the menu items swap again.
		assertEquals(LinearTarget.PILL, target().getShape());
		assertTrue(item(browser, "Comparison", "Minimum Distance Alignment").isEnabled());
		assertFalse(item(browser, "Comparison", "Scale to Master").isEnabled());
		BluejayDTDElementInstance dnaA = genes(browser).get(0);
		// In the ring, dnaA's middle is still painted, not white background.
		assertNotEquals(0xffffff, rgb(snapshot(browser), middle(browser, dnaA)));

		click(browser, "View", "Circular Layout");
		assertEquals(LinearTarget.LINEAR, target().getShape());
		assertFalse(item(browser, "Comparison", "Minimum Distance Alignment").isEnabled());
		assertTrue(item(browser, "Comparison", "Scale to Master").isEnabled());
	}

	@Test
	public void alignmentsAndAngleResolution() throws Exception {
		click(browser, "View", "Circular Layout");
		compareBookmark(browser, "beta");
		compareBookmark(browser, "gamma");
		// This is the reference picture: the circular layout with two slaves, before any
		// alignment.
		int[] base = pixels();
		BluejayDTDElementInstance dnaA = genes(browser).get(0);
		int masterGene = rgb(snapshot(browser), middle(browser, dnaA));

		click(browser, "Comparison", "Minimum Distance Alignment");
		int[] aligned = pixels();
		// Minimum distance alignment rotates the slaves, so the picture must differ from the
		// reference.
		assertFalse(Arrays.equals(base, aligned));
		// the master stays (the target keeps the angle of the gene painted last), and the start
		// angles are reset once drawn
		((CircularLinearTarget) target()).setMainStartAngle(270);
		assertEquals(masterGene, rgb(snapshot(browser), middle(browser, dnaA)));
		// Pool index 0 is the master, so element 1 is the first slave, beta.
		Genome slave = (Genome) browser.getDList().getComparisonPool().getSeqsFromPool().elementAt(1);
		assertEquals(270.0, slave.getStartAngle(), 0);

		click(browser, "Comparison", "Base Position Alignment");
		// Base position alignment must give back exactly the reference picture.
		assertArrayEquals(base, pixels());

		clickLater(browser, "Comparison", "Change Angle Resolution");
		// A value of 0 is rejected. The dialog stays open with a red warning, which warning()
		// reads. Text that is not a number gets a warning too, though its wording is not checked.
		answer("Okay", "0");
		assertEquals("Angle resolution must be between 1 and 180.", warning());
		answer("Okay", "x");
		assertNotNull(warning());
		answer("Okay", "10");
		assertEquals(10, ((BluejayAbstractLinearGraphics) browser.getDList().getAbstractLinearGraphics())
					 .getLLPainter().getAngleResolution());
		// After 10 is accepted and stored in the linking line painter, the picture differs from
		// the reference.
		assertFalse(Arrays.equals(base, pixels()));

		// a slave with no classified gene shares no family and is aligned all the same
		Path plain = Files.createTempFile("plain", ".xml");
		// The regex is lazy, so each classification element is removed on its own. Because . does
		// not match newlines, only elements on one line are removed.
		Files.write(plain, new String(Files.readAllBytes(Paths.get("data/beta.xml")), "UTF-8")
					.replaceAll("<classification .*?</classification>", "").getBytes("UTF-8"));
		clickLater(browser, "Comparison", "Add Sequence", "From File");
		chooseFile(plain.toString());
		// The test passes if this alignment finishes without throwing, since onEdt rethrows
		// whatever the click raises.
		click(browser, "Comparison", "Minimum Distance Alignment");
	}


	@Test
	public void linksAndAlignmentMeasureTheShorterWayRound() throws Exception {
		click(browser, "View", "Circular Layout");
		compareBookmark(browser, "gamma");
		// alpha's abcB at 68 degrees is nearer gamma's abcA at 360 than gamma's abcB at 142
		assertEquals(750, genes(browser).get(4).getLinkingLineInfo().getStart());

		click(browser, "Comparison", "Minimum Distance Alignment");
		Genome gamma = (Genome) browser.getDList().getComparisonPool().getSeqsFromPool().elementAt(1);
		// Item 1 among gamma's own genes is its dnaA. After alignment its angle is within 2
		// degrees of the master's dnaA.
		BluejayDTDElementInstance dnaA = (BluejayDTDElementInstance) ((Element) gamma.getRootNode())
			.getElementsByTagName("gene").item(1);
		assertEquals(genes(browser).get(0).getAngle(), dnaA.getAngle(), 2);
	}

	@Test
	public void ringPointsAndAreas() {
		CircularLinearTarget ring = new CircularLinearTarget();
		ring.setMaxPosition(3600);
		// 3600 positions spread over a circumference of 2π·100 pixels gives a ring of radius 100.
		ring.setScale(3600 / (2 * Math.PI * 100));		// radius 100
		ring.setOrigin(400, 300);
		// Position 0 is drawn at the top: (400, 300 − 100) = (400, 200). Position 900 is a quarter
		// of 3600, so it lies a quarter turn clockwise; at offset 10 the radius is 110, giving x =
		// 400 + 110 = 510.
		Point2D top = ring.getPoint(0, 0), right = ring.getPoint(900, 10);
		assertEquals(400, top.getX(), 1e-9);
		assertEquals(200, top.getY(), 1e-9);
		assertEquals(510, right.getX(), 1e-9);		// a quarter on, clockwise, 10 pixels out
		assertEquals(300, right.getY(), 1e-9);

		// As the three checks show, the area holds a point at position 900, offset 10. It does not
		// hold one at offset 30, nor one at position 1000.
		Shape area = ring.getArea(850, 950, 20, 0);
		assertTrue(area.contains(ring.getPoint(900, 10)));
		assertFalse(area.contains(ring.getPoint(900, 30)));
		assertFalse(area.contains(ring.getPoint(1000, 10)));

		ring.setMainStartAngle(0);
		// With a start angle of 0, position 0 moves to the right of centre: 400 + 100 = 500.
		assertEquals(500, ring.getPoint(0, 0).getX(), 1e-9);
	}
}
