/*
 * Shows the cast settings screen from an XML preference resource, keeps two list summaries in step
 * with the stored values, and offers static readers and writers for flags in the default shared
 * preferences. onCreate fills both summaries and passes the termination choice to the cast
 * manager. onSharedPreferenceChanged repeats that work for whichever of the two keys changed. The
 * termination choice travels through mStopOnExit, which getTerminationSummary writes as a side
 * effect, so that call must come before each setStopOnDisconnect. The listener is registered in
 * onCreate and removed in onDestroy, and the cast manager's UI counter is raised in onResume and
 * lowered in onPause.
 */
package it.mediaset.infinity.discretix.secureplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinitytv.R;

/**
 * Settings screen for the cast options.
 */
public class CastPreference extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String APP_DESTRUCTION_KEY = "application_destruction";
    public static final String VOLUME_SELCTION_KEY = "volume_target";
    public static final String TERMINATION_POLICY_KEY = "termination_policy";
    public static final String FTU_SHOWN_KEY = "ftu_shown";

    /**
     * These are the stored values of the termination policy list; getTerminationSummary treats any
     * value other than CONTINUE_ON_DISCONNECT as stopping.
     */
    public static final String CONTINUE_ON_DISCONNECT = "0";
    public static final String STOP_ON_DISCONNECT = "1";

    private VideoCastManager mCastManager;
    private ListPreference mVolumeListPreference;
    private ListPreference mTerminationListPreference;
    private SharedPreferences mPrefs;
    /**
     * Holds the last termination choice read by getTerminationSummary; it stays false until that
     * method has run.
     */
    boolean mStopOnExit;

    public static boolean isDestroyAppOnDisconnect(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(APP_DESTRUCTION_KEY, false);
    }

    public static boolean isFtuShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(FTU_SHOWN_KEY, false);
    }

    /**
     * Uses commit, so the write finishes before this returns; no shown method clears the flag
     * again.
     */
    public static void setFtuShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(FTU_SHOWN_KEY, true).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.application_preference);
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mCastManager = InfinityApplication.getCastManager(this);

        mTerminationListPreference = (ListPreference) getPreferenceScreen().findPreference(
                TERMINATION_POLICY_KEY);
        // getTerminationSummary sets mStopOnExit, so this call must stay before
        // setStopOnDisconnect below, or the manager would receive the field's default false.
        mTerminationListPreference.setSummary(getTerminationSummary(mPrefs));
        mCastManager.setStopOnDisconnect(mStopOnExit);

        mVolumeListPreference = (ListPreference) getPreferenceScreen().findPreference(
                VOLUME_SELCTION_KEY);
        // Falls back to the default volume string resource when nothing is stored; the value is
        // then formatted into the summary template.
        String value = mPrefs.getString(VOLUME_SELCTION_KEY,
                getString(R.string.prefs_volume_default));
        String summary = getResources().getString(R.string.prefs_volume_title_summary, value);
        mVolumeListPreference.setSummary(summary);

        EditTextPreference versionPreference = (EditTextPreference) findPreference("app_version");
        versionPreference.setTitle(getString(R.string.version, PlayerUtils.getAppVersionName(this)));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String summary;
        if (VOLUME_SELCTION_KEY.equals(key)) {
            // Unlike onCreate, a missing value here puts an empty string into the summary rather
            // than the default resource.
            String value = sharedPreferences.getString(VOLUME_SELCTION_KEY, "");
            summary = getResources().getString(R.string.prefs_volume_title_summary, value);
            mVolumeListPreference.setSummary(summary);
        } else if (TERMINATION_POLICY_KEY.equals(key)) {
            // Same order as in onCreate: the summary call refreshes mStopOnExit before it is
            // handed to the cast manager.
            mTerminationListPreference.setSummary(getTerminationSummary(sharedPreferences));
            mCastManager.setStopOnDisconnect(mStopOnExit);
        }

    }

    private String getTerminationSummary(SharedPreferences sharedPreferences) {
        String key = sharedPreferences.getString(TERMINATION_POLICY_KEY, CONTINUE_ON_DISCONNECT);
        mStopOnExit = !CONTINUE_ON_DISCONNECT.equals(key);
        // Index 1 of the names array is the stop label and index 0 the continue label; for example
        // a stored "1" sets mStopOnExit to true and picks index 1.
        return getResources().getStringArray(R.array.prefs_termination_policy_names)[
                mStopOnExit ? 1 : 0];
    }

    @Override
    protected void onResume() {
        // Paired with decrementUiCounter in onPause so the manager's counter stays balanced;
        // skipped when no manager was obtained.
        if (null != mCastManager) {
            mCastManager.incrementUiCounter();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != mCastManager) {
            mCastManager.decrementUiCounter();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
