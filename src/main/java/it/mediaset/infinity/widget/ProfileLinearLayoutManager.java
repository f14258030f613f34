package it.mediaset.infinity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager that sizes the RecyclerView to its content by measuring every item, not only
 * visible ones.
 */
public class ProfileLinearLayoutManager extends LinearLayoutManager {

    //measure tool
    private int[] mMeasuredDimension = new int[2];


    public ProfileLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Sizes add up along the orientation and the cross size comes from item 0. For example,
     * vertical items 40, 50 and 60 px high give a height of 150 and item 0's width. An EXACTLY
     * spec keeps the size it was given.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        //enumerate all items
        for (int i = 0; i < getItemCount(); i++) {
            //get width and height
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            if (getOrientation() == RecyclerView.HORIZONTAL) {

                //width when extend horizontally (not change)
                width = width + mMeasuredDimension[0];
                if (i == 0) {

                    //height taken from the first item
                    height = mMeasuredDimension[1];
                }

            } else {

                //height when extend vertically
                height = height + mMeasuredDimension[1];
                if (i == 0) {

                    //width taken from the first item
                    width = mMeasuredDimension[0];
                }
            }

        }

        //if measure mode is exact, use original set value
        //or else set measured value
        width = (widthMode == View.MeasureSpec.EXACTLY) ? widthSize : width;
        height = (heightMode == View.MeasureSpec.EXACTLY) ? heightSize : height;
        setMeasuredDimension(width, height);
    }

    /**
     * Measure a child view and leave the result view the the given array.
     * The result will be the follow:
     * 1. The given resutlSize is not null
     * 2. result[0] The width of the special childView
     * 3. result[1] the height of the childView
     *
     * @param recycler   recycler
     * @param index      the index as enumerating all childs
     * @param widthSpec  widthSpec
     * @param heightSpec heightSpec
     * @param result     the target to store result
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int index, int widthSpec, int heightSpec, int[] result) {
        // With no recycler or an empty scrap list, result is left unchanged, so the caller reuses
        // the values already in the array.
        if (recycler == null || recycler.getScrapList().size() <= 0) {
            return;
        }
        // The view is recycled after measuring so layout can reuse it.
        View view = recycler.getViewForPosition(index);
        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height);
            view.measure(childWidthSpec, childHeightSpec);
            // Margins are included so the result is the full space the item takes.
            result[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            result[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
            recycler.recycleView(view);
        }
    }

    /**
     * Returning false means no pre-layout pass runs for predictive item animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
