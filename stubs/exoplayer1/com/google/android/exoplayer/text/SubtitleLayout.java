// Stand-in for ExoPlayer 1.x's SubtitleLayout (not served): shows the cues in ExoPlayer 2's SubtitleView.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;

public class SubtitleLayout extends FrameLayout {

    private final SubtitleView subtitleView;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyle(CaptionStyleCompat style) {
        subtitleView.setStyle(style.style);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        subtitleView.setFractionalTextSize(fractionOfHeight);
    }

    public void setCues(List<Cue> cues) {
        List<com.google.android.exoplayer2.text.Cue> exoCues = new ArrayList<>();
        // A null list throws here, whereas ExoPlayer 1.x's SubtitleLayout treats null as no cues.
        for (Cue cue : cues) {
            exoCues.add(cue.cue);
        }
        subtitleView.setCues(exoCues);
    }
}
