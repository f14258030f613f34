package it.mediaset.infinity.cast.mediaroutedialog;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

/**
 * The controller dialog of CustomDialogFactory2: the app's cast dialog (device name and
 * "disconnect"), for screens that follow the disconnection through the route callbacks and need
 * no listener.
 */
public class CustomControllerDialogFragment2 extends MediaRouteControllerDialogFragment {

    public CustomControllerDialogFragment2() {
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new CustomControllerDialog(context, null);
    }
}
