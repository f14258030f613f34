/*
 * Image view that is visible only while it holds an image, and that shows or hides a companion
 * view, set through setLayerToShow, together with itself.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * La visibility viene gestita in base a se è presente l'immagine o meno.
 */
public class LoadExpandImageView extends AppCompatImageView {

    /**
     * Shown and hidden together with this view. It has to be set before a drawable is applied,
     * since setImageDrawable uses it on every call.
     */
    private View layerToShow;

    public LoadExpandImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadExpandImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadExpandImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Starts hidden until a non-null drawable arrives.
        setVisibility(GONE);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable hides both views but does not clear the previous image, which stays set
        // while hidden.
        if (drawable != null) {
            super.setImageDrawable(drawable);
            setVisibility(VISIBLE);
            layerToShow.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            layerToShow.setVisibility(GONE);
        }
    }

    public void setLayerToShow(View layerToShow) {
        this.layerToShow = layerToShow;
    }
}
