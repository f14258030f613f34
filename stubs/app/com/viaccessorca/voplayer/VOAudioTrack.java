// Stand-in for the ViaccessOrca SDK (not served): an audio rendition of the stream (#EXT-X-MEDIA:TYPE=AUDIO).
package com.viaccessorca.voplayer;

public class VOAudioTrack {

    private final String name;
    private final String language;

    VOAudioTrack(String name, String language) {
        this.name = name;
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
