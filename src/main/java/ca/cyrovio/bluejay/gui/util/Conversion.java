package ca.cyrovio.bluejay.gui.util;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Translates codons to amino acids by the standard genetic code, and colours amino acids by
 * their kind.
 */
public class Conversion {
	private static final String BASES = "TCAG";
	// One-letter amino acid of each codon, codons ordered by BASES at each of the three places.
	private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
	private static final Hashtable threeLetters = new Hashtable();
	private static final Hashtable colors = new Hashtable();

	static {
		String[] names = { "A", "Ala", "R", "Arg", "N", "Asn", "D", "Asp", "C", "Cys", "Q", "Gln",
						   "E", "Glu", "G", "Gly", "H", "His", "I", "Ile", "L", "Leu", "K", "Lys",
						   "M", "Met", "F", "Phe", "P", "Pro", "S", "Ser", "T", "Thr", "W", "Trp",
						   "Y", "Tyr", "V", "Val", "*", "Stp" };
		for (int i = 0; i < names.length; i += 2)
			threeLetters.put(names[i], names[i + 1]);

		// hydrophobic, polar, acidic, basic, glycine, stop
		putColors(new String[] { "Ala", "Val", "Leu", "Ile", "Met", "Phe", "Trp", "Pro" }, new Color(204, 120, 0));
		putColors(new String[] { "Ser", "Thr", "Cys", "Tyr", "Asn", "Gln" }, new Color(0, 150, 0));
		putColors(new String[] { "Asp", "Glu" }, Color.red);
		putColors(new String[] { "Lys", "Arg", "His" }, Color.blue);
		putColors(new String[] { "Gly" }, Color.darkGray);
		putColors(new String[] { "Stp" }, Color.black);
	}

	private static void putColors(String[] aminoAcids, Color color) {
		for (int i = 0; i < aminoAcids.length; i++)
			colors.put(aminoAcids[i], color);
	}

	/**
	 * The one-letter amino acid of a codon, "X" for anything that is not a codon.
	 */
	public String toOne(String codon) {
		if (codon == null || codon.length() != 3)
			return "X";
		int index = 0;
		for (int i = 0; i < 3; i++) {
			int base = BASES.indexOf(Character.toUpperCase(codon.charAt(i)));
			if (base < 0)
				return "X";
			index = index * 4 + base;
		}
		return CODE.substring(index, index + 1);
	}

	/**
	 * The three-letter amino acid of a codon, "???" for anything that is not a codon.
	 */
	public String toThree(String codon) {
		String three = (String) threeLetters.get(toOne(codon));
		return three != null ? three : "???";
	}

	/**
	 * The colour of a three-letter amino acid; gray for an unknown one.
	 */
	public Color getColor(String threeLetter) {
		Color color = (Color) colors.get(threeLetter);
		return color != null ? color : Color.gray;
	}
}
