/*
 * Stand-in for the link set of an outside XLink filter library that no package registry
 * serves. It keeps the elements that carry an XLink, with only the members this program calls.
 */
package com.simonstl.sax.xlink;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The elements of a document that carry an XLink.
 */
public class LinkSet {
	private Vector links = new Vector();

	public void addLink(Node link) {
		links.add(link);
	}

	public void removeAllLinks() {
		links.clear();
	}
}
