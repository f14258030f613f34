/*
 * Shows filter tags as boxes that can be selected, and keeps their state in selectedList, an array
 * parallel to data. A tap toggles a tag and reports the new state to the listener. Index 0 acts as
 * the fallback tag: a tap can only select it, and setBackground selects it again whenever no tag
 * is selected. Painting and that rule both run inside setBackground, on every getView and every
 * click.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.mediaset.infinity.listener.OnFilterListSelectedListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class FilterListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<String> data;
    /**
     * Its length is fixed to the size of data at construction, and updateData does not resize it,
     * so every position used must stay below that size.
     */
    private boolean[] selectedList;
    private OnFilterListSelectedListener listener;
    private int padding;



    public FilterListAdapter(Context context, ArrayList<String> data, OnFilterListSelectedListener lis) {

        this.context = context;
        this.data = data;
        this.listener = lis;
        selectedList = new boolean[data.size()];
        // getDimension returns pixels as a float, and the cast drops the fraction. The same value
        // is applied to all four sides in setBackground.
        padding = (int) context.getResources().getDimension(R.dimen.padding_big);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every tag reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Recycled views are reused. Background, text and click listener are all set again below,
        // so no state from an earlier position stays.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =  inflater.inflate(R.layout.filter_tag_list_item, viewGroup, false);
        }
        final View fView = view;


        setBackground(fView, selectedList[position]);
        ((TextView)fView).setText(data.get(position));

        if (listener != null) {

            // A new listener is attached on every bind and captures this position and view,
            // replacing any listener from an earlier position.
            fView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the first tag can only be selected, the others toggle
                    if (position != 0) {
                        selectedList[position] = !selectedList[position];
                    } else {
                        selectedList[position] = true;
                    }
                    setBackground(fView, selectedList[position]);

                    // The listener gets the adapter, the position, the tag text and the state
                    // after the tap.
                    listener.onFilterTagSelected(FilterListAdapter.this, position, data.get(position), selectedList[position]);
                }
            });

        }
       return view;
    }



    /**
     * Paints the box for one tag and then applies the fallback. If no entry in selectedList is
     * true, index 0 is set and the whole list is redrawn.
     */
    private void setBackground(View view, boolean selected) {
        view.setBackgroundResource((selected ? R.drawable.infinity_filter_box_checked : R.drawable.infinity_filter_box_plain));
        view.setPadding(padding, padding, padding, padding);

        boolean hasSelection = false;
        for (int i = 0; i < selectedList.length; i++) {
            if (selectedList[i]) {
                hasSelection = true;
                break;
            }
        }

        // Example: only tag 2 is selected and the user taps it. It becomes false, the loop finds
        // no selection, tag 0 is set, and the redraw shows it checked. The listener still receives
        // false for position 2.
        if (!hasSelection) {
            selectedList[0] = true;
            // The redraw calls getView and setBackground again for each row, but index 0 is now
            // true, so this branch does not repeat.
            notifyDataSetChanged();
        }




    }

    public boolean isSelected(int position) {
        return selectedList[position];
    }

    /**
     * Does not apply the fallback itself. If every tag ends up false, the redraw's setBackground
     * selects tag 0 again.
     */
    public void setSelected(int position, boolean selected) {
        selectedList[position] = selected;
        notifyDataSetChanged();
    }


    /**
     * Leaves only the first tag selected.
     */
    public void clearAllValueCheck () {
        for (int i = 0; i < selectedList.length; i++) {
            selectedList[i] = false;
        }
        selectedList[0] = true;
        notifyDataSetChanged();
    }

    /**
     * Copies the new values into the existing list object, so the list given to the constructor is
     * cleared and refilled. If that list is null, nothing happens. Selection states are kept by
     * index.
     */
    public void updateData(ArrayList<String> data) {
        if (this.data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }
}
