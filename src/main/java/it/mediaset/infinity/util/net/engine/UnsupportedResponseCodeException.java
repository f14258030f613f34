/*
 * Exception that carries an HTTP status code. The first two constructors build the message from
 * the code, e.g. 404 gives "Response status code (404) not supported"; the other two use the
 * caller's text.
 */
package it.mediaset.infinity.util.net.engine;

public class UnsupportedResponseCodeException extends Exception {
	private static final long serialVersionUID = -85146648086579068L;

	private int statusCode;

	public UnsupportedResponseCodeException(int anErrorStatusCode) {
		super("Response status code (" + anErrorStatusCode + ") not supported");
		// Every constructor stores the code, so getStatusCode works whichever message form was
		// used.
		statusCode = anErrorStatusCode;
	}

	public UnsupportedResponseCodeException(int anErrorStatusCode, Throwable cause) {
		super("Response status code (" + anErrorStatusCode + ") not supported", cause);
		statusCode = anErrorStatusCode;
	}

	public UnsupportedResponseCodeException(int anErrorStatusCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		statusCode = anErrorStatusCode;
	}

	public UnsupportedResponseCodeException(int anErrorStatusCode, String detailMessage) {
		super(detailMessage);
		statusCode = anErrorStatusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
