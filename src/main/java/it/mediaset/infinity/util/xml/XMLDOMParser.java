package it.mediaset.infinity.util.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

/**
 * Keeps one shared DocumentBuilderFactory, set up once in a static block to be namespace-aware and
 * to ignore comments, with external entities turned off where the parser supports it. Static
 * helpers build documents and read typed attribute values from a NamedNodeMap. A missing or
 * unparsable attribute returns 0, false or null instead of throwing.
 */
public abstract class XMLDOMParser {

	protected static DocumentBuilderFactory documentBuilderFactory = null;

	static{
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setIgnoringComments(true);
		documentBuilderFactory.setNamespaceAware(true); 
		// A parser without these features throws ParserConfigurationException, and its default
		// entity handling then stays in place.
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}

	/**
	 * A new builder on each call; all builders come from the shared factory settings.
	 */
	public static DocumentBuilder createNewDocumentBuilder () throws ParserConfigurationException {
		return documentBuilderFactory.newDocumentBuilder();
	}

	public static Document createNewDocument () throws ParserConfigurationException {
		return createNewDocumentBuilder().newDocument();
	}

	public static String parseAttribute(NamedNodeMap attrs,String attribName) {
		// Presence is tested by plain name but the value is read by null namespace; if that lookup
		// finds nothing, the cast value is null and the catch returns null.
		if (attrs.getNamedItem(attribName)!=null){
			try {
				Attr attribute = (Attr) attrs.getNamedItemNS(null, attribName);
				String result = attribute.getValue();
				return result;
			} catch (Exception e) {
				return null;
			}
		} else
			return null;
	}

	/**
	 * Examples: "1.5" gives 1.5f, while "abc" or a missing attribute both give 0, so a result of 0
	 * does not show whether the attribute was there.
	 */
	public static float parseFloatAttribute(NamedNodeMap attrs,String attribName) {
		float temp = 0;
		if (attrs.getNamedItem(attribName)!=null) {
			try {
				Attr key = (Attr) attrs.getNamedItemNS(null, attribName);
				temp = Float.parseFloat(key.getValue());
			} catch (Exception e) {
				return 0;
			}
		}
		return temp;
	}

	public static double parseDoubleAttribute(NamedNodeMap attrs,String attribName) {
		double temp = 0;
		// Presence is checked by plain name, as in the readers above.
		if (attrs.getNamedItem(attribName)!=null) {
			try {
				Attr key = (Attr) attrs.getNamedItemNS(null, attribName);
				temp = Double.parseDouble(key.getValue());
			} catch (Exception e) {
				return 0;
			}
		}
		return temp;
	}
	
	/**
	 * Only whole decimal numbers parse: "12" gives 12, while "12.0" or "0x1F" fall into the catch
	 * and give 0.
	 */
	public static int parseIntAttribute(NamedNodeMap attrs,String attribName) {
		int temp = 0;
		if (attrs.getNamedItem(attribName)!=null) {
			try {
				Attr key = (Attr) attrs.getNamedItemNS(null, attribName);
				temp = Integer.parseInt(key.getValue());
			} catch (Exception e) {
				return 0;
			}
		}
		return temp;
	}

	/**
	 * Values outside the long range, e.g. "99999999999999999999", throw and give 0.
	 */
	public static long parseLongAttribute(NamedNodeMap attrs,String attribName) {
		long temp = 0;
		if (attrs.getNamedItem(attribName)!=null) {
			try {
				Attr key = (Attr) attrs.getNamedItemNS(null, attribName);
				temp = Long.parseLong(key.getValue());
			} catch (Exception e) {
				return 0;
			}
		}
		return temp;
	}
	
	public static boolean parseBooleanAttribute(NamedNodeMap attrs,String attribName) {
		boolean temp = false;
		if (attrs.getNamedItem(attribName)!=null) {
			try {
				Attr key = (Attr) attrs.getNamedItemNS(null, attribName);
				// Boolean.parseBoolean accepts only "true", ignoring case, so "yes" or "1" give
				// false.
				temp = Boolean.parseBoolean(key.getValue());
			} catch (Exception e) {
				return false;
			}
		}
		return temp;
	}
	
}
