package ca.cyrovio.bluejay.gui.session;

import ca.cyrovio.bluejay.client.ParseTask;
import ca.cyrovio.bluejay.client.impl.BluejayURLLoader;
import ca.cyrovio.bluejay.gui.util.History;
import ca.cyrovio.bluejay.session.SessionManager;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * A login of one user. The shared values are static and must be set with the static setters
 * before login is called; login hands them to loadInvestigation.
 */
public abstract class UserLogin {
	protected String username;
	protected String password;
	protected ca.cyrovio.bluejay.session.History sessionHistory;

	protected static SessionManager sessionManager;
	protected static History localHistory;
	protected static JFrame main_frame;
	protected static LoadCurrentInvestigation loadInvestigation;
	protected static JComboBox tf;
	protected static JButton back;
	protected static ParseTask task;
	protected static BluejayURLLoader urlLoader;
	protected static boolean haveConnection, haveStartupPage, usingXLinkFilter;

	public UserLogin(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Logs the user in and loads the current investigation; true on success.
	 */
	public abstract boolean login();

	/**
	 * Puts the local history into the combo box, newest at the top, and selects the newest entry.
	 */
	protected void parseHistoryIntoComboBox() {
		Vector entries = localHistory.getEntries();
		// Clear the action command so the inserts and the selection are not taken for a user choice
		String cmd = tf.getActionCommand();
		tf.setActionCommand("");
		// Oldest first, each at the top, so the newest ends up first
		for (int i = 0; i < entries.size(); i++) {
			Object entry = entries.elementAt(i);
			// Skip the address if it is already the first entry
			if (tf.getItemAt(0) != null && entry.toString().equals(tf.getItemAt(0).toString())) {
				continue;
			}
			tf.insertItemAt(entry, 0);
		}
		if (entries.size() > 0) {
			tf.setSelectedIndex(0);
		}
		tf.setActionCommand(cmd);
	}

	/**
	 * Shows the user's name in the main frame's title.
	 */
	protected void setMainFrameTitle(String user) {
		main_frame.setTitle("Genome Browser - " + user);
	}

	/**
	 * Copies the shared values and this login's session history into loadInvestigation.
	 */
	protected void setLoadCurrentInvestigationVariables() {
		loadInvestigation.setBack(back);
		loadInvestigation.setHaveConnection(haveConnection);
		loadInvestigation.setHaveStartupPage(haveStartupPage);
		loadInvestigation.setLocalHistory(localHistory);
		loadInvestigation.setSessionHistory(sessionHistory);
		loadInvestigation.setSessionManager(sessionManager);
		loadInvestigation.setTF(tf);
		loadInvestigation.setTask(task);
		loadInvestigation.setURLLoader(urlLoader);
		loadInvestigation.setUsingXLinkFilter(usingXLinkFilter);
	}

	public static void setSessionManager(SessionManager sessionManager) {
		UserLogin.sessionManager = sessionManager;
	}
	public static void setLocalHistory(History localHistory) {
		UserLogin.localHistory = localHistory;
	}
	public static void setMainFrame(JFrame main_frame) {
		UserLogin.main_frame = main_frame;
	}
	public static void setLoadInvestigation(LoadCurrentInvestigation loadInvestigation) {
		UserLogin.loadInvestigation = loadInvestigation;
	}
	public static void setTF(JComboBox tf) {
		UserLogin.tf = tf;
	}
	public static void setBack(JButton back) {
		UserLogin.back = back;
	}
	public static void setTask(ParseTask task) {
		UserLogin.task = task;
	}
	public static void setURLLoader(BluejayURLLoader urlLoader) {
		UserLogin.urlLoader = urlLoader;
	}
	public static void setHaveConnection(boolean haveConnection) {
		UserLogin.haveConnection = haveConnection;
	}
	public static void setHaveStartupPage(boolean haveStartupPage) {
		UserLogin.haveStartupPage = haveStartupPage;
	}
	public static void setUsingXLinkFilter(boolean usingXLinkFilter) {
		UserLogin.usingXLinkFilter = usingXLinkFilter;
	}
}
