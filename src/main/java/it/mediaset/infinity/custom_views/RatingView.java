/*
 * Draws a five-star rating by giving each star view a horizontal layout weight. Full stars get
 * weight 1, the star holding the fractional part gets that fraction, and the rest get 0. Each
 * constructor inflates view_rating_view into this layout and collects star1 to star5 in order.
 * setRating can be called repeatedly, because it resets every weight before setting new ones.
 */
package it.mediaset.infinity.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.mediaset.infinitytv.R;

public class RatingView extends LinearLayout {

    private View mRootView;
    private View[] mStars;


    public RatingView(Context context) {
        super(context);
        mRootView = View.inflate(getContext(), R.layout.view_rating_view,this);
        mStars = new View[5];
        mStars[0] = mRootView.findViewById(R.id.star1);
        mStars[1] = mRootView.findViewById(R.id.star2);
        mStars[2] = mRootView.findViewById(R.id.star3);
        mStars[3] = mRootView.findViewById(R.id.star4);
        mStars[4] = mRootView.findViewById(R.id.star5);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootView = View.inflate(getContext(), R.layout.view_rating_view,this);
        mStars = new View[5];
        mStars[0] = mRootView.findViewById(R.id.star1);
        mStars[1] = mRootView.findViewById(R.id.star2);
        mStars[2] = mRootView.findViewById(R.id.star3);
        mStars[3] = mRootView.findViewById(R.id.star4);
        mStars[4] = mRootView.findViewById(R.id.star5);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRootView = View.inflate(getContext(), R.layout.view_rating_view,this);
        mStars = new View[5];
        mStars[0] = mRootView.findViewById(R.id.star1);
        mStars[1] = mRootView.findViewById(R.id.star2);
        mStars[2] = mRootView.findViewById(R.id.star3);
        mStars[3] = mRootView.findViewById(R.id.star4);
        mStars[4] = mRootView.findViewById(R.id.star5);
    }

    /**
     * Out-of-range values are clamped to the range 0 to 5 before any weight is set.
     */
    public void setRating(double rating) {

        if(rating > 5){
            rating = 5.0;
        }

        if(rating < 0){
            rating = 0.0;
        }

        // Every star is reset to zero weight so that stars left from a previous, higher rating do
        // not remain.
        for(int index = 0; index < mStars.length; index ++){
            mStars[index].setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,0f));
        }

        // full stars get weight 1, the last partial star gets the fractional remainder
        for(int index = 0; index < rating; index ++){
            // Example: a rating of 3.4 loops over indexes 0 to 3. Indexes 0 to 2 give 1/3.4, 2/3.4
            // and 3/3.4, all below 1, so each gets weight 1. Index 3 gives 4/3.4 ≥ 1, so it gets
            // weight 3.4 − 3 = 0.4. For a whole rating of 3, index 2 gives exactly 1 and gets
            // weight 3 − 2 = 1. A rating of 0 skips the loop entirely.
            if((index+1)/rating < 1){
                mStars[index].setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1.0f));
            }
            else {
                mStars[index].setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,(float) (rating-index)));
            }
        }
    }
}
