/*
 * Stores the download manager's user options in one private SharedPreferences file and returns
 * them with fixed defaults. The defaults are autoresume and mobile downloads on, two simultaneous
 * downloads, the public Downloads folder as base path and a 2,500,000 bitrate. The preferences and
 * their single editor are static and set only by init, so init must run before any get or store
 * call.
 */
package com.lantanor.downloadmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class PreferenceManager {

	private static PreferenceManager _instance = null;

	private static SharedPreferences mSharedPreferences = null;
	private static SharedPreferences.Editor mSharedPreferencesEditor = null;

	private PreferenceManager() {
	}

	public static PreferenceManager instance() {
		if (_instance == null)
			_instance = new PreferenceManager();

		return _instance;
	}

	public void init(Context context) {
		loadSharedPreferences(context);
	}

	private void loadSharedPreferences(Context context) {
		mSharedPreferences = context.getSharedPreferences("TVC_DOWNLOAD_MANAGER", Context.MODE_PRIVATE);
		mSharedPreferencesEditor = mSharedPreferences.edit();
		// apply with no pending edits writes nothing; the same editor is then reused by every
		// store call.
		mSharedPreferencesEditor.apply();
	}

	public void storeOptionIsAutoresumeEnabled(boolean isAutoresumeEnabled) {
		mSharedPreferencesEditor.putBoolean("isAutoresumeEnabled", isAutoresumeEnabled);
		// commit writes synchronously and returns whether it succeeded; that result is dropped.
		mSharedPreferencesEditor.commit();
	}

	public boolean getOptionIsAutoresumeEnabled() {
		return mSharedPreferences.getBoolean("isAutoresumeEnabled", true);
	}

	public void storeOptionIsDownloadFromMobileAllowed(boolean isDownloadFromMobileEnabled) {
		// Uses the same key as the getter below, despite the different method names.
		mSharedPreferencesEditor.putBoolean("isDownloadFromMobileEnabled", isDownloadFromMobileEnabled);
		mSharedPreferencesEditor.commit();
	}

	public boolean getOptionIsDownloadFromMobileEnabled() {
		return mSharedPreferences.getBoolean("isDownloadFromMobileEnabled", true);
	}

	public void storeOptionMaxSimultaneusDownload(int maxSimultaneusDownload) {
		mSharedPreferencesEditor.putInt("maxSimultaneusDownload", maxSimultaneusDownload);
		mSharedPreferencesEditor.commit();
	}

	public int getOptionMaxSimultaneusDownload() {
		return mSharedPreferences.getInt("maxSimultaneusDownload", 2);
	}

	public void storeOptionBasePath(String basePath) {
		mSharedPreferencesEditor.putString("basePath", basePath);
		mSharedPreferencesEditor.commit();
	}

	public String getOptionBasePath() {
		// The default is computed on each call and used only while no basePath has been stored.
		String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		return mSharedPreferences.getString("basePath", file);
	}

	public void storeOptionBitrate(long bitrate) {
		mSharedPreferencesEditor.putLong("bitrate", bitrate);
		mSharedPreferencesEditor.commit();
	}

	public long getOptionBitrate() {
		return mSharedPreferences.getLong("bitrate", 2500000);
	}

}
