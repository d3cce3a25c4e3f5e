package ca.cyrovio.bluejay.client.impl;

import ca.cyrovio.bluejay.client.ParseTask;
import ca.cyrovio.bluejay.client.URLLoader;
import ca.cyrovio.bluejay.gui.BluejayDObjectList;
import ca.cyrovio.bluejay.gui.util.History;
import ca.cyrovio.bluejay.session.SessionManager;

import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Navigation between pages: loads addresses through the parse task, keeps the pages visited
 * with the genomes compared on each, and drives the Back button and the address box.
 */
public class BluejayURLLoader implements URLLoader {
	private static Logger logger = Logger.getLogger(BluejayURLLoader.class);

	private BluejayDObjectList dlist;
	private JComboBox tf;
	private JButton back;
	private ParseTask task;
	private History localHistory;
	private Vector pages = new Vector();			// page URLs
	private Vector comparisons = new Vector();		// per page: Vector of URLs, the page's first
	private int current = -1;

	private boolean haveConnection;
	private URL actualURLName;
	private ca.cyrovio.bluejay.session.History sessionHistory;
	private SessionManager sessionManager;

	public BluejayURLLoader(BluejayDObjectList dlist, JComboBox tf, JButton back, ParseTask task,
							History localHistory) {
		this.dlist = dlist;
		this.tf = tf;
		this.back = back;
		this.task = task;
		this.localHistory = localHistory;
	}

	/**
	 * Loads url; a failure is reported in a dialog. With addToHistory the page is appended after
	 * the current one and becomes current.
	 */
	public void gotoURL(URL url, boolean addToHistory) {
		if (!load(url))
			return;
		if (addToHistory) {
			pages.add(++current, url);
			Vector list = new Vector();
			list.add(url);
			comparisons.add(current, list);
			pages.setSize(current + 1);
			comparisons.setSize(current + 1);
			localHistory.add(url.toString());
			addComboBoxItem(url);
			back.setEnabled(current > 0);
		}
	}

	/**
	 * Loads the page before the current one.
	 */
	public void goBack() {
		if (current <= 0)
			return;
		URL url = (URL) pages.elementAt(current - 1);
		if (!load(url))
			return;
		current--;
		addComboBoxItem(url);
		back.setEnabled(current > 0);
	}

	// Loads url through the parse task; a failure is reported in a dialog.
	private boolean load(URL url) {
		try {
			task.setActualURLName(url);
			task.go(url);
			return true;
		} catch (Exception e) {
			logger.error("Could not open " + url + ": " + e);
			JOptionPane.showMessageDialog(dlist.getFrame(), "Could not open " + url,
										  "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * The current page's comparison list goes back to the page alone.
	 */
	public void leavingPage() {
		if (current >= 0) {
			Vector list = getComparisons(current);
			list.clear();
			list.add(pages.elementAt(current));
		}
	}

	public void appendComparisonGenome(URL url) {
		if (current >= 0)
			getComparisons(current).add(url);
	}

	public Vector getComparisons(int position) {
		return (Vector) comparisons.elementAt(position);
	}

	public int getCurrentPositionInHistory() {
		return current;
	}

	/**
	 * Removes entry genomeNum of the current page's comparison list.
	 */
	public void removeComparisonGenome(int genomeNum) {
		if (current >= 0 && genomeNum < getComparisons(current).size())
			getComparisons(current).removeElementAt(genomeNum);
	}

	/**
	 * Puts the address at the top of the address box, unless it is already first, and selects it;
	 * the box's action command is blank meanwhile so that its listener ignores the change.
	 */
	public void addComboBoxItem(URL url) {
		String item = url.toString();
		String cmd = tf.getActionCommand();
		tf.setActionCommand("");
		if (tf.getItemCount() == 0 || !item.equals(tf.getItemAt(0).toString()))
			tf.insertItemAt(item, 0);
		tf.setSelectedIndex(0);
		tf.setActionCommand(cmd);
	}

	public void setHaveConnection(boolean haveConnection) {
		this.haveConnection = haveConnection;
	}

	public void setActualURLName(URL actualURLName) {
		this.actualURLName = actualURLName;
	}

	public void setSessionHistory(ca.cyrovio.bluejay.session.History sessionHistory) {
		this.sessionHistory = sessionHistory;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
}
