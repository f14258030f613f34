// Stand-in for the Cast Companion Library (not served): the preferences the library keeps for a session.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceAccessor {

    private final SharedPreferences prefs;

    PreferenceAccessor(Context context) {
        prefs = context.getSharedPreferences("ccl_preferences", Context.MODE_PRIVATE);
    }

    public String getStringFromPreference(String key) {
        return prefs.getString(key, null);
    }

    void saveStringToPreference(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
