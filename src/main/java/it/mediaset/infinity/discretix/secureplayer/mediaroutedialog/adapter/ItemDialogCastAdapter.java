/*
 * Array adapter that renders each media route as a list row showing the route's name and
 * description. It reads rows from the same list instance the caller passed in, which is also the
 * list CustomCastingChooserDialog indexes on click.
 */
package it.mediaset.infinity.discretix.secureplayer.mediaroutedialog.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class ItemDialogCastAdapter extends ArrayAdapter<MediaRouter.RouteInfo> {

    private final ArrayList<MediaRouter.RouteInfo> mRouteInfos;
    private Context mContext;

    public ItemDialogCastAdapter(Context context, ArrayList<MediaRouter.RouteInfo> routeInfo) {
        // Passes resource id 0 because getView inflates its own row layout instead of relying on
        // ArrayAdapter's default text view.
        super(context, 0, routeInfo);

        mContext = context;
        mRouteInfos = routeInfo;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the held list, so it matches the indices the click
        // handler uses.
        return mRouteInfos.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused as is, and a new row is inflated only when none is
        // supplied.
        if (view == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // attachToRoot is false because the ListView adds the returned row itself.
            view = inflater.inflate(R.layout.chromecast_chooser_list_item, parent, false);
        }

        LinearLayout layout = (LinearLayout) view;
        MediaRouter.RouteInfo routeInfo = mRouteInfos.get(position);

        String mainLabel = routeInfo.getName();
        String description = routeInfo.getDescription();

        TextView titleTextView = (TextView) layout.findViewById(R.id.title_text_view);
        titleTextView.setText(mainLabel);

        TextView descriptionTextView = (TextView) layout.findViewById(R.id.description_text_view);
        descriptionTextView.setText(description);

        return view;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers must identify rows by position.
        return 0;
    }
}
