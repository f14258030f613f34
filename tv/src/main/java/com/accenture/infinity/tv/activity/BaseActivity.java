/*
 * Gives activities built on it a check that an active network exists and is connected.
 */
package com.accenture.infinity.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseActivity extends Activity {

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, so the null check must come before isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
