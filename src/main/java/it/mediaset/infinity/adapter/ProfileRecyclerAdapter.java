package it.mediaset.infinity.adapter;

import android.content.Context;

import it.mediaset.infinity.data.model.GenericAccount;

import java.util.ArrayList;

/**
 * The profile screen's account list on tablets: the master and sub account rows of
 * MasterSubAccountRecyclerAdapter, position 0 being the master.
 */
public class ProfileRecyclerAdapter extends MasterSubAccountRecyclerAdapter {

    public interface ProfileRecyclerAdapterItemClick extends MasterSubAccountRecyclerAdapterItemClick {
    }

    public ProfileRecyclerAdapter(Context context, ArrayList<GenericAccount> dataset, ProfileRecyclerAdapterItemClick listener) {
        super(context, dataset, listener);
    }
}
