/*
 * Base for XML readers. Each load overload turns its input into a stream, wraps it in an
 * XMLPullParser with this instance's encoding and stream format, and passes it to loadFromParser.
 * That method calls the subclass's parseXML. Creation and parsing exceptions go to loaderError
 * rather than to the caller, and the parser field is closed and cleared once a load ends.
 */
package it.mediaset.infinity.util.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class BaseXMLPullParser {

	public static final String XML_ENCODING_UTF8 = "UTF-8";
	public static final String XML_ENCODING_LATIN1 = "ISO-8859-1";

	/**
	 * 100 equals XMLPullParser.XML_TYPE_TEXT, the type for which a text pull parser is created.
	 */
	private static int DEFAULT_STREAM_FORMAT = 100;
	private static String DEFAULT_ENCODING = XML_ENCODING_UTF8;
	// Parser XML.
	protected XMLPullParser parser;

	private int   streamFormat;
	private String    xmlEncoding;

	/**
	 * The constructor copies the static defaults, so a change affects only parsers created
	 * afterwards.
	 */
	public static void setDefaultEncoding(final String encoding) {
		DEFAULT_ENCODING = encoding;
	}

	public static void setDefaultStreamFormat(final int streamFormat) {
		DEFAULT_STREAM_FORMAT = streamFormat;
	}
	
	public BaseXMLPullParser() {
		parser = null;
		xmlEncoding = DEFAULT_ENCODING;
		streamFormat = DEFAULT_STREAM_FORMAT; 
	}

	public void setStreamFormat(final int streamFormat) {
		this.streamFormat = streamFormat;	
	}

	public void setXmlEncoding(final String encoding) {
		this.xmlEncoding = encoding;
	}

	public final void load(final byte[] byteBuffer) {
		// Bytes are decoded with this instance's xmlEncoding, not forced to UTF-8 as the String
		// overload is.
		ByteArrayInputStream received = new ByteArrayInputStream(byteBuffer);
		load(received);
		try {
			received.close();
		} catch (IOException e) {
			// Ignored
		} 
	}
	
	public final void load(final String xmlText) {
		// The text is always turned into UTF-8 bytes, so the parser is given UTF-8 as well.
		ByteArrayInputStream receivedByteArrayInputStream = new ByteArrayInputStream(xmlText.getBytes(StandardCharsets.UTF_8));
		parser = null;
		// Creazione parser.
		try {
			parser = new XMLPullParser(receivedByteArrayInputStream, XML_ENCODING_UTF8, this.streamFormat);
		} catch (Exception e) {
			parser = null;
			this.loaderError("error creating XML parser", e);
		}
		// Runs even when creation failed; loadFromParser skips parseXML for a null parser.
		loadFromParser(parser,null);	
		if(parser != null) {
			// XMLPullParser.close also closes the underlying stream, so the callers' later close
			// has no further effect.
			parser.close();
			parser = null;
		}
	}

	public final void load(final File xmlFile) throws FileNotFoundException {
		// A missing file throws FileNotFoundException here, before any parsing; later errors only
		// reach loaderError.
		FileInputStream receivedFileInputStream = new FileInputStream(xmlFile);
		load(receivedFileInputStream);
		try {
			receivedFileInputStream.close();
		} catch (IOException e) {
			// Ignored
		} 
	}

	public final void load(final InputStream xmlInputStream) {
		parser = null;
		// Creazione parser.
		try {
			parser = new XMLPullParser(xmlInputStream, this.xmlEncoding, this.streamFormat);
		} catch (Exception e) {
			parser = null;
			this.loaderError("error creating XML parser", e);
		}
		loadFromParser(parser,null);	
		if (parser != null) {
			parser.close();
			parser = null;
		}
	}

	/**
	 * Public entry point for parsing with an existing parser, optionally stopping at a tag name.
	 * This method never closes the parser, so a caller that passes one keeps ownership of it.
	 */
	public final void loadFromParser(final XMLPullParser parser, final String toParseUntilTagName) {
		this.parser = parser;
		if (this.parser != null) {
			try {
				parseXML(toParseUntilTagName);
			} catch (Exception e) {
				this.loaderError("error parsing XML", e);
			}
		}
	}

	/**
	 * Hooks that do nothing by default; a subclass overrides them to log, otherwise all load
	 * failures pass silently.
	 */
	protected void loaderError(final String errorMessage, final Exception e) {}

	protected void loaderWarning(final String errorMessage) {}

	protected void loaderInfo(final String errorMessage) {}

	protected void loaderDebug(final String errorMessage) {}
	
	protected abstract void parseXML(String toParseUntilTagName);
	
	
	public XMLPullParser getParser() {
		return parser;
	}
	
}
