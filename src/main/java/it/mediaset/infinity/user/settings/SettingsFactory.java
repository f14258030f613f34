/*
 * Builds the settings screen model, a SettingsData list of action, switch and list elements.
 * Labels come from server string properties, and current values are read from a
 * DataPreferenceStore with defaults. The constructor prepares the store and the SettingsData
 * before calling updateFields, which empties and refills the list, so it can be called again to
 * rebuild. The two setters change a switch in the built list and persist it through
 * ServerDataManager's data store.
 */
package it.mediaset.infinity.user.settings;

import android.content.Context;

import it.mediaset.infinity.data.DataPreferenceStore;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.SettingsData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SettingsFactory {

    private SettingsData settingsData;
    private DataPreferenceStore dataStore;
    private Context context;

    /**
     * Order matters here: updateFields reads dataStore and adds to settingsData, so both must
     * exist before it runs.
     */
    public SettingsFactory(Context context) {
        this.context = context;
        dataStore = new DataPreferenceStore();
        dataStore.init(context);
        settingsData = new SettingsData();
        updateFields();
    }

    /**
     * Maps a quality index to its property key: 0 is low, 1 is mid and 2 is high. An out-of-range
     * index throws inside the try and is caught, so the mid key is returned; for example, index 3
     * or -1 yields the mid key.
     */
    public static String getDownloadQualityValue(int index) {
        String[] array = {"app.settings.DownloadQualityLowValue", "app.settings.DownloadQualityMidValue", "app.settings.DownloadQualityHighValue"};
        String value = "app.settings.DownloadQualityMidValue";
        try {
            value = array[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void updateFields() {
        SettingsListElement listcontrol;

        // Emptying the list first keeps repeated calls from appending duplicate sections.
        settingsData.clean();

        // Personalization, only for logged-in users
        if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
            SettingsActionElement actionElement = new SettingsActionElement();
            actionElement.setGroupCategoryTitle(context.getResources().getString(R.string.settings_personalize_infinity));
            actionElement.setSectionTitle(context.getResources().getString(R.string.settings_personalize_title));
            settingsData.addSettingsSection(actionElement);
        }

        // DOWNLOAD
        SettingsSwitchElement switchControl = new SettingsSwitchElement();
        // Only this first download element sets the DOWNLOAD group title; the two elements that
        // follow set none.
        switchControl.setGroupCategoryTitle("DOWNLOAD");
        switchControl.setSectionTitle(getStrProperty("app.label.settings.AutomaticDownload"));
        switchControl.setDescription(getStrProperty("app.label.settings.AutomaticDownloadDesc"));
        switchControl.setKey("automaticDownload");
        // A switch defaults to true when nothing has been saved under its key.
        switchControl.setValue(dataStore.retrieveSettingsSwitch(switchControl.getKey(), true));
        settingsData.addSettingsSection(switchControl);

        switchControl = new SettingsSwitchElement();
        switchControl.setSectionTitle(getStrProperty("app.label.settings.Dowload3G"));
        switchControl.setDescription(getStrProperty("app.label.settings.Dowload3GDesc"));
        switchControl.setKey("Download3gKey");
        switchControl.setValue(dataStore.retrieveSettingsSwitch(switchControl.getKey(), true));
        settingsData.addSettingsSection(switchControl);

        listcontrol = new SettingsListElement();
        listcontrol.setSectionTitle(getStrProperty("app.label.settings.DownloadQuality"));
        listcontrol.setValueList(createListValue(0));
        listcontrol.setDescription(getStrProperty("app.label.settings.DownloadQualityDesc"));
        listcontrol.setKey("DownloadQualityKey");
        // The default selection is the server's integer default index mapped through
        // getDownloadQualityValue, so an invalid index there falls back to the mid key.
        listcontrol.setValue(dataStore.retrieveSettingsList(listcontrol.getKey(),
                getDownloadQualityValue(ServerDataManager.getInstance()
                        .getDataModel().getIntegerProperty("app.settings.DownloadQualityDefValue"))));
        settingsData.addSettingsSection(listcontrol);
    }

    /**
     * Mode 0 gives the download-quality choices and mode 1 the 3G streaming ones, each as low, mid
     * and high label/value pairs. Any other mode yields an empty list.
     */
    private ArrayList<SettingsListElementValue> createListValue(int listmode) {
        ArrayList<SettingsListElementValue> tmp = new ArrayList<>();
        switch (listmode) {
            case 1:
                tmp.add(new SettingsListElementValue(getStrProperty("app.label.settings.low"), "app.settings.3GStreamingLowValue"));
                tmp.add(new SettingsListElementValue(getStrProperty("app.label.settings.mid"), "app.settings.3GStreamingMidValue"));
                tmp.add(new SettingsListElementValue(getStrProperty("app.label.settings.high"), "app.settings.3GStreamingHighValue"));
                break;
            case 0:
                tmp.add(new SettingsListElementValue(getStrProperty("app.label.settings.low"), "app.settings.DownloadQualityLowValue"));
                tmp.add(new SettingsListElementValue(getStrProperty("app.label.settings.mid"), "app.settings.DownloadQualityMidValue"));
                tmp.add(new SettingsListElementValue(getStrProperty("app.label.settings.high"), "app.settings.DownloadQualityHighValue"));
                break;
        }
        return tmp;
    }

    public SettingsData getSettings() {
        return settingsData;
    }

    /**
     * Walks every section and updates each switch (section type 0) whose key matches
     * case-insensitively, both in memory and in the persisted store. If no such switch exists,
     * nothing is stored.
     */
    public void setAutomaticDownload(boolean value) {
        for (BaseSettingsElement element : settingsData.getAllSettings()) {
            if ((element.getSectionType() == 0) && element.getKey().equalsIgnoreCase("automaticDownload")) {
                ((SettingsSwitchElement) element).setValue(value);
                ServerDataManager.getInstance().getDataStore().storeSettingsSwitch("automaticDownload", value);
            }
        }
    }

    /**
     * Works like setAutomaticDownload, but for the 3G download switch key.
     */
    public void setEnableDownload3G(boolean value) {
        for (BaseSettingsElement element : settingsData.getAllSettings()) {
            if ((element.getSectionType() == 0) && element.getKey().equalsIgnoreCase("Download3gKey")) {
                ((SettingsSwitchElement) element).setValue(value);
                ServerDataManager.getInstance().getDataStore().storeSettingsSwitch("Download3gKey", value);
            }
        }
    }

    /**
     * These small helpers read typed properties from the server data model.
     */
    private int getIntProperty(String key) {
        return ServerDataManager.getInstance().getDataModel().getIntegerProperty(key);
    }

    private boolean getBoolProperty(String key) {
        return ServerDataManager.getInstance().getDataModel().getBooleanProperty(key);
    }


    private String getStrProperty(String key) {
        return ServerDataManager.getInstance().getDataModel().getStringProperty(key);
    }
}
