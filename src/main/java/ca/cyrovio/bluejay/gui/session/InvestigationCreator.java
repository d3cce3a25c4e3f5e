package ca.cyrovio.bluejay.gui.session;

import ca.cyrovio.bluejay.client.ParseTask;
import ca.cyrovio.bluejay.client.impl.BluejayURLLoader;
import ca.cyrovio.bluejay.gui.util.History;
import ca.cyrovio.bluejay.session.NameExistsException;
import ca.cyrovio.bluejay.session.SessionManager;

import java.awt.GridLayout;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * All state is static, so every instance shares the values the setters store; they must be set
 * before createInvestigation.
 */
public class InvestigationCreator {
	private static History localHistory;
	private static SessionManager sessionManager;
	private static ca.cyrovio.bluejay.session.History sessionHistory;
	private static URL actualURLName; 
	private static JComboBox tf; 
	private static BluejayURLLoader urlLoader; 
	private static JButton back; 
	private static ParseTask task;
	private static boolean usingXLinkFilter, haveStartupPage, haveConnection;
	private static LoadCurrentInvestigation loadInvestigation;

	/**
	 * Shows the name and category fields in a dialog and creates an investigation with the typed
	 * name and the chosen category, then loads it. A name that already exists is reported and the
	 * dialog is shown again; Cancel creates nothing.
	 */
	public void createInvestigation(JFrame frame){
		JPanel outterPanel = new JPanel(new GridLayout(0,2));
		Vector categoryNames = sessionManager.getICategoryNames();
		Vector categoryIds = sessionManager.getICategoryIDs();
			
		
		JPanel labels = new JPanel(new GridLayout(0,1));
		JPanel fields = new JPanel(new GridLayout(0,1));

		JLabel invesName = new JLabel("Investigation Name:");
		JTextField invesNameInput = new JTextField(20);
		
		JLabel invesCategory = new JLabel("Investigation Category:");
		JComboBox invesCategoryInput = new JComboBox();
		// With no category names the combo box stays empty.
		if (categoryNames != null) {
			invesCategoryInput = new JComboBox( categoryNames);
		}else {
			System.out.println("There are no categories. What's going on?");
		}
		
		labels.add(invesName);
		fields.add(invesNameInput);
		
		labels.add(invesCategory);
		fields.add(invesCategoryInput);
		
		outterPanel.add(labels);
		outterPanel.add(fields);
		
		// Show the dialog until the investigation has been created or the user cancels
		boolean show_frame = true;
		// The loop ends after a pass that throws nothing (OK that created the investigation, or
		// anything but OK); after a NameExistsException the dialog is shown again, still holding
		// what was typed. Any other exception is reported and ends it.
		while(show_frame){
			try {
				int answer = JOptionPane.showConfirmDialog(frame, outterPanel, "New Investigation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				// Anything but OK, or null category IDs, creates nothing and ends the loop.
				if (answer == JOptionPane.OK_OPTION && categoryIds != null) {
					//Create the investigation with the typed name and the chosen category
					sessionManager.createNewInvestigation(invesNameInput.getText(),
							((Integer) categoryIds.elementAt(invesCategoryInput.getSelectedIndex())).intValue());
					// The loader reads its own static fields, so they are copied over before
					// loading.
					setLoadCurrentInvestigationVariables();
					loadInvestigation.loadCurrentInvestigation();
		    		localHistory.setRemoteHistory(sessionHistory);		
				} 
				show_frame = false;
			}catch(NameExistsException e){
				JOptionPane.showOptionDialog(new JFrame(), "You have an investigation by that name already. Please choose another name for your new investiagation",
						"Investigation by that name already exists",JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
						null, new String[]{"Dismiss"}, "Dismiss");
				System.err.println(e.getMessage());
			}catch(Exception e){
				System.out.println("Crazy EXCeption here" + e.getMessage());
				JOptionPane.showMessageDialog(frame, "The investigation could not be created: " + e.getMessage(),
						"New Investigation", JOptionPane.ERROR_MESSAGE);
				show_frame = false;
			}
		
		}
		
	}
	/**
	 * Writes a static field through this, changing the value for every instance.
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
	
	public void setUsingXLinkFilter(boolean usingXLinkFilter){
		this.usingXLinkFilter = usingXLinkFilter;
	}
	public void setLoadCurrentInvestigation(LoadCurrentInvestigation instance){
		loadInvestigation = instance;
	}
	/**
	 * Copies every shared field into loadInvestigation; setLoadCurrentInvestigation must have been
	 * called first.
	 */
	public void setLoadCurrentInvestigationVariables(){
		loadInvestigation.setBack(back);
		loadInvestigation.setHaveConnection(haveConnection);
		loadInvestigation.setHaveStartupPage(haveStartupPage);
		loadInvestigation.setLocalHistory(localHistory);
		loadInvestigation.setSessionHistory(sessionHistory);
		loadInvestigation.setSessionManager(sessionManager);
		loadInvestigation.setTF(tf);
		loadInvestigation.setTask(task);
		loadInvestigation.setURLLoader(urlLoader);
		loadInvestigation.setActualURLName(actualURLName);
		loadInvestigation.setUsingXLinkFilter(usingXLinkFilter);
	}
}
