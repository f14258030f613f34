/*
 * Text view that applies the Raleway light font from the app's assets in each of its three
 * constructors, and keeps the inherited typeface whenever TypefaceCache returns null.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import it.mediaset.infinity.util.TypefaceCache;

public class RalewayTextView extends InfinityTextView {

    public RalewayTextView(Context context) {
        super(context);
        Typeface tf = TypefaceCache.create(getContext(), "fonts/raleway-light.ttf");

        // A null result leaves the current typeface in place instead of passing null to
        // setTypeface.
        if(tf != null){
            setTypeface(tf);
        }
    }

    public RalewayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface tf = TypefaceCache.create(getContext(), "fonts/raleway-light.ttf");

        if(tf != null){
            setTypeface(tf);
        }
    }

    public RalewayTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Typeface tf = TypefaceCache.create(getContext(), "fonts/raleway-light.ttf");

        if(tf != null){
            setTypeface(tf);
        }
    }
}
