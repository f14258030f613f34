/*
 * Shows a popup whose text and single button come from server properties, as either an info
 * message or a block message, with info winning when both flags are "Y". The same flag checks run
 * again at click time, so the button acts on whichever mode is enabled at that moment. In info
 * mode a click records the popup as enabled in the data model, closes every activity of the task
 * and relaunches the home screen. In block mode it opens the store page for the package named by a
 * server property, picking the store from the market type and falling back to a web link when no
 * app handles the store scheme.
 */
package it.mediaset.infinity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.widget.InfinityTextView;
import it.mediaset.infinity.widget.RalewayTextView;
import it.mediaset.infinitytv.R;

public class BlockInfoPopupFragment extends InfinityFragment {

    public static final String TAG = "BlockInfoPopupFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.block_info_popup_fragment, container, false);

        InfinityTextView blockinfopopupText = view.findViewById(R.id.blockinfopopuptext);
        RalewayTextView updateButton = view.findViewById(R.id.updateButton);

        // If neither flag is "Y", the text and button keep what the layout defines, and a click
        // later does nothing.
        if(ServerDataManager.getInstance().getDataModel().getStringProperty("app.info.popup.enabled").equalsIgnoreCase("Y")){
            blockinfopopupText.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.info.popup.text"));

            updateButton.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.info.popup.button.text"));
        }else if(ServerDataManager.getInstance().getDataModel().getStringProperty("app.block.popup.enabled").equalsIgnoreCase("Y")){
            blockinfopopupText.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.block.popup.text"));

            updateButton.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.block.popup.button.text"));
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ServerDataManager.getInstance().getDataModel().getStringProperty("app.info.popup.enabled").equalsIgnoreCase("Y")){
                    // Marks the info popup as enabled in the shared data model before the task is
                    // finished and the home screen relaunched.
                    ServerDataManager.getInstance().getDataModel().setInfoPopupEnabled(true);

                    if(getActivity() != null)
                        ActivityCompat.finishAffinity(getActivity());

                    // restart the app from the home screen
                    Intent cloneInt = new Intent(InfinityApplication.getInstance(), HomeActivity.class);
                    cloneInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The intent is started from the application context, not an activity, which
                    // Android allows only with FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP finishes any
                    // activities above an existing HomeActivity in its task.
                    cloneInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InfinityApplication.getInstance().startActivity(cloneInt);
                }else if(ServerDataManager.getInstance().getDataModel().getStringProperty("app.block.popup.enabled").equalsIgnoreCase("Y")){
                    // Package id of the app to open in the store, appended unchanged to each store
                    // URI below.
                    String appName = ServerDataManager.getInstance().getDataModel().getStringProperty("app.block.popup.appName");

                    PackageInfo pInfo = null;
                    try {
                        // Reads this app's own package info only to log its package name; any
                        // failure is printed and the store flow goes on.
                        pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        InfinityApplication.log.d(TAG + " pInfo.packageName[" + pInfo.packageName + "]");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // open the store page of the app, falling back to the web page
                    Constants.MARKET_TYPE marketType = Utils.getMarketType();
                    if(marketType.equals(Constants.MARKET_TYPE.PLAY_STORE)) {
                        try {
                            InfinityApplication.log.d(TAG + " appName[" + appName + "]");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                        }
                    }else if(marketType.equals(Constants.MARKET_TYPE.AMAZON)){
                        try {
                            InfinityApplication.log.d(TAG + " appName[" + appName + "]");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appName)));
                        }
                    }else {
                        // Any other market type uses the Play Store URIs.
                        try {
                            InfinityApplication.log.d(TAG + " appName[" + appName + "]");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                        }
                    }

                }
            }
        });
        return view;
    }
}
