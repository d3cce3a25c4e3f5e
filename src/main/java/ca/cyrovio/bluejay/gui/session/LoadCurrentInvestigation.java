/*
 * Reopens the last page the user visited in the current investigation. All state sits in static
 * fields filled by the setters, so they must be called before loadCurrentInvestigation, and every
 * instance shares the values. With a connection the session history becomes the local history's
 * remote part. A non-empty history then yields a URL, forced to end in .xml or .gz, and that URL
 * is handed to the parse task. Any exception is logged and printed, and the load stops.
 */
package ca.cyrovio.bluejay.gui.session;

import ca.cyrovio.bluejay.client.ParseTask;
import ca.cyrovio.bluejay.client.impl.BluejayEventCoordinator;
import ca.cyrovio.bluejay.client.impl.BluejayURLLoader;
import ca.cyrovio.bluejay.gui.util.Debug;
import ca.cyrovio.bluejay.gui.util.History;
import ca.cyrovio.bluejay.session.SessionManager;

import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.apache.log4j.Logger;

public class LoadCurrentInvestigation {
	private static History localHistory;
	private static SessionManager sessionManager;
	private static ca.cyrovio.bluejay.session.History sessionHistory;
	private static URL actualURLName; 
	private static JComboBox tf; 
	private static BluejayURLLoader urlLoader; 
	private static JButton back; 
	private static ParseTask task;
	private static BluejayEventCoordinator bec;
	private static boolean usingXLinkFilter, haveStartupPage, haveConnection;
	private static Logger logger = Logger.getLogger(LoadCurrentInvestigation.class);

	public void loadCurrentInvestigation(){
		logger.debug("JS: beginning of loadCurrentInvestigation");
		try{
			URL url = null;
	    	
			if(haveConnection)
			{
				logger.debug("JS: We have a connection, about to get the sessionHistory");
				//We load the session history at the beginning of login
				logger.debug("JS: loadCurrentInvestigation Checkpoint 1a");
				// A null sessionHistory is only logged; the next call on it then throws, and the
				// outer catch ends the load.
				if(sessionHistory == null){
					logger.debug("JS: loadCurrentInvestigation sessionHistory is null");

				}
				logger.debug("JS: loadCurrentInvestigation Checkpoint 1b sessionHistory is ");
				Vector local_history = sessionHistory.getInternetURLs();
				
				logger.debug("\n\nLoading URL History: " + local_history.toString());
				
				
		    	//At this point the localHistory contains the sessionHistory. 
				localHistory.setRemoteHistory(sessionHistory);
			}
			else{
	    		//Here you would load history if you had something in a local history file.
	    		localHistory.setRemoteHistory(null);
	    	}
	    	
	    	logger.debug("JSL History size is :" + localHistory.historySize());
	    	 // With an empty history, nothing is loaded and the back button is left as it was.
	    	 if (localHistory.historySize() == 0){
	    		 logger.debug("JS: This existing user has no history");
	    	 	
	    	 }else{
	    		 //We have a history to load
	    		 url = localHistory.lastLocation();
	    		 logger.debug("JS: Last visited page was : " + url);
	    		 //Fall back to the real URL when there is no last location
	    		 if(url == null)
	    		 {
	    			// Fallback when there is no last location: use the address the user originally
	    			// entered.
	    			url = new URL(localHistory.getRealURL());
	    				 
	    		 }
				 if(Debug.DEBUG){
					 System.out.println("JS: Loading last page: " + url);
				 }
					 logger.debug("JS: Loading last page: " + url);

				 String address = url.toString();
				 // For example, ".../genome" becomes ".../genome.xml", while names already ending
				 // in .xml or .gz are kept unchanged.
				 if (!(address.endsWith(".xml") || address.endsWith(".gz"))) {
				     address = address + ".xml";
				     url = new URL(address);
				 }
	    
		    	// Stored in the static field because setTaskVariables reads it from there just
		    	// before task.go.
		    	actualURLName = new URL(url.toString()); 

				String realURL = localHistory.getRealURL();
				logger.debug("JS: realURL is: " + realURL);
				/**
				 * Show the URL the user originally entered in the address box.
				 */
				addComboBoxItem(makeObj(realURL));
				logger.debug("JS: actualURLName from local history was: " + actualURLName);
				// Must come before task.go so the task has the URL and the XLink filter flag when
				// it starts.
				setTaskVariables();
				task.go(actualURLName);
		    	
				logger.debug("JS: loadCurrentInvestigation Checkpoint 6");
				// Runs only if task.go returned without throwing.
				back.setEnabled(true);
		    }
		}catch(Exception e){
			logger.warn("Caught in load current investigation " + e.getMessage());
			System.out.println("Caught in load current investigation " + e);
			e.printStackTrace();
		}
	}
	private void addComboBoxItem(Object toAdd) {
		String cmd;

		// Skip the address if it is already the first entry
		if (tf.getItemAt(0) != null && toAdd.toString().equals((tf.getItemAt(0).toString()))) {
			return;
		}

		// Temporarily clear the action command while the item is inserted
		cmd = tf.getActionCommand();
		// setSelectedIndex fires an ActionEvent carrying the combo box's action command. Blanking
		// the command makes that event carry an empty command, and the original is restored after
		// the insert.
		tf.setActionCommand("");
		tf.insertItemAt(toAdd, 0);
		tf.setSelectedIndex(0);
		tf.setActionCommand(cmd);
	}
	private void setTaskVariables() {
		task.setActualURLName(actualURLName);
		task.setUsingXLinkFilter(usingXLinkFilter);	
	}
	/**
	 * Wraps the text in an object whose toString returns it. Two wrappers of the same text are
	 * distinct objects, which is why addComboBoxItem compares them by toString.
	 */
	private Object makeObj(final String item) {
		return new Object() {
			public String toString() {
				return item;
			}
		};
	}
	/**
	 * Copies the connection flag, actual URL, session history and session manager into the URL
	 * loader.
	 */
	private static void setBluejayURLLoaderVariables(){
    	urlLoader.setHaveConnection(haveConnection);
    	urlLoader.setActualURLName(actualURLName);
    	urlLoader.setSessionHistory(sessionHistory);
    	urlLoader.setSessionManager(sessionManager);
	}
	
	
	/**
	 * Each of these setters writes a static field through this, so a value set on one instance is
	 * seen by all.
	 */
	public void setLocalHistory(History localHistory){
		this.localHistory = localHistory;
	}
	public void setSessionHistory(ca.cyrovio.bluejay.session.History sessionHistory){
		this.sessionHistory = sessionHistory;
	}
	public void setSessionManager(SessionManager sessionManager){
		this.sessionManager = sessionManager;
	}
	public void setEventCoordinator(BluejayEventCoordinator bec)
	{
		this.bec = bec;
	}
	public void setActualURLName(URL actualURLName){
		this.actualURLName = actualURLName;
	}
	public void setTF(JComboBox tf){
		this.tf = tf;
	}

	public void setURLLoader(BluejayURLLoader urlLoader){
		this.urlLoader = urlLoader;
	}
	public void setBack(JButton back){
		this.back = back;
	}
	public void setTask(ParseTask task){
		this.task = task;
	}
	public void setHaveStartupPage(boolean haveStartupPage){
		this.haveStartupPage = haveStartupPage;
	}

	public void setHaveConnection(boolean haveConnection){
		this.haveConnection = haveConnection;
	}
	
	public void setUsingXLinkFilter(boolean usingXLinkFilter) {
		this.usingXLinkFilter = usingXLinkFilter;
		
	}
}
