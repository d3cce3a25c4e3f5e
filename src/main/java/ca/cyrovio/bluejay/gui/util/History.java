package ca.cyrovio.bluejay.gui.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The pages visited in this run, as entered, oldest first. With a remote (session) history set, it
 * starts as a copy of the remote's pages and every page added goes to the remote too.
 */
public class History {
	private static Logger logger = Logger.getLogger(History.class);

	private Vector entries = new Vector();
	private ca.cyrovio.bluejay.session.History remote;

	/**
	 * A non-null remote replaces the entries with a copy of its pages; null leaves the entries as
	 * they are and adds to no remote.
	 */
	public void setRemoteHistory(ca.cyrovio.bluejay.session.History remote) {
		this.remote = remote;
		if (remote != null) {
			entries = new Vector(remote.getInternetURLs());
		}
	}

	/**
	 * The number of entries.
	 */
	public int historySize() {
		return entries.size();
	}

	/**
	 * The last entry as a URL; null when there is none or it is malformed.
	 */
	public URL lastLocation() {
		if (entries.isEmpty()) {
			return null;
		}
		try {
			return new URL(getRealURL());
		} catch (MalformedURLException e) {
			logger.debug("Last entry is not a URL: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The last entry as it was entered; null when there is none.
	 */
	public String getRealURL() {
		if (entries.isEmpty()) {
			return null;
		}
		return (String) entries.lastElement();
	}

	/**
	 * Appends a page, and to the remote history when one is set.
	 */
	public void add(String url) {
		entries.addElement(url);
		if (remote != null) {
			remote.addInternetURL(url);
		}
	}

	/**
	 * A copy of the entries, oldest first.
	 */
	public Vector getEntries() {
		return new Vector(entries);
	}
}
