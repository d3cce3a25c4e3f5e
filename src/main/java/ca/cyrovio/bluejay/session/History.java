package ca.cyrovio.bluejay.session;

import java.util.Vector;

/**
 * The visited pages of the SessionManager's current investigation. Every call goes through to the
 * manager, so this follows whatever investigation is current, also after a login or a new
 * investigation.
 */
public class History {
	private SessionManager manager;

	History(SessionManager manager) {
		this.manager = manager;
	}

	/**
	 * The visited URL strings of the current investigation, oldest first (a copy).
	 */
	public Vector getInternetURLs() {
		return manager.getCurrentURLs();
	}

	/**
	 * Appends a visited URL to the current investigation and saves it at once.
	 */
	public void addInternetURL(String url) {
		manager.addCurrentURL(url);
	}
}
