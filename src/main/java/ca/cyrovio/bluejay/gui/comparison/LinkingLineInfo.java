package ca.cyrovio.bluejay.gui.comparison;

/**
 * Holds one linking line: start, end, lane and angle. Depending on the constructor, it also holds
 * either a link-distance percent or a copy number and gene family.
 */
public class LinkingLineInfo{
    
    private int start;
    private int end;
    private double angle;
    double[] lane;
    double linkDistPercent;
    int copyNumber;
    String geneFamily;
        
    /**
     * With this constructor copyNumber is 0 and geneFamily stays null.
     */
    public LinkingLineInfo (int start, int end, double[] lane, double angle, double lDP){
	
	copyNumber = 0;
	this.start = start;
	this.end = end;
	// The lane array is stored by reference, so later changes by the caller show through getLane.
	this.lane = lane;
	this.angle = angle;
	linkDistPercent = lDP;
	
    }
    
    
    /**
     * With this constructor linkDistPercent keeps its default of 0.0.
     */
    public LinkingLineInfo (int start, int end, double[] lane, double angle, int copyNum, String geneFam){
    
    	this.start = start;
    	this.end = end;
    	this.lane = lane;
    	this.angle = angle;
    	copyNumber = copyNum;
    	geneFamily = geneFam;
    }
    
    
    //  Modify start while fixing the rest.
    
    public void setStart(int s){
	
	start=s;
    }
  
    //  Get the start value & return it
	
    public int getStart(){
	return start;
    }
    

    // Modify end while fixing the rest.
	
    public void setEnd(int e){
    
	end=e;
    }	
  
    //  Get the end value & return it
	
    public int getEnd(){
	return end;
    }
    

    // Modify lane while fixing the rest.
	
    public void setLane(double[] l){
	lane=l;    
    }
	
    //  Get the lane value & return it
    
    public double[] getLane(){
	return lane;
    }
    

    //  Modify angle while fixing the rest.
	
    public void setAngle(double a){
	angle=a;
    }
	
    //  Get the angle value & return it
    
    public double getAngle(){
        return angle;
    }
    
    
    //	Modify linkDistPercent while fixing the rest.
    
    public void setLinkDistPercent(double percent){
	linkDistPercent = percent;
    }
    
    //	Get the linkDistPercent value & return it
    
    public double getLinkDistPercent(){
	return linkDistPercent;
    }
     
    
    //	Modify copyNumber while fixing the rest.
    
    public void setCopyNumber(int copyNum){
	copyNumber = copyNum;
    }
    
    //	Get the copyNumber value & return it
    
    public int getCopyNumber(){
	return copyNumber;
    }
    
    
    //	Modify geneFamily while fixing the rest.
    
    public void setGeneFamily(String geneFam){
	geneFamily = geneFam;
    }
    
    //	Get the geneFamily value & return it
    
    public String getGeneFamily(){
	return geneFamily;
    }
    
}
