package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.comparison.ComparisonPool;
import ca.cyrovio.bluejay.gui.comparison.Genome;
import ca.cyrovio.bluejay.gui.comparison.LinkingLineInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * LinkingLine class for a Comparison Viewer
 *
 */
public class LinkingLinePainter {

	/**
	 * Filled by addDeiToPool. The Integer slave number maps to a table from family name to a
	 * Vector of Object[] {instance, double[] verts, Integer start, Integer stop, Double angle}.
	 */
	private Hashtable deiPool;		// [slaveNumber, [String family, [[DTDElementInstance, double[], start, end, angleNew]...

	/**
	 * Same entry layout as deiPool but without the per-sequence level. setLinkingLineSelf uses it
	 * to link members of one family.
	 */
	private Hashtable gcPoolSingle;  	// [String family, [[DTDElementInstance, double[], start, end, angleNew]...
	private Hashtable drawnLinks;		// [String key, [[start, end]...]

	private AbstractLinearGraphics alg;
	private ComparisonPool cmpPool;

	/**
	 * findMinDistAngles steps by this many degrees. Smaller values give more permutations to try.
	 */
	private int angleResolution = 2;	//Use even number for simplicity

	private boolean linkingOut = true;		// link to next sequence
	private boolean linkingIn = false;		// link to previous sequence
	private boolean linkingAll = true;		// link to all sequences instead of only master
	private boolean linkingSame = false;		// link to same copy number
	private boolean linkingClose = false;		// link only to the two closest same family
	private boolean linkingSelf = false;		// link to elements with the same family


	// VISIBILITY
	private Hashtable<Integer, Boolean> showingFamilies;

	private Hashtable<String, Boolean> showingParsomes;


	// DISTANCE
	private double maxLinkDistPercent = 1; // max distance to link (%)


	// COLORS
	private int maxCopyNumber;
	private boolean usingParsomeColors = true;


	/**
	 * Constructs a painter for linking lines.
	 *
	 * @param alg
	 *		the AbstractLinearGraphics to draw on
	 */
	public LinkingLinePainter(AbstractLinearGraphics alg)
	{
		deiPool = new Hashtable();
		gcPoolSingle = new Hashtable();
		drawnLinks = new Hashtable();
		setAlg(alg);
	}


	/**
	 * Add this link to the list of what has been drawn
	 */
	public void addLinkToDrawnLinks(int start, int end, String familyName){
		// drawnLinks keeps one list of [start, end] pairs per family. Duplicates are not checked
		// here; callers use isLinkAlreadyDrawn for that.
		if (drawnLinks.containsKey(familyName)){
			((Vector)drawnLinks.get(familyName)).add(new int[]{start, end});
		}
		else
		{
			Vector drawnLinksVector = new Vector();
			drawnLinksVector.add(new int[]{start, end});
			drawnLinks.put(familyName, drawnLinksVector);
		}
	}



	/**
	 * Is this link already drawn, to avoid double-drawing
	 */
	public boolean isLinkAlreadyDrawn(int start, int end, String familyName){

		if (drawnLinks.containsKey(familyName)){
			Vector drawnLinksVector = (Vector)(drawnLinks.get(familyName));
			int vsize = drawnLinksVector.size();
			for (int y = 0; y < vsize; y++){
				int[] linkEntry = ((int[])drawnLinksVector.elementAt(y));
				// Matching is by exact start and end within one family, so the reversed pair (end,
				// start) counts as a separate link.
				if ((linkEntry[0] == start) && (linkEntry[1] == end)){
					return true;
				}
			}
			return false;
		}
		else
			return false;
	}



