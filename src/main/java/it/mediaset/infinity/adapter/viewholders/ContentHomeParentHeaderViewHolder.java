/*
 * Holds the header view of a home content list; bindData does nothing, so the header layout shows
 * unchanged.
 */
package it.mediaset.infinity.adapter.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentHomeParentHeaderViewHolder extends RecyclerView.ViewHolder {

    View mView;

    public ContentHomeParentHeaderViewHolder(View view) {
        super(view);
        mView = view;
    }

    public void bindData() {

    }
}
