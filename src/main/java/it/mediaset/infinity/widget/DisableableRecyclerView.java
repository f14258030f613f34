/*
 * RecyclerView whose vertical scrolling is switched on and off through its layout manager, which
 * must be a CustomLinearLayoutManager. A local flag records the last switch.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.manager.CustomLinearLayoutManager;

public class DisableableRecyclerView extends RecyclerView {
    private boolean canScrollVertically = false;

    public DisableableRecyclerView(Context context) {
        super(context);
    }

    public DisableableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void disableVerticalScrolling(){
        // With no layout manager set, nothing changes, including the flag.
        if(getLayoutManager() != null){
            canScrollVertically = false;
            ((CustomLinearLayoutManager) getLayoutManager()).disableVerticalScrolling();
        }
    }

    public void enableVerticalScrolling(){
        if(getLayoutManager() != null){
            canScrollVertically = true;
            ((CustomLinearLayoutManager) getLayoutManager()).enableVerticalScrollilng();
        }

    }

    /**
     * Asks the layout manager, unlike canScrollVertically(), which returns the local flag. It
     * needs a layout manager to be set.
     */
    public boolean verticalScrollingIsEnabled(){
        return ((CustomLinearLayoutManager) getLayoutManager()).canScrollVertically();
    }

    public boolean canScrollVertically() {
        return canScrollVertically;
    }
}
