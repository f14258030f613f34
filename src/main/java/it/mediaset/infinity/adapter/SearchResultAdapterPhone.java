/*
 * Lists search result titles for phones and loads further pages as the user reaches the end.
 * Binding the last row starts a background request for the next page of search results through
 * ServerDataManager. stopPaging blocks repeated requests, and nothing in this class clears it, so
 * it stays set after one request unless callers reset the public field. Taps forward the item to
 * the fragment's SearchInteractionListener.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.fragment.SearchResultFragment;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SearchResultAdapterPhone extends ArrayAdapter<GenericData> {
    public boolean stopPaging = false;
    private ArrayList<GenericData> data;
    private SearchResultFragment.SearchInteractionListener searchInteractionListener;
    private View pendingView;
    private Context context;

    public SearchResultAdapterPhone(Context context, ArrayList<GenericData> data, SearchResultFragment.SearchInteractionListener searchInteractionListener) {
        super(context, 0);
        this.context = context;
        this.data = data;
        this.searchInteractionListener = searchInteractionListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    @Override
    public GenericData getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int pos, View row, ViewGroup parent) {
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.search_list_element, parent, false);
        }
        ((TextView) row).setText(data.get(pos).getContentTitle());
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchInteractionListener != null)
                    searchInteractionListener.handleClick(data.get(pos));
            }
        });

        // Fires only on the last row, when not blocked, and while fewer rows are held than the
        // data model's total: 20 rows of 45 fetches more, 45 of 45 does not. stopPaging is set
        // first, so later binds of that row skip the request.
        if (pos == (getCount() - 1) && !stopPaging && getCount() < ServerDataManager.getInstance().getDataModel().getSearchTotalResult()) {
            stopPaging = true;
            InfinityApplication.log.d("addMoreData");
            addMoreData();
        }
        return row;
    }

    private void addMoreData() {
        AsyncTask<String, Void, Void> atask = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                // Adds one to the shared search params' offset and issues the paging request off
                // the main thread; the result is not handled here.
                SearchContentsParams method = ServerDataManager.getInstance().getDataModel().getSearchFilterParams();
                method.setOffset(method.getOffset() + 1);
                ServerDataManager.getInstance().requestSearchContentsPaging(method);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        };
        atask.execute("");
    }
}
