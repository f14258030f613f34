/*
 * Plain View subclass that adds no drawing or behaviour beyond its constructor.
 */
package it.mediaset.infinity.custom_views;

import android.content.Context;
import android.view.View;

public class EmptyStateCustomView extends View {
    public EmptyStateCustomView(Context context) {
        super(context);
    }
}
