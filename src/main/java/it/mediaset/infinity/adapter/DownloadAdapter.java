/*
 * Shows downloaded videos in a RecyclerView, with one DownloadItemView per DownloadVideoItem. Each
 * row's content comes from a container that Utils.getStoredContainer looks up by the item's
 * content id, turned into a string. getDataArray and the binding step use that same lookup.
 * setDataArray only replaces the list reference and does not call notifyDataSetChanged, so the
 * caller decides when rows refresh.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.custom_views.DownloadItemView;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.download.DownloadVideoItem;
import it.mediaset.infinity.listener.OnDownloadItemClickListener;
import it.mediaset.infinity.utils.Utils;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder>{


    private Context context;

    private ArrayList<DownloadVideoItem> data;

    private OnDownloadItemClickListener listener;


    public DownloadAdapter(Context context, ArrayList<DownloadVideoItem> data, OnDownloadItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public void setDataArray(ArrayList<DownloadVideoItem> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is built in code from the adapter's context, and the parent is not used.
        // onBindViewHolder depends on every holder wrapping a DownloadItemView.
        DownloadItemView view = new DownloadItemView(context);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder always builds a DownloadItemView.
        DownloadItemView downloadItemView = (DownloadItemView)holder.itemView;
        downloadItemView.setListener(listener);
        VideoContainer videoContainer = null;
        // setOggetto runs only when a stored container exists and has video data; otherwise this
        // position binds the listener and hides the row.
        if (((videoContainer = Utils.getStoredContainer(data.get(position).getContentId() + "")) != null) && videoContainer.getVideoData() != null) {
            downloadItemView.setVisibility(View.VISIBLE);
            downloadItemView.setOggetto(videoContainer);
        } else {
            downloadItemView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return data != null ? data.size() : 0;
    }

    public ArrayList<GenericData> getDataArray() {
        ArrayList<GenericData> dataList = new ArrayList<>();
        // Null items and items with no stored container are skipped, so the result can be shorter
        // than data and its indexes need not match adapter positions. A container whose video data
        // is null still adds a null entry.
        for (DownloadVideoItem item : data) {

            if (item != null) {
                VideoContainer videoContainer = Utils.getStoredContainer(item.getContentId() + "");
                if (videoContainer != null) {
                    dataList.add(videoContainer.getVideoData());
                }
            }
        }
        return dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's content id, the same key used for the stored-container lookup. Unlike
        // getItemCount, this indexes data without a null check.
        return data.get(position).getContentId();
    }

}
