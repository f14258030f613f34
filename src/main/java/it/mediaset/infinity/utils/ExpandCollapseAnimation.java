/*
 * Animates a view's layout height between zero and a fixed expanded height read from an integer
 * resource. The constructor records the starting visibility, and that sets the direction: a hidden
 * view is made visible at zero height and grows, while a visible view shrinks. applyTransformation
 * sets the height on each frame and requests layout. At the end it leaves the view at the expanded
 * height or gone.
 */
package it.mediaset.infinity.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinitytv.R;

public class ExpandCollapseAnimation extends Animation {
    private View mAnimatedView;
    private int mExpandedHeight;
    /**
     * This is the lower end of the animation; it stays at zero, so a collapse ends in GONE.
     */
    private int mCollapsedHeight = 0;
    private int mStartVisibility;

    public ExpandCollapseAnimation(View aView, int aDuration) {
        setDuration(aDuration);
        mAnimatedView = aView;

        mExpandedHeight = InfinityApplication.getInstance().getResources().getInteger(R.integer.m_expanded_height);

        InfinityApplication.log.d("height Header :" + mAnimatedView.getLayoutParams().height);

        mStartVisibility = mAnimatedView.getVisibility();
        // Hidden at start: show it with zero height so it can expand
        if (mStartVisibility == View.GONE || mStartVisibility == View.INVISIBLE) {
            mAnimatedView.setVisibility(View.VISIBLE);
            // The expand starts from zero height rather than the view's current layout height.
            mAnimatedView.getLayoutParams().height = 0;
        }

    }

    public static int setHeightForWrapContent(Activity a, View view) {
        return view.getLayoutParams().height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Animation from zero to expanded
        if (interpolatedTime < 1.0f) {
            if (mStartVisibility == View.GONE || mStartVisibility == View.INVISIBLE) {
                // The height is linear in interpolated time: with an expanded height of 300 and
                // collapsed 0, time 0.5 gives 0 + 150 = 150.
                mAnimatedView.getLayoutParams().height = mCollapsedHeight + (int) ((mExpandedHeight - mCollapsedHeight) * interpolatedTime);
            }
            // Animation from expanded to zero

            else {
                mAnimatedView.getLayoutParams().height = mExpandedHeight - (int) ((mExpandedHeight - mCollapsedHeight) * interpolatedTime);
            }
            // Changing the layout params alone does not re-measure the view, so layout is
            // requested on every frame.
            mAnimatedView.requestLayout();
        } else {
            // Final end state, expanded
            if (mStartVisibility == View.GONE || mStartVisibility == View.INVISIBLE) {
                mAnimatedView.getLayoutParams().height = mExpandedHeight;
                mAnimatedView.requestLayout();
            }
            // Final end state, collapsed
            else {
                // Now we set VISIBILITY.Gone getting rid of invisible areas
                if (mCollapsedHeight == 0) {
                    // GONE removes the leftover space. Restoring the expanded height afterwards
                    // leaves the params ready for the view to be shown again at full size.
                    mAnimatedView.getLayoutParams().height = 0;
                    mAnimatedView.setVisibility(View.GONE);
                    mAnimatedView.requestLayout();
                    mAnimatedView.getLayoutParams().height = mExpandedHeight;
                }
                // Collapsed to a non-zero height
                else {
                    mAnimatedView.getLayoutParams().height = mCollapsedHeight;
                    mAnimatedView.setVisibility(View.INVISIBLE);
                    mAnimatedView.requestLayout();
                }
            }
        }
    }

}
