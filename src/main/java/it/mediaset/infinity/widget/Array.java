/*
 * Horizontal row widget that inflates a layout holding a title, a count label and a horizontally
 * scrolling container, and keeps references to them for subclasses to fill.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.mediaset.infinitytv.R;

public class Array extends LinearLayout {
	protected TextView titleTextView;
	protected TextView numberTextView;
	protected HorizontalScrollView scrollView;
	protected ViewGroup elementsContainer;
	
	protected Context context;
	
	public Array(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		init(context);
	}
	
	public Array(Context context, AttributeSet attrs) {
		super(context, attrs);	
		init(context);
	}

	public Array(Context context) {
		super(context);		
		init(context);
	}
	
	/**
	 * Every constructor ends here. The lookups assume R.layout.array contains these four ids; if
	 * one is missing, findViewById returns null for it.
	 */
	private void init(Context context) {
		this.context = context;
		
		View.inflate(context, R.layout.array, this);
		
		titleTextView = (TextView)findViewById(R.id.array_title);
		numberTextView = (TextView)findViewById(R.id.array_number);
		scrollView = (HorizontalScrollView)findViewById(R.id.array_hscrollview);
		elementsContainer = (ViewGroup)findViewById(R.id.array_elements_container);
	}

	/**
	 * Scroll to the view at the selected position, assuming a fixed element width of 710 px
	 */
	public void scrollViewTo(int position) {
		// Sets only the horizontal offset: position 3 gives x = 2130 px, and vertical scroll stays
		// at 0.
		scrollView.scrollTo(position * 710, 0);
	}

	public void resetScroll() {
	}
	
	public void setTitle(String text) {
		titleTextView.setText(text);
	}
}
