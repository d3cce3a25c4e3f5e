/*
 * Draws amino-acid translations of a gene's DNA into translation lanes, through one shared
 * instance from getInstance. updateLegendItem must run first: it fetches the lane manager and
 * requests the two or six translation lanes that the graphics mode needs. Until then paint draws
 * nothing. paint cuts the gene's bases out of the text target's sequence and passes them to
 * twoFrameTranslation or sixFrameTranslation, which choose lanes by strand and call
 * drawColoredSequence once per frame. drawColoredSequence splits the frame into codons,
 * reverse-complements them for minus-strand genes, names and colours each one with Conversion and
 * draws it as angled text.
 */
package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.client.lineartarget.TextLinearTarget;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.util.Conversion;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class TranslationPainter extends LaneGetter {
	
	private int target;
	private int start;
	private int end;
	private Integer row;
	private int lastTarget;
	private final static Color colorNoType = Color.gray;
    private final static boolean ADD_LEGEND_ITEM = true;
    private final static int NUM_COLORS = 256;
    private Hashtable classColorMapping  = new Hashtable(NUM_COLORS, 0.95f),
    				  legendSwatches     = new Hashtable(NUM_COLORS, 0.95f);
    /**
     * Static and null until updateLegendItem fetches it; while it is null, paint returns without
     * drawing anything.
     */
    private static LaneManager laneManager = null;
    private double[] geneLane;
    /**
     * Singleton instance
     */
    private static TranslationPainter instance = null;
    private static Logger logger = Logger.getLogger(TranslationPainter.class);
    
    /**
     * Private so that getInstance is the only way to obtain a painter; it creates the instance on
     * first call and returns that same one afterwards.
     */
    private TranslationPainter() {}
    
    public static TranslationPainter getInstance() {
		if (instance == null)
			instance = new TranslationPainter();
		return instance;
	}
    

    
	public void paint(AbstractLinearGraphics graphics, DTDElementInstance e) throws Exception {
    	
    	//get access to the necessary masklanes
     	if (laneManager != null && e.getTarget() >= 0)
	   	{ 
    		LinearTarget target = graphics.getTarget(e.getTarget());
			
    		// Only text targets hold a base sequence; any other target draws nothing.
    		if(target instanceof TextLinearTarget)
			{
		    	// Element coordinates are 1-based and inclusive, so start 5 and end 13 give
		    	// substring(4,13), the nine bases at positions 5 to 13. The sequence is read for
		    	// the slave number of the graphics' current element, not of e.
		    	String sequence = ((TextLinearTarget)target).getSequence(graphics.getDTDElementInstance().getSlaveNum()).substring(((BluejayDTDElementInstance)e).getStart()-1,((BluejayDTDElementInstance)e).getEnd());
		    	
		    	
		    	
		    	// Two-frame mode is checked first; if neither mode is set, nothing is drawn.
		    	if(graphics.isTwoFrameTranslation())
		    	twoFrameTranslation(graphics,e,sequence);
		    	else if(graphics.isSixFrameTranslation())
		    	sixFrameTranslation(graphics,e,sequence);
			}
	} 
		
    } 
    
    /**
     * Draws the each amino acid in the sequence and draws it to the translation lanes
     * 
     * 
     * @param graphics
     * @param e
     */
    public void sixFrameTranslation(AbstractLinearGraphics graphics,DTDElementInstance e,String sequence)
	{
		//distinguish whether it is positive or negative
		double[] geneLane = ((BluejayDTDElementInstance)e).getLane();
		// The strand is decided by comparing only the first lane value with that of the positive
		// no-frame lane; any other value counts as the minus strand.
		double[] selectedLane = laneManager.getLane("Positive no-frame lane");
		int direction;
		if(geneLane[0] == selectedLane[0])
			direction = 1;
		else
			direction = -1;
		
		//translate in all three frames of this strand
		// Frame i starts reading codons at offset i of the sequence.
		for(int i=0;i < 3; i++)
		{
			//grab the correct lane
			if(direction > 0)
			{
				// Frame index 0, 1 or 2 maps to the 1st, 2nd or 3rd translation lane of the chosen
				// strand.
				switch(i){
					case 0: 
							selectedLane = laneManager.getLane("Positive 1st frame translation lane");
							break;
					case 1: selectedLane = laneManager.getLane("Positive 2nd frame translation lane");
							break;
					case 2: selectedLane = laneManager.getLane("Positive 3rd frame translation lane");
							break;
				}
			}
			else if(direction<0)
			{
				switch(i){
					case 0: selectedLane = laneManager.getLane("Negative 1st frame translation lane");
							break;
					case 1: selectedLane = laneManager.getLane("Negative 2nd frame translation lane");
							break;
					case 2: selectedLane = laneManager.getLane("Negative 3rd frame translation lane");
							break;
				}
			}
		drawColoredSequence(graphics,e,selectedLane,sequence,i);
		}
	}
    
    /**
     * Reads three-character codons from offset frameNumber and skips a trailing one or two
     * characters; a minus-strand gene counts the offset from its end, on the reverse complement.
     * For length 10, frame 1 draws codons at 1, 4 and 7, and frame 2 only at 2 and 5.
     */
    public void drawColoredSequence(AbstractLinearGraphics graphics, DTDElementInstance e,double[] selectedLane,String sequence,int frameNumber)
    {
    	byte step = 3;
		Color currentColor;
		String text = "";
		Conversion converter = new Conversion();
		// A minus-strand gene reads its reverse complement, from its end backwards.
		boolean complement = ((BluejayDTDElementInstance)e).isComplement();
		for(int i=frameNumber; i+step <= sequence.length(); i+=step)
    	{
			// On the minus strand the offset counts from the end. For length 10 in frame 0, i = 0,
			// 3 and 6 give at = 7, 4 and 1, and i = 9 fails the loop test because 12 > 10.
			int at = complement ? sequence.length() - i - step : i;
			String codon = sequence.substring(at,at+step);
			String aminoAcid = complement ? reverseComplement(codon) : codon;
			if(graphics.isOneLetter())
			{
				// Colours are looked up by three-letter name, so one-letter mode converts twice:
				// to three letters for the colour and to one letter for the text.
				String threeLetterFormat = converter.toThree(aminoAcid);
				currentColor = converter.getColor(threeLetterFormat);
				text = converter.toOne(aminoAcid);
			}
			else if(graphics.isThreeLetter())
				{
					text = converter.toThree(aminoAcid);
					currentColor = converter.getColor(text);
				}
				else
				{
					// Returning here abandons the rest of the frame, not just this codon.
					logger.error("NOT ONE LETTER OR THREE LETTER AMINO ACID TRANSLATION");
					return;
				}
			
				// frames after the first are drawn semi-transparent
				if(frameNumber > 0)
					currentColor = new Color(currentColor.getRed(),currentColor.getGreen(),currentColor.getBlue(),150);
			
				
				// draws the string with an angle that is easier to read
				graphics.setColor(currentColor);			
				// at is a 0-based offset into the cut sequence, so start + at is the 1-based
				// position of the codon's first base; with start 5 and at 3 the text goes at 8.
				// The y value comes from the chosen lane's second entry, and the angle is 270 in
				// text horizontal mode and 180 otherwise.
				graphics.drawAngledString(e.getTarget(), text, new Font("Monospaced", Font.PLAIN, 12), ((BluejayDTDElementInstance)e).getStart()+at, selectedLane[1], 30, graphics.isTextHMode()? 270.0 : 180.0);
				
    	}
    }
    
    /**
     * Reverses the codon and swaps A with T and C with G, keeping case; any other character
     * becomes N. For example, "ATg" becomes "cAT".
     */
    private static String reverseComplement(String codon)
    {
    	StringBuilder reversed = new StringBuilder();
    	for(int i = codon.length()-1; i >= 0; i--)
    	{
    		int base = "ACGTacgt".indexOf(codon.charAt(i));
    		reversed.append(base < 0 ? 'N' : "TGCAtgca".charAt(base));
    	}
    	return reversed.toString();
    }
    
    /**
     * Draws the first frame translation in the lane matching the gene's strand
     * 
     * 
     * @param graphics
     * @param e
     */
    public void twoFrameTranslation(AbstractLinearGraphics graphics,DTDElementInstance e,String sequence)
    {
		// Only frame 0 is drawn. A gene whose first lane value differs from the positive lane's
		// goes to the negative 1st-frame lane.
		double[] geneLane = ((BluejayDTDElementInstance)e).getLane();
		double[] positiveLane = laneManager.getLane("Positive no-frame lane");
		double[] selectedLane;
		if(geneLane[0] == positiveLane[0]){
			System.err.println("POSITIVE");
			selectedLane = laneManager.getLane("Positive 1st frame translation lane");
		}
		else
		{
			System.err.println("NEGATIVE");
			selectedLane = laneManager.getLane("Negative 1st frame translation lane");
		}
    	drawColoredSequence(graphics,e,selectedLane,sequence,0);
    	
    
    }
    
    public void updateLegendItem(AbstractLinearGraphics graphics, DTDElementInstance e)
    {
    	// Only the first call fetches the manager, from mask painter 0; later calls reuse the
    	// stored one even if a different graphics object is passed.
    	if (laneManager == null)
        {
	    	laneManager = graphics.getVisibilityManager().getMaskPainter(0).getLaneManager();
        }

    	if(laneManager != null)
        {
    		try {
    		    		
    			// The lane names requested here must match the ones the translation methods look
    			// up, or those lookups will not find a lane.
    			if(graphics.isTwoFrameTranslation())
    			{
					String[] laneNames = { "Positive 1st frame translation lane","Negative 1st frame translation lane" } ;
    			
					requestLanes(laneManager, this, graphics.getLOD(), laneNames);
				}
    			else if(graphics.isSixFrameTranslation())
    			{
    				String[] laneNames = { "Positive 1st frame translation lane","Negative 1st frame translation lane",
						   				   "Positive 2nd frame translation lane","Positive 3rd frame translation lane",
    									   "Negative 2nd frame translation lane","Negative 3rd frame translation lane"} ;
    				
    				requestLanes(laneManager, this, graphics.getLOD(), laneNames);

    			}
    			
			} catch (Exception e1) {
				// Failures are printed and swallowed, so the lane manager stays set even if the
				// lane request failed.
				e1.printStackTrace();
			}
        }
    }
    
	
	public void setGeneLane(double[] geneLane) {
		this.geneLane = geneLane;
		
	}
}
