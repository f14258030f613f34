/*
 * Feeds a tag cloud where each tag is a text view whose font size comes from server properties
 * chosen by the tag's dimension. The constructor marks every tag MEDIUM and sorts the caller's
 * list in place by tag name, then keeps a reference to that same list. Every item must be a
 * TagData, because each access casts it.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TagArrayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GenericData> data;

    public TagArrayAdapter(Context context, ArrayList<GenericData> data) {
        this.context = context;
        // The three loops split the indices into thirds using integer division. For example, with
        // 10 tags they cover 0–2, 3–5 and 6–9, so every index is visited and each one is set to
        // MEDIUM.
        for (int index = 0; index  < data.size()/3; index++) {
            ((TagData) data.get(index)).setDimension(TagData.TAG_DIMENSION.MEDIUM);
        }
        for (int index = data.size()/3; index < data.size()/3*2; index++) {
            ((TagData) data.get(index)).setDimension(TagData.TAG_DIMENSION.MEDIUM);
        }
        for (int index = data.size()/3*2; index < data.size(); index++) {
            ((TagData) data.get(index)).setDimension(TagData.TAG_DIMENSION.MEDIUM);
        }
        // Sorts the list that was passed in, so the caller also sees the new order.
        Collections.sort(data,alphabeticTagComparator);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tag_array_element, parent, false);
        }
        // The inflated layout's root must be a TextView, because the view itself is cast.
        TextView tagTextView = (TextView) view;
        tagTextView.setText(((TagData) data.get(position)).getTagName());
        // font.2 is the default size, used for MEDIUM and any other dimension not listed. BIG uses
        // font.1 and SMALL uses font.3.
        int size = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.tagcloud.font.2");
        switch (((TagData) data.get(position)).getDimension()) {
            case BIG:
                size = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.tagcloud.font.1");
                break;
            case SMALL:
                size = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.tagcloud.font.3");
                break;
            default:
                break;
        }
        tagTextView.setTextSize(size);
        return view;
    }

    /**
     * Compares tag names with String.compareTo, which is case-sensitive, so uppercase names sort
     * before lowercase ones; a null tag name throws.
     */
    public static Comparator<GenericData> alphabeticTagComparator = new Comparator<GenericData>() {
        @Override
        public int compare(GenericData gd1, GenericData gd2) {
            return ((TagData) gd1).getTagName().compareTo(((TagData) gd2).getTagName());
        }
    };

}
