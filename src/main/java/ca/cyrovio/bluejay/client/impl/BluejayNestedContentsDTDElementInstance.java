package ca.cyrovio.bluejay.client.impl;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element whose value is the text of its first element child, as a classification holds its
 * description.
 */
public class BluejayNestedContentsDTDElementInstance extends BluejayDTDElementInstance {

	public BluejayNestedContentsDTDElementInstance(CoreDocumentImpl doc, String namespaceURI, String qualifiedName) {
		super(doc, namespaceURI, qualifiedName);
	}

	/**
	 * The text of the first element child, null if there is none.
	 */
	public String getNestedValue() {
		for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return n.getTextContent();
		}
		return null;
	}
}
