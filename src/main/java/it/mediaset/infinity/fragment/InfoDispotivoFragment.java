/*
 * Shows a device-information screen. newInstance captures device name, model, id, Android version
 * and app version from AppInfo, plus the account name and service code when user data is given.
 * onCreateView writes those values and their labels in the Raleway light font, and shows the
 * account rows only for a logged-in user. The back button delegates to the activity's back
 * handling. A hidden fifth tap on the title copies the device id from RTILabSDK to the clipboard.
 */
package it.mediaset.infinity.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinity.objects.AppInfo;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinitytv.R;
import it.mediaset.lab.sdk.RTILabSDK;

public class InfoDispotivoFragment extends InfinityFragment {

    public static final String TAG = "InfodispositivoFragment";

    private static final String FRAGMENT_NAME_LABEL = "Info dispositivo";

    private View mBackButton;
    private TextView mTitle;

    private String mDeviceName;

    private String mDeviceModel;

    private String mDeviceId;

    private String mDeviceAndroidVersion;

    private String mDeviceAppVersion;

    private String mUserAccountName;

    private String mServiceCode;

    private View.OnClickListener mOnClickListener;
    private boolean isLoggedInUser;

    /**
     * Counts taps on the title; it is reset whenever the view is recreated.
     */
    private int mCounter;

    /**
     * Values are copied into fields once, at creation, rather than read again when the view is
     * built.
     */
    public static InfoDispotivoFragment newInstance(View.OnClickListener mOnClickListener, UserData userData) {
        InfoDispotivoFragment fragment = new InfoDispotivoFragment();
        fragment.mOnClickListener = mOnClickListener;
        fragment.mDeviceName = AppInfo.getDeviceName();
        fragment.mDeviceModel = AppInfo.getDeviceModel();
        fragment.mDeviceId = AppInfo.getDeviceId();
        fragment.mDeviceAndroidVersion = AppInfo.getDeviceAndroidVersion();
        fragment.mDeviceAppVersion = AppInfo.getDeviceAppVersion();

        // A null userData leaves isLoggedInUser false and the account and service strings null,
        // and their rows are hidden later.
        if (userData != null) {
            fragment.isLoggedInUser = true;
            fragment.mUserAccountName = userData.getAccountUsername();
            fragment.mServiceCode = userData.getProfileData().getUserServiceCode();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_dispotivo, container, false);
        mBackButton = view.findViewById(R.id.back_button);
        final Typeface typefaceRaleway = TypefaceCache.create(getActivity(),"fonts/raleway-light.ttf");
        mTitle = view.findViewById(R.id.overlay_header_title);
        mTitle.setText(FRAGMENT_NAME_LABEL);
        mTitle.setTypeface(typefaceRaleway);

        ((TextView) view.findViewById(R.id.info_dispotivo_device_name)).setText(mDeviceName);
        ((TextView) view.findViewById(R.id.info_dispotivo_device_model)).setText(mDeviceModel);
        ((TextView) view.findViewById(R.id.info_dispotivo_device_id)).setText(mDeviceId);
        ((TextView) view.findViewById(R.id.info_dispotivo_android_version)).setText(mDeviceAndroidVersion);
        ((TextView) view.findViewById(R.id.info_dispotivo_app_version)).setText(mDeviceAppVersion);
        ((TextView) view.findViewById(R.id.info_dispotivo_account_name)).setText(mUserAccountName);
        ((TextView) view.findViewById(R.id.info_dispotivo_service_code)).setText(mServiceCode);

        ((TextView) view.findViewById(R.id.info_dispotivo_device_name)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_device_model)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_device_id)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_android_version)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_app_version)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_account_name)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_service_code)).setTypeface(typefaceRaleway);

        ((TextView) view.findViewById(R.id.info_dispotivo_device_name_f)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_device_model_f)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_device_id_f)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_android_version_f)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_app_version_f)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_account_name_f)).setTypeface(typefaceRaleway);
        ((TextView) view.findViewById(R.id.info_dispotivo_service_code_f)).setTypeface(typefaceRaleway);

        // GONE removes the account and service code rows from the layout entirely instead of
        // leaving blank space.
        if (isLoggedInUser) {
            view.findViewById(R.id.info_dispotivo_account_name_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.info_dispotivo_service_code_container).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.info_dispotivo_account_name_container).setVisibility(View.GONE);
            view.findViewById(R.id.info_dispotivo_service_code_container).setVisibility(View.GONE);
        }
        mCounter = 0;
        setListeners();

        return view;
    }

    private void setListeners() {
        mBackButton.setOnClickListener((v) -> {
            Activity activity = getActivity();
            // getActivity is null once the fragment is detached, and the tap is then ignored.
            if (activity != null) activity.onBackPressed();
        });
        // Fifth tap on the title copies the device id to the clipboard
        mTitle.setOnClickListener((v) -> {
            mCounter++;
            // The counter keeps growing past 5, so only the fifth tap copies; later taps do
            // nothing until onCreateView resets it.
            if (mCounter == 5) {
                Activity activity = getActivity();
                ClipboardManager clipboard =
                        (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // blockingGet waits for the SDK to deliver the id; the copied text is "uuid",
                    // a newline, then the id, under the clip label "DeviceID".
                    String deviceId = "uuid\n" + RTILabSDK.getDeviceId(activity).blockingGet();
                    ClipData clip = ClipData.newPlainText("DeviceID", deviceId);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }
}
