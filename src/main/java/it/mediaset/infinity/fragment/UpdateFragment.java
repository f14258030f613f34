/*
 * Inflates the update layout and replaces its text with the server property when that property is
 * non-empty. The button works out which store the app came from through Utils.getMarketType. It
 * first tries that store's own app scheme and falls back to the store's web address when no
 * installed app can open it.
 */
package it.mediaset.infinity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

/**
 * The forced-update screen of UpdateActivity: the update text from the properties and a button
 * that opens this app's page in the store of the device (the web page when no store app is there).
 */
public class UpdateFragment extends InfinityFragment {

    public static final String TAG = "UpdateFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_fragment, container, false);

        TextView updateText = view.findViewById(R.id.update_fragment_text);
        // When the property is missing or empty, the text from the layout stays on screen.
        String text = ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.android.update.text");
        if (text != null && !text.isEmpty()) {
            updateText.setText(text);
        }

        view.findViewById(R.id.update_fragment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the app's own package name, so the store link always points at whichever
                // build is installed.
                String appName = getActivity().getPackageName();
                // Amazon installs go to the Amazon store. Every other market type, Samsung
                // included, goes to the Play Store links.
                if (Utils.getMarketType().equals(Constants.MARKET_TYPE.AMAZON)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appName)));
                    }
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (ActivityNotFoundException anfe) {
                        // The same fallback for devices where no app handles the market scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    }
                }
            }
        });
        return view;
    }
}
