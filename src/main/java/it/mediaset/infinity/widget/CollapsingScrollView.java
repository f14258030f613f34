/*
 * Scroll view whose top part, mCollapsingPartHeight tall, collapses and expands in step with a
 * nested DisableableRecyclerView. collapse() scrolls past that part and turns list scrolling on;
 * expand() scrolls back to 0 and turns it off. onTouch, which also receives the list's touches
 * while collapsed, decides which of the two to call. setNestedScrollingView must be called before
 * either command, since both use the list.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CollapsingScrollView extends ScrollView implements View.OnTouchListener {

    private boolean isCollapsed = false;
    private int mCollapsingPartHeight = 0;
    private DisableableRecyclerView mNestedScrollingView;
    /**
     * Cleared by each command and set back by mTouchEventsActivationTask 350 ms later, so touches
     * are ignored while the smooth scroll runs.
     */
    private boolean acceptsTouchEvents = true;
    private Handler mTouchEventsHandler = new Handler();

    private Runnable mTouchEventsActivationTask = () -> acceptsTouchEvents = true;

    public CollapsingScrollView(Context context) {
        super(context);
    }

    public CollapsingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // don't let the scroll view intercept touch events while collapsed
        if (mNestedScrollingView != null)
            if (Build.VERSION.SDK_INT <= 19 && isCollapsed) {
                // pre-KitKat: expand on a downward drag at the top of the list, otherwise don't intercept
                if (mNestedScrollingView.computeVerticalScrollOffset() <= 0
                        && event.getHistorySize() > 1)
                {
                    // Compares the last two historical Y positions of the first pointer. A larger
                    // latest Y means the finger is moving down, and with the list at its top this
                    // expands the header.
                    float dy;
                    dy = event.getHistoricalY(0,
                            event.getHistorySize() - 2);
                    if(event.getHistoricalY(0, event.getHistorySize()-1) > dy) {
                        expand();
                        return super.onInterceptTouchEvent(event);
                    }
                }
                // Returning false leaves the gesture to the list while it is collapsed.
                return false;
                // the following is the best we can do on KitKat
            } else if (isCollapsed && !mNestedScrollingView.canScrollVertically()) {
                // Reached when collapsed but the list's scrolling flag is off. Scrolling is turned
                // back on and this view is re-registered as the list's touch listener, while the
                // gesture itself goes to the list.
                mNestedScrollingView.enableVerticalScrolling();
                mNestedScrollingView.setOnTouchListener(null);
                mNestedScrollingView.setOnTouchListener(this);
                return false;
            }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Commands
     */

    public void collapse() {
        acceptsTouchEvents = false;
        smoothScrollTo(0, mCollapsingPartHeight);
        isCollapsed = true;
        mNestedScrollingView.enableVerticalScrolling();
        mNestedScrollingView.setOnTouchListener(this);
        mTouchEventsHandler.postDelayed(mTouchEventsActivationTask, 350);
    }

    public void expand() {
        acceptsTouchEvents = false;
        smoothScrollTo(0, 0);
        isCollapsed = false;
        mNestedScrollingView.disableVerticalScrolling();
        mNestedScrollingView.setOnTouchListener(null);
        mTouchEventsHandler.postDelayed(mTouchEventsActivationTask, 350);
    }

    /**
     * Setters
     */

    public void setCollapsingPartHeight(int height) {
        mCollapsingPartHeight = height;
    }

    public void setNestedScrollingView(DisableableRecyclerView view) {
        this.mNestedScrollingView = view;
        this.mNestedScrollingView.disableVerticalScrolling();
        this.setOnTouchListener(this);
    }

    /**
     * onTouch method, dispatched by mNestedScrollingView
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(acceptsTouchEvents){
            if ((event.getAction() == MotionEvent.ACTION_MOVE)
                    && mCollapsingPartHeight > 0) {
                // Hysteresis between 60% and 40% of the height: with a height of 500, it collapses
                // once scrollY exceeds 300 and expands at 200 or less, and in between neither
                // fires. Returning false lets touch handling continue normally.
                if (!isCollapsed
                        && getScrollY() > mCollapsingPartHeight * 0.6) {
                    collapse();
                    return false;
                }
                if (isCollapsed
                        && getScrollY() <= mCollapsingPartHeight * 0.4)
                    expand();
            }
        }

        return false;
    }
}
