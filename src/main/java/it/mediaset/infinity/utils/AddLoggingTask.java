/*
 * Builds one logging row in the background and buffers it for batched upload. A caller creates the
 * task with one of three constructors, each filling the fields one logging type needs, then
 * executes it. doInBackground reads the logging-enable property and builds a LoggingRow,
 * ProfilingRow or VideoQualityLoggingRow from those fields plus user, device and app-version data.
 * It then checks the matching per-type user switch. Rows that pass go to addSingleRow, which
 * appends them to the container from Utils and either hands the container to SendLoggingsTask or
 * saves it back. Exception rows trigger an immediate send, while other rows wait until ten are
 * buffered.
 */
package it.mediaset.infinity.utils;

import android.os.AsyncTask;

import it.mediaset.infinity.Constants.USER_ENABLED_LOGGING_TYPES;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.objects.LoggingRow;
import it.mediaset.infinity.data.objects.LoggingRowContainer;
import it.mediaset.infinity.data.objects.ProfilingRow;
import it.mediaset.infinity.data.objects.VideoQualityLoggingRow;
import it.mediaset.infinity.objects.Diagnostics;

import java.util.ArrayList;

/**
 * One instance carries one event, and since an AsyncTask can be executed only once, each task
 * yields at most one buffered row.
 */
public class AddLoggingTask extends AsyncTask<BaseAbstractLoggingRow, Object, Object> {

    /**
     * Set by doInBackground to the row built for loggingType. On a fresh task it stays null when
     * no branch builds a row, which makes every instanceof check below false.
     */
    BaseAbstractLoggingRow loggingRow;

    /**
     * Only their difference is logged, as a decimal string. For example, starttime 1000 and
     * endtime 1250 give "250". The second constructor leaves both at 0.
     */
    long starttime;
    long endtime;
    String action;
    String additionalData;
    String exception;

    String contentId;
    String cpId;
    String contentType;

    String bookmark;

    /**
     * Start and end network details for a video-quality row. Any IP or date field left null is
     * replaced by a Diagnostics value or the current time when the row is built.
     */
    String clientIpStart;
    String serverIpStart;
    String date_start;
    String clientIpEnd;
    String serverIpEnd;
    String dateEnd;
    String dns;

    String mbpsSpeedTest;
    String deltaThreshold;

    /**
     * Selects which row type doInBackground builds and which user switch gates it. eventType is
     * read only by the ProfilingRow branch and the debug log line.
     */
    USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES loggingType;
    BaseAbstractLoggingRow.LOGGING_EVENT_TYPES eventType;

    String startupTime;
    String bufferTime;
    String avarageBitrate;

    /**
     * Used for ERROR and LOGGING rows. It supplies timing, action text and exception, leaving the
     * content and video fields null.
     */
    public AddLoggingTask(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES loggingType, long starttime, long endtime, String action, String additionalData, String exception) {
        super();
        this.starttime = starttime;
        this.endtime = endtime;
        this.action = action;
        this.additionalData = additionalData;
        this.exception = exception;
        this.loggingType = loggingType;
    }

    /**
     * Used for VIDEO_QUALITY rows, carrying playback metrics and network endpoints as strings.
     * starttime and endtime stay 0, and eventType and action stay null.
     */
    public AddLoggingTask(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES loggingType, String exception, String contentId, String cpId, String contentType, String startupTime, String bufferTime, String avarageBitrate, String bookmark, String deltaThreshold, String clientIpStart, String serverIpStart, String date_start, String clientIpEnd, String serverIpEnd, String dateEnd, String dns, String mbpsSpeedTest) {
        super();
        this.exception = exception;
        this.loggingType = loggingType;
        this.contentId = contentId;
        this.cpId = cpId;
        this.contentType = contentType;

        this.startupTime = startupTime;
        this.bufferTime = bufferTime;
        this.avarageBitrate = avarageBitrate;

        this.bookmark = bookmark;

        this.deltaThreshold = deltaThreshold;

        this.clientIpStart = clientIpStart;
        this.serverIpStart = serverIpStart;
        this.date_start = date_start;

        this.clientIpEnd = clientIpEnd;
        this.serverIpEnd = serverIpEnd;
        this.serverIpEnd = serverIpEnd;
        this.dateEnd = dateEnd;

        this.dns = dns;

        this.mbpsSpeedTest = mbpsSpeedTest;
    }

    /**
     * Used for PROFILING rows. eventType and the content identifiers go into the ProfilingRow,
     * with endtime minus starttime as the duration.
     */
    public AddLoggingTask(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES loggingType, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES eventType, String contentId, String cpId, String contentType, long starttime, long endtime, String additionalData, String exception) {
        super();
        this.loggingType = loggingType;
        this.eventType = eventType;
        this.contentId = contentId;
        this.cpId = cpId;
        this.contentType = contentType;

        this.starttime = starttime;
        this.endtime = endtime;

        this.additionalData = additionalData;
        this.exception = exception;
    }

