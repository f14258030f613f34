/*
 * Shows a dialog without a title bar that lists the routes passed in by the caller, one row per
 * route, using ItemDialogCastAdapter. Tapping a row does not select the route here. It only hands
 * that route to the listener given at construction, so the listener decides what happens next. The
 * dialog and its adapter hold the same list instance, so a row's position is also its index into
 * that list.
 */
package it.mediaset.infinity.discretix.secureplayer.mediaroutedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.discretix.secureplayer.mediaroutedialog.adapter.ItemDialogCastAdapter;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class CustomCastingChooserDialog extends Dialog {

    private ItemDialogCastAdapter mAdapter;
    /**
     * Starts as an empty list. The three-argument constructor replaces it with the caller's list,
     * which onCreate gives to the adapter and the click handler reads by index.
     */
    private ArrayList<MediaRouter.RouteInfo> mRouteInfos = new ArrayList<>();
    private CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListenerChooser;
    private Context mContext;
    private MediaRouter.Callback mMediaRouterCallback;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter mMediaRouter;
    private CastDevice mSelectedDevice;

    private VideoCastManager mCastManager;

    public CustomCastingChooserDialog(Context context) {
        super(context);
    }

    public CustomCastingChooserDialog(Context context, CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener listenerChooser, ArrayList<MediaRouter.RouteInfo> routeInfos) {
        super(context);

        mContext = context;

        mRouteInfos = routeInfos;

        mCastManager = InfinityApplication.getInstance().getCastManager(context);
        mListenerChooser = listenerChooser;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_casting_chooser_dialog);

        ListView listView = (ListView) findViewById(R.id.listview_device);

        // Uses mContext, which only the three-argument constructor sets. ItemDialogCastAdapter
        // casts it to Activity when inflating rows.
        mAdapter = new ItemDialogCastAdapter(mContext, mRouteInfos);

        listView.setAdapter(mAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter shows the list in its own order and gives every row id 0. Because of
                // that, the position i, not the id, picks the route.
                MediaRouter.RouteInfo info = mRouteInfos.get(i);
                mListenerChooser.onSelectedDevice(info);
            }
        });

    }
}
