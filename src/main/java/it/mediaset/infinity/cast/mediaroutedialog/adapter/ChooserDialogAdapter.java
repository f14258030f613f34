/*
 * Adapts a list of media routes into cast chooser rows, showing only each route's name in the
 * row's title text view.
 */
package it.mediaset.infinity.cast.mediaroutedialog.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

public class ChooserDialogAdapter extends ArrayAdapter<MediaRouter.RouteInfo> {
    /**
     * Copy taken in the constructor; getCount and getView read this copy, so the row count matches
     * the list as it was passed at creation.
     */
    private final List<MediaRouter.RouteInfo> mRouteInfos = new ArrayList<>();
    private Context mContext;

    public ChooserDialogAdapter(Context context, List<MediaRouter.RouteInfo> routeinfos) {
        super(context, R.layout.cast_chooser_list_item, routeinfos);
        mContext = context;
        mRouteInfos.addAll(routeinfos);
    }


    @Override
    public int getCount() {
        return mRouteInfos.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // The context must be an Activity because new rows are inflated through its layout
            // inflater; a recycled convertView skips inflation and is only rebound.
            view = ((Activity) mContext).getLayoutInflater()
                    .inflate(R.layout.cast_chooser_list_item, parent, false);
        }


        LinearLayout rowLayout = (LinearLayout) view;

        MediaRouter.RouteInfo info = mRouteInfos.get(position);
        String name = info.getName();
        info.getDescription();

        TextView title = rowLayout.findViewById(R.id.title_text_view);
        title.setText(name);


        return view;
    }
}
