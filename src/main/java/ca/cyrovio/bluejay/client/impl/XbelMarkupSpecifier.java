/*
 * Serves the bundled DTD when either the public id or a system id ending in the DTD's file name
 * matches. Any other DTD gets null, so the resolver asks the next specifier.
 */
package ca.cyrovio.bluejay.client.impl;

import ca.cyrovio.bluejay.client.DTDMarkupSpecifier;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * The XBEL 1.0 bookmark DTD, served from the class path so that bookmarks parse offline.
 */
public class XbelMarkupSpecifier implements DTDMarkupSpecifier {
	public static final String PUBLIC_ID = "+//IDN python.org//DTD XML Bookmark Exchange Language 1.0//EN//XML";

	public InputSource resolveEntity(String publicId, String systemId) {
		if (!PUBLIC_ID.equals(publicId) && (systemId == null || !systemId.endsWith("xbel-1.0.dtd")))
			return null;
		InputStream in = getClass().getClassLoader().getResourceAsStream("docs/xbel.dtd");
		InputSource source = new InputSource(in);
		// Both ids are copied onto the source, so it reports the DTD the document asked for.
		source.setPublicId(publicId);
		source.setSystemId(systemId);
		return source;
	}
}
