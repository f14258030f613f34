/*
 * Renders the download settings screen. Each setting from the data model becomes either a
 * three-choice quality row (section type 1) or an on/off switch row (section type 0) inside a
 * container that is rebuilt from stored values on every resume and whenever the main view is shown
 * again. A quality tap updates the setting object, writes the choice to the data store and then
 * asks DownloadController to update the bitrate. A switch toggle updates the setting object and
 * the store only. A ViewSwitcher flips between this list (child 0) and a radio-button detail list
 * built by showDetail, which reads the currentSetting chosen by the last quality tap. All
 * download-manager callbacks are no-ops here.
 */
package it.mediaset.infinity.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.SettingsData;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.user.settings.BaseSettingsElement;
import it.mediaset.infinity.user.settings.SettingsFactory;
import it.mediaset.infinity.user.settings.SettingsListElement;
import it.mediaset.infinity.user.settings.SettingsListElementValue;
import it.mediaset.infinity.user.settings.SettingsSwitchElement;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

import java.util.HashMap;

public class DownloadSettingsFragment extends BaseFragment {

    /**
     * These three strings are what gets stored as the quality choice, and the stored value is
     * later compared against HQ and LQ to decide which label to highlight.
     */
    private static final String HQ = "app.settings.DownloadQualityHighValue";
    private static final String MQ = "app.settings.DownloadQualityMidValue";
    private static final String LQ = "app.settings.DownloadQualityLowValue";
    /**
     * Fixed header text set on the overlay title in onCreateView.
     */
    private static final String FRAGMENT_NAME_LABEL = "Impostazioni download";
    public static final String TAG = "D_SettingsFragment";

    protected View mBackButton;
    private TextView settingRowValueHigh;
    private TextView settingRowValueMedium;
    private TextView settingRowValueLow;
    private TextView mFragmentNameLable;

    private Typeface typeface;

    private View.OnClickListener mOnClickListener;

    private ViewSwitcher viewSwitcher;
    private ViewGroup settingsContainer;
    private TextView detailDescription;
    private RadioGroup detailRadioGroup;
    private LayoutInflater inflater;
    /**
     * Set only by a tap in a quality row; showDetail dereferences it, so it must not be called
     * before such a tap.
     */
    private SettingsListElement currentSetting;

    public DownloadSettingsFragment() {
    }

    /**
     * Fragments rebuilt by the framework go through the empty constructor instead, so on those
     * instances mOnClickListener stays null.
     */
    public static DownloadSettingsFragment newInstance(View.OnClickListener onClickListener) {
        DownloadSettingsFragment fragment = new DownloadSettingsFragment();

        fragment.mOnClickListener = onClickListener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "DownloadSettingsFragment - onCreateView()");
        View view = inflater.inflate(R.layout.download_settings_fragment, container, false);

        this.mBackButton = view.findViewById(R.id.back_button);
        // Loaded once per view creation and reused for the header and for every row label built
        // later.
        this.typeface = TypefaceCache.create(this.getActivity(), "fonts/raleway-light.ttf");

        ((TextView) view.findViewById(R.id.overlay_header_title)).setText(FRAGMENT_NAME_LABEL);
        ((TextView) view.findViewById(R.id.overlay_header_title)).setTypeface(this.typeface);

        viewSwitcher = view.findViewById(R.id.settings_fragment_viewswitcher);
        settingsContainer = view.findViewById(R.id.settings_fragment_settings_container);
        detailDescription = view.findViewById(R.id.settings_fragment_detail_description);
        detailRadioGroup = view.findViewById(R.id.settings_fragment_detail_radiogroup);
        // Kept because populateSettings and showDetail inflate rows long after onCreateView has
        // returned.
        this.inflater = inflater;

        // Must run after mBackButton is assigned, since setListeners attaches its click handler to
        // it.
        setListeners();

