/*
 * Text view that applies the geometric-706 bold condensed font from assets; every constructor
 * calls init after the super constructor.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.util.AttributeSet;

import it.mediaset.infinity.util.TypefaceCache;

public class GeometricBoldCondensedTextView extends InfinityTextView {

	public GeometricBoldCondensedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GeometricBoldCondensedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GeometricBoldCondensedTextView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Skipped in the layout editor preview, where isInEditMode() is true.
		if (!isInEditMode()) {
			setTypeface(TypefaceCache.create(getContext(), "fonts/geometric-706-bold-condensed-bt-webfont.ttf"));
		}
	}
}
