/*
 * Buffers logging rows for batched upload, with the logging type fixed to VIDEO_QUALITY and
 * batching tuned through data-model properties. The constructor stores timing, action and
 * exception data. doInBackground checks the master enable property, selects a row builder from the
 * fixed type, and passes the row to addSingleRow only when the matching user switch is on.
 * addSingleRow appends to the container from Utils and either hands it to SendLoggingsTask or
 * saves it back. It uses app.logging.sendAfterError for exception rows and
 * app.logging.sendAfterLines as the row threshold.
 */
package it.mediaset.infinity.utils;

import android.os.AsyncTask;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.objects.LoggingRow;
import it.mediaset.infinity.data.objects.LoggingRowContainer;
import it.mediaset.infinity.data.objects.ProfilingRow;
import it.mediaset.infinity.data.objects.VideoQualityLoggingRow;

import java.util.ArrayList;

/**
 * One instance carries one event. loggingRow is assigned only in the ERROR and LOGGING branches of
 * doInBackground.
 */
public class AddVideoQualityLoggingTask extends AsyncTask<BaseAbstractLoggingRow, Object, Object> {

    BaseAbstractLoggingRow loggingRow;

    /**
     * Only endtime minus starttime is logged. For example, 5000 and 5320 give "320".
     */
    long starttime;
    long endtime;
    String action;
    String additionalData;
    String exception;

    /**
     * The logging type is not a parameter because doInBackground fixes it.
     */
    public AddVideoQualityLoggingTask(long starttime, long endtime, String action, String additionalData, String exception) {
        super();
        this.starttime = starttime;
        this.endtime = endtime;
        this.action = action;
        this.additionalData = additionalData;
        this.exception = exception;
    }

    /**
     * Static and synchronized, locking on this class so concurrent tasks of this class cannot
     * interleave reading, appending and saving the container.
     */
    private synchronized static void addSingleRow(BaseAbstractLoggingRow loggingRow) {
        //CHECK PROPERTY
        if(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.enable") == 1) {
            LoggingRowContainer loggingRowContainer = Utils.getLoggingRows();
            // A missing container and a null list are both replaced with an empty list before the
            // add.
            if (loggingRowContainer == null) {
                loggingRowContainer = new LoggingRowContainer();
                loggingRowContainer.loggingRows = new ArrayList<BaseAbstractLoggingRow>();
            } else if (loggingRowContainer.loggingRows == null) {
                loggingRowContainer.loggingRows = new ArrayList<BaseAbstractLoggingRow>();
            }
            loggingRowContainer.loggingRows.add(loggingRow);
            // The row count that triggers a send is read from the data model on every call. With a
            // value of 5 and four rows stored, the new fifth row sends the batch. A value of 0 or
            // 1 sends on every row, since the size is at least 1 after the add.
            int failureTrytimes = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.sendAfterLines");
            // Exception rows skip the threshold. With ERROR switched on, they are sent at once
            // when sendAfterError is 1, and otherwise saved to wait for a later batch.
            if (loggingRow.isException()) {
                if (Constants.USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR)) {
                    if(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.sendAfterError") == 1) {
                        (new SendLoggingsTask()).execute(loggingRowContainer);
                        // The reset comes after execute has queued the container for
                        // SendLoggingsTask.
                        Utils.resetLoggings();
                    } else {
                        Utils.saveLoggingRowContainer(loggingRowContainer);
                    }
                }
            } else {
                //SEND ONCE ENOUGH ROWS ARE BUFFERED, OTHERWISE KEEP THEM IN PREFERENCES
                if (loggingRowContainer.loggingRows.size() >= failureTrytimes) {
                    (new SendLoggingsTask()).execute(loggingRowContainer);
                    Utils.resetLoggings();
                } else {
                    Utils.saveLoggingRowContainer(loggingRowContainer);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(BaseAbstractLoggingRow... logRows) {
        // The type is fixed here rather than taken from the caller. It selects both the row
        // builder and the switch checked below.
        Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES loggingType = Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.VIDEO_QUALITY;

        // The value 1 enables everything below. Any other value returns null without touching the
        // buffer.
        int loggingEnabled = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.enable");
        InfinityApplication.log.d("LOGGING addLoggingRow "  + "loggingType["+loggingType+"]LoggingsEnabled["+ Constants.USER_ENABLED_LOGGING_TYPES.getLoggingsEnabled()+"]enable["+loggingEnabled+"]");
        if(loggingEnabled == 1) {
            if (loggingType != null) {
                if(loggingType.equals(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR)) {
                    UserData userData = ServerDataManager.getInstance() != null && ServerDataManager.getInstance().getDataModel() != null? ServerDataManager.getInstance().getDataModel().getUser() : null;
                    // The username falls back to "ANONYMOUS" when the data model has no user.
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
                    // ERROR rows are a LoggingRow with event type API, empty content fields, and
                    // the duration endtime minus starttime.
                    loggingRow = new LoggingRow(String.valueOf(System.currentTimeMillis()), BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.API, username, deviceID,  android.os.Build.MODEL, String.valueOf(android.os.Build.VERSION.SDK_INT), String.valueOf(appVersion), beCookie, "", "", "",  action, String.valueOf((endtime - starttime)), additionalData, exception);
                } else if (loggingType.equals(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.LOGGING)) {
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
                    loggingRow = new LoggingRow(String.valueOf(System.currentTimeMillis()), BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.API, username, deviceID, android.os.Build.MODEL, String.valueOf(android.os.Build.VERSION.SDK_INT), String.valueOf(appVersion), beCookie, "", "", "", action, String.valueOf((endtime - starttime)), additionalData, exception);
                } else if(loggingType.equals(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING)){
                } else if(loggingType.equals(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.VIDEO_QUALITY)){
                }
            }

            // ERROR is gated only by its own switch. Other types need the built row's class to
            // match an enabled switch, so a null row is never added.
            boolean logEnabled;
            if(loggingType.equals(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR)){
                logEnabled = Constants.USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR);
            }else{
                logEnabled = (loggingRow instanceof LoggingRow && Constants.USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.LOGGING)) || (loggingRow instanceof ProfilingRow && Constants.USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING)) || (loggingRow instanceof VideoQualityLoggingRow && Constants.USER_ENABLED_LOGGING_TYPES.isLoggingEnabled(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.VIDEO_QUALITY));
            }
            if (logEnabled) {
                //IF LOGGING IS ENABLED
                addSingleRow(loggingRow);
            }
        }
        return null;
    }


}
