/*
 * A bold text view that calls one optional listener after each layout pass. Callers can use it to
 * read values that exist only after layout, such as the line count. The callback runs after
 * super.onLayout on every pass, whether or not the bounds changed.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import it.mediaset.infinity.widget.GillsansBoldTextView;

public class LayoutedTextView extends GillsansBoldTextView {

    public interface OnLayoutListener {
        void onLayouted(TextView textView);
    }

    private OnLayoutListener mOnLayoutListener;

    public LayoutedTextView(Context context) {
        super(context);
    }

    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null stops the callbacks. Only one listener is held at a time.
     */
    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.mOnLayoutListener = onLayoutListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayouted(this);
        }
    }
}
