package it.mediaset.infinity.util.xml;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Wrapper around XmlPullParser that walks start tags and reads text and typed attributes.
 */
public class XMLPullParser {

	public static final int XML_TYPE_TEXT = 100;
	public static final int XML_TYPE_BINARY = 200;

	private XmlPullParser parser;
	private InputStream in;
	private boolean returnEmptyTextAsEmptyString;
	/**
	 * When false, the current token has not been consumed yet. The next tag search then looks at
	 * currentTagType again instead of advancing.
	 */
	private boolean canProcedToNextTag;
	private int currentTagType;

	public XMLPullParser(final InputStream inputStream, final String xmlEncoding, final int parserType) throws IOException, XmlPullParserException {
		in = inputStream;
		switch(parserType) {
		case XML_TYPE_TEXT:
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
			parser = factory.newPullParser();
			break;
		case XML_TYPE_BINARY:
			// no binary parser is created
			break;
		default:
			throw new IllegalArgumentException("Wrong parser type");
		}
		try {
			// Parser setup errors are rethrown as IOException.
			parser.setInput(in, xmlEncoding);
		} catch (XmlPullParserException e) {
			throw new IOException("Error reading XML stream");
		}
		canProcedToNextTag = true;
	}

	public void setReturnEmptyTextAsEmptyString(final boolean b)  {
		returnEmptyTextAsEmptyString = b;
	}

	public void close() {
		try {
			// Closes the stream passed to the constructor. Any later call needs a new instance.
			this.in.close();
		} catch (IOException e) {}  
		this.parser = null;
	}


	/**
	 * Cerca il prossimo tag di inizio tag di un elemento
	 * @return Nome del tag o null dopo la fine del documento
	 */
	public String getNextTag() {
		String return_string = null;
		try {
			// Always advances at least one token, whatever canProcedToNextTag says, then skips to
			// the next start tag.
			currentTagType = parser.nextToken();

			while (currentTagType != XmlPullParser.END_DOCUMENT && currentTagType != XmlPullParser.START_TAG ) {
				currentTagType = parser.nextToken();
			}
			if (currentTagType == XmlPullParser.START_TAG) {
				return_string = parser.getName();
				canProcedToNextTag = true;
			} 
		} catch (Exception e) {
			return_string = null;
		}
		return return_string;
	}
	
	/**
	 * Returns the next start tag inside terminatingTagName, or null once its end tag is reached.
	 * Names are compared case-sensitively.
	 */
	public String getNextInnerTagOf(final String terminatingTagName) {
		String return_string = null;
		try {
			if (canProcedToNextTag) {
				currentTagType = parser.nextToken();
			} 
			while (currentTagType != XmlPullParser.END_DOCUMENT && currentTagType != XmlPullParser.START_TAG ) {
				if ((currentTagType == XmlPullParser.END_TAG) && (parser.getName().equals(terminatingTagName)))  {
					canProcedToNextTag = true;
					return null;
				}
				currentTagType = parser.nextToken();
			}
			if (currentTagType == XmlPullParser.START_TAG) {
				return_string = parser.getName();
				canProcedToNextTag = true;
			} 
		} catch (Exception e) {
			return_string = null;
		}
		return return_string;
	}

	/**
	 * Cerca il prossimo tag di inizio di un elemento per nome
	 * @param tagName nome tag
	 * @return boolean true/false se l'elemento e' stato trovato o meno
	 */

	public boolean getNextTag(final String tagName) {
		boolean retValue = false;
		try {

			if (canProcedToNextTag) {
				currentTagType = parser.nextToken();

				while (currentTagType != XmlPullParser.END_DOCUMENT && currentTagType != XmlPullParser.START_TAG)  {
					currentTagType = parser.nextToken();
				}
			}

			// If the start tag has a different name, canProcedToNextTag is cleared. That tag is
			// then still the current one for the next call.
			if (currentTagType == XmlPullParser.START_TAG) {
				String tag = parser.getName();

				if (tagName != null && tagName.equals(tag)) {
					try {
						canProcedToNextTag = true;
					} catch (Exception e) {
					}
					return true;
				} else {
					canProcedToNextTag = false;
				}
			}
		} catch (Exception e) {
			return retValue;
		}
		return retValue;
	}

