/*
 * Shows a chooser of cast devices limited to the routes that Cast.routeAllowed accepts, using its
 * own layout and adapter instead of the library list. The two-argument constructor gets the
 * MediaRouter and applies the CastManager route selector; onCreate filters the current routes into
 * the adapter. Picking an item selects that route in MediaRouter, passes it to the listener and
 * dismisses. getDialogWidth sizes the window from the media router dimension resources and the
 * screen orientation.
 */
package it.mediaset.infinity.cast.mediaroutedialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.cast.mediaroutedialog.adapter.ChooserDialogAdapter;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

public class CustomChooserDialog extends MediaRouteChooserDialog {

    private Context mContext;
    private CastDevice mSelectedDevice;
    private CustomDialogFactory.CustomCastingDialogListener mListenerChooser;
    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mRouterCallback;
    private ChooserDialogAdapter mAdapter;

    public CustomChooserDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor sets mMediaRouter and the route selector, and onCreate reads
     * mMediaRouter, so it is the one the fragment uses.
     */
    public CustomChooserDialog(Context context, final CustomDialogFactory.CustomCastingDialogListener listenerChooser) {
        super(context, R.style.CastDialog);
        mContext = context;
        mListenerChooser = listenerChooser;
        mMediaRouter = MediaRouter.getInstance(mContext);
        MediaRouteSelector mediaRouteSelector = CastManager.getInstance(mContext).getMediaRouteSelector();
        setRouteSelector(mediaRouteSelector);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MediaRouter.RouteInfo> filteredRoutes = new ArrayList<>();
        // Takes a snapshot of the routes known when the dialog is created; the list is not
        // refreshed later.
        List<MediaRouter.RouteInfo> routes = mMediaRouter.getRoutes();
        for (MediaRouter.RouteInfo route : routes) {
            if (Cast.routeAllowed(route)) {
                filteredRoutes.add(route);
            }
        }

        //viene mostrato solo il chooser con dispositivi selezionabili
        if (filteredRoutes.isEmpty())
            return;

        setContentView(R.layout.cast_chooser_dialog);
        ListView listview = (ListView) findViewById(R.id.listview_device);

        mAdapter = new ChooserDialogAdapter(mContext, filteredRoutes);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the route from the adapter, so the position refers to the filtered list.
                MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) mAdapter.getItem(position);
                // Selects the route before notifying the listener, then closes the dialog.
                mMediaRouter.selectRoute(route);
                mListenerChooser.onSelectedDevice(route);
                dismiss();
            }
        });

        // Width comes from getDialogWidth and height wraps the list.
        getWindow().setLayout(getDialogWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns a width in pixels, or WRAP_CONTENT when the resource is neither a dimension nor a
     * fraction.
     */
    public static int getDialogWidth(Context context) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // A square screen counts as landscape, since width is not less than height.
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;

        TypedValue value = new TypedValue();
        res.getValue(isPortrait ? R.dimen.mr_dialog_fixed_width_minor :
                R.dimen.mr_dialog_fixed_width_major, value, true /*resolveRefs*/);
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return (int) value.getDimension(metrics);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // Both bases are the screen width, so a fraction always scales it: 0.8 on a 1080 px
            // wide screen gives 864.
            final int dialogWidth = metrics.widthPixels;
            final int parentWidth = metrics.widthPixels;
            return (int) value.getFraction(dialogWidth, parentWidth);
        }

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
