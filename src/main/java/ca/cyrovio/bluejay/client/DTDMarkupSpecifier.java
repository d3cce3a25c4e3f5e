package ca.cyrovio.bluejay.client;

import org.xml.sax.InputSource;

/**
 * A DTD that the program serves locally, so documents that name it parse without a network.
 */
public interface DTDMarkupSpecifier {

	/**
	 * Returns the local DTD when the ids are this specifier's, else null.
	 */
	public InputSource resolveEntity(String publicId, String systemId);
}
