/*
 * Image view that fades every newly set drawable in from a placeholder. setImageDrawable builds a
 * two-layer TransitionDrawable in a background task, then applies and starts it on the main
 * thread. Each constructor calls init, which shows the placeholder until the first drawable
 * arrives.
 */
package it.mediaset.infinity.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadFadeImageView extends AppCompatImageView
{
	private Context mContext;
	/**
	 * Resource used both as the initial image and as layer 0 of every transition.
	 */
	private int placeholderDefaultResId = android.R.color.transparent;
	/**
	 * Duration in milliseconds passed to startTransition.
	 */
	private static final int FADE_DURATION = 0; //ms
	
	public LoadFadeImageView (Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LoadFadeImageView (Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LoadFadeImageView (Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init() {
		super.setImageResource(placeholderDefaultResId);
	}

	@Override
	public void setImageDrawable (final Drawable drawable) {
		new AsyncTask<Drawable, Void, Void>() {
			// Built in doInBackground and read in onPostExecute; this field carries the transition
			// between the two.
			TransitionDrawable transition;

			@Override
			protected Void doInBackground (Drawable...params) {
				try{
					// Layer 0 is the placeholder and layer 1 the new drawable, so the fade runs
					// from the placeholder to the image.
					final Drawable[] layers = new Drawable[2];
					layers[0] = mContext.getResources().getDrawable(placeholderDefaultResId);
					layers[1] = params[0];

					transition = new TransitionDrawable(layers);
					// With cross-fade on, the first layer fades out while the second fades in, so
					// the placeholder does not stay drawn opaque under the image.
					transition.setCrossFadeEnabled(true);
				}catch(Exception e){

					Log.d("setImageDrawable_Exec", e.getMessage() + "___" + e.getStackTrace().toString());
				}

				return null;

			}

			@Override
			protected void onPostExecute (Void result) {
				try {

					// Calls the superclass method directly, because calling this class's override
					// would start yet another task.
					LoadFadeImageView.super.setImageDrawable(transition);

					transition.startTransition(FADE_DURATION);
				}catch (Exception e){

					Log.d("setImageDrawable_PExec", e.getMessage() + "___" + e.getStackTrace().toString());
				}


			}
		}.execute(drawable);
	}

	/**
	 * Shows the resource at once, without a fade; placeholderDefaultResId is left unchanged, so
	 * later transitions still start from it.
	 */
	public void setDefaultImageResource(int defaultImage) {

		super.setImageResource(defaultImage);
	}
}
