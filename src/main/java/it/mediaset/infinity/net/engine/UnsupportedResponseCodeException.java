/*
 * Exception for an HTTP status code that the caller does not accept; the code is kept for
 * getStatusCode.
 */
package it.mediaset.infinity.net.engine;

public class UnsupportedResponseCodeException extends Exception {

	private int statusCode;

	private static final long serialVersionUID = -85146648086579068L;
	
	public UnsupportedResponseCodeException(int statusCode) {
		// For status 503 the message reads "Response status code (503) not supported".
		super("Response status code (" + statusCode + ") not supported");
		this.statusCode = statusCode;
	}
	
	/**
	 * Here the caller's message replaces the default text, while the status code is still kept.
	 */
	public UnsupportedResponseCodeException(int statusCode, String message,
			Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public UnsupportedResponseCodeException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public UnsupportedResponseCodeException(int statusCode, Throwable cause) {
		super("Response status code (" + statusCode + ") not supported",
				cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
