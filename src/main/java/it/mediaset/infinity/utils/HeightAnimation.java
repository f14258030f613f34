/*
 * Animates a view's height by rewriting its layout params on each frame and requesting a new
 * layout, moving linearly from a start height to an end height over a set duration.
 */
package it.mediaset.infinity.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation { 

	private View mAnimatedView; 
	private int mEndHeight;
	private int mStartHeight;

	public HeightAnimation(View view, int duration, int fromHeight, int toHeight) { 
		setDuration(duration);
		mAnimatedView = view; 
		mEndHeight = toHeight;
		mStartHeight = fromHeight;
		// The start height is applied at once, so the view jumps to fromHeight before the
		// animation starts; the view must already have layout params.
		mAnimatedView.getLayoutParams().height = mStartHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {  
		super.applyTransformation(interpolatedTime, t);  
		if (interpolatedTime < 1f) {  
			ViewGroup.LayoutParams layoutParams = mAnimatedView.getLayoutParams(); 
			// For example, from 0 to 200 at interpolatedTime 0.25 gives 0 + (int)(200 * 0.25) =
			// 50.
			layoutParams.height = mStartHeight + (int)((mEndHeight - mStartHeight) * interpolatedTime); 
			mAnimatedView.requestLayout(); 
		} 
		else { 
			// On the last frame the exact end height is set, so the int truncation on earlier
			// frames cannot leave the view short of it.
			mAnimatedView.getLayoutParams().height = mEndHeight; 
			mAnimatedView.requestLayout();
		} 
	} 
}
