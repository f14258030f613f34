/*
 * Applies sticky immersive full screen to the given view group: the status and navigation bars are
 * hidden and the layout fills the area beneath them.
 */
package it.mediaset.infinity.utils;

import android.view.View;
import android.view.ViewGroup;

public class V19Utils {

	public static void goFullScreen(ViewGroup v) {
		v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

}
