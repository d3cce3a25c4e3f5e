package ca.cyrovio.bluejay.client.impl;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.DTDMarkupSpecifier;
import ca.cyrovio.bluejay.gui.BluejayDObjectList;
import ca.cyrovio.bluejay.gui.comparison.ComparisonPool;
import ca.cyrovio.bluejay.gui.comparison.Genome;
import ca.cyrovio.bluejay.gui.painter.AGAVEContigPainter;
import ca.cyrovio.bluejay.gui.painter.AGAVEGenePainter;
import ca.cyrovio.bluejay.gui.painter.AGAVEPainter;

import com.simonstl.sax.xlink.LinkSet;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses genome documents into BluejayDocuments and prepares their elements for drawing: each
 * element gets its XPointer and its painter, and in a comparison its slave number and length
 * ratio.
 */
public class BluejayParser {
	private static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	private static Logger logger = Logger.getLogger(BluejayParser.class);

	private BluejayDObjectList dlist;
	private Document document;
	private Node extractedNode;
	private LinkSet linkSet = new LinkSet();
	private AGAVEPainter plainPainter;
	private AGAVEContigPainter contigPainter;
	private AGAVEGenePainter genePainter;

	public BluejayParser(BluejayDObjectList dlist) {
		this.dlist = dlist;
	}

	/**
	 * Reads and parses the document at url; its fragment (e.g. "#/1") names the node to extract.
	 * A comparison parse numbers the elements as the genome that was last added to the
	 * comparison pool and shares the current painters. Returns null when the document cannot be
	 * read or parsed, and then holds no document or extracted node.
	 */
	public Document parse(URL url, boolean comparison, boolean usingXLinkFilter, boolean validating)
		throws MalformedURLException {
		String address = url.toString();
		String fragment = url.getRef();
		if (fragment != null)
			address = address.substring(0, address.indexOf('#'));
		URL source = new URL(address);
		Document doc;
		try {
			InputStream in = source.openStream();
			if (source.getPath().endsWith(".gz"))
				in = new GZIPInputStream(in);
			DOMParser parser = new DOMParser();
			parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
							   BluejayDocument.class.getName());
			parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			parser.setFeature("http://xml.org/sax/features/validation", validating);
			parser.setEntityResolver(new BluejayEntityResolver(
				new DTDMarkupSpecifier[] { new XbelMarkupSpecifier() }));
			InputSource is = new InputSource(in);
			is.setSystemId(address);
			try {
				parser.parse(is);
			} finally {
				in.close();
			}
			doc = parser.getDocument();
		} catch (Exception e) {
			logger.error("Could not parse " + url + ": " + e);
			document = null;
			extractedNode = null;
			return null;
		}

		if (!comparison) {
			plainPainter = new AGAVEPainter();
			contigPainter = new AGAVEContigPainter(dlist.getLaneManager());
			genePainter = new AGAVEGenePainter(dlist.getLaneManager());
			linkSet = new LinkSet();
		}

		int slaveNum = 0;
		double ratio = 1.0;
		if (comparison) {
			ComparisonPool pool = dlist.getComparisonPool();
			slaveNum = pool.getPoolSize() - 1;
			Genome genome = (Genome) pool.getSeqsFromPool().elementAt(slaveNum);
			Element contig = (Element) doc.getElementsByTagName("contig").item(0);
			int length = Integer.parseInt(contig.getAttribute("length"));
			ratio = length / (double) ((Genome) pool.getSeqsFromPool().elementAt(0)).getGenomeLen();
			genome.setGenomeLen(length);
			genome.setLenRatio(ratio);
		}

		prepare(doc.getDocumentElement(), "/1", comparison, usingXLinkFilter, slaveNum, ratio);
		if (usingXLinkFilter && !comparison)
			dlist.getAbstractLinearGraphics().setLinkSet(linkSet);

		document = doc;
		extractedNode = fragment != null ? find(doc, fragment) : null;
		if (extractedNode == null)
			extractedNode = doc.getDocumentElement();
		return doc;
	}

	// Removes whitespace-only text and gives each element its XPointer, painter and genome.
	private void prepare(Element e, String xpointer, boolean comparison, boolean usingXLinkFilter,
						 int slaveNum, double ratio) {
		BluejayDTDElementInstance dei = (BluejayDTDElementInstance) e;
		dei.setXPointer(xpointer);
		String name = dei.getLocalName();
		if (name.equals("contig"))
			dei.setPainter(contigPainter);
		else if (name.equals("gene"))
			dei.setPainter(genePainter);
		else
			dei.setPainter(plainPainter);
		if (comparison) {
			dei.setSlaveNum(slaveNum);
			dei.setLenRatio(ratio);
		}
		if (usingXLinkFilter && dei.hasAttributeNS(XLINK_NS, "href"))
			linkSet.addLink(dei);

		int child = 0;
		Node n = e.getFirstChild();
		while (n != null) {
			Node next = n.getNextSibling();
			if (n instanceof Element)
				prepare((Element) n, xpointer + "/" + (++child), comparison, usingXLinkFilter, slaveNum, ratio);
			else if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
				e.removeChild(n);
			n = next;
		}
	}

	/**
	 * The element at a child-sequence XPointer such as "/1/1/1", counted over element children
	 * from the document element; null when there is none.
	 */
	public static DTDElementInstance find(Document doc, String xpointer) {
		Node node = doc;
		String[] steps = xpointer.split("/");
		for (int i = 1; i < steps.length && node != null; i++) {
			int wanted = Integer.parseInt(steps[i]);
			Node n = node.getFirstChild();
			for (int count = 0; n != null; n = n.getNextSibling()) {
				if (n instanceof Element && ++count == wanted)
					break;
			}
			node = n;
		}
		return node instanceof DTDElementInstance ? (DTDElementInstance) node : null;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * The element the last URL's fragment named, else its document element.
	 */
	public Node getExtractedNode() {
		return extractedNode;
	}

	public LinkSet getLinkSet() {
		return linkSet;
	}
}
