package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.DTDMarkupSpecifier;
import ca.cyrovio.bluejay.client.URLLoader;
import ca.cyrovio.bluejay.client.impl.BluejayEntityResolver;
import ca.cyrovio.bluejay.client.impl.BluejayURLLoader;
import ca.cyrovio.bluejay.client.impl.XbelMarkupSpecifier;
import ca.cyrovio.bluejay.gui.menu.ComparisonMenuManager;
import ca.cyrovio.bluejay.gui.menu.ViewMenuManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Builds Swing menus from XBEL bookmark documents and keeps a table from each bookmark's menu text
 * to its href. Clicking a bookmark clears waypoints, comparison and painter state, then loads the
 * bookmark's URL.
 */
public class XbelBookmarksGUI implements ActionListener {
	protected DocumentBuilder docBuilder = null;
	URLLoader browser = null;
    private Hashtable bmhashtable = null;
    private static Logger logger = Logger.getLogger(XbelBookmarksGUI.class);
    private URL url;
    private ComparisonMenuManager comparisonMenuMgr;
    private ViewMenuManager viewMenuMgr;
    private BluejayDObjectList dlist;
    

    public XbelBookmarksGUI() {
	try {
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    
	    //Set parsing function
	    dbf.setNamespaceAware(true);
	    //do not expand external general entities from loaded documents
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    // Features take effect only on builders created after they are set, so setFeature has to
	    // come before newDocumentBuilder.
	    docBuilder = dbf.newDocumentBuilder();

	    DTDMarkupSpecifier[] entityRes = new DTDMarkupSpecifier[1];
	    entityRes[0] = new XbelMarkupSpecifier();
	    // DTD and entity lookups during parsing go through BluejayEntityResolver, which is given
	    // the single XBEL specifier.
	    docBuilder.setEntityResolver(new BluejayEntityResolver(entityRes));
	    bmhashtable = new Hashtable();
	    url = null;

	} catch (ParserConfigurationException pce) {
	    // On this path docBuilder and bmhashtable both stay null.
	    logger.error("Yikes! No parser available! "+ pce);
	}
    }
    
    /**
     * Only element children of the root are processed, in document order. The menu passed in is
     * returned with the new items added to it.
     */
    public JMenu readFile (Object ref, JMenu menu) throws SAXException, IOException
    {
    	Document doc = getDocument(ref);
    	 JMenu m = menu;

    	if (doc != null)          
    		for (Node n = doc.getDocumentElement().getFirstChild (); 
    		n != null; n = n.getNextSibling()) {

    			if (n instanceof Element) {
    				m = createMenuItems((Element)n, m);
    				
    			}
    		}
		
    	return m;
    }
    
    /**
     * The argument must be a URL or a String, otherwise a ClassCastException is thrown. A String
     * is encoded with the platform default charset before parsing. Parse errors come back as
     * SAXException.
     */
    public Document getDocument(Object documentorurlstring) throws SAXException, IOException {
        Document doc = null;
        if (documentorurlstring instanceof URL) {
            URL url = (URL) documentorurlstring;
            URLConnection connection = url.openConnection();
            doc = docBuilder.parse (connection.getInputStream());
        }
        else {
            String xbelstring = (String) documentorurlstring;
            
            doc =  docBuilder.parse(new ByteArrayInputStream(xbelstring.getBytes()));
          
        }
        return doc;
    }
    
    /**
     * A folder becomes a submenu and a bookmark becomes an item. Any other tag adds nothing. Both
     * branches return the menu that was passed in.
     */
    private JMenu createMenuItems(Element bmarkorfold, JMenu m) {
    	//If XBEL is a folder, create a menu object (submenu) with it's name
        if(bmarkorfold.getTagName().equals("folder")){
     	   String bmname = "";
     	   JMenu menu = new JMenu();
     	  
     	   //get the text name of the folder
	       for(Node textForBM = bmarkorfold.getFirstChild();
	           textForBM != null; textForBM = textForBM.getNextSibling()) {
	           // Whitespace Text nodes have no children, so the name comes from the first child
	           // element that holds text. The submenu is attached to m only if such a child
	           // exists. Without one, its items are built but never shown.
	           if(textForBM.getFirstChild() instanceof Text) {
	               bmname = ((Text)textForBM.getFirstChild()).getData();
	               menu.setText(bmname);
	               m.add(menu);
	               break;
	           }
	       }
	       
	       //this is either a folder or bookmark, so process it
	       //if it's a folder, it'll call again to process it's subnodes
	       for(Node childnode = bmarkorfold.getFirstChild(); 
	       	   childnode != null; childnode = childnode.getNextSibling()) {
	
	       	if(childnode instanceof Element) {
	       		// The name-holding child also passes through here. It is neither folder nor
	       		// bookmark, so it adds nothing.
	       		menu = createMenuItems((Element)childnode, menu);
	       	} //end if element
	       } //end for
        } //end if folder
        //If not a folder and a bookmark, then add it to the submenu you've already created (most likely)
	    else if(bmarkorfold.getTagName().equals("bookmark")){
		       //Then create its children.
		       String bmname = "";
		       
		       //get the bookmark's url
		       String bmurl = bmarkorfold.getAttribute("href");
		       //get the bookmark's text name here and add it to the menu
		       for(Node textForBM = bmarkorfold.getFirstChild();
		           textForBM != null; textForBM = textForBM.getNextSibling()) {
		           // As for folders, the first text-bearing child (the title) gives the name.
		           if(textForBM.getFirstChild() instanceof Text) {
		               bmname = ((Text)textForBM.getFirstChild()).getData();
		               break;
		           }
		       }
		       JMenuItem bm = new JMenuItem(bmname);
		       // The key is the display name, so two bookmarks with the same name share the href
		       // that was stored last.
		       bmhashtable.put(bmname, bmurl);
		       bm.setActionCommand("Bookmark");
		       bm.addActionListener(this);

		       m.add(bm);
				
	    }
    	
    	
    	return m;

    }
    
