/*
 * Binds the title TextView and back button FrameLayout of a SeriesDetailActivity from a view
 * hierarchy into the activity's fields, and clears those fields again on unbind.
 */
package it.mediaset.infinity.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.mediaset.infinitytv.R;

public class SeriesDetailActivity_ViewBinding implements Unbinder {
    private SeriesDetailActivity target;

    public SeriesDetailActivity_ViewBinding(SeriesDetailActivity target) {
        // Uses the window's decor view as the root, so both views are searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public SeriesDetailActivity_ViewBinding(SeriesDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // or the view has another type.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_bar_title_text, "field 'mTitle'", TextView.class);
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.top_bar_back_button, "field 'mBackButton'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SeriesDetailActivity target = this.target;
        // A second unbind finds target already null and throws, so bindings can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mBackButton = null;
    }
}
