/*
 * Draws two legends onto a caller-supplied Graphics, each right-aligned against the given width:
 * one lists the genomes in the comparison pool with their colours, the other lists chromosome
 * colours and, when linking a genome to itself, parsome and copy-number keys. Both methods first
 * measure every label with the panel's font metrics, then translate the origin so the widest label
 * ends near the right edge, then draw one row per entry. Each row is one circle-plus-gap step
 * (circleSize + ySpace) below the last. Pool contents, chromosome names, colours and the organism
 * name all come from the shared object list.
 */
package ca.cyrovio.bluejay.gui.comparison;

import ca.cyrovio.bluejay.gui.BluejayDObjectList;
import ca.cyrovio.bluejay.gui.painter.LinkingLinePainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class generates a genome label panel whose genomes and their correct colours are displayed when the user is performing a comparison.
 */

public class GenomeLabelPainter extends JPanel {
  
  /**
   * Source of the comparison pool, chromosome and parsome names, colours and flags read on every
   * paint.
   */
  private BluejayDObjectList bjDlist;

	public GenomeLabelPainter(BluejayDObjectList bjdlist) {
    bjDlist = bjdlist;
	}
	
	/**
	 * Paints genome label panel chosen by user so that he/she sees colours and organisms/strains.
	 */
	
	public void paint(Graphics g, Dimension dimension) {
		int fontHt;
		int circleSize;
		int offsetFirst=0;
		int offsetSecond=0;
		int ySpace = 6;
		int yStart = 5;
		int genomeSize;
		Vector v;
    ComparisonPool cp = bjDlist.getComparisonPool();
		
		FontMetrics fm = getFontMetrics(getFont());
		fontHt = fm.getHeight();
		// The circle scales with the font; a 15-pixel font height gives (int)(15 * .6) = 9.
		circleSize = (int)(fontHt * .6);
				
		v = cp.getSeqsFromPool();
		genomeSize = cp.getPoolSize();
		
		String[] firstParts = new String[genomeSize];
		String[] secondParts = new String[genomeSize];
		
		for (int i=0; i<genomeSize; i++) {
			Genome gen = (Genome) v.elementAt(i);           
			String name = gen.getGenomeName();
			// A "~" name becomes a bracketed form with no prefix, e.g. "abc~x_y" gives "abc {x,
			// y}".
			if (name.contains("~")) {
				firstParts[i] = "";
				name = name.replaceFirst("~", " {");
				name = name.replaceAll("_", ", ");
				secondParts[i] = name + "}";
			}			
			else {
				// Pool position 0 is marked as the master; the others are numbered by position,
				// e.g. "[S2] ".
				if (i==0)
					firstParts[i] = "[M] ";
				else
					firstParts[i] = "[S" + i + "] ";
				name = name.replaceAll("_", " ");
				secondParts[i] = name;
			}
			// The two leading spaces keep the text clear of the circle drawn just before it.
			secondParts[i] = "  " + secondParts[i];
			int firstWidth = fm.stringWidth(firstParts[i]); 
			int secondWidth = fm.stringWidth(secondParts[i]);
			if (firstWidth > offsetFirst)
				offsetFirst = firstWidth;
			if (secondWidth > offsetSecond)
				offsetSecond = secondWidth;			
		}

		// Shifts left by the widest prefix, circle and name plus 5 pixels, so the longest row ends
		// 5 pixels inside the right edge.
		g.translate(dimension.width-offsetFirst-circleSize-offsetSecond-5, yStart+10);
		
		for (int i=0; i<genomeSize; i++) {
			Genome gen = (Genome) v.elementAt(i);
			g.setColor(gen.getGenomeColor());
			// Rows stack upward, so genome 0 is at the bottom: with 3 genomes, circleSize 9 and
			// ySpace 6, baselines are 30, 15 and 0 for i = 0, 1, 2; the circle sits one circleSize
			// above its text baseline.
			g.fillOval(offsetFirst, (genomeSize-i-1)*(circleSize+ySpace)-(circleSize), circleSize, circleSize);
			g.setColor(Color.black);
			g.drawString(firstParts[i], 0, (genomeSize-i-1)*(circleSize+ySpace));
			g.drawString(secondParts[i], offsetFirst+circleSize, (genomeSize-i-1)*(circleSize+ySpace));
		}
		
	}
	
	/**
	 * Paints chromosome/parsome/copynumber colour legend.
	 */
	
