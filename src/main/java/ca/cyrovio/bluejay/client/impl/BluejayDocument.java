/*
 * Factory for the DOM tree when Xerces is told to use this class for documents. Every element the
 * parser builds becomes a BluejayDTDElementInstance; classification elements get the
 * nested-contents subclass.
 */
package ca.cyrovio.bluejay.client.impl;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;

/**
 * The parsed document: its elements are DTDElementInstances, and classification elements hold
 * their nested description.
 */
public class BluejayDocument extends DocumentImpl {

	public Element createElementNS(String namespaceURI, String qualifiedName) {
		return createElementNS(namespaceURI, qualifiedName, null);
	}

	public Element createElementNS(String namespaceURI, String qualifiedName, String localpart) {
		// Without a localpart, the name up to the first colon is dropped: "x:classification" gives
		// "classification". A name with no colon is kept whole, because indexOf then returns -1.
		String name = localpart != null ? localpart : qualifiedName.substring(qualifiedName.indexOf(':') + 1);
		if (name.equals("classification"))
			return new BluejayNestedContentsDTDElementInstance(this, namespaceURI, qualifiedName);
		return new BluejayDTDElementInstance(this, namespaceURI, qualifiedName);
	}

	public Element createElement(String tagName) {
		return createElementNS(null, tagName, tagName);
	}
}
