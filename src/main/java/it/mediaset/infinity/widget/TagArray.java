/*
 * Vertical layout that places the items of a TagArrayAdapter in rows inflated from tag_array_row.
 * It starts a new row when the next tag would not fit the given container width. setAdapter clears
 * and rebuilds every row. Tag clicks go to the listener set with setOnTagArrayInteractionListener,
 * which is read at click time, so it can be set before or after the adapter.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.TagArrayAdapter;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.listener.OnTagArrayInteractionListener;
import it.mediaset.infinitytv.R;

public class TagArray extends LinearLayout {

    private TagArrayAdapter adapter;
    private OnTagArrayInteractionListener listener;

    public TagArray(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TagArray(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagArray(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TagArrayAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rows fill greedily up to containerWidth: with a width of 300 and tags 120, 120 and 80 wide,
     * the first two share a row (240), while the third would make 320 and starts a second row.
     */
    public void setAdapter(TagArrayAdapter adapter, int containerWidth) {
        this.adapter = adapter;
        removeAllViews();
        if (this.adapter != null) {
            // i advances only when a tag is placed, so this loop keeps making rows until every
            // item is in one.
            for (int i = 0; i < adapter.getCount(); ) {
                ViewGroup row = (ViewGroup) ((LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.tag_array_row, this, false);
                int w = 0;
                boolean rowIsFull = false;
                while(!rowIsFull && i < adapter.getCount()) {
                    // Copied to a final local so each click listener reports the item at its own
                    // position.
                    final int index = i;
                    final View v = adapter.getView(i, null, row);
                    v.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if(listener != null) {
                                listener.onTagSelected((TagData) adapter.getItem(index));
                            }
                        }
                    });
                    // Both specs are UNSPECIFIED, so the tag reports its natural size, and the row
                    // sizes passed here do not limit it.
                    v.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.UNSPECIFIED));
                    InfinityApplication.log.d("v.getMeasuredWidth() " + i + " " + v.getMeasuredWidth());
                    // an empty row always takes the tag, so a tag wider than the container cannot loop forever
                    if(w + v.getMeasuredWidth() < containerWidth || row.getChildCount() == 0) {
                        w += v.getMeasuredWidth();
                        row.addView(v);
                        ++i;
                    } else {
                        // The tag that did not fit is discarded; since i was not advanced, getView
                        // builds it again at the start of the next row.
                        rowIsFull = true;
                    }
                }
                addView(row);
            }

        }
    }

    public void setOnTagArrayInteractionListener(OnTagArrayInteractionListener l) {
        listener = l;
    }
}
