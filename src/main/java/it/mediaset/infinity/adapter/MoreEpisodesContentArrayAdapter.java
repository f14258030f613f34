package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

/**
 * Shows episodes as horizontal images with titles, using the context, data and listener inherited
 * from PlayerContentArrayAdapter. Each row reloads its image and title only when the recycled view
 * was last bound to a different content id. The view's tag holds the item last shown, and each tap
 * reports the whole list and the tapped item.
 */
public class MoreEpisodesContentArrayAdapter extends PlayerContentArrayAdapter {

    public MoreEpisodesContentArrayAdapter(Context context, int textViewResourceId, ArrayList<GenericData> data, OnGridItemClickedListener listener) {
        // The textViewResourceId argument is ignored and 0 is always passed up.
        super(context, 0, data, listener);
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =  inflater.inflate(R.layout.content_array_element_horizontal_with_title, viewGroup, false);
        }

        /*non vengono fatte troppe volte le stesse chiamate, qualora il contenuto fosse stesso*/
        if ((view.getTag() == null) || ((GenericData)view.getTag()).getContentId()!= this.data.get(position).getContentId()) {

            // Reached only when the view has no tag or a different content id. For example, a view
            // tagged with content 42 and rebound to a position holding content 42 skips both the
            // image request and setText.
            ImageView imageview = ((ImageView) view.findViewById(R.id.content_array_element_imageview));
            ServerDataManager.getInstance().getImage(imageview, data.get(position).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER);

            ((TextView) view.findViewById(R.id.content_array_element_textview)).setText(data.get(position).getContentTitle());
        }

        // Stores the current item after the check, so the next getView on this view can compare
        // against it.
        view.setTag(this.data.get(position));

        if (this.listener != null) {
            // Replaced on every call so the captured position matches the current row. The
            // callback receives the full list and the item at that position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGridItemClicked(data, data.get(position));
                }
            });
        }



        return view;
    }

}
