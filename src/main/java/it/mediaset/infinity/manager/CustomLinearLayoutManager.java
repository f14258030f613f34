/*
 * LinearLayoutManager with a runtime switch for vertical scrolling, on by default and toggled by
 * disableVerticalScrolling and enableVerticalScrollilng.
 */
package it.mediaset.infinity.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollingVertically = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // The flag is ANDed with the parent's answer, so re-enabling it never makes a horizontal
        // layout scroll vertically.
        return isScrollingVertically && super.canScrollVertically();
    }

    public void disableVerticalScrolling() {
        isScrollingVertically = false;
    }

    public void enableVerticalScrollilng() {
        isScrollingVertically = true;
    }

    /**
     * Returning false makes RecyclerView skip the predictive pre-layout pass for item animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