        return view;
    }

    private void populateSettings() {
        Log.v(TAG, "DownloadSettingsFragment - populateSettings()");
        // Clearing first makes repeated calls from onResume and showMain rebuild the rows instead
        // of appending duplicates.
        this.settingsContainer.removeAllViews();

        // With no settings data the container simply stays empty.
        final SettingsData settingsData = getDataModel().getAllSettings();
        if (settingsData != null) {
            for (final BaseSettingsElement setting : settingsData.getAllSettings()) {
                // Only types 1 and 0 produce a row; any other type leaves row null and is skipped
                // at the end of the loop.
                int sectionType = setting.getSectionType();
                View row = null;
                switch (sectionType) {
                    // list setting: high / medium / low quality selector
                    case 1:
                        row = this.inflater.inflate(R.layout.setting_row_list, this.settingsContainer, false);
                        ((TextView) row.findViewById(R.id.setting_row_title_high)).setText(setting.getSectionTitle());
                        ((TextView) row.findViewById(R.id.setting_row_title_high)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        ((TextView) row.findViewById(R.id.setting_row_title_high)).setTypeface(typeface);
                        // These three fields point at the most recently built list row, and the
                        // click handlers below use per-row locals rather than the fields.
                        this.settingRowValueHigh = row.findViewById(R.id.setting_row_value_high);
                        this.settingRowValueHigh.setText("Alta");
                        this.settingRowValueHigh.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        this.settingRowValueHigh.setTypeface(typeface);

                        this.settingRowValueMedium = row.findViewById(R.id.setting_row_value_medium);
                        this.settingRowValueMedium.setText("Media");
                        this.settingRowValueMedium.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        this.settingRowValueMedium.setTypeface(typeface);

                        this.settingRowValueLow = row.findViewById(R.id.setting_row_value_low);
                        this.settingRowValueLow.setText("Bassa");
                        this.settingRowValueLow.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        this.settingRowValueLow.setTypeface(typeface);

                        // The stored value is checked against HQ and then LQ; any other result, MQ
                        // included, highlights Medium. For example, a stored
                        // "app.settings.DownloadQualityLowValue" turns only the Bassa label blue.
                        if (getDataStore().retrieveSettingsList(setting.getKey(), setting.getDescription()).equals(HQ)) {
                            this.settingRowValueHigh.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blueNew));

                        } else if (getDataStore().retrieveSettingsList(setting.getKey(), setting.getDescription()).equals(LQ)) {
                            this.settingRowValueLow.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blueNew));

                        } else {
                            this.settingRowValueMedium.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blueNew));

                        }

                        // Captured per row so that each row's listeners recolour their own three
                        // labels even after a later list row has overwritten the fields.
                        final TextView rowHigh = this.settingRowValueHigh;
                        final TextView rowMedium = this.settingRowValueMedium;
                        final TextView rowLow = this.settingRowValueLow;
                        this.settingRowValueHigh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Assumes every type-1 element is a SettingsListElement; recording
                                // it here is also what gives showDetail its setting.
                                currentSetting = (SettingsListElement) setting;
                                rowHigh.setTextColor(ContextCompat.getColor(getContext(), R.color.blueNew));
                                rowMedium.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                rowLow.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                                // The in-memory value and the stored value are both changed before
                                // the bitrate update is requested.
                                currentSetting.setValue(HQ);
                                getDataStore().storeSettingsList(currentSetting.getKey(), HQ);
                                DownloadController.updateBitrate();

                            }
                        });

                        this.settingRowValueMedium.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Same flow as the High handler, but with the Medium label
                                // highlighted and MQ stored.
                                currentSetting = (SettingsListElement) setting;
                                rowHigh.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                rowMedium.setTextColor(ContextCompat.getColor(getContext(), R.color.blueNew));
                                rowLow.setTextColor(ContextCompat.getColor(getContext(), R.color.white));


                                currentSetting.setValue(MQ);
                                getDataStore().storeSettingsList(currentSetting.getKey(), MQ);
                                DownloadController.updateBitrate();
                            }
                        });

                        this.settingRowValueLow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Same flow again, with the Low label highlighted and LQ stored.
                                currentSetting = (SettingsListElement) setting;
                                rowHigh.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                rowMedium.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                rowLow.setTextColor(ContextCompat.getColor(getContext(), R.color.blueNew));

                                currentSetting.setValue(LQ);
                                getDataStore().storeSettingsList(currentSetting.getKey(), LQ);
                                DownloadController.updateBitrate();
                            }
                        });

                        break;

                    // switch setting
                    case 0:
                        row = this.inflater.inflate(R.layout.setting_row_switch, this.settingsContainer, false);
                        // The switch is read and stored under the setting's key, the one the
                        // download manager reads.
                        final String shPrefKey = setting.getKey();
                        ((TextView) row.findViewById(R.id.setting_row_title)).setText(setting.getSectionTitle());
                        ((TextView) row.findViewById(R.id.setting_row_description)).setText(setting.getDescription());
                        ((TextView) row.findViewById(R.id.setting_row_title)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        ((TextView) row.findViewById(R.id.setting_row_title)).setTypeface(typeface);

                        ((TextView) row.findViewById(R.id.setting_row_description)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        ((TextView) row.findViewById(R.id.setting_row_description)).setTypeface(typeface);

                        // The saved state is applied before the change listener is attached, so
                        // restoring it doesn't write back to the store; automaticDownload defaults
                        // to on when nothing is saved, and every other key defaults to off.
                        row.findViewById(R.id.setting_row_switch).setVisibility(View.VISIBLE);
                        // set default Auto Download enabled
                        if (shPrefKey.equals("automaticDownload")) {
                            ((SwitchCompat) row.findViewById(R.id.setting_row_switch)).setChecked(getDataStore().retrieveSettingsSwitch(shPrefKey, true));
                        } else {
                            ((SwitchCompat) row.findViewById(R.id.setting_row_switch)).setChecked(getDataStore().retrieveSettingsSwitch(shPrefKey, false));
                        }
                        ((SwitchCompat) row.findViewById(R.id.setting_row_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                ((SettingsSwitchElement) setting).setValue(isChecked);

                                // Each toggle is persisted at once; unlike the quality rows, no
                                // bitrate update follows.
                                getDataStore().storeSettingsSwitch(shPrefKey, isChecked);
                            }
                        });
                        break;
                }
                // Null only for section types other than 0 and 1.
                if (row != null) {
                    this.settingsContainer.addView(row);
                }
            }
        }
    }

    @Override
    public void onResume() {
        Log.v(TAG, "DownloadSettingsFragment - onResume()");
        super.onResume();
        // Rebuilding on every resume keeps the rows in line with whatever the data store currently
        // holds.
        loadData();
    }

    @Override
    public void loadData() {
        Log.v(TAG, "DownloadSettingsFragment - loadData()");
        super.loadData();
        populateSettings();
        // The loading overlay is hidden only after the rows have been rebuilt.
        this.hideFullfragmentLoading();
    }

    /**
     * Repopulates first so that a choice made on the detail list is reflected in the quality row's
     * highlight when sliding back.
     */
    public void showMain() {
        Log.v(TAG, "DownloadSettingsFragment - showMain()");
        populateSettings();
        viewSwitcher.setInAnimation(getActivity(), R.anim.slide_in_left);
        viewSwitcher.setOutAnimation(getActivity(), R.anim.slide_out_right);
        // With two children, showPrevious wraps around, so this call and the one in showDetail
        // both just toggle between list and detail.
        viewSwitcher.showPrevious();
    }

    private void showDetail() {
        Log.v(TAG, "DownloadSettingsFragment - showDetail()");
        this.detailDescription.setText(currentSetting.getDescription());
        // Old buttons are removed and the listener detached before the new buttons are added, so
        // the setChecked call below doesn't fire a store and a bitrate update.
        this.detailRadioGroup.removeAllViews();

        this.detailRadioGroup.setOnCheckedChangeListener(null);

        int index = 0;

        for (final SettingsListElementValue value : currentSetting.getValueList()) {
            View v = this.inflater.inflate(R.layout.setting_radiobutton, detailRadioGroup, false);
            RadioButton rb = v.findViewById(R.id.setting_radiobutton);
            // The tag comes from SettingsFactory by position, so the order of getValueList must
            // match the factory's index order. The id is the same index, and the checked-change
            // lambda uses it to find the button.
            rb.setTag(SettingsFactory.getDownloadQualityValue(index));
            rb.setId(index);
            // The visible label is the value's key, while the pre-check below compares the value's
            // value.
            rb.setText(value.getKey());

            // Only the setting whose title matches the download-quality label property gets a
            // pre-checked button; any other list opens with nothing selected.
            if (currentSetting.getSectionTitle().equalsIgnoreCase(getDataModel().getStringProperty("app.label.settings.DownloadQuality"))) {
                // Read under the fixed "DownloadQualityKey" key. The fallback is the factory value
                // for the integer default taken from the data model.
                String valoreSalvato = ServerDataManager.getInstance().getDataStore().retrieveSettingsList("DownloadQualityKey",
                        SettingsFactory.getDownloadQualityValue(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.settings.DownloadQualityDefValue")));

                if (value.getValue().equals(valoreSalvato))
                    rb.setChecked(true);
            }
            index++;
            this.detailRadioGroup.addView(v);
        }

        this.detailRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The tag, not the label, is what gets stored, and the bitrate update follows just as
            // it does for a tap on the main list.
            RadioButton rb = group.findViewById(group.getCheckedRadioButtonId());
            String tag = (String)rb.getTag();
            currentSetting.setValue(tag);
            getDataStore().storeSettingsList(currentSetting.getKey(), tag);
            DownloadController.updateBitrate();
        });

        viewSwitcher.setInAnimation(getActivity(), R.anim.slide_in_right);
        viewSwitcher.setOutAnimation(getActivity(), R.anim.slide_out_left);
        viewSwitcher.showPrevious();
    }

    public boolean isDetailSettingsVisible() {
        Log.v(TAG, "DownloadSettingsFragment - isDetailSettingsVisible()");
        // Child 1 of the switcher is the detail radio list, and child 0 is the settings list.
        return this.viewSwitcher.getDisplayedChild() == 1;
    }

    /**
     * This screen ignores download events, so this and the other download-manager callbacks below
     * are intentionally empty.
     */
    @Override
    public void onDownloadRemoved(String downloadIdentifier) {
    }

    @Override
    public void onEmptyQueue() {
    }

    @Override
    public void onNumberOfDownloads(Number total) {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES status, String id, HashMap<String, Object> extraFields) {
    }

    @Override
    public void onSizeOfDownloadedContentById(String content, Number kByteSize) {

    }

    @Override
    public void onPathForStr(String content, String path) {

    }

    @Override
    public void onPathForTs(String content, String path) {

    }

    @Override
    public void onPathManifest(String content, String path) {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] contentIdList) {

    }

    @Override
    public void onStoredVideoDataChanged(String content, TVCDownloadManager.DOWNLOAD_STATES status) {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS tvcDownLoadError) {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkConnectionType) {

    }

    private void setListeners() {
        // The back button hands off to the activity's own back handling; the null check covers a
        // fragment that is no longer attached.
        mBackButton.setOnClickListener(view -> {
            Activity act = getActivity();
            if (act != null) {
                act.onBackPressed();
            }
        });
    }

    /**
     * Nothing on this screen reacts to this hook or to onDCStop.
     */
    @Override
    public void onDCResume() {

    }

    @Override
    public void onDCStop() {

    }
}
