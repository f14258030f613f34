/*
 * Offers a full-screen hook for a cast container that does nothing.
 */
package it.mediaset.infinity.utils;

import android.view.ViewGroup;

public class Compatibility {    
    // Intentionally empty
    public static void goFullScreen(ViewGroup mCastContainer) {

    }
}
