/*
 * Text view that, outside the layout editor, sets its typeface in each constructor from the asset
 * "fonts/gillsans_bold-webfont.ttf".
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.util.AttributeSet;

import it.mediaset.infinity.util.TypefaceCache;

public class GeometricMediumTextView extends InfinityTextView {

	public GeometricMediumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();	
	}
	
	public GeometricMediumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GeometricMediumTextView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// isInEditMode() is true in the layout preview, and there the font is not loaded.
		if (!isInEditMode()) {
			setTypeface(TypefaceCache.create(getContext(),"fonts/gillsans_bold-webfont.ttf"));
		}
	}
}
