/*
 * Persists login details, cached content strings, CDN values, settings and logging state in one
 * private SharedPreferences file named "prefs", reached through the InfinityApplication singleton
 * on every call. Each store method opens an editor, writes or removes one entry and commits
 * synchronously, and each retrieve method reads one entry and falls back to null, false or a
 * caller-given default when it is absent. Video, series and season strings are kept apart by a
 * fixed key prefix joined to an ID. Settings keys come from callers and share the file with the
 * fixed keys, and two switch keys also push their value into DownloadController.
 */
package it.mediaset.infinity.data;

import android.content.Context;
import android.content.SharedPreferences;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.discretix.controller.DownloadController;

import java.util.Map;

/**
 *
 * Class that will store some basic persistent info
 * useful to avoid application user asking each new run
 */
public class DataPreferenceStore {


    public void init(Context context) {}

    /**
     * Login
     */
    public void storeLoginRememberUser(boolean remember) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("login_remember_user", remember);
        // commit() writes to disk synchronously on the calling thread; the store methods drop its
        // result, while the remove methods for series, seasons and videos return it.
        editor.commit();
    }

    public boolean retrieveLoginRememberUser() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to false, so the remember choice stays off until storeLoginRememberUser(true)
        // has been committed.
        return prefs.getBoolean("login_remember_user", false);
    }

    public void storeLoginMail(String mail) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("login_mail", mail);
        editor.commit();
    }

    public String retrieveLogiMail() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Returns null when no mail has been stored yet, so callers must handle a missing value.
        return prefs.getString("login_mail", null);
    }

    public void storeUsername(String username) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("login_username", username);
        editor.commit();
    }

    public String retrieveUsername() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Null when storeUsername has never run.
        return prefs.getString("login_username", null);
    }

    public String retrievePassword() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Null when storePassword has never run.
        return prefs.getString("login_password", null);
    }

    public void storePassword(String password) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("login_password", password);
        editor.commit();
    }

    /**
     * The key is the prefix "video_content" followed directly by the ID with no separator, e.g.
     * movieID "42" reads key "video_content42"; returns null if storeVideoContent never wrote it
     * or removeVideoContent deleted it.
     */
    public String retrieveVideoContent(String movieID) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String movie = prefs.getString("video_content" + movieID, null);
        return movie;
    }

    /**
     * Scans every entry in "prefs" and returns true at the first key that starts with
     * "video_content", so a single stored video is enough; series and season entries use other
     * prefixes and do not count, and an empty file gives false.
     */
    public boolean isVideoDataPresentOnDevice() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Map<String, ?> keys = prefs.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            if (entry.getKey() != null && entry.getKey().startsWith("video_content")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same prefix-plus-ID scheme as video content with the prefix "serie_content", e.g. serieID
     * "5" reads "serie_content5".
     */
    public String retrieveSerie(String serieID) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String serie = prefs.getString("serie_content" + serieID, null);
        return serie;
    }

    /**
     * Storing again under the same ID overwrites the previous string.
     */
    public void storeSerie(String serieID, String serie) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("serie_content" + serieID, serie);
        editor.commit();
    }

    /**
     * Returns the commit result so callers can tell whether the removal reached storage.
     */
    public boolean removeSerie(String serieID) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("serie_content" + serieID);
        return editor.commit();
    }

    /**
     * Season entries use the prefix "season_content", e.g. seasonId "7" reads "season_content7";
     * null when absent.
     */
    public String retrieveSeason(String seasonId) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String season = prefs.getString("season_content" + seasonId, null);
        return season;
    }

    /**
     * A repeated store under the same seasonId replaces the old value.
     */
    public void storeSeason(String seasonId, String season) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("season_content" + seasonId, season);
        editor.commit();
    }

    public boolean removeSeason(String seasonId) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("season_content" + seasonId);
        return editor.commit();
    }

    /**
     * Writes under the same "video_content" + ID key that retrieveVideoContent and
     * isVideoDataPresentOnDevice read.
     */
    public void storeVideoContent(String movieID, String movieContent) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("video_content" + movieID, movieContent);
        editor.commit();
    }

    public boolean removeVideoContent(String movieID) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("video_content" + movieID);
        return editor.commit();
    }


    /**
     * Uses key "CDN", separate from "CDN_CAST", so the normal and cast values never overwrite each
     * other.
     */
    public void storeCDNData(String cdn) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CDN", cdn);
        editor.commit();
    }

    public String retrieveCDNData() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String cdn = prefs.getString("CDN", null);
        return cdn;
    }

    /**
     * The two log lines bracket the synchronous commit, so log output shows whether the write
     * finished.
     */
    public void storeCastCDNData(String cdn) {
        final SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        InfinityApplication.log.d("storeCDN for CAST_STOP_CONTENT about to storeCastCDNData");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CDN_CAST", cdn);
        editor.commit();
        InfinityApplication.log.d("storeCDN for CAST_STOP_CONTENT storeCastCDNData executed");

    }

    public String retrieveCastCDNData() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String cdn = prefs.getString("CDN_CAST", null);
        return cdn;
    }

    /**
     * Removes only "CDN"; the "CDN_CAST" value written by storeCastCDNData remains.
     */
    public void removeCDNData() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CDN");
        editor.commit();
    }

    /**
     * keySwitch is used as the preference key unchanged, so it shares the file with the fixed
     * keys; getBoolean throws ClassCastException if that key already holds a non-boolean value.
     */
    public boolean retrieveSettingsSwitch(String keySwitch, boolean defaultValue) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Boolean switchValue = prefs.getBoolean(keySwitch, defaultValue);
        return switchValue;
    }

    /**
     * Besides writing the flag, the keys Download3gKey and automaticDownload, matched ignoring
     * case, also pass the value to DownloadController before the commit, so the controller is
     * updated even if the disk write fails.
     */
    public void storeSettingsSwitch(String keySwitch, boolean valueSwitch) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keySwitch, valueSwitch);
        if (keySwitch.equalsIgnoreCase("Download3gKey")) {
            DownloadController.setAllowDownloadFromMobile(valueSwitch);
        }
        if (keySwitch.equalsIgnoreCase("automaticDownload")) {
            DownloadController.setAutoResume(valueSwitch);
        }
        editor.commit();
    }

    /**
     * Returns defaultValue when the caller key has no entry.
     */
    public String retrieveSettingsList(String keyValue, String defaultValue) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String keyList = prefs.getString(keyValue, defaultValue);
        return keyList;
    }

    public void storeSettingsList(String keyValue, String valueList) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyValue, valueList);
        editor.commit();
    }

    /**
     * getInt throws ClassCastException if the key holds another type, for example a string written
     * by storeSettingsList under the same key.
     */
    public int retrieveSettingsInt(String keyValue, int defaultValue) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int keyList = prefs.getInt(keyValue, defaultValue);
        return keyList;
    }

    public void storeSettingsInt(String keyValue, int valueList) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyValue, valueList);
        editor.commit();
    }

    /**
     * The PIN is written under whatever key the caller passes in keyValue.
     */
    public void storePurchasePin(String keyValue, String pin) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyValue, pin);
        editor.commit();
    }

    public String retrievePurchasePin(String keyValue) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String pin = prefs.getString("purchasePin", null);
        return pin;
    }

    /**
     * The logging rows are kept as one string; null when none were stored or after
     * resetLoggingRows.
     */
    public String retrieveLoggingRows() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String loggings = prefs.getString("logging_rows", null);
        return loggings;
    }

    public void resetLoggingRows() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("logging_rows");
        editor.commit();
    }

    /**
     * Replaces the whole stored string rather than appending to it.
     */
    public void storeLoggingRows(String loggings) {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("logging_rows", loggings);
        editor.commit();
    }

    /**
     * Stamps the current time in milliseconds since the epoch; the editor applies removals before
     * puts at commit, so the put always wins and the remove does not clear the new value.
     */
    public void saveLoggingsSentDate() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("logging_rows_sent_date");
        editor.putLong("logging_rows_sent_date", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Writes the current time only when no stamp exists, with -1 as the absent marker, so unlike
     * saveLoggingsSentDate an existing date is kept.
     */
    public void updateLoggingsSentDate() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (prefs.getLong("logging_rows_sent_date", -1) == -1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("logging_rows_sent_date");
            editor.putLong("logging_rows_sent_date", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Falls back to the current time when nothing is stored, so a caller computing now minus this
     * value gets about zero until a date has been saved.
     */
    public long getLoggingsSentDate() {
        SharedPreferences prefs = InfinityApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getLong("logging_rows_sent_date", System.currentTimeMillis());
    }

}
