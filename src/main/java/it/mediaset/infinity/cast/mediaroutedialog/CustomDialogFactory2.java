/*
 * Supplies CustomControllerDialogFragment2 for the controller and the library's default chooser,
 * with no listener involved.
 */
package it.mediaset.infinity.cast.mediaroutedialog;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

public class CustomDialogFactory2 extends MediaRouteDialogFactory {

    public CustomDialogFactory2() {

    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new CustomControllerDialogFragment2();
    }

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        // Keeps the stock chooser fragment.
        return super.onCreateChooserDialogFragment();
    }

}
