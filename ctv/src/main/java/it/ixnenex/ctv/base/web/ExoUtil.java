/*
 * Collects the distinct languages of playable audio and text tracks from the track selector's
 * current mapping.
 */
package it.ixnenex.ctv.base.web;

import static com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO;
import static com.google.android.exoplayer2.C.TRACK_TYPE_TEXT;

import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.HashSet;
import java.util.Set;

public class ExoUtil {

    public static String[][] discoverTrackLanguages(ExoPlayer player, MappingTrackSelector trackSelector) {
        // Slot 0 holds audio languages and slot 1 holds text languages; each stays null when none
        // are found. Both are null when no mapping exists yet.
        String[][] result = new String[2][];
        MappingTrackSelector.MappedTrackInfo trackMap = trackSelector.getCurrentMappedTrackInfo();
        if (trackMap == null)
            return result;

        Set<String> audioLanguages = new HashSet<>();
        Set<String> caption = new HashSet<>();
        for (int i = 0; i < trackMap.getRendererCount(); i++) {
            TrackGroupArray trackGroups = trackMap.getTrackGroups(i);

            if (trackGroups.length == 0)
                continue;

            // Renderer index i lines up with the mapping's renderer index, so the player gives the
            // type for the same renderer.
            int rendererType = player.getRendererType(i);
            if (rendererType != TRACK_TYPE_AUDIO && rendererType != TRACK_TYPE_TEXT)
                continue;


            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup trackGroup = trackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    // Only tracks the renderer fully handles count, so languages of tracks that
                    // cannot play are not offered.
                    boolean isSupported = trackMap.getTrackSupport(i, groupIndex, trackIndex) == C.FORMAT_HANDLED;

                    if (!isSupported)
                        continue;

                    Format format = trackGroup.getFormat(trackIndex);

                    if (format == null || TextUtils.isEmpty(format.language))
                        continue;


                    // Sets drop duplicates and give no order. For example, audio tracks tagged
                    // "en", "en" and "it" produce two entries in slot 0.
                    if (rendererType == TRACK_TYPE_AUDIO)
                        audioLanguages.add(format.language);
                    else
                        caption.add(format.language);
                }
            }
        }
        if (audioLanguages.size() > 0)
            result[0] = audioLanguages.toArray(new String[0]);
        if (caption.size() > 0)
            result[1] = caption.toArray(new String[0]);
        return result;
    }
}
