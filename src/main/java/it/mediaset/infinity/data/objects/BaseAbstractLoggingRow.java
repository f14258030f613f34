/*
 * Serializable base for log rows. It holds the shared column fields and the pipe separator that
 * subclasses use to join columns in toString, and it reports whether a row carries exception text.
 */
package it.mediaset.infinity.data.objects;

import java.io.Serializable;

public abstract class BaseAbstractLoggingRow implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The event kinds that a row's TYPE can hold.
	 */
	public static enum LOGGING_EVENT_TYPES{STARTUP, LOGIN, DETAIL_PAGE_LOADING, PERSONALIZZAZIONE, LICENSE_STREAMING, LICENSE_DOWNLOAD, PLAYER_LOADING, PAGE_LOADING, PURCHASE, API};

	protected String TIMESTAMP;
	protected LOGGING_EVENT_TYPES TYPE;
	protected String USER_NAME;
	protected String DEVICE_ID;
	protected String MODEL;
	protected String FW_VER;
	protected String APP_VERSION;
	protected String BACKEND_ID;
	protected String CONTENT_ID;
	protected String CP_ID;
	protected String CONTENT_TYPE;
	protected String API;
	protected String TIME;
	protected String ADDITIONAL_DATA;
	protected String EXCEPTION;
	protected String separator = "|";
	
	public boolean isException(){
		// Returns true only for non-null, non-empty text. Comparing with equalsIgnoreCase against
		// the empty string works as a plain emptiness test.
		return EXCEPTION != null && !EXCEPTION.equalsIgnoreCase("");
	}

}
