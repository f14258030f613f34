/*
 * Media route controller dialog whose media-control area is replaced by a custom layout instead of
 * the library's default controls.
 */
package it.mediaset.infinity.discretix.secureplayer.mediaroutedialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.mediarouter.app.MediaRouteControllerDialog;

import it.mediaset.infinitytv.R;

public class CustomInCastingMediaRouteControllerDialog extends MediaRouteControllerDialog {

    Context mContext;

    public CustomInCastingMediaRouteControllerDialog(Context context) {
        super(context);

        mContext = context;
    }

    /**
     * Inflates with a null parent, so the layout is not attached here. The library places the
     * returned view into the dialog itself.
     */
    public View onCreateMediaControlView(Bundle savedInstanceState) {

        return getLayoutInflater().inflate(
                R.layout.custom_in_casting_media_router_controller_dialog_fragment, null);
    }
}
