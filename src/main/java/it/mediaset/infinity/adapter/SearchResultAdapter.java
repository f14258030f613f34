/*
 * Shows search result titles in a list capped at a maximum row count, forwarding a tapped item to
 * the header's SearchInteractionListener. The ArrayAdapter base is given no items; getCount,
 * getItem and getView read the list passed in directly.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.fragment.HeaderFragment;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SearchResultAdapter extends ArrayAdapter<GenericData> {

	private ArrayList<GenericData> data;

	private Context context;
	/**
	 * The default of 7 is always replaced by the constructor's value.
	 */
	private int search_max_result = 7;
	private HeaderFragment.SearchInteractionListener searchInteractionListener;

	public SearchResultAdapter(Context context, ArrayList<GenericData> data, int search_max_result,  HeaderFragment.SearchInteractionListener searchInteractionListener) {
		super(context, 0);
		this.context = context;
		this.data = data;
		this.search_max_result = search_max_result;
		this.searchInteractionListener = searchInteractionListener;
	}

	@Override
	public int getCount() {
		// Shows at most search_max_result rows: 20 results with a cap of 7 give 7 rows, while 3
		// results give 3.
		return Math.min(data.size(), search_max_result);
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
				// With a null listener, taps do nothing.
				if(searchInteractionListener != null)
					searchInteractionListener.handleClick(data.get(pos));
			}
		});
		return row;
	}

}