    /**
     * Static and synchronized, so it locks on the class, and concurrent tasks of this class cannot
     * interleave the fetch, append and save of the shared container.
     */
    private synchronized static void addSingleRow(BaseAbstractLoggingRow loggingRow) {
        //CHECK PROPERTY
        if(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.enable") == 1) {
            LoggingRowContainer loggingRowContainer = Utils.getLoggingRows();
            // A missing container and a container with a null list both get a fresh empty list, so
            // the add below always has a list to append to.
            if (loggingRowContainer == null) {
                loggingRowContainer = new LoggingRowContainer();
                loggingRowContainer.loggingRows = new ArrayList<BaseAbstractLoggingRow>();
            } else if (loggingRowContainer.loggingRows == null) {
                loggingRowContainer.loggingRows = new ArrayList<BaseAbstractLoggingRow>();
            }
            loggingRowContainer.loggingRows.add(loggingRow);
            //WHEN YOU HAVE AN EXCEPTION IS NECESSARY TO SEND A LOG
            if (loggingRow.isException()) {
                // Exception rows are sent at once regardless of buffer size, but only while the
                // ERROR type is switched on.
                if (USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR)) {
                    (new SendLoggingsTask()).execute(loggingRowContainer);
                    // The reset runs after execute has queued the container for SendLoggingsTask,
                    // which keeps its own reference to the container object passed in.
                    Utils.resetLoggings();
                }
            } else {
                //SEND ONCE ENOUGH ROWS ARE BUFFERED, OTHERWISE KEEP THEM IN PREFERENCES
                if (loggingRowContainer.loggingRows.size() >= 10) {
                    (new SendLoggingsTask()).execute(loggingRowContainer);
                    // This path runs at a threshold of ten rows. With nine rows already stored,
                    // the new row makes the size 10 and the whole batch is sent. With eight rows
                    // stored, the size becomes 9 and the container is saved instead.
                    Utils.resetLoggings();
                } else {
                    Utils.saveLoggingRowContainer(loggingRowContainer);
                }
            }
        }
    }

    /**
     * Runs on the background thread. Any exception while building or buffering the row is caught
     * and printed, and the result is always null, so callers get no success signal.
     */
    @Override
    protected Object doInBackground(BaseAbstractLoggingRow... logRows) {
        try {
            // The value 1 is the master switch. Any other value skips both row building and
            // buffering.
            int loggingEnabled = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.enable");
            InfinityApplication.log.d("LOGGING task AddLoggingTask "  + "loggingType["+loggingType+"]eventType["+eventType+"]LoggingsEnabled["+USER_ENABLED_LOGGING_TYPES.getLoggingsEnabled()+"]enable["+loggingEnabled+"]");
            if(loggingEnabled == 1) {
                if (loggingType != null) {
                    if(loggingType.equals(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR)) {
                        // The username falls back to "ANONYMOUS" when the data model has no user.
                        UserData userData = ServerDataManager.getInstance() != null && ServerDataManager.getInstance().getDataModel() != null? ServerDataManager.getInstance().getDataModel().getUser() : null;
                        String username = userData != null? userData.getUsername():"ANONYMOUS";
                        String deviceID =  ServerDataManager.getInstance().getDataModel().getDeviceUniqueID();
                        String beCookie =  ServerDataManager.getInstance().getNetworkService().getBECookieValue();
                        // If the package lookup throws, the version stays 0 and the row is still
                        // built.
                        int appVersion = 0;
                        try {
                            appVersion = InfinityApplication.getInstance().getPackageManager().getPackageInfo(InfinityApplication.getInstance().getPackageName(), 0).versionCode;
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // ERROR rows are built as a LoggingRow with event type API and empty
                        // content-id, provider and content-type fields. The action text and the
                        // duration string fill the remaining slots.
                        loggingRow = new LoggingRow(String.valueOf(System.currentTimeMillis()), BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.API, username, deviceID,  android.os.Build.MODEL, String.valueOf(android.os.Build.VERSION.SDK_INT), String.valueOf(appVersion), beCookie, "", "", "",  action, String.valueOf((endtime - starttime)), additionalData, exception);
                    } else if (loggingType.equals(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.LOGGING)) {
                        UserData userData = ServerDataManager.getInstance() != null && ServerDataManager.getInstance().getDataModel() != null ? ServerDataManager.getInstance().getDataModel().getUser() : null;
                        String username = userData != null ? userData.getUsername() : "ANONYMOUS";
                        String deviceID = ServerDataManager.getInstance().getDataModel().getDeviceUniqueID();
                        String beCookie = ServerDataManager.getInstance().getNetworkService().getBECookieValue();
                        int appVersion = 0;
                        try {
                            appVersion = InfinityApplication.getInstance().getPackageManager().getPackageInfo(InfinityApplication.getInstance().getPackageName(), 0).versionCode;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This is the same row shape as the ERROR branch; only the switch checked
                        // below differs.
                        loggingRow = new LoggingRow(String.valueOf(System.currentTimeMillis()), BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.API, username, deviceID, android.os.Build.MODEL, String.valueOf(android.os.Build.VERSION.SDK_INT), String.valueOf(appVersion), beCookie, "", "", "", action, String.valueOf((endtime - starttime)), additionalData, exception);
                    } else if(loggingType.equals(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING)){
                        UserData userData = ServerDataManager.getInstance() != null && ServerDataManager.getInstance().getDataModel() != null? ServerDataManager.getInstance().getDataModel().getUser() : null;
                        String username = userData != null? userData.getUsername(): "ANONYMOUS";
                        String deviceID = ServerDataManager.getInstance().getDataModel().getDeviceUniqueID();
                        String beCookie = ServerDataManager.getInstance().getNetworkService().getBECookieValue();
                        int appVersion = 0;
                        try {
                            appVersion = InfinityApplication.getInstance().getPackageManager().getPackageInfo(InfinityApplication.getInstance().getPackageName(), 0).versionCode;
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // A ProfilingRow takes the caller's eventType and content identifiers in
                        // place of the fixed API type and action text.
                        loggingRow = new ProfilingRow(String.valueOf(System.currentTimeMillis()), eventType, username, deviceID, android.os.Build.MODEL, String.valueOf(android.os.Build.VERSION.SDK_INT), String.valueOf(appVersion), beCookie, contentId, cpId, contentType, String.valueOf((endtime - starttime)), additionalData, exception);
                    } else if(loggingType.equals(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.VIDEO_QUALITY)){
                        // Video-quality rows need the stored Diagnostics. When it is null, no row
                        // is built in this call.
                        Diagnostics diagnostics = Utils.getIpMappingResponse();
                        if(diagnostics!=null){
                            UserData userData = ServerDataManager.getInstance() != null && ServerDataManager.getInstance().getDataModel() != null? ServerDataManager.getInstance().getDataModel().getUser() : null;
                            String username = userData != null? userData.getUsername():"ANONYMOUS";
                            String deviceID =  ServerDataManager.getInstance().getDataModel().getDeviceUniqueID();
                            String beCookie =  ServerDataManager.getInstance().getNetworkService().getBECookieValue();
                            int appVersion = 0;
                            try {
                                appVersion = InfinityApplication.getInstance().getPackageManager().getPackageInfo(InfinityApplication.getInstance().getPackageName(), 0).versionCode;
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            // Each null start or end field falls back: client and server IPs to
                            // the Diagnostics values, date_start to the Diagnostics timestamp, and
                            // dateEnd to the current time. For example, a caller passing only
                            // serverIpEnd gets Diagnostics IPs everywhere else and its own server
                            // IP at the end.
                            loggingRow = new  VideoQualityLoggingRow(String.valueOf(System.currentTimeMillis()), username, deviceID,  android.os.Build.MODEL, String.valueOf(android.os.Build.VERSION.SDK_INT), String.valueOf(appVersion), beCookie, contentId, cpId, contentType, startupTime, bufferTime, avarageBitrate, bookmark, deltaThreshold, exception, clientIpStart!=null?clientIpStart:diagnostics.clientip, serverIpStart!=null?serverIpStart:diagnostics.serverip, date_start!=null?date_start:String.valueOf(diagnostics.timestamp), clientIpEnd!=null?clientIpEnd:diagnostics.clientip, serverIpEnd!=null?serverIpEnd:diagnostics.serverip, dateEnd!=null?dateEnd:String.valueOf(System.currentTimeMillis()), dns, mbpsSpeedTest);
                        }
                    }
                }
                // ERROR is gated only by its own switch. Other types are gated by matching the
                // built row's class to its switch, so a null row never passes.
                boolean logEnabled;
                if(loggingType.equals(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR)){
                    logEnabled = USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR);
                }else{
                    logEnabled = (loggingRow instanceof LoggingRow && USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.LOGGING)) || (loggingRow instanceof ProfilingRow && USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING)) || (loggingRow instanceof VideoQualityLoggingRow && USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.VIDEO_QUALITY));
                }
                if (logEnabled) {
                    //IF LOGGING IS ENABLED
                    addSingleRow(loggingRow);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }



}
