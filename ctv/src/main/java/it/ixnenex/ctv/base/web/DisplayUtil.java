package it.ixnenex.ctv.base.web;

import android.content.Context;
import android.graphics.Point;

import com.google.android.exoplayer2.util.Util;

/**
 * Display helpers for the bridges.
 */
public class DisplayUtil {

    /**
     * Returns the physical size of the current display mode, in pixels. ExoPlayer's Util does the
     * work (it also reads the TV's vendor properties for the real panel size).
     */
    public static Point getCurrentDisplayModeSize(Context context) {
        return Util.getCurrentDisplayModeSize(context);
    }
}
