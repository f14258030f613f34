/*
 * Text view whose typeface depends on the device: the geometric-706 medium font on tablets, Roboto
 * Light otherwise, loaded from assets in each constructor.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.util.AttributeSet;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.util.TypefaceCache;

public class GillsansBoldTextView extends InfinityTextView {

	public GillsansBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();	
	}
	
	public GillsansBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GillsansBoldTextView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		if (!isInEditMode()) {
			// The choice uses the application-wide isTablet() flag, read through
			// InfinityApplication's instance, and is skipped in the layout editor preview.
			if(InfinityApplication.getInstance().isTablet()) {
				setTypeface(TypefaceCache.create(getContext(),"fonts/geometric-706-medium-bt-webfont.ttf"));
			} else {
				setTypeface(TypefaceCache.create(getContext(), "fonts/Roboto-Light.ttf"));
			}
		}
	}

}