        public void addBookmark( JMenu menu, String bmname, String bmurl ){

		       JMenuItem xbelmi = new JMenuItem(bmname);

		       xbelmi.setActionCommand("Bookmark");
		       xbelmi.addActionListener(this);

			menu.add(xbelmi);
			bmhashtable.put(bmname, bmurl);

    }

    
	public void setURLLoader( URLLoader ul ) {
	    browser = ul;
	}
	
	/**
	 * Returns null for a name that was never added.
	 */
	public String getURL( String bmark ) {
	    String bookm;
	    if( bmhashtable.get( bmark ) != null )
		bookm = bmhashtable.get( bmark ).toString();
	    else
		bookm = null;

	    return bookm;
	}
	
	//start of bookmark listener
	public void actionPerformed( ActionEvent ae ) {
		// dlist, viewMenuMgr, comparisonMenuMgr and browser must all be set through their setters
		// before a bookmark fires. Only MalformedURLException is caught here.
		try {
			logger.debug("In XBEL Bookmarks");
			if (ae.getActionCommand().equals("Bookmark")) {
				if (ae.getSource() instanceof JMenuItem) {
					String bookm = ((JMenuItem)ae.getSource()).getText();

					//here's where I want to get the url
					url = new URL(getURL(bookm));
										
					//remove waypoints if currently displaying waypoints
		            //because going to new organism genome so wp specification for 
		            //previous organism is obsolete
		            if (dlist.getWaypointsWidget().getNumWaypoints() > 0) {

		              dlist.getWaypointsWidget().selectAllWaypoints(true);
		              dlist.getWaypointsWidget().removeSelectedWaypoints(false);
		              
		              //remove waypoint tab
		              if (dlist.getWaypointsTab() != null) {
		                viewMenuMgr.getTabbedPane().remove(dlist.getWaypointsTab());
		              }
		              
		              // The table is cleared even when the tab was already null, so no stale tab
		              // stays referenced.
		              dlist.setWaypointsTab(null);
		            }								
					
					//return to default view mode so defaults work
                    if (dlist.getAbstractLinearGraphics().isInTextMode()) {
                      viewMenuMgr.setDefaultView();
                    }
                    //enable any initially disabled view menus so are available
                    viewMenuMgr.enableInitiallyDisabledViewMenus();
					
		            //clear the comparison pool
		            if (ComparisonMenuManager.isComparison) {
		              comparisonMenuMgr.clearGenomePool(true);
		            }
		                         
					comparisonMenuMgr.setMasterURL( url );
	                //enable add menu
	                comparisonMenuMgr.enableAddMenu();
	                if (!comparisonMenuMgr.getComparisonPool().isPoolEmpty()) {
	                  comparisonMenuMgr.getComparisonPool().emptyPool();
	                  comparisonMenuMgr.disableUnloadAndSpecifyMenus();
	                }
	                //re-initialize the hashtable holding all info for each GenomeCoordinatePool
	                ((BluejayAbstractLinearGraphics)dlist.getAbstractLinearGraphics()).getLLPainter().setGCPoolSingle(new Hashtable());
	                ((BluejayAbstractLinearGraphics)dlist.getAbstractLinearGraphics()).getLLPainter().setDeiPool(new Hashtable());
	                ((BluejayAbstractLinearGraphics)dlist.getAbstractLinearGraphics()).getLLPainter().setShowingParsomes(new Hashtable());
	                ((BluejayAbstractLinearGraphics)dlist.getAbstractLinearGraphics()).getLLPainter().setShowingFamilies(new Hashtable());
	                
	                // indicate that loading a new document
	                comparisonMenuMgr.getParalogyMenuManager().setLoadingNewDocument(true);
					
					logger.debug("Bookmark URL = " + url);
					((BluejayURLLoader)browser).leavingPage();
					browser.gotoURL(url, true);
				} //end if ae.getsource jmenuitem
			}//end if actioncommand = bookmark
			else{
				logger.debug("For some reason, we're in XbelBookmarks.");
			}
		} catch (MalformedURLException mue) {logger.error(mue.getMessage()); mue.printStackTrace();}


	}//end bookmark listener
	
	/**
	 * Returns the live table, so changes to it affect getURL.
	 */
	public Hashtable getBookmarkHashTable(){
		return bmhashtable;
	}
	public void setComparisonMenuMgr(ComparisonMenuManager aComparisonMenuMgr){
	  comparisonMenuMgr = aComparisonMenuMgr;
	}
	public ComparisonMenuManager getComparisonMenuMgr(){
	  return comparisonMenuMgr;
	}
	public void setViewMenuMgr( ViewMenuManager aViewMenuMgr ){
	  viewMenuMgr = aViewMenuMgr;
	}
	public ViewMenuManager getViewMenuMgr(){
	  return viewMenuMgr;
	}
	public URL getURL(){
	  return url;
	}
	public BluejayURLLoader getURLLoader(){
	  return (BluejayURLLoader)browser;
	}
	public void setDList( BluejayDObjectList aDList ){
	    dlist = aDList;
	}
	
}
