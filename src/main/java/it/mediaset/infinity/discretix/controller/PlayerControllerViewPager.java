/*
 * A ViewPager that claims touches inside its own screen area above the bottom bar, on page 0 or on
 * page 1 while the view animator is hidden, and reports them as empty-area taps. For other
 * gestures, each ACTION_DOWN asks the touch interface whether dragging is allowed. onTouchEvent
 * then swallows moves when it is not.
 */
package it.mediaset.infinity.discretix.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.mediaset.infinitytv.R;

public class PlayerControllerViewPager extends ViewPager {

	private PlayerControllerTouchInterface touchInterface;
	/**
	 * Left, right, top and bottom in screen pixels, built on the first intercepted touch and never
	 * recomputed.
	 */
	private int[] touchTransparentRegion;
	private boolean validDrag;
	private boolean isTablet;
	
	public PlayerControllerViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);	
		isTablet = getResources().getBoolean(R.bool.isTablet);
		
	}

	public PlayerControllerViewPager(Context context) {
		super(context);	
	}

	public void setCustomViewTouchInterface(PlayerControllerTouchInterface customViewTouchInterface) {
		touchInterface = customViewTouchInterface;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
	
		//inizialiazzazione del touchTransparentRegion
		if(touchTransparentRegion == null) {
			touchTransparentRegion = new int[4];
			int[] location = new int[2];
			
			 this.getLocationOnScreen(location);
			 
			touchTransparentRegion[0] = location[0];
			touchTransparentRegion[1] = location[0] + this.getWidth();	
			touchTransparentRegion[2] = location[1];
			// Subtracting the bar height leaves touches on the bottom bar outside the region.
			touchTransparentRegion[3] = location[1] + this.getHeight() - (int)this.getResources().getDimension(R.dimen.player_controller_bottom_bar_height);
		}
		
		
		float x = arg0.getRawX(); 
		float y = arg0.getRawY();
		
		int currentPage = this.getCurrentItem();
		
		// Comparisons are strict against raw screen coordinates, so edge points fall outside.
		// Returning true takes the gesture from children.
		if( touchTransparentRegion[0] < x && touchTransparentRegion[1] > x && touchTransparentRegion[2] < y && touchTransparentRegion[3] > y && ((currentPage == 0) || (currentPage == 1 && this.findViewById(R.id.player_controller_viewanimator).getVisibility() != View.VISIBLE)) ) {
			if(touchInterface != null) touchInterface.onTouchOnEmptyArea();
			return true;
		}
		
		// The answer holds for the whole gesture, until the next ACTION_DOWN.
		if(arg0.getAction() == MotionEvent.ACTION_DOWN) {
			
			if(touchInterface != null)
				if(touchInterface != null)  validDrag = touchInterface.isInSensibleArea(this.getCurrentItem(), arg0.getRawX(), arg0.getRawY());
		}
		
		return super.onInterceptTouchEvent(arg0);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
	
		// Consuming unapproved moves keeps the pager from scrolling.
		if(arg0.getAction() == MotionEvent.ACTION_MOVE && !validDrag) return true;
		
		return super.onTouchEvent(arg0);
	}
}
