/*
 * Holds the footer view of a home content list; bindData does nothing, so the footer layout shows
 * unchanged.
 */
package it.mediaset.infinity.adapter.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentHomeParentFooterViewHolder extends RecyclerView.ViewHolder {

    View mView;

    public ContentHomeParentFooterViewHolder(View view) {
        super(view);
        mView = view;
    }

    public void bindData() {

    }
}
