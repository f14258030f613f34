// Stand-in for the ViaccessOrca SDK (not served): the surface the player draws on; the stand-in player draws nothing.
package com.viaccessorca.voplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VOSurfaceView extends SurfaceView {

    private boolean uiOnTop;
    private String subtitleCss;

    public VOSurfaceView(Context context) {
        super(context);
    }

    public VOSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUIOnTop(boolean onTop) {
        uiOnTop = onTop;
    }

    public void setSubtitleCustomCSSStyling(String css) {
        subtitleCss = css;
    }
}
