package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.client.impl.BluejayNestedContentsDTDElementInstance;
import ca.cyrovio.bluejay.client.lineartarget.CircularLinearTarget;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.BluejayAbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.Legend;
import ca.cyrovio.bluejay.gui.MaskPainter;
import ca.cyrovio.bluejay.gui.comparison.Genome;
import ca.cyrovio.bluejay.gui.comparison.LinkingLineInfo;
import ca.cyrovio.bluejay.gui.menu.ComparisonMenuManager;
import ca.cyrovio.bluejay.gui.util.ColorGenerator;
import ca.cyrovio.bluejay.gui.util.Debug;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Handles the masking and painting of genes.
 */

public class AGAVEGenePainter extends AGAVEPainter {    
	/**
	 * Legend item for genes with no classification.
	 */
	private static final Color colorNoType = Color.gray;
	private static final String DEFAULT_LEGEND_LABEL = "No assigned type";

	/**
	 * Legend item for small unconfirmed ORFs.
	 */
	private static final Color colorSmallType = Color.black;
	private static final String SMALL_ORF_LEGEND_LABEL = "Small unconfirmed ORF";
	private static final String SMALL_ORF_ATTR = "is_small";

	/**
	 * Number of colors to allocate when coloring by GO type.
	 */
	private static final int NUM_COLORS = 4096;
    
	/**
	 * This field indicates that a feature doesn't have any frame info in the DEI.
	 */
	private static final int NO_FRAME = -200;

	/**
	 * Passed to requestLegendItem when no new Legend item should be added.
	 */
	private static final boolean DO_NOT_ADD_LEGEND_ITEM = false;

	/**
	 * Associates a color with a class (GO class for now).
	 */
	private Hashtable classColorMapping;

	/**
	 * Associates a legend swatch with a class.
	 */
	private Hashtable legendSwatches;

	/**
	 * The LaneManager (contains LaneDefs that hold lanes).
	 */
	private LaneManager laneMgr;
		