	/**
	 * Metodo per leggere testo dopo il tag
	 * @return Stringa di risposta oppure null se ci sono problemi o se la risposta non e' una stringa.
	 */
	public String getText() {
		// With setReturnEmptyTextAsEmptyString(true), an empty element or missing text gives ""
		// instead of null.
		String return_string = null;
		if(returnEmptyTextAsEmptyString)
			return_string="";
		try {
			if (!parser.isEmptyElementTag()) {
				if (currentTagType == XmlPullParser.START_TAG)  {
					// The token that ends the text, usually the end tag, is left as current so the
					// next search sees it.
					canProcedToNextTag = false; 
					while (true) {   
						currentTagType = parser.nextToken();
						// Consecutive TEXT, CDSECT and ENTITY_REF tokens are joined. Whitespace-only
						// pieces are skipped. Any other token, such as a comment,
						// ends the text.
						if (currentTagType == XmlPullParser.TEXT 
								|| currentTagType == XmlPullParser.CDSECT
								|| currentTagType == XmlPullParser.ENTITY_REF) {

							String str = parser.getText();
							if (str != null && str.trim().length() > 0) { 
								if (return_string == null) {
									return_string = str;
								} else  {
									return_string = return_string + str;  
								}
							}
						} else break;
					}
				}
			}
		} catch (Exception e) {
		}
		return return_string;
	}

	public int getLineNumber() {
		return parser.getLineNumber();
	}

	/**
	 * Restituisce un attributo tramite il nome
	 * @param attrName Nome attributo
	 * @return Valore attributo
	 */

	public String getAttributeValue(final String attrName) {
		return parser.getAttributeValue(null, attrName);
	}

	/**
	 * Restituisce un attributo Intero tramite il nome
	 * @param attrName Nome attributo
	 * @return int valore attributo, 0 se non esiste
	 */

	public int getAttributeIntValue(final String attrName) {
		String value = parser.getAttributeValue(null, attrName);
		if (!TextUtils.isEmpty(value)) {
			// A leading "+" is removed and "#" marks hex: "#FF" gives 255. Values that do not fit
			// an int, e.g. "#FFFFFFFF", throw NumberFormatException.
			if (value.startsWith("+"))
				value = value.substring(1);
			if (value.startsWith("#"))
				return Integer.parseInt(value.substring(1), 16);
			else
				return Integer.parseInt(value);
		}
		return 0;
	}

	/**
	 * Restituisce un attributo long tramite il nome
	 * @param attrName Nome attributo
	 * @return Valore attributo oppure 0
	 */

	public long getAttributeLongValue(final String attrName) {
		String value = parser.getAttributeValue(null, attrName);
		if (!TextUtils.isEmpty(value)) {
			// "#" marks hex here too, e.g. "#1F" gives 31. Bad values throw NumberFormatException.
			if (value.startsWith("#"))
				return Long.parseLong(value.substring(1), 16);
			else
				return Long.parseLong(value);
		}
		return 0;
	}

	/**
	 * Restituisce un attributo boolean tramite il nome
	 * @param attrName Nome attributo
	 * @return Valore attributo oppure false
	 */
	public boolean getAttributeBooleanValue(final String attrName) {
		String value = parser.getAttributeValue(null, attrName);
		if (value != null) {
			// Accepts "true", "yes", "on", "y" and "1", ignoring case. Anything else is false.
			String v = value.toLowerCase();
			return (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("y") || v.equals("1"));
		}
		return false;
	}

	/**
	 *  Restituisce un array con tutti gli attributi
	 *  @return String[] con tutti gli attributi oppure null
	 */

	public String[] getAllAttributeNames() {
		int anzAttrib = parser.getAttributeCount();

		// Null rather than an empty array when there are no attributes. That includes the negative
		// count returned outside a start tag.
		if (anzAttrib > 0) {
			String[] attributes = new String[anzAttrib];

			for (int i = 0; i < attributes.length; i++) {
				attributes[i] = parser.getAttributeName(i);
			}
			return attributes;
		}
		return null; 
	}
}
