package ca.cyrovio.bluejay.client;

import java.net.URL;

/**
 * Opens a document address in the browser.
 */
public interface URLLoader {

	/**
	 * Loads the document at url; with addToHistory it becomes a new page of the history.
	 */
	public void gotoURL(URL url, boolean addToHistory);
}
