package ca.cyrovio.bluejay.client;

import ca.cyrovio.bluejay.gui.BluejayDObjectList;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * Loads one document into the view.
 */
public class ParseTask {
	private BluejayDObjectList dlist;
	private URL actualURLName;
	private boolean usingXLinkFilter;

	public ParseTask(BluejayDObjectList dlist) {
		this.dlist = dlist;
	}

	/**
	 * Parses url and shows it; the document is named by the actual URL when one is set.
	 */
	public void go(URL url) throws Exception {
		Document doc = dlist.getBluejayParser().parse(url, false, usingXLinkFilter, false);
		if (doc == null)
			throw new Exception("Could not read " + url);
		dlist.setDocument(doc, actualURLName != null ? actualURLName : url);
	}

	public void setActualURLName(URL actualURLName) {
		this.actualURLName = actualURLName;
	}

	public void setUsingXLinkFilter(boolean usingXLinkFilter) {
		this.usingXLinkFilter = usingXLinkFilter;
	}
}
