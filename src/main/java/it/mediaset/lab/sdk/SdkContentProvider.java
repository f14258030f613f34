/*
 * Shares the device identifier this app has stored with other apps that query a content URI whose
 * first path segment is "deviceId". It also initialises the SDK's lifecycle singletons when the
 * platform creates the provider. onCreate stores the application context in a static field, and
 * query later passes that context to SharedDeviceIdProvider, so query depends on onCreate having
 * run. The platform guarantees that order. query reads the stored record synchronously and returns
 * a cursor with at most one row; delete, insert, update and getType do nothing.
 */
package it.mediaset.lab.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import it.mediaset.lab.sdk.internal.AppForegroundObservable;
import it.mediaset.lab.sdk.internal.RxActivityLifecycleCallbacks;

import java.util.List;

public class SdkContentProvider extends ContentProvider {
    private final static String TAG = SdkContentProvider.class.getSimpleName();

    private static final String androidIdPath = "deviceId";
    private static final String PROVIDER_NAME = "rti.lab.sdk.provider";
    /**
     * Static so that query and other package code can use the context captured in onCreate; it
     * stays null until the provider is created.
     */
    static Context context;

    @Override
    public boolean onCreate() {

        // The platform creates content providers before Application.onCreate, so these getInstance
        // calls run with the provider's context very early in process start-up.
        context = getContext();
        RxActivityLifecycleCallbacks.getInstance(context);
        AppForegroundObservable.getInstance(context);

        // Returning true tells the platform the provider loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        List<String> pathSegments = uri.getPathSegments();

        // Only the first segment is compared, and case is ignored, so "/DEVICEID/extra" also
        // matches; any other path falls through and returns null.
        if (pathSegments != null && pathSegments.size() > 0 && pathSegments.get(0).equalsIgnoreCase(androidIdPath)) {
            SharedDeviceIdProvider provider = SharedDeviceIdProvider.getInstance(context);

            // These column names must match the ones SharedDeviceIdProvider.deviceId reads when it
            // queries other apps' providers.
            String[] columns = {"sourceApplicationName", "deviceId", "timestamp", "sourcePackageId", "sourceVersionCode", "sourceVersionName"};

            MatrixCursor cursor = new MatrixCursor(columns, 0);


            // blockingGet reads the preferences on the calling binder thread and waits for the
            // result. A row is added only when both the id and the application name are non-empty;
            // otherwise an empty cursor (count 0) is returned, and the querying side skips it.
            return provider.storedDeviceId().map(value -> {
                if (value != null && !TextUtils.isEmpty(value.androidId()) && !TextUtils.isEmpty(value.applicationName())) {
                    Log.d(TAG, "find value add to cursor: " + value);
                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    builder.add("sourceApplicationName", value.applicationName());
                    // androidIdPath doubles as the "deviceId" column name here.
                    builder.add(androidIdPath, value.androidId());
                    builder.add("timestamp", value.timestamp());
                    builder.add("sourcePackageId", value.sourcePackageId());
                    builder.add("sourceVersionCode", value.sourceVersionCode());
                    builder.add("sourceVersionName", value.sourceVersionName());
                }

                Log.d(TAG, "end query return value");
                return cursor;
            }).blockingGet();
        }


        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
