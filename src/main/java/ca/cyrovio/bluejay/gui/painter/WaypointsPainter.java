/*
 * Draws one waypoint for an element in a master or slave view. On first sight the waypoint is
 * registered with the waypoints tab; otherwise its stored name is reused. The painter picks the
 * waypoint lane for the element's slave number and draws the icon there at the waypoint's
 * position. When a gene lane has been supplied through setGeneLane, it also draws a connecting
 * line. The element's XPointer and visibility and the graphics colour are saved before drawing and
 * restored at the end.
 */
package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.WaypointsTab;

import java.awt.Color;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class WaypointsPainter extends AGAVEPainter {
	private int target;
	private int position;
	private Integer row;
	private final static Color colorNoType = Color.gray;
    private final static boolean ADD_LEGEND_ITEM = true;
    private final static int NUM_COLORS = 256;
    private Hashtable classColorMapping = 
		new Hashtable(NUM_COLORS, 0.95f),
		legendSwatches = 
		new Hashtable(NUM_COLORS, 0.95f);
    private double[] geneLane;
	 
	public void paint(AbstractLinearGraphics graphics, DTDElementInstance element, LaneManager laneManager) throws Exception {

		int num_children = 0;
		double[] lane = null;
		Color originalColor;

        // Count the child nodes and take the target of a seq_location child
		Node cn = element.getFirstChild();
		// Every child node is counted, including non-element nodes, because the count builds the
		// temporary XPointer suffix. target is set from the element itself when any child is
		// seq_location; otherwise the field keeps its value from the previous paint.
		while (cn != null) {
			num_children++;
			if (cn instanceof DTDElementInstance) {
		 		if (((DTDElementInstance) cn).getLocalName().equals("seq_location")) {                    
		 			target = element.getTarget();  
		 		}
			}
			cn = cn.getNextSibling(); 
		}

		String swatchText = "New Waypoint";	
		String drawnWaypointName = "";
		String waypointElementID = ((BluejayDTDElementInstance) element).getWaypointElementID();
		WaypointsTab waypoints = graphics.getWaypointsWidget();
		
		// Look up the waypoint's position
		position = waypoints.getPosition(waypointElementID);
		
		// An unknown waypoint is added with its master start and end, position, slave number and
		// length ratio. A known one only has its drawn name read back.
		if (!(graphics.getWaypointsWidget().existsWaypoint(waypointElementID)))                  
		{          	   
			drawnWaypointName = waypoints.getWaypointNameFromVector(waypointElementID);
			String toolTip = element.getPainter().getToolTip(element);
			
			String xp = element.getXPointer();
	        int masterStart = waypoints.getStartPosition(waypointElementID),
	        	masterEnd = waypoints.getEndPosition(waypointElementID),
	        	waypointID = waypoints.getWaypointID(waypointElementID),
	        	slave = element.getSlaveNum();
	        
			double lengthRatio = element.getLenRatio();
			waypoints.addWaypoint(drawnWaypointName, toolTip, xp, target, 
									masterStart, masterEnd, 
									position, slave, lengthRatio, waypointElementID, waypointID);                       	
			}
		else
		{
			drawnWaypointName = waypoints.getWaypointNameFromWaypoint(waypointElementID);
		}

		// Temporarily point the XPointer past the last child; restored below
		String savexp = element.getXPointer();
		int saveVis = element.getVisibility();
		originalColor =graphics.getColor();
		// For example, an XPointer of "/1/3" on an element with four children becomes "/1/3/5"
		// while drawing.
		element.setXPointer(savexp +"/"+ (num_children + 1)); 
		graphics.setDTDElementInstance(element);    	
		
		// Pick the waypoint lane of the master or slave sequence
		int slave =  element.getSlaveNum();
		// Slave 0 is the master and uses "waypoint lane"; slave n uses "slave_waypoint" + n. A
		// missing lane is reported and nothing is drawn.
		if (slave == 0) {
	        // If a lookup returns null, only a message is printed; the null checks below then skip
	        // both the line and the icon.
	        lane = laneManager.
	        getLane("waypoint lane", graphics.getLOD());
	        if (lane == null)
	        	System.err.printf(">WaypointsPainter.paint(): Failed to get waypoints lane for master\n",slave);}
	    else {
	        lane = laneManager.
	        getLane("slave_waypoint" + slave, graphics.getLOD());
	        if (lane == null)
	        	System.err.printf(">WaypointsPainter.paint(): Failed to get waypoints lane for slave %d\n",slave);}
	   
		// Draw a line to the gene lane
		graphics.setColor(Color.black);
		int xVal;
		if(graphics.isInTextMode())
		{
			xVal = position;
		}
		else
		{
			// Outside text mode the position is scaled down by the waypoint's length ratio and
			// truncated, so position 1203 with ratio 4.0 gives x = 300.
			xVal = (int)(position/waypoints.getLenRatio(waypointElementID));
		}
		// Both lanes are needed; without a gene lane only the icon is drawn.
		if(geneLane != null && lane != null)				
			graphics.drawLine(target, xVal, xVal, geneLane[0], lane[1]);
		int [] dims = graphics.getDimensions(drawnWaypointName);
		if(lane != null)
	    graphics.drawWaypointIcon(target, drawnWaypointName, graphics.getWaypointsWidget().getImage(waypointElementID),
	    		        		     dims[0], dims[1], dims[2], xVal, lane[1]);
				 
   		// Restoring and re-setting the element afterwards lets later painters see the original
   		// XPointer rather than the temporary suffix.
   		element.setXPointer(savexp);
		element.setVisibility(saveVis); 
		graphics.setColor(originalColor);
		graphics.setDTDElementInstance(element); 
	}
	
	public void setGeneLane(double[] geneLane) {
		this.geneLane = geneLane;	
	}
}
