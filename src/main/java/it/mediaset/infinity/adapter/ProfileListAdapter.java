/*
 * Presents MasterSubAccountRecyclerAdapter rows inside a plain ListView by driving its holder
 * methods from getView. When the ListView has no view to recycle, the recycler adapter creates a
 * holder, and the holder is stored in the new view's tag. When a view is recycled, its holder is
 * read back from that tag, and every row is bound by position. The same list reference is handed
 * to both adapters, so they read the same rows.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.mediaset.infinity.data.model.GenericAccount;

import java.util.ArrayList;

/**
 * The profile screen's account list on phones (a ListView): each row is made and bound by
 * MasterSubAccountRecyclerAdapter, position 0 being the master.
 */
public class ProfileListAdapter extends BaseAdapter {

    public interface ProfileListAdapterItemClick extends MasterSubAccountRecyclerAdapter.MasterSubAccountRecyclerAdapterItemClick {
    }

    private ArrayList<GenericAccount> mData;
    private MasterSubAccountRecyclerAdapter mRows;

    public ProfileListAdapter(Context context, ArrayList<GenericAccount> dataset, ProfileListAdapterItemClick listener) {
        mData = dataset;
        mRows = new MasterSubAccountRecyclerAdapter(context, dataset, listener);
    }

    @Override
    public int getCount() {
        // A null list gives an empty ListView, so getItem is never reached with it.
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MasterSubAccountRecyclerAdapter.ViewHolder holder;
        if (convertView == null) {
            // View type 0 is always passed, since this adapter reports a single row type.
            holder = mRows.onCreateViewHolder(parent, 0);
            // The tag lets a recycled convertView hand back its holder. The cast in the else
            // branch holds only because every view here is made in this branch.
            holder.itemView.setTag(holder);
        } else {
            holder = (MasterSubAccountRecyclerAdapter.ViewHolder) convertView.getTag();
        }
        mRows.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
