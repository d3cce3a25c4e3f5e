package ca.cyrovio.bluejay.gui.util;

import java.awt.Color;

/**
 * Generates distinct colours: each index steps the hue on by the golden ratio.
 */
public class ColorGenerator {
	private static final double GOLDEN_RATIO = 0.618033988749895;

	/**
	 * The colour of index (1 to numColors) out of numColors.
	 */
	public static Color getColor(int numColors, int index) {
		if (index < 1 || index > numColors)
			throw new IllegalArgumentException("Colour " + index + " is not in 1.." + numColors);
		float hue = (float) ((index * GOLDEN_RATIO) % 1.0);
		return Color.getHSBColor(hue, 0.85f, 0.85f);
	}
}