	public void paintChrLegend(Graphics g, Dimension dim, LinkingLinePainter llPainter) {
		int fontHt;
		int circleSize;
		int baseLine = 1;
		int offsetFirst=0;
		int offsetSecond=0;
		int ySpace = 6;
		int numRows = 20;
		int legendWidth;
		
		FontMetrics fm = getFontMetrics(getFont());
		fontHt = fm.getHeight();
		circleSize = (int)(fontHt * .7);
		int chrAmount = bjDlist.getChrNames().length;
		
		String[] firstParts = new String[chrAmount];
		String[] secondParts = new String[chrAmount];
		String organism = bjDlist.getOrganism();
		
		for (int i=0; i<chrAmount; i++) {          
			String name = bjDlist.getChrNames()[i];
      firstParts[i] = "";
      secondParts[i] = name;
			secondParts[i] = "  " + secondParts[i];
			int firstWidth = fm.stringWidth(firstParts[i]); 
			int secondWidth = fm.stringWidth(secondParts[i]);
			if (firstWidth > offsetFirst)
				offsetFirst = firstWidth;
			if (secondWidth > offsetSecond)
				offsetSecond = secondWidth;						
		}

		// The column must also fit the centromere label drawn below the chromosomes.
		offsetSecond = Math.max(offsetSecond, fm.stringWidth("Centromere"));
		legendWidth = offsetFirst + circleSize + offsetSecond + 10;
		// Chromosomes past the first column get a second column as wide as the first.
		if (chrAmount > numRows)
			legendWidth += circleSize + offsetSecond + 1;
		// Widened again so the organism name, drawn from offsetFirst, is not cut off at the edge.
		legendWidth = Math.max(legendWidth, offsetFirst + fm.stringWidth(organism) + 10);

		// Right-aligns the legend; the two header lines sit above the first chromosome row at
		// baseLine 2.
		g.translate(dim.width-legendWidth, 15);
		g.setColor(Color.BLUE);
		// Capitalises only the first letter, so this expects a non-empty organism name.
		g.drawString(organism.substring(0, 1).toUpperCase()+organism.substring(1), offsetFirst, baseLine-1);
		g.drawString("chromosomes", offsetFirst, baseLine-1+circleSize+ySpace);
		baseLine++;
		
		int offsetSecondCol = 0;

		// draw chromosomes
		for (int i=0; i<chrAmount; i++) {
			// From the 21st chromosome on, entries go into a second column just right of the
			// first. They restart at row 2, below the two header lines.
			if (i==numRows) {
				offsetSecondCol = circleSize + offsetSecond + 1;
				baseLine = 2;
			}
			g.setColor(bjDlist.getChrColors()[i]);
			// baseLine is the row index and advances per chromosome, so the first column uses rows
			// 2 to 21.
			g.fillOval(offsetSecondCol+offsetFirst, (baseLine)*(circleSize+ySpace)-(circleSize), circleSize, circleSize);
			g.setColor(Color.BLACK);
			g.drawString(firstParts[i], 0, (i+2)*(circleSize+ySpace));
			g.drawString(secondParts[i], offsetSecondCol+offsetFirst+circleSize, (baseLine)*(circleSize+ySpace));
			baseLine++;			
		}
		
		// The rows after the chromosomes are placed below the first column: with 25 chromosomes
		// this gives 20, then row 22 after the headers.
		baseLine = Math.min(chrAmount, numRows);
		
		// draw centromere when necessary
		baseLine = baseLine + 2;
		if (bjDlist.isDrawingCentromeres()) {
			g.setColor(Color.BLACK);
			g.fillRect(offsetFirst+1, baseLine*(circleSize+ySpace)-(circleSize/2), circleSize-1, circleSize/4);
			g.drawString("  Centromere", offsetFirst+circleSize, baseLine*(circleSize+ySpace));
			baseLine++;			
		}
		// Leaves one empty row before the paralogy section.
		baseLine++;
		
		if (llPainter.isLinkingSelf()) {
			
			// paralogous regions label
			g.setColor(Color.BLUE);
			g.drawString("Paralogous", offsetFirst, baseLine*(circleSize+ySpace));
			baseLine++;
			g.drawString("regions", offsetFirst, baseLine*(circleSize+ySpace));
			baseLine++;
			
			// draw parsomes
			String[] parNames = bjDlist.getParNames(); 
			g.setColor(Color.black);
			for (int i=0; i<parNames.length; i++) {
				// Shown parsomes get a filled circle in their colour; hidden ones get a smaller
				// black outline.
				if (llPainter.isShowingParsome(parNames[i])) {
					g.setColor(bjDlist.getParColor(parNames[i]));
					g.fillOval(offsetFirst, baseLine*(circleSize+ySpace)-(circleSize), circleSize, circleSize);
					g.setColor(Color.black);
				}
				else
					g.drawOval(offsetFirst+1, baseLine*(circleSize+ySpace)-(circleSize)+1, circleSize-2, circleSize-2);
				g.drawString("  " + parNames[i], offsetFirst+circleSize, baseLine*(circleSize+ySpace));
				baseLine++;
			}
			baseLine++;
			
			// draw copy numbers
			g.setColor(Color.BLUE);
			g.drawString("Copy numbers", offsetFirst, baseLine*(circleSize+ySpace));
			baseLine++;			

			g.setColor(Color.black);
			// Copy numbers are listed from 2 up to the painter's maximum, filled when that family
			// is shown.
			for (int i=2; i<=llPainter.getMaxCopyNumber(); i++) {
				if (llPainter.isShowingFamily(i))
					g.fillOval(offsetFirst, baseLine*(circleSize+ySpace)-(circleSize), circleSize, circleSize);
				else
					g.drawOval(offsetFirst+1, baseLine*(circleSize+ySpace)-(circleSize)+1, circleSize-2, circleSize-2);
				String copyNumString;
				copyNumString = "  " + Integer.toString(i);
				// The last entry stands for every higher copy number, e.g. "  5 or more" when the
				// maximum is 5.
				if (i==llPainter.getMaxCopyNumber())
					copyNumString = copyNumString + " or more";
				g.drawString(copyNumString, offsetFirst+circleSize, baseLine*(circleSize+ySpace));
				baseLine++;
			}	
		}
  }
}