	/**
	 * Add DTDElementInstance to deiPool (sorted by groups)
	 */
	public void addDeiToPool(Object[] deiCoords, String groupName){
		// deiCoords[0] must be a BluejayDTDElementInstance, or this throws ClassCastException; the
		// slave number groups entries by sequence.
		Integer slaveKey = new Integer(((BluejayDTDElementInstance)deiCoords[0]).getSlaveNum());

		if(deiPool.containsKey(slaveKey)){
			Hashtable seqHashtable = (Hashtable)deiPool.get(slaveKey);
			if (seqHashtable.containsKey(groupName)){
				Vector seqVector = (Vector)seqHashtable.get(groupName);
				boolean duplicate = false;
				for (int i = 0; i < seqVector.size(); i++){
					Object coordsOfOld[] = (Object[])seqVector.elementAt(i);
					  // Entries count as duplicates when their locationStart ([2]) is equal, so a
					  // second element in the same family and slave that starts at the same base
					  // is dropped silently.
					  if ( ((Integer)(coordsOfOld[2])).intValue() == ((Integer)(deiCoords[2])).intValue() ){
						duplicate = true;
						break;
					}
				}
				if (!duplicate)
					seqVector.add(deiCoords);
			}
			else{
				Vector seqVector = new Vector();
				seqVector.add(deiCoords);
				seqHashtable.put(groupName, seqVector);
			}
			// This put stores the same table again, so it has no effect.
			deiPool.put(slaveKey, seqHashtable);
		}
		else{
			Hashtable seqHashtable = new Hashtable();
			Vector seqVector = new Vector();
			seqVector.add(deiCoords);
			seqHashtable.put(groupName, seqVector);
			deiPool.put(slaveKey, seqHashtable);
		}
	}



	/**
	 * Add DTDElementInstance to gcPoolSingle (sorted by groups)
	 */
	public void addDeiToPoolSingle(Object[] deiCoords, String groupName){

		if (gcPoolSingle.containsKey(groupName)){
			Vector deiVector = (Vector)gcPoolSingle.get(groupName);
			boolean duplicate = false;
			for (int i = 0; i < deiVector.size(); i++){
				Object coordsOfOld[] = (Object[])deiVector.elementAt(i);
				 // As in addDeiToPool, an equal locationStart marks a duplicate and the new entry
				 // is dropped.
				 if ( ((Integer)(coordsOfOld[2])).intValue() == ((Integer)(deiCoords[2])).intValue() ){
					duplicate = true;
					break;
				}
			}

			if (!duplicate){
				deiVector.add(deiCoords);
			}
		}
		else
		{
			Vector deiVector = new Vector();
			deiVector.add(deiCoords);
			gcPoolSingle.put(groupName, deiVector);
		}
	}



