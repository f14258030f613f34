/*
 * A playback quality log row. It adds startup, buffer, bitrate, bookmark and threshold values,
 * start and end client and server addresses and dates, DNS and a speed test figure to the common
 * columns. The constructor turns every null string into an empty one, and toString joins
 * twenty-five columns with the inherited separator. TYPE is not taken as an argument; the type
 * column is filled from Constants instead.
 */
package it.mediaset.infinity.data.objects;

import it.mediaset.infinity.Constants;

public class VideoQualityLoggingRow extends BaseAbstractLoggingRow {

	private static final long serialVersionUID = 1L;

	/**
	 * Playback figures, stored as strings and written unchanged.
	 */
	protected String STARTUP_TIME;	
	protected String BUFFER_TIME;	
	protected String AVERAGE_BITRATE;	
	protected String BOOKMARK;	
	protected String DELTA_THRESHOLD;
	
	/**
	 * Start and end endpoint values, plus DNS, all written exactly as given.
	 */
	protected String client_ip_start;
	protected String server_ip_start;
	protected String date_start;
	protected String client_ip_end;
	protected String server_ip_end;
	protected String date_end;
	protected String DNS;
	
	protected String MbpsSpeedTest;

	/**
	 * The parameter average_BITRATE fills AVERAGE_BITRATE. TYPE, API, TIME and ADDITIONAL_DATA are
	 * not set here and stay null. toString does not read them, while isException reads the
	 * EXCEPTION value set below.
	 */
	public VideoQualityLoggingRow(String TIMESTAMP, String USER_NAME, String DEVICE_ID, String MODEL, String FW_VER, String APP_VERSION, String BACKEND_ID, String CONTENT_ID,
								  String CP_ID, String CONTENT_TYPE, String STARTUP_TIME, String BUFFER_TIME, String average_BITRATE, String BOOKMARK, String DELTA_THRESHOLD, String EXCEPTION,
								  String client_ip_start, String server_ip_start, String date_start, String client_ip_end, String server_ip_end, String date_end, String DNS,
								  String MbpsSpeedTest  ){
		super();
		this.TIMESTAMP = TIMESTAMP != null ? TIMESTAMP : "";
		this.USER_NAME = USER_NAME != null ? USER_NAME : "";
		this.DEVICE_ID = DEVICE_ID != null ? DEVICE_ID : "";
		this.MODEL = MODEL != null ? MODEL : "";
		this.FW_VER = FW_VER != null ? FW_VER : "";
		this.APP_VERSION = APP_VERSION != null ? APP_VERSION : "";
		this.BACKEND_ID = BACKEND_ID != null ? BACKEND_ID : "";
		this.CONTENT_ID = CONTENT_ID != null ? CONTENT_ID : "";
		this.CP_ID = CP_ID != null ? CP_ID : "";
		this.CONTENT_TYPE = CONTENT_TYPE != null ? CONTENT_TYPE : "";
		this.EXCEPTION = EXCEPTION != null ? EXCEPTION : "";
		this.STARTUP_TIME = STARTUP_TIME != null ? STARTUP_TIME : "";
		this.BUFFER_TIME = BUFFER_TIME != null ? BUFFER_TIME : "";
		this.AVERAGE_BITRATE = average_BITRATE != null ? average_BITRATE : "";
		this.BOOKMARK = BOOKMARK != null ? BOOKMARK : "";
		this.DELTA_THRESHOLD = DELTA_THRESHOLD != null ? DELTA_THRESHOLD : "";
		
		this.client_ip_start = client_ip_start != null ? client_ip_start : "";
		this.server_ip_start = server_ip_start != null ? server_ip_start : "";
		this.date_start = date_start != null ? date_start : "";
		this.client_ip_end = client_ip_end != null ? client_ip_end : "";
		this.server_ip_end = server_ip_end != null ? server_ip_end : "";
		this.date_end = date_end != null ? date_end : "";
		this.DNS = DNS != null ? DNS : "";
		
		this.MbpsSpeedTest = MbpsSpeedTest != null ? MbpsSpeedTest : "";
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The type column comes from Constants, not from TYPE, so every row of this class prints
		// the same type text.
		sb.append(TIMESTAMP).append(separator).append(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.VIDEO_QUALITY.toString()).append(separator).append(USER_NAME).append(separator).append(DEVICE_ID).append(separator);
		sb.append(MODEL).append(separator).append(FW_VER).append(separator).append(APP_VERSION).append(separator).append(BACKEND_ID).append(separator);
		sb.append(CONTENT_ID).append(separator).append(CP_ID).append(separator).append(CONTENT_TYPE).append(separator).append(STARTUP_TIME).append(separator);
		sb.append(BUFFER_TIME).append(separator).append(AVERAGE_BITRATE).append(separator).append(BOOKMARK).append(separator).append(DELTA_THRESHOLD).append(separator);
		sb.append(EXCEPTION).append(separator).append(client_ip_start).append(separator).append(server_ip_start).append(separator).append(date_start).append(separator);
		sb.append(client_ip_end).append(separator).append(server_ip_end).append(separator).append(date_end).append(separator).append(DNS).append(separator);
		// The last column has no separator after it. A row with every value empty is therefore a
		// pipe, the type text, and twenty-three more pipes.
		sb.append(MbpsSpeedTest);

		
		return sb.toString();
	}
}
