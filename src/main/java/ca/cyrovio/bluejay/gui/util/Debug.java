package ca.cyrovio.bluejay.gui.util;

/**
 * Switches for debugging output and for the legend.
 */
public class Debug {
	public static boolean DEBUG = false, legend = true;
}
