/*
 * A profiling log row whose toString writes fifteen pipe-separated columns, including TIME, with
 * an empty column after CONTENT_TYPE.
 */
package it.mediaset.infinity.data.objects;

public class ProfilingRow extends BaseAbstractLoggingRow {

	private static final long serialVersionUID = 1L;

	/**
	 * Null strings become empty strings, and TYPE is stored as given. API is never set here, and
	 * the output does not read it.
	 */
	public ProfilingRow(String TIMESTAMP, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES TYPE, String USER_NAME, String DEVICE_ID, String MODEL, String FW_VER, String APP_VERSION, String BACKEND_ID, String CONTENT_ID, String CP_ID, String CONTENT_TYPE,
						String TIME, String ADDITIONAL_DATA, String EXCEPTION) {
		super();
		this.TIMESTAMP = TIMESTAMP == null ? "" : TIMESTAMP;
		this.TYPE = TYPE;
		this.USER_NAME = USER_NAME == null ? "" : USER_NAME;
		this.DEVICE_ID = DEVICE_ID == null ? "" : DEVICE_ID;
		this.MODEL = MODEL == null ? "" : MODEL;
		this.FW_VER = FW_VER == null ? "" : FW_VER;
		this.APP_VERSION = APP_VERSION == null ? "" : APP_VERSION;
		this.BACKEND_ID = BACKEND_ID == null ? "" : BACKEND_ID;
		this.CONTENT_ID = CONTENT_ID == null ? "" : CONTENT_ID;
		this.CP_ID = CP_ID == null ? "" : CP_ID;
		this.CONTENT_TYPE = CONTENT_TYPE == null ? "" : CONTENT_TYPE;
		this.ADDITIONAL_DATA = ADDITIONAL_DATA == null ? "" : ADDITIONAL_DATA;
		this.TIME = TIME == null ? "" : TIME;
		this.EXCEPTION = EXCEPTION == null ? "" : EXCEPTION;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(TIMESTAMP).append(separator).append(TYPE).append(separator).append(USER_NAME).append(separator).append(DEVICE_ID).append(separator);
		sb.append(MODEL).append(separator).append(FW_VER).append(separator).append(APP_VERSION).append(separator).append(BACKEND_ID).append(separator);
		// The doubled separator makes the empty column. For CONTENT_TYPE VOD and TIME 120, that
		// part of the line reads VOD||120.
		sb.append(CONTENT_ID).append(separator).append(CP_ID).append(separator).append(CONTENT_TYPE).append(separator).append(separator);
		sb.append(TIME).append(separator).append(ADDITIONAL_DATA).append(separator).append(EXCEPTION);

		return sb.toString();
	}
	
}
