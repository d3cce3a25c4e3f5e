package ca.cyrovio.bluejay.client.impl;

import ca.cyrovio.bluejay.client.DTDMarkupSpecifier;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves DTDs from the specifiers the program serves locally.
 */
public class BluejayEntityResolver implements EntityResolver {
	private DTDMarkupSpecifier[] specifiers;

	public BluejayEntityResolver(DTDMarkupSpecifier[] specifiers) {
		this.specifiers = specifiers;
	}

	/**
	 * Asks each specifier in turn; null when none knows the DTD.
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		for (int i = 0; i < specifiers.length; i++) {
			InputSource source = specifiers[i].resolveEntity(publicId, systemId);
			if (source != null)
				return source;
		}
		return null;
	}
}
