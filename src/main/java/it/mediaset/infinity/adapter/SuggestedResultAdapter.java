/*
 * Shows search suggestions in a list, capped at a maximum count. Each row shows the suggestion
 * text and, in parentheses, its meta value, which is shown or hidden by the item's visible flag.
 * Tapping a row passes that item to the search listener. The list is read straight from the data
 * field rather than from ArrayAdapter's own storage, which is left empty.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SuggestedContent;
import it.mediaset.infinity.data.model.SuggestedData;
import it.mediaset.infinity.fragment.HeaderFragment;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SuggestedResultAdapter extends ArrayAdapter<GenericData> {

    private Context context;
    private ArrayList<GenericData> data;
    private HeaderFragment.SearchInteractionListener searchInteractionListener;
    private int search_max_result = 7;

    public SuggestedResultAdapter(Context context, ArrayList<GenericData> data, int max_search_result, HeaderFragment.SearchInteractionListener searchInteractionListener) {
        // The resource id passed is 0 and no items are given, so getCount, getItem and getView
        // must all be overridden to read from data.
        super(context, 0);
        this.context = context;
        this.data = data;
        this.search_max_result = max_search_result;
        this.searchInteractionListener = searchInteractionListener;
    }

    @Override
    public int getCount() {
        // Caps the rows shown. For example, 12 suggestions with a limit of 7 give 7 rows; 3
        // suggestions give 3.
        return Math.min(data.size(), search_max_result);
    }

    @Override
    public GenericData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.suggested_list_element, parent, false);
        }

        TextView suggestTextView = (TextView) convertView.findViewById(R.id.suggest_value_textview);
        TextView metadataMatchTextView = (TextView) convertView.findViewById(R.id.metadata_match_textview);

        // Every item that is not a SuggestedData is cast to SuggestedContent, so the list must
        // hold only these two types.
        if (data.get(position) instanceof SuggestedData) {
            SuggestedData obj = (SuggestedData) data.get(position);
            suggestTextView.setText(obj.getSuggest());
            metadataMatchTextView.setText("(" + obj.getMetaValue() + ")");

            if (obj.isVisible())
                metadataMatchTextView.setVisibility(View.VISIBLE);
            else
                metadataMatchTextView.setVisibility(View.GONE);

        } else {
            SuggestedContent obj = ((SuggestedContent) data.get(position));
            suggestTextView.setText(obj.getSuggest());
            metadataMatchTextView.setText("(" + obj.getMetaValue() + ")");

            if (obj.isVisible())
                metadataMatchTextView.setVisibility(View.VISIBLE);
            else
                metadataMatchTextView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so a recycled row reports the item at its current
        // position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInteractionListener != null) {
                    searchInteractionListener.handleClick(data.get(position));
                }
            }
        });

        return convertView;
    }

}