	/**
	 * Set(Draw) drawn LinkingLine
	 */
	public void setLinkingLine()
	{
		LinkingLineInfo llineinfo;

		cmpPool = getAlg().getVisibilityManager().getDList().getComparisonPool();

		//get poolSeqs from poolPaints
		Vector poolSeqsVector = cmpPool.getSeqsFromPool();
		int poolSize = cmpPool.getPoolSize();
		// genomeLen comes from sequence 0 only and is used as the length for all sequences; an
		// empty pool throws here.
		int genomeLen = ((Genome)poolSeqsVector.elementAt(0)).getGenomeLen();

		// Each genome is given its deiPool table only once, while its gcPool is still null; later
		// changes to deiPool are not picked up unless the same table object is changed. A sequence
		// with no entries in deiPool receives null.
		for (int p = 0; p < poolSize; p++){
			Genome genome = ((Genome)poolSeqsVector.elementAt(p));
			if (genome.getGcPool() ==  null){
				Hashtable seqHashtable = (Hashtable)deiPool.get(new Integer(p));
				genome.setGcPool(seqHashtable);
			}
		}

		// LINK TO NEXT SEQUENCE
		if (linkingOut){
			for (int master = 0; master < poolSize-1; master++ ){
				for (int slave = master+1; slave < poolSize; slave++ ){

					Integer masterInt = new Integer(master);
					Integer slaveInt = new Integer(slave);

					if (deiPool.containsKey(slaveInt) && deiPool.containsKey(masterInt)){
						Hashtable slaveHashtable = (Hashtable)deiPool.get(slaveInt); //new
						Hashtable masterHashtable = (Hashtable)deiPool.get(masterInt); //old

						//for everything in slaveHashtable, find if it is in masterHashtable
						Enumeration slaveEnums = slaveHashtable.keys();
						while (slaveEnums.hasMoreElements()){
							String sName = (String)slaveEnums.nextElement();

							//if the slave sequence exists in the master sequence
							if (masterHashtable.containsKey(sName)){
								Vector slaveVector = (Vector)slaveHashtable.get(sName); //new
								Vector masterVector = (Vector)masterHashtable.get(sName); //old

								//for every slave to master
								for (int s = 0; s < masterVector.size(); s++){

									Object[] coords = (Object[])masterVector.elementAt(s);

									//get the coords of this form
									//		[0] DTDElementInstance theDEI,
									//		[1] double[] theRect,
									//		[2] Integer locationStart,
									//		[3] Integer locationStop,
									//		[4] Double angleNew };

									DTDElementInstance oldDei = (DTDElementInstance)coords[0];

									// The linked flag is set only below and never cleared in this
									// class, so an element that is already linked keeps its first
									// target on every later call. This also makes each master
									// element take its target from the first slave after it that
									// shares the family.
									if (!((BluejayDTDElementInstance)oldDei).isLinked()){

										double[] theVerts =  (double[])coords[1];
										int locationStart = ((Integer)(coords[2])).intValue();
										int locationStop = ((Integer)(coords[3])).intValue();
										// Integer division truncates the midpoint, so start 3 and
										// stop 6 gives 4.
										int oldStartStopAverage = (locationStart+locationStop)/2;
										double angleNew = ((Double)(coords[4])).doubleValue();

										DTDElementInstance targetDei = oldDei;					 //linking to DTDElementInstance
										double targetVerts[] = theVerts;						 //corresponding coords of targetDei
										int targetLocationStart = locationStart;				 //use for link to move lengthwise
										int targetLocationStop = locationStop;				 //use for link to move lengthwise
										// targetAngleNew is updated only in the circular branch,
										// so linear links always carry the element's own angle.
										double targetAngleNew = angleNew; 					//use for link to move widthwise
										double percentDistAwayFromCorrectPos = 0.0;			//use for link for color shading closer to correct position


										/////MOVE WIDTHWISE if cir
										if ( getAlg().getTarget(oldDei.getTarget()).getShape() == LinearTarget.PILL ){

											//now find the minimum distance to each corresponding element in order to find the closest corresp base (dei)
											double minDist = 360;  //initialize to max that can be angular element is from another
											for (int p = 0; p < slaveVector.size(); p++){
												Object[] correspondingCoords = (Object[])slaveVector.elementAt(p);

												//Measure its distance (straight length, so must do with angle to find "radial proximity" in in terms of "same segment")
												double slaveAngle = ((Double)(correspondingCoords[4])).doubleValue();
												// The shorter way round the circle, so 359 and 1
												// degrees are 2 apart.
												double correspDist = Math.abs(slaveAngle - angleNew);
												correspDist = Math.min(correspDist, 360 - correspDist);

												//if shorter distance or is resident location, make this one
												if (correspDist < minDist){
													minDist = correspDist;
													targetDei = (DTDElementInstance)correspondingCoords[0];  //linking to DTDElementInstance
													targetVerts = (double[])correspondingCoords[1];
													targetLocationStart = ((Integer)(correspondingCoords[2])).intValue();
													targetLocationStop = ((Integer)(correspondingCoords[3])).intValue();
													targetAngleNew = ((Double)(correspondingCoords[4])).doubleValue();
													// Offset as a percent of a full circle: a 90 degree
													// gap gives 25.
													percentDistAwayFromCorrectPos = ((minDist*100)/360.0);
												}
											}
										}
										/////MOVE LENGTHWISE if genome
										else{
											//now find the minimum distance to each corresponding element in order to find the closest corresp base (dei)
											int minDist = genomeLen;  //initialize to max that can be linear element is from another
											for (int p = 0; p < slaveVector.size(); p++){
												Object[] correspondingCoords = (Object[])slaveVector.elementAt(p);

												//Measure its distance
												int slaveStartStopAverage = ((((Integer)(correspondingCoords[2])).intValue() + ((Integer)(correspondingCoords[3])).intValue())/2);
												int correspDist = Math.abs(slaveStartStopAverage - oldStartStopAverage);

												//if shorter distance or is resident location, make this one
												if (correspDist < minDist){
													minDist = correspDist;
													targetDei = (DTDElementInstance)correspondingCoords[0];  //linking to DTDElementInstance
													targetVerts = (double[])correspondingCoords[1];
													targetLocationStart = ((Integer)(correspondingCoords[2])).intValue();
													targetLocationStop = ((Integer)(correspondingCoords[3])).intValue();
													// Multiplying by 100.0 keeps this in floating point;
													// with genomeLen 1000 a 50 base gap gives 5.0. Only
													// the first candidate with the smallest distance is
													// kept because the comparison is strict.
													percentDistAwayFromCorrectPos = ((minDist*100.0)/genomeLen);
												}
											}
										}

										////ADD LINE PASSING it new info
										llineinfo = new LinkingLineInfo(targetLocationStart, targetLocationStop, targetVerts, targetAngleNew, percentDistAwayFromCorrectPos);
										((BluejayDTDElementInstance)oldDei).setLinkingLineInfo(llineinfo);
										((BluejayDTDElementInstance)oldDei).setLinked(true);
									}
								}
							}
						}
					}
				}
			}
		}

		//// LINK TO PREVIOUS SEQUENCE
		if (linkingIn){
			// Mirrors the forward pass in reverse: each slave element looks for its closest match
			// in earlier sequences. It uses the separate reverse flag and info, so both directions
			// can be stored on one element.
			for (int slave = poolSize-1; slave > 0; slave-- ){
				for (int master = slave-1; master >= 0; master-- ){

					Integer slaveInt = new Integer(slave);
					Integer masterInt = new Integer(master);

					if (deiPool.containsKey(slaveInt) && deiPool.containsKey(masterInt)){
						Hashtable slaveHashtable = (Hashtable)deiPool.get(slaveInt); //new
						Hashtable masterHashtable = (Hashtable)deiPool.get(masterInt); //old

						//for everything in masterHashtable, find if it is in slaveHashtable
						Enumeration masterEnums = masterHashtable.keys();
						while (masterEnums.hasMoreElements()){
							String mName = (String)masterEnums.nextElement();
							//if the master sequence exists in the slave sequence
							if (slaveHashtable.containsKey(mName)){
								Vector slaveVector = (Vector)slaveHashtable.get(mName); //old
								Vector masterVector = (Vector)masterHashtable.get(mName); //new

								//for every slave to master
								for (int s = 0; s < slaveVector.size(); s++){

									Object[] coords = (Object[])slaveVector.elementAt(s);

									//get the coords of this form
									// [0] DTDElementInstance theDEI,
									// [1] double[] theRect,
									// [2] Integer locationStart,
									// [3] Integer locationStop,
									// [4] Double angleNew };

									DTDElementInstance oldDei = (DTDElementInstance)coords[0];

									// The first earlier master that shares the family sets the
									// link, and that master is the nearest preceding sequence
									// because master counts down.
									if (!((BluejayDTDElementInstance)oldDei).isLinkedReverse()){

										double[] theVerts =  (double[])coords[1];
										int locationStart = ((Integer)(coords[2])).intValue();
										int locationStop = ((Integer)(coords[3])).intValue();
										int oldStartStopAverage = (locationStart+locationStop)/2;
										double angleNew = ((Double)(coords[4])).doubleValue();

										DTDElementInstance targetDei = oldDei;					 //linking to DTDElementInstance
										double targetVerts[] = theVerts;						 //corresponding coords of targetDei
										int targetLocationStart = locationStart;				 //use for link to move lengthwise
										int targetLocationStop = locationStop;				 //use for link to move lengthwise
										double targetAngleNew = angleNew; 					 //use for link to move widthwise
										double percentDistAwayFromCorrectPos = 0.0;			//use for link for color shading closer to correct position

										/////MOVE WIDTHWISE if cir
										if ( getAlg().getTarget(oldDei.getTarget()).getShape() == LinearTarget.PILL ){

											//now find the minimum distance to each corresponding element in order to find the closest corresp base (dei)
											double minDist = 360;  //initialize to max that can be angular element is from another
											for (int p = 0; p < masterVector.size(); p++){
												Object[] correspondingCoords = (Object[])masterVector.elementAt(p);

												//Measure its distance (straight length, so must do with angle to find "radial proximity" in in terms of "same segment")
												double masterAngle = ((Double)(correspondingCoords[4])).doubleValue();
												double correspDist = Math.abs(masterAngle - angleNew);
												correspDist = Math.min(correspDist, 360 - correspDist);

												//if shorter distance or is resident location, make this one
												if (correspDist < minDist){
													minDist = correspDist;
													targetDei = (DTDElementInstance)correspondingCoords[0];  //linking to DTDElementInstance
													targetVerts = (double[])correspondingCoords[1];
													targetLocationStart = ((Integer)(correspondingCoords[2])).intValue();
													targetLocationStop = ((Integer)(correspondingCoords[3])).intValue();
													targetAngleNew = ((Double)(correspondingCoords[4])).doubleValue();
													percentDistAwayFromCorrectPos = ((minDist*100)/360.0);
												}
											}
										}
										/////MOVE LENGTHWISE if genome
										else{
											//now find the minimum distance to each corresponding element in order to find the closest corresp base (dei)
											int minDist = genomeLen;  //initialize to max that can be linear element is from another
											for (int p = 0; p < masterVector.size(); p++){
												Object[] correspondingCoords = (Object[])masterVector.elementAt(p);

												//Measure its distance
												int slaveStartStopAverage = ((((Integer)(correspondingCoords[2])).intValue() + ((Integer)(correspondingCoords[3])).intValue())/2);
												int correspDist = Math.abs(slaveStartStopAverage - oldStartStopAverage);

												//if shorter distance or is resident location, make this one
												if (correspDist < minDist){
													minDist = correspDist;
													targetDei = (DTDElementInstance)correspondingCoords[0];  //linking to DTDElementInstance
													targetVerts = (double[])correspondingCoords[1];
													targetLocationStart = ((Integer)(correspondingCoords[2])).intValue();
													targetLocationStop = ((Integer)(correspondingCoords[3])).intValue();
													percentDistAwayFromCorrectPos = ((minDist*100.0)/genomeLen);
												}
											}
										}

										////ADD LINE PASSING it new info
										llineinfo = new LinkingLineInfo(targetLocationStart, targetLocationStop, targetVerts, targetAngleNew, percentDistAwayFromCorrectPos);
										((BluejayDTDElementInstance)oldDei).setLinkingLineReverseInfo(llineinfo);
										((BluejayDTDElementInstance)oldDei).setLinkedReverse(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}



	/**
	 * Set(Draw) drawn LinkingLine between elements of the same family
	 */
	public void setLinkingLineSelf()
	{
		LinkingLineInfo[] llineinfo;

		Enumeration eCollection = gcPoolSingle.keys();

		while (eCollection.hasMoreElements()){
			String sName = (String)eCollection.nextElement();
			Vector deiVector = (Vector)gcPoolSingle.get(sName); //old
			int vecSize = deiVector.size();

			// A family with only one element has nothing to link to, so no array is set for it.
			if (vecSize < 2){
				continue;
			}
			else{
				for (int a = 0; a < vecSize; a++){
					// Each element gets a new array of vecSize-1 links, one for every other member
					// of the family.
					llineinfo = new LinkingLineInfo[vecSize-1];

					Object[] currOneDei = (Object[])deiVector.elementAt(a);
					DTDElementInstance oldDei = (DTDElementInstance)currOneDei[0];
					for (int b = 0; b < vecSize; b++){

						if (b != a){

							Object[] coords = (Object[])deiVector.elementAt(b);

							//get the coords of this form
							//			[0] DTDElementInstance theDEI,
							//			[1] double[] theRect,
							//			[2] Integer locationStart,
							//			[3] Integer locationStop,
							//			[4] Double angleNew };

							double[] theVerts =  (double[])coords[1];
							int locationStart = ((Integer)(coords[2])).intValue();
							int locationStop = ((Integer)(coords[3])).intValue();
							double angleNew = ((Double)(coords[4])).doubleValue();

							// skip the slot of the element itself
							if (b < a){
								llineinfo[b] = new LinkingLineInfo(locationStart, locationStop, theVerts, angleNew, vecSize, sName);
							}else{
								llineinfo[b-1] = new LinkingLineInfo(locationStart, locationStop, theVerts, angleNew, vecSize, sName);
							}
						}
					}
					((BluejayDTDElementInstance)oldDei).setLinkingLineInfoArray(llineinfo);
				}
			}
		}
	}



	/**
	 * Find the angles to give the closest match to the deiPool coordinates
	 */
	public int[] findMinDistAngles()
	{
		double angleNew;

		cmpPool = getAlg().getVisibilityManager().getDList().getComparisonPool();
		//get poolSeqs from poolPaints
		Vector poolSeqsVector = cmpPool.getSeqsFromPool();
		int poolSize = cmpPool.getPoolSize();
		int genomeLen = ((Genome)poolSeqsVector.elementAt(0)).getGenomeLen();

		// If no family is shared between any pair, every sum is 0, the first permutation wins and
		// every angle returned is 0.
		double minDist = Double.MAX_VALUE;
		int[] minDistAngles = new int[poolSize];
		// angleResolution must divide 360 evenly or the last partial step is dropped; a value of 0
		// throws ArithmeticException here.
		int NumAngles = 360/angleResolution;
		// Only poolSize-1 angles vary because sequence 0 stays fixed at 0 degrees. With
		// angleResolution 2 there are 180 angles, so 3 sequences give 180^2 = 32400 permutations;
		// the count grows by a factor of 180 per sequence and int overflow follows quickly, so
		// keep the pool small or the resolution coarse.
		int NumPerms = (int)Math.pow(NumAngles, poolSize-1);  //ignore permutations where the already laidout one is rotated
		int[] angles = new int[poolSize];
		angles[0] = 0;

		//For every permutation of angles
		for (int permNum = 0; permNum < NumPerms; permNum++){
			double sum = 0;

			//get an array of angles
			for(int a = 1; a < poolSize; a++){  //start at 1, since the 0th angle is alway zero;
				// Reads permNum as a base-NumAngles number whose digits are the angle indices,
				// most significant digit for a = 1. With NumAngles 180 and poolSize 3, permNum 181
				// gives index 1 for a = 1 and index 1 for a = 2, so both angles are 2 degrees.
				int angleIndex = ( permNum/(int)Math.pow(NumAngles,(poolSize-1)-a) ) % NumAngles;
				angles[a] = angleIndex * angleResolution;
			}

			// LINK TO NEXT SEQUENCE
			if (linkingOut){
				for (int master = 0; master < poolSize-1; master++ ){		// poolSize-1, size of the pool - 1 sequence
					for (int slave = master+1; slave < poolSize; slave++ ){ // master + 1, and the next sequence
						// The gcPool tables read here are set by setLinkingLine, so that method
						// must run first; a sequence with no grouped elements has none and
						// shares no family.
						Hashtable slaveHashtable = ((Genome)poolSeqsVector.elementAt(slave)).getGcPool(); //new
						Hashtable masterHashtable = ((Genome)poolSeqsVector.elementAt(master)).getGcPool(); //old
						if (slaveHashtable == null || masterHashtable == null)
							continue;

						//for everything in slaveHashtable, find if it is in masterHashtable
						Enumeration slaveEnums = slaveHashtable.keys();	//slave
						while (slaveEnums.hasMoreElements()){
							String sName = (String)slaveEnums.nextElement();

							//if the slave sequence exists in the master sequence
							if (masterHashtable.containsKey(sName)){
								Vector slaveVector = (Vector)slaveHashtable.get(sName); //new
								Vector masterVector = (Vector)masterHashtable.get(sName); //old

								//for every slave to master
								for (int s = 0; s < masterVector.size(); s++){
									Object[] coords = (Object[])masterVector.elementAt(s);

									//get the coords of this form
									// [0] DTDElementInstance theDEI,
									// [1] double[] theRect,
									// [2] Integer locationStart,
									// [3] Integer locationStop };

									//old things in hashtable
									int locationStart = ((Integer)(coords[2])).intValue();
									int locationStop = ((Integer)(coords[3])).intValue();

									//angleNew, the one we want to minimize, use the master
									double masterStartStopAverage = (locationStart+locationStop)/2.0;
									// Maps the element midpoint to degrees around the circle, then
									// adds the sequence rotation and wraps into [0, 360). With
									// genomeLen 1000 and midpoint 250 that is 90 degrees; a
									// rotation of 300 then gives 30.
									angleNew = ((masterStartStopAverage/genomeLen)*360 + angles[master])%360;

									//now find the minimum distance to each corresponding element in order to find the closest corresp base (dei)
									double minAngleDist = 360;  //initialize to max that can be angular element is from another
									for (int p = 0; p < slaveVector.size(); p++){
										Object[] correspondingCoords = (Object[])slaveVector.elementAt(p);
										double slaveStartStopAverage = (((Integer)(correspondingCoords[2])).intValue() + ((Integer)(correspondingCoords[3])).intValue())/2.0;
										double slaveAngle = ((slaveStartStopAverage/genomeLen)*360 + angles[slave])%360;
										// The shorter way round the circle, so 359 and 1
										// degrees are 2 apart.
										double diff = Math.abs(slaveAngle - angleNew);
										diff = Math.min(diff, 360 - diff);
										//if shorter distance or is resident location, make this one
										if (diff < minAngleDist)
											minAngleDist = diff;
									}
									sum += minAngleDist;
								}
							}
						}
					}
				}
			}


			//// LINK TO PREVIOUS SEQUENCE
			if(linkingIn){
				for(int slave = poolSize-1; slave > 0; slave--){
					for (int master = slave-1; master >= 0; master-- ){

						Hashtable slaveHashtable = ((Genome)poolSeqsVector.elementAt(slave)).getGcPool(); //new
						Hashtable masterHashtable = ((Genome)poolSeqsVector.elementAt(master)).getGcPool(); //old
						if (slaveHashtable == null || masterHashtable == null)
							continue;

						//for everything in masterHashtable, find if it is in slaveHashtable
						Enumeration enumHashtable = masterHashtable.keys();	//master
						while (enumHashtable.hasMoreElements()){
							String sName = (String)enumHashtable.nextElement();
							//if the master sequence exists in the slave sequence
							if (slaveHashtable.containsKey(sName)){
								Vector slaveVector = (Vector)slaveHashtable.get(sName); //old
								Vector masterVector = (Vector)masterHashtable.get(sName); //new

								//for every slave to master
								for (int s = 0; s < slaveVector.size(); s++){
									Object[] coords = (Object[])slaveVector.elementAt(s);

									//get the coords of this form
									// [0] DTDElementInstance theDEI,
									// [1] double[] theRect,
									// [2] Integer locationStart,
									// [3] Integer locationStop };

									//old things in hashtable
									int locationStart = ((Integer)(coords[2])).intValue();
									int locationStop = ((Integer)(coords[3])).intValue();

									//angleNew, the one we want to minimize
									double masterStartStopAverage = (locationStart+locationStop)/2.0;
									angleNew = ((masterStartStopAverage/genomeLen)*360 + angles[slave])%360;

									//now find the minimum distance to each corresponding element in order to find the closest corresp base (dei)
									double minAngleDist = 360;  //initialize to max that can be angular element is from another
									for (int p = 0; p < masterVector.size(); p++){
										Object[] correspondingCoords = (Object[])masterVector.elementAt(p);

										//Measure their angular distance
										double slaveStartStopAverage = (((Integer)(correspondingCoords[2])).intValue() + ((Integer)(correspondingCoords[3])).intValue())/2.0;
										double slaveAngle = ((slaveStartStopAverage/genomeLen)*360 + angles[master])%360;
										double diff = Math.abs(slaveAngle - angleNew);
										diff = Math.min(diff, 360 - diff);

										//if shorter distance or is resident location, make this one
										if (diff < minAngleDist)
											minAngleDist = diff;
									}
									sum += minAngleDist;
								}
							}
						}
					}
				}
			}

			//Is this sum the smallest so far?  If yes, set this to min
			if(sum < minDist){
				minDist = sum;
				for(int z = 0; z < poolSize; z++){
					minDistAngles[z] = angles[z];
				}
			}
		}
		// end for perm

		return minDistAngles;
	}



	// GET-SET

	public void setDeiPool(Hashtable deiPool) {
		this.deiPool = deiPool;
	}

	public Hashtable getDeiPool() {
		return deiPool;
	}

	public void setGCPoolSingle(Hashtable gcPoolSingle) {
		this.gcPoolSingle = gcPoolSingle;
	}

	public Hashtable getGCPoolSingle() {
		return gcPoolSingle;
	}

	public void setDrawnLinks(Hashtable drawnLinks) {
		this.drawnLinks = drawnLinks;
	}

	public Hashtable getDrawnLinks() {
		return drawnLinks;
	}

	public void setAlg(AbstractLinearGraphics alg) {
		this.alg = alg;
	}

	public AbstractLinearGraphics getAlg() {
		return alg;
	}

	public void setLinkingOut(boolean linkingOut){
		this.linkingOut = linkingOut;
	}

	public void setLinkingIn(boolean linkingIn){
	   this.linkingIn = linkingIn;
	}

	public void setLinkingAll(boolean linkingAll){
	   this.linkingAll = linkingAll;
	}

	public void setLinkingSame(boolean linkingSame){
		this.linkingSame = linkingSame;
	}

	public void setLinkingClose(boolean linkingClose){
		this.linkingClose = linkingClose;
	}

	public void setLinkingSelf(boolean linkingSelf){
		this.linkingSelf = linkingSelf;
	}

	public boolean isLinkingOut(){
		return linkingOut;
	}

	public boolean isLinkingIn(){
	   return linkingIn;
	}

	public boolean isLinkingAll(){
	   return linkingAll;
	}

	public boolean isLinkingSame(){
		return linkingSame;
	}

	public boolean isLinkingClose(){
		return linkingClose;
	}

	public boolean isLinkingSelf(){
		return linkingSelf;
	}

	public void setAngleResolution(int angleResolution) {
		this.angleResolution = angleResolution;
	}

	public int getAngleResolution() {
		return angleResolution;
	}

	// MAX DIST

	public void setMaxLinkDistPercent(double maxLinkDistPercent){
		this.maxLinkDistPercent = maxLinkDistPercent;
	}

	public double getMaxLinkDistPercent() {
		return maxLinkDistPercent;
	}


	// VISIBILITY

	public void setShowingFamilies(Hashtable<Integer, Boolean> showingFamilies){
		this.showingFamilies = showingFamilies;
	}

	public Hashtable<Integer, Boolean> getShowingFamilies() {
		return showingFamilies;
	}

	public void setShowingParsomes(Hashtable<String, Boolean> showingParsomes){
		this.showingParsomes = showingParsomes;
	}

	public Hashtable<String, Boolean> getShowingParsomes() {
		return showingParsomes;
	}

	public void setShowingFamily(int family, boolean show){
		showingFamilies.put(new Integer(family), new Boolean(show));
	}

	public boolean isShowingFamily(int family){
		// The lookup is clamped to maxCopyNumber, so every family at or above it shares that
		// entry. A family with no stored flag is shown only when it is below maxCopyNumber.
		Boolean showing = showingFamilies.get(new Integer(Math.min(family, maxCopyNumber)));
		if (showing == null)
			return (family < maxCopyNumber);
		else
			return showing;
	}

	public void setShowingParsome(String groupName, boolean show){
		showingParsomes.put(groupName, new Boolean(show));
	}

	public boolean isShowingParsome(String groupName){
		// An unknown group defaults to shown, but the table must have been set first.
		if (showingParsomes.get(groupName) == null){
			return true;
		}
		else
			return showingParsomes.get(groupName);
	}


	// COLOR

	public boolean isUsingParsomeColors(){
		return usingParsomeColors;
	}

	public void setUsingParsomeColors(boolean isParsomeColors){
		this.usingParsomeColors=isParsomeColors;
	}

	public void setMaxCopyNumber(int maxCopyNumber){
		this.maxCopyNumber = maxCopyNumber;
	}

	public int getMaxCopyNumber() {
		return maxCopyNumber;
	}
}