	/**
	 * Constructor.
	 *
	 * @param laneMgr Gets lane defs that have info for painting.
	 */
	public AGAVEGenePainter(LaneManager laneMgr) {
		this.laneMgr = laneMgr;
		
		// Both tables are sized for NUM_COLORS entries with a high load factor, matching the
		// number of colors the generator is asked to spread.
		classColorMapping = new Hashtable(NUM_COLORS, 0.95f);
		legendSwatches = new Hashtable(NUM_COLORS, 0.95f);

		// Add legend item for genes with no GO class
		Image image = new BufferedImage(Legend.SWATCH_WIDTH, Legend.SWATCH_HEIGHT,
										BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();		
		g.setColor(colorNoType);
		g.fillRect(0, 0, Legend.SWATCH_WIDTH, Legend.SWATCH_HEIGHT);
		// The swatches for the unclassified and small-ORF labels exist from construction on, so
		// lookups for them never return null.
		legendSwatches.put(DEFAULT_LEGEND_LABEL, image);

		// Add legend item for smaller genes
		Image image2 = new BufferedImage(Legend.SWATCH_WIDTH, Legend.SWATCH_HEIGHT,
										BufferedImage.TYPE_INT_RGB);
		Graphics g2 = image2.getGraphics();		
		g2.setColor(colorSmallType);
		g2.fillRect(0, 0, Legend.SWATCH_WIDTH, Legend.SWATCH_HEIGHT);
		legendSwatches.put(SMALL_ORF_LEGEND_LABEL, image2);
	}

	@Override
	public void paint(AbstractLinearGraphics alg, DTDElementInstance dei)
		throws Exception {
		// Bail now if the dei model is not visible.
		// dei can also be null.
		if (dei == null || !dei.isModelVisible()) {
			return; // get us out of here
		}
		
		// Figure out the target.

		int target = dei.getTarget();
		int current_lod = alg.getLOD();
		if (target == -1) {	// could not get scale
			System.err.println("Ooops.  parent of " + dei.getLocalName()
							+ " was not a target");
			return;
		}

        // Find the slave number and create a comparison gene object:
        int slaveNum = dei.getSlaveNum();

        LinearTarget alt = alg.getTarget(target);
        
        // Establish the startAngle of the main target
        if(ComparisonMenuManager.isComparison
           && (alg.getVisibilityManager().getDList().getComparisonPool().getPoolSize() > 1)){
            Genome genome = (Genome)alg.getVisibilityManager().
                getDList().getComparisonPool().getSeqsFromPool().elementAt(slaveNum);
            if(alt instanceof CircularLinearTarget){
                ((CircularLinearTarget)alt).setMainStartAngle( genome.getStartAngle() );
            }
            
        }
        
		// Get the feature range; in text mode the original range is used.
        
		int[] frange = alg.isInTextMode() ? getOrigFeatureRange(dei)
			: getFeatureRange(dei);
		boolean backwards = frange[1] < frange[0];
		// The feature range may run end-to-start; backwards marks the minus strand, and start/end
		// are normalised so startCoor <= endCoor for every drawing call below.
		int startCoor = backwards ? frange[1] : frange[0];
		int endCoor = backwards ? frange[0] : frange[1];

		// Get most detailed classification for this dei.

		String classification = ( (BluejayDTDElementInstance)dei).getGoClass();

        // Get the most detailed lane for this dei.

        double[] lane = ( (BluejayDTDElementInstance)dei ).getLane();

        int frame = ( (BluejayDTDElementInstance)dei ).getFrame();
        DTDElementInstance linkDEI =
            ( (BluejayDTDElementInstance)dei ).getLinkDei();

        // APPEARFRAME is shared painter state; paint copies the frame stored by updateLegendItem
        // so both agree on which frame lane was chosen.
        APPEARFRAME = frame;

        // Strand used for the gene label
        boolean plusStrand = !backwards;

        // Should we draw the link?
        boolean linkDrawn = current_lod == 80 && alt.getScale() <= 1.0
            && linkDEI != null;

        // Paint the array data for this gene
        if( getPrimaryID(dei) != null &&
        		alg.getArrayViewer().getGBToLocMap() != null ){
        	
        	if (alg.getArrayViewer().isPlayerSelected()){
        		alg.getArrayPlayerPainter().paint(alg,dei,laneMgr);
        	}
        	else if(alg.getArrayViewer().isComparisonSelected()){
                alg.getArrayComparisonPainter().paint(alg,dei,laneMgr);
        	}
        	else {
        		alg.getArrayPainter().paint(alg,dei,laneMgr);
        	}
        }
        
        if(  alg.getWaypointsWidget().getNumWaypoints() > 0 ){
            
            String gene_id = ( (BluejayDTDElementInstance) dei ).
                                getWaypointElementID();
            if( alg.getWaypointsWidget().getWaypointElementIds().contains( gene_id ) ){
                WaypointsPainter wayPainter =
                   alg.getWaypointsPainter();
                wayPainter.setGeneLane( lane );
                wayPainter.paint( alg, dei, laneMgr );
            }
        }

        // Paint the translations for this gene, if we're in text
        // ...mode and are doing two or six frame translation.

        if (alg.isInTextMode() &&
            (alg.isTwoFrameTranslation() || alg.isSixFrameTranslation())) {
            TranslationPainter tp =
                TranslationPainter.getInstance();
            tp.paint(alg, dei);
        }

        
        Color origColor = alg.getColor();
        // Passing DO_NOT_ADD_LEGEND_ITEM only looks up or creates the color; legend entries are
        // added during updateLegendItem instead.
        alg.setColor( requestLegendItem(alg, dei, classification, DO_NOT_ADD_LEGEND_ITEM) );
        
        // If linking the gene and we're at LOD80 with scale <= 1.0
        // we put in the link.
       
        if (linkDrawn) {
            
            alg.startHyperlink(linkDEI, true);
        }
        
        if(alg.isArrowShape()){
            // Arrow shapes are filled straight from lane, so lane must be non-null here; the null
            // check below only covers the rectangle path and only prints a warning.
            alg.fillArrowShape(target,startCoor,endCoor,lane[0],lane[1]);
        }else{
            if (lane == null)
                System.err.printf(">AGAVEGenePainter.paint(): Gene lane is null\n");
        
            //if we are dealing with a gap, the require a height 
            //of half the gene
            if( dei.getAttribute("label").equals("gap")){
                alg.setColor( Color.WHITE );
                alg.fillRect(target,startCoor,endCoor,
                             lane[1],
                             lane[1] - ( (lane[0]-lane[1]) / 2.0) );
                        
                alg.setColor( origColor );
                if (linkDrawn) {
                    alg.updateHyperlink(alg.getPoint(target, startCoor, lane[0]>0?lane[0]:lane[1]));
                    alg.endHyperlink();
                }
                return;
            }else{
                alg.fillRect(target, startCoor, endCoor, lane[0], lane[1]);
            }
        
        }

        if (linkDrawn) {
        	// The link anchor uses lane[0] when it is positive, otherwise lane[1].
        	alg.updateHyperlink(alg.getPoint(target, startCoor, lane[0]>0?lane[0]:lane[1]));
            alg.endHyperlink();
        }
        
		if (current_lod == 80) {
			drawGeneLabel(alg,target, slaveNum, dei.getAttribute("label"), startCoor, endCoor, plusStrand);
        }
        
        LinkingLinePainter llPainter = 
            ((BluejayAbstractLinearGraphics)alg).getLLPainter();
        // A); if in comparison mode
        if( ComparisonMenuManager.isComparison
            && (alg.getVisibilityManager().getDList().getComparisonPool().getPoolSize() > 1) ) {
            // B); if using parsome colors
            if( llPainter.isUsingParsomeColors() ){
                String parsome = dei.getAttribute("paralogous_region");
                // An empty paralogous_region keeps the legend color; the attribute is assumed
                // non-null.
                if( parsome.length() > 0) {
                    alg.setColor(alg.getVisibilityManager().getDList().getParColor(parsome));
                }
            }  
            // C); if linking out
            if( llPainter.isLinkingOut() ) { 
                LinkingLineInfo lli = ((BluejayDTDElementInstance)dei).getLinkingLineInfo();
                if(lli != null){
                    // D); if linking all, same or close
                    if( llPainter.isLinkingAll() ||
                        (llPainter.isLinkingSame() && lli.getLinkDistPercent() == 0.0) ||
                        (llPainter.isLinkingClose() && 
                         lli.getLinkDistPercent() < llPainter.getMaxLinkDistPercent() ) ) 
                        {
                            int tStart   = lli.getStart();
                            int tEnd     = lli.getEnd();
                            double[] tLane = lli.getLane();
                            double angle = lli.getAngle();
                            double a2 = ((BluejayDTDElementInstance)dei).getAngle();
                            alg.drawLinkingLine(target,startCoor,endCoor,lane[0],lane[1],a2,
                                                tStart,tEnd,tLane[0],tLane[1],angle);
                        }
                }
            }

            // E); if linking in in comparison mode
            if( llPainter.isLinkingIn() ) {   
                LinkingLineInfo lli = ((BluejayDTDElementInstance)dei).getLinkingLineReverseInfo();
                if(lli != null){
                    // F); if linking all, same or close
                    if( llPainter.isLinkingAll() ||
                        (llPainter.isLinkingSame() && lli.getLinkDistPercent() == 0.0) ||
                        (llPainter.isLinkingClose() && 
                         lli.getLinkDistPercent() < llPainter.getMaxLinkDistPercent() ) ) 
                        {
                            int tStart = lli.getStart();
                            int tEnd = lli.getEnd();
                            double[] tLane = lli.getLane();
                            double angle = lli.getAngle();
                            double a2 =  ((BluejayDTDElementInstance)dei).getAngle();
                            alg.drawLinkingLine(target,startCoor,endCoor,lane[0],lane[1],a2,
                                                tStart,tEnd,tLane[0],tLane[1],angle);
                        }
                }
            }
        } else {   // if NOT in comparison mode
            // G); if linking to self
            if( llPainter.isLinkingSelf() )   {
                LinkingLineInfo lli[] = ((BluejayDTDElementInstance)dei).getLinkingLineInfoArray();
                // H); if showing this family and parsome
                // NOTE: if linking self and multiple families, linking lines for all families will be drawn on top of each other!
                if(lli != null && llPainter.isShowingFamily( lli[0].getCopyNumber() ) &&
                   llPainter.isShowingParsome(dei.getAttribute("paralogous_region")) ) {
                    // I); color specific
                    if( llPainter.isUsingParsomeColors() ){
                        alg.setColor(alg.getVisibilityManager().getDList().getParColor(dei.getAttribute("paralogous_region")));
                    }
                    
                    for (int i=0; i < lli.length; i++) {
                        // draw line if not drawn already
                        if (!llPainter.isLinkAlreadyDrawn(lli[i].getStart(),startCoor,lli[i].getGeneFamily())) {
                            alg.drawLinkingLine(target, startCoor, endCoor, 
                                                lane[0], lane[1], ((BluejayDTDElementInstance)dei).getAngle(),
                                                lli[i].getStart(), lli[i].getEnd(), 
                                                lli[i].getLane()[0],lli[i].getLane()[1],lli[i].getAngle());
                            llPainter.addLinkToDrawnLinks(startCoor, lli[i].getStart(), lli[i].getGeneFamily() );
                        }
                    }
                } 
            }
        }

        // return colour to default
        alg.setColor(origColor );
	}
    
	@Override
	public int getPriority() {
		return 60;
	}
    
	/***
	 * A chance to do something right before masking.
	 * Also lets the ArrayPainter preprocess the gene.
	 */
	@Override
	public void preProcess(AbstractLinearGraphics alg, MaskPainter mp,
						   DTDElementInstance dei) {
        super.preProcess(alg, mp, dei);
        
        // Don't paint arrays if there aren't any.
        if (alg.getArrayViewer().isDataLoaded()) {
            alg.getArrayPainter().preProcess(alg,mp,dei);
        }
	}

	// Returns the lane for a gene of the master genome, by strand and frame.
	private double[] getGeneLane(AbstractLinearGraphics alg, int frame,
								 boolean strand_plus) throws Exception {
        String laneName = null;

        // This stuff determines which genes we paint in which lanes
        if (alg.isSingleFrameMode()) { // One-frame, so use "no-frame" lanes
            laneName = "Single Frame lane";
        }
        else if (strand_plus) {
            // Frame lanes are only used in six-frame mode and when a frame was read; otherwise the
            // strand's no-frame lane is used.
            if (frame == NO_FRAME || !alg.isSixFrameMode()) {
				laneName = "Positive no-frame lane";
            }
			else {
                // Plus-strand frames must be 1 to 3; any other value throws.
                switch(frame) {
                case 1 :
					laneName = "Positive 1st frame lane";
					break;
				case 2 :
					laneName = "Positive 2nd frame lane";
					break;
                case 3 :
					laneName = "Positive 3rd frame lane";
					break;
				default : // Bad value for frame
					throw new Exception("Cannot get lane in positive " +
										"strand for frame " + frame);
        		}
			}
		}
		else {
            if(frame == NO_FRAME || !alg.isSixFrameMode() ) {
				laneName = "Negative no-frame lane";
            }
        	else {
                // Minus-strand frames must be -1 to -3; any other value throws.
                switch(frame) {
                case -3 :
					laneName = "Negative 3rd frame lane";
					break;
				case -2 :
					laneName = "Negative 2nd frame lane";
					break;
                case -1 :
					laneName = "Negative 1st frame lane";
					break;
				default : // Bad value for frame
					throw new Exception("Cannot get lane in negative " +
										"strand for frame " + frame);
        		}
			}
		}

        return( laneMgr.getLane(laneName, alg.getLOD()) );
	}

	// Returns the lane for a gene of a slave genome, by strand and frame.
	private double[] getSlaveGeneLane(AbstractLinearGraphics alg, int frame,
									 boolean strand_plus, int slaveNum) throws Exception {
        String laneName = null;

        // This stuff determines which genes we paint in which lanes
        if (alg.isSingleFrameMode()) { // One-frame, so use "no-frame" lanes
            laneName = "slave_single_frame" + slaveNum;
        }
        else if (strand_plus) {
			if (frame == NO_FRAME || !alg.isSixFrameMode()) {
				
                laneName = ("slave_positive_noframe" + slaveNum );
			}
			else {
				switch(frame) {
					case 1 :
                        laneName = ( "slave_positive_oneframe" + slaveNum );
						break;
					case 2 :
                        laneName = ( "slave_positive_twoframe" + slaveNum );
						break;
					case 3 :
                        laneName = ("slave_positive_threeframe" + slaveNum );
						break;
					default : // Bad value for frame
						throw new Exception("Cannot get lane in positive " +
											"strand for frame " + frame);
				}
			}
		}
		else {
			if(frame == NO_FRAME || !alg.isSixFrameMode() ) {
                
                laneName = ("slave_negative_noframe" + slaveNum);
            }
			else {
                
				switch(frame) {
				case -3 :
                    laneName = ("slave_negative_threeframe" + slaveNum);
					break;
				case -2 :
                    laneName = ("slave_negative_twoframe" + slaveNum); 
					break;
                case -1 :
                    laneName = ("slave_negative_oneframe" + slaveNum);
					break;
				default : // Bad value for frame
					throw new Exception("Cannot get lane in negative " +
										"strand for frame " + frame);
        		}
			}
        }
        
        return( laneMgr.getLane(laneName,
							  alg.getLOD()) );
	}
    
    private void drawGeneLabel(AbstractLinearGraphics alg, int target,int slaveNum, String label, int startCoor,
                               int endCoor, boolean plusStrand) throws Exception{
        String laneName;
        
        // Slave number 0 is the main genome and uses the unnumbered label lanes; other slaves use
        // lanes suffixed with their number.
        if( slaveNum != 0 ) {
            
            if( plusStrand )
                laneName = "slave_positive_gene_label"  + slaveNum;
            else
                laneName = "slave_negative_gene_label" + slaveNum;
            
        } else {
            if( plusStrand )
                laneName = "Positive gene label lane";
            else
                laneName = "Negative gene label lane";
        }

		double[] lanes = laneMgr.getLane(laneName, alg.getLOD());
		// Labels are only drawn at LOD 80 when the scale is at most 1.0, and only for genes at
		// least 12 scaled units long.
		if (alg.getLOD() == 80 && alg.getTarget(target).getScale() <= 1.0 ) {
            double gene_length =
                (endCoor-startCoor + 1) *
                alg.getTarget(target).getScale();

            String laneLab = label;
            // truncate
            if (laneLab.length()>alg.getMaxLabelLength() ) {
                // Room is kept for the three-dot suffix; with a max length of 3 or less the label
                // becomes just "...".
                int len = alg.getMaxLabelLength() - 3;
                if(len > 0) { 
                    laneLab = laneLab.substring(0, len );
                } else {
                    laneLab = "";
                }
                laneLab = laneLab + "...";
            }
            

            if (gene_length >= 12) {
                // The label is centred on the integer midpoint of the gene.
                int center = (endCoor + startCoor) / 2;
                // Margin depends on the strand.
                int margin = plusStrand ? 30 : 40;
                if (alg.isLabelSpaceAvailable(target, laneLab, null, center, lanes[0], lanes[1], margin)) {
                    alg.drawString(target, laneLab, null, center, 
                                         lanes[0],lanes[1], margin);
                }
            }
        }
    }

	/***
	 * Get ready to paint a gene.
	 * We don't actually paint the gene in this method,
	 * but here is where the range, lane, classification, link
	 * and frame are figured out and saved in the dei.
	 */
	@Override
	public void updateLegendItem(AbstractLinearGraphics alg, DTDElementInstance dei)
		throws Exception {
        if (dei == null || !dei.isModelVisible()) {
            return; // get us out of here
        }
        
		// Go through children to find class, link and frame values
		DTDElementInstance linkDEI = null;
		int current_lod = alg.getLOD();
        
		DTDElementInstance currentDEI;
		String classification = null;
		// frame stays NO_FRAME when no seq_location child has a parsable frame attribute, which
		// sends the gene to a no-frame lane.
		int frame = NO_FRAME;

		// Get bounds; in text mode the original range is used.
		int[] frange = alg.isInTextMode() ? getOrigFeatureRange(dei)
			: getFeatureRange(dei);
		boolean backwards = frange[1] < frange[0];
		int startCoor = backwards ? frange[1] : frange[0];
		int endCoor = backwards ? frange[0] : frange[1];
        
        // Look for frame and classification info in direct children.

        Node nodeC;
 
        // Only direct children are scanned; a later seq_location or classification child overrides
        // an earlier one.
        for (nodeC = dei.getFirstChild(); nodeC != null; nodeC = nodeC.getNextSibling()){
			if (!(nodeC instanceof DTDElementInstance))
				continue;
     
			currentDEI = (DTDElementInstance) nodeC;     
			if (currentDEI.getLocalName().equals("seq_location")) {
				String frameStr = currentDEI.getAttribute("frame");
				if (frameStr != null && frameStr.length() != 0) {
					try {
						frame = Integer.parseInt(frameStr);
					}
					catch (NumberFormatException nfe) {
						System.err.println(nfe.getMessage());
					}
				}
			}
			else
				if (currentDEI.getLocalName().equals("classification")) {
					if (nodeC instanceof BluejayNestedContentsDTDElementInstance) {
						// get the value of this attribute assuming it is the
						// description subelement by calling the method in BluejayNestedContentsDTDElementInstance
						classification = ( (BluejayNestedContentsDTDElementInstance)nodeC).getNestedValue();
					}
				}
				else {
					if (current_lod == 80) {
						// A link is taken only at LOD 80, from the first element child of xrefs.
						if (currentDEI.getLocalName().equals("xrefs")) {
							// Get first element inside the xrefs element which should be a link 
							for (Node nodeX = currentDEI.getFirstChild(); nodeX != null;
								 nodeX = nodeX.getNextSibling()){

								if (nodeX instanceof DTDElementInstance) {
									linkDEI = (DTDElementInstance)nodeX;
                                
									break;
								}
							}
						}
                    }
                }
        } // direct check loop

        // If we've got waypoints then we need lanes.
        
        if( alg.getWaypointsWidget().getNumWaypoints() > 0 ) {  
            // See if lane is already present
            if( laneMgr.getLane("waypoint lane",current_lod) == null) {
                String[] laneNames = {
                   "waypoint lane"
                };
                // Lanes are requested only when missing, so repeated calls for many genes do not
                // add duplicates.
                requestLanes(laneMgr, this, current_lod, laneNames);
            }
            // Lanes for Comparison Mode Slave Genomes
           int numSlaves = alg.getVisibilityManager().getDList().getComparisonPool().getPoolSize();
            if( numSlaves > 1) {
                // Slave waypoint lanes are numbered from 1, as index 0 of the pool is the main
                // genome.
                for( int i = 1; i < numSlaves; i++) {
                    if( laneMgr.getLane("slave_waypoint" + i,current_lod) == null) {
                        String[] laneNames = {
                            "slave_waypoint" + i
                        };
                        requestLanes(laneMgr, this, current_lod, laneNames);
                    }
                }
            }
        }
        

		APPEARFRAME = frame;

		// Convenience for getGeneLane and getSlaveGeneLane
		boolean plusStrand = !backwards;

        // get slave-geneLane for comparison mode
        double[] gLane;
        int slaveNum = ( (BluejayDTDElementInstance) dei).getSlaveNum();

		// Ensure gene label lanes are in place
		if (current_lod == 80) {
            // Label lanes are requested here so that drawGeneLabel in paint finds them at LOD 80.
            if ( slaveNum != 0 ) { 
                String[] laneNames = {
                    "slave_positive_gene_label" + slaveNum,
                    "slave_negative_gene_label" + slaveNum,

                };
				requestLanes(laneMgr, this, current_lod, laneNames);
            }
            else {
                String[] laneNames = {
                    "Positive gene label lane",
                    "Negative gene label lane",

                };
				requestLanes(laneMgr, this, current_lod, laneNames);
            }
		}
        
		// The lane must be chosen after APPEARFRAME is set, since both lane lookups receive it.
		if (slaveNum != 0) {
			gLane = getSlaveGeneLane(alg, APPEARFRAME,
								plusStrand, slaveNum);
        }
        else
			gLane = getGeneLane(alg, APPEARFRAME, plusStrand);

        
        ( (BluejayDTDElementInstance)dei).setStart( startCoor );
        ( (BluejayDTDElementInstance)dei).setEnd( endCoor );
        ( (BluejayDTDElementInstance)dei).setLane( gLane );
        ( (BluejayDTDElementInstance)dei).setGoClass( classification );
        ( (BluejayDTDElementInstance)dei).setLinkDei( linkDEI );
        ( (BluejayDTDElementInstance)dei).setFrame( frame );
        ( (BluejayDTDElementInstance)dei).setIsComplement( backwards );
        ( (BluejayDTDElementInstance)dei).setLinked( false );
        ( (BluejayDTDElementInstance)dei).setLinkedReverse( false );
        
        if(ComparisonMenuManager.isComparison
           && (alg.getVisibilityManager().getDList().getComparisonPool().getPoolSize() > 1) ) {
            Vector genomesInPool = alg.getVisibilityManager().getDList().getComparisonPool().getSeqsFromPool();
            double genomeLength  = ((Genome)genomesInPool.elementAt(0)).getGenomeLen();
            // The midpoint's share of the genome length in degrees; e.g. start 100, end 203 gives
            // 151.5, then 151.5 / 1000 * 360 = 54.54 degrees plus the slave's start angle, wrapped
            // into [0, 360).
            double angle = ((startCoor + endCoor)/2.0 / genomeLength * 360.0 + ((Genome)genomesInPool.elementAt(slaveNum)).getStartAngle())% 360.0;
            ( (BluejayDTDElementInstance)dei).setAngle(angle);
            
            Object[] linkingLineInfo = new Object[5];
            linkingLineInfo[0] = dei;
            linkingLineInfo[1] = gLane;
            linkingLineInfo[2] = new Integer(startCoor); 
            linkingLineInfo[3] = new Integer(endCoor); 
            linkingLineInfo[4] = new Double(angle);
            
            // Genes without a classification are never added to the linking-line pool.
            if( classification != null )      
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().addDeiToPool( linkingLineInfo,classification ); 
            
        } else {
            if( ((BluejayAbstractLinearGraphics)alg).getLLPainter().isLinkingSelf() ) {
                // Midpoint is taken in floating point here; the +270 offset rotates position 0 of
                // the target, e.g. midpoint 250 of length 1000 gives (90 + 270) % 360 = 0 degrees.
                double angle = ((startCoor + endCoor)/2.0 / ((BasicTargetPainter.targetLength)) * 360.0 +270.0) % 360.0;
                ( (BluejayDTDElementInstance)dei).setAngle(angle);
                
                Object[] linkingLineInfo = new Object[5];
                linkingLineInfo[0] = dei;
                linkingLineInfo[1] = gLane;
                linkingLineInfo[2] = new Integer(startCoor); 
                linkingLineInfo[3] = new Integer(endCoor); 
                linkingLineInfo[4] = new Double(angle);
                
                
                if( classification != null )      
                    ((BluejayAbstractLinearGraphics)alg).getLLPainter().addDeiToPoolSingle( linkingLineInfo,classification ); 
            }
        }

        // Generate legend item with color
        requestLegendItem(alg, dei, classification, alg.getLegend().isAddingItems() );
        
            // Don't handle this if there's no arrayviewer data.
            try {
            	if(alg.getArrayViewer().isDataLoaded()) {
            		if(alg.getArrayViewer().isPlayerSelected())
            			alg.getArrayPlayerPainter().updateLegendItem(alg, dei, laneMgr);
            		else if(alg.getArrayViewer().isComparisonSelected())
            			alg.getArrayComparisonPainter().updateLegendItem(alg, dei, laneMgr);
            		else
            			alg.getArrayPainter().updateLegendItem(alg, dei, laneMgr);
            	}
            } catch (Exception e) {
            	System.err.println("Casey is a bad boy: " + e);
            }

            // Generate legend entries for translations if we're
            // doing two or six frame translation, whether or not
            // we're in text mode.
            if (alg.isTwoFrameTranslation() || alg.isSixFrameTranslation()) {
                TranslationPainter tp = TranslationPainter.getInstance();
                tp.updateLegendItem(alg, dei);
            }
        }

	/**
	 * Returns the Color for the gene, and adds the gene's label
	 * to the legend if requested.
	 */
	private Color requestLegendItem(AbstractLinearGraphics alg,
                                    DTDElementInstance node,
								String classification,
								boolean addLegendItem) {
		// Color for this gene.
		Color geneColor = colorNoType;
		Image image = null;
		String label = classification;
    
		// If the dei has an assigned type (Go class?)
		if (classification != null) {
			geneColor = (Color) classColorMapping.get(classification);

			// If this is a new class, create a new color for it, add both
			// to the mapping, and create a new legend item.
			if (geneColor == null) {
				// The index counts classes already mapped plus one, so each new classification
				// gets the next of NUM_COLORS generated colors and a repeated classification
				// reuses its stored color.
				int index = classColorMapping.size() + 1;
				try {
					geneColor = ColorGenerator.getColor(NUM_COLORS, index);
					classColorMapping.put(classification, geneColor);
					image = 
						alg.getLegend().createImage(Legend.SWATCH_WIDTH,
															 Legend.SWATCH_HEIGHT);
					Graphics grafix = image.getGraphics();
					grafix.setColor(geneColor);
					grafix.fillRect(0, 0, Legend.SWATCH_WIDTH,
									  Legend.SWATCH_HEIGHT);
					legendSwatches.put(classification, image);
				}
				catch (Exception e) {
					// If no color could be generated
					// just associate the current gene with no type color.
					geneColor = colorNoType;
					// If color generation throws, nothing is stored for this classification, so
					// the next request for it tries to generate a color again.
					image = (Image)legendSwatches.get(DEFAULT_LEGEND_LABEL);
				}
			}
			else {
				// If this color is being reused, get the image
				image = (Image) legendSwatches.get(classification);
			}
		} else {
		    // if the gene is marked small, use small orf type
		    if (null != node.getAttribute("is_small") &&
			!node.getAttribute("is_small").equals("")) {
			image = (Image) legendSwatches.get(SMALL_ORF_LEGEND_LABEL);
			label = SMALL_ORF_LEGEND_LABEL;
		    } else {
		        // this node has no assigned description/family, so
		        // make sure the 'no assigned type' swatch is used.
		        image = (Image) legendSwatches.get(DEFAULT_LEGEND_LABEL);
	            }
    
		}

		// Legend entries are added only when Debug.legend is set as well as addLegendItem.
		if (Debug.legend && addLegendItem) {
		    if (SMALL_ORF_LEGEND_LABEL.equals(label)) {
			// show small genes in legend
	                    alg.getLegend().addItem(image, label, 
				    "//agave:gene[@agave:is_small=true]",
							node.getXPointer(),geneColor);
		    } else if (label != null) {
			// Single quotes are replaced so the label can sit inside the single-quoted XPath
			// string literal that follows.
			String escapedLabel = label.replaceAll("'", "&apos;");
			alg.getLegend().addItem(image, label, 
				"//agave:gene[.//agave:classification/agave:description = '" + 
				escapedLabel + "']",
							node.getXPointer(),geneColor);
		    } else {
			alg.getLegend().addItem(image, DEFAULT_LEGEND_LABEL, 
				"//agave:gene[not(./agave:classification) and not(@agave:is_small)]", 
							node.getXPointer(),geneColor);
		    }
		}
		return geneColor;
	}
	
	/***
	 * Get the label that should appear in the legend. In this case,
	 * it is the gene's family classification, "Small unconfirmed ORF"
	 * or "No assigned type".
	 */
	@Override
	public String getLegendLabel(DTDElementInstance node) {
		String classAtt = null;
		Node currentNode;
		// If several classification children exist, the last one gives the label.
		for (currentNode = node.getFirstChild(); currentNode != null; currentNode = currentNode.getNextSibling()){
			if (currentNode instanceof BluejayNestedContentsDTDElementInstance && ((DTDElementInstance) currentNode).getLocalName().equals("classification")) {
				BluejayNestedContentsDTDElementInstance classification = (BluejayNestedContentsDTDElementInstance)currentNode;
				classAtt = classification.getNestedValue();
			}
		}

		String label = classAtt;
    
		// If the node has no classification
		if (classAtt == null) {
		    // if the gene is marked small, use this label
		    if (null != node.getAttribute("is_small") &&
			!node.getAttribute("is_small").equals("")) {
			label = SMALL_ORF_LEGEND_LABEL;
		    } else {
                    label = DEFAULT_LEGEND_LABEL;
		    }
		}
		return label;
	}
}
