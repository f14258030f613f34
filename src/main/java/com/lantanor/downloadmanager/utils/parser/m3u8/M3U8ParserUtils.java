/*
 * Downloads HLS and DASH (MPD) manifests into a folder per item under a base path, and turns them
 * into DownloadItem objects that list each chunk's URL and local file path. For HLS, the master
 * playlist's audio and variant lines are scanned and one variant is chosen by bandwidth against
 * the requested bitrate. That variant's media playlist is then downloaded, and createPlaylist
 * turns each of its segment lines into a chunk. For MPD, an XML pull parser collects audio and
 * video SegmentTemplate entries, picks one video stream by bitrate and expands each template into
 * numbered segment chunks. addPathComponent, getBasePathComponent and getLastPathComponent build
 * every URL and path, and isInsideFolder keeps local paths under the item folder. Every parsing
 * entry point locks the one instance from getInstance, so parses never overlap.
 */
package com.lantanor.downloadmanager.utils.parser.m3u8;

import android.net.Uri;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS;
import com.lantanor.downloadmanager.model.Chunk;
import com.lantanor.downloadmanager.model.DownloadItem;
import com.lantanor.downloadmanager.net.helpers.http.HttpHelper;
import com.lantanor.downloadmanager.utils.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class M3U8ParserUtils {

    /**
     * Created lazily by getInstance. The method is synchronized, so concurrent first calls still
     * produce a single instance.
     */
    private static M3U8ParserUtils _instance;

    public static final String SRT = "_srt";

    /* MPD FILE CONSTANTS */
    private final String MPD = "MPD";
    /**
     * These names are switch case labels in parseMPD. That compiles only because each is a final
     * String set from a literal, which makes it a constant expression; a computed value would
     * break the switch.
     */
    private final String ADAPTATION_SET = "AdaptationSet";
    private final String REPRESENTATION = "Representation";
    private final String SEGMENT_TEMPLATE = "SegmentTemplate";
    /**
     * An ISO 8601 duration on the root MPD element, which parseDurationMillis reads.
     */
    private final String DURATION = "mediaPresentationDuration";
    private final String STREAM_TYPE = "mimeType";
    /**
     * Only SegmentTemplates under an AdaptationSet with exactly one of these two mime types are
     * kept. Every other mime type is skipped.
     */
    private final String AUDIO_STREAM = "audio/mp4";
    private final String VIDEO_STREAM = "video/mp4";
    private final String LANG = "lang";
    private final String BANDWIDTH = "bandwidth";
    private final String STREAM_ID = "id";
    private final String INIT = "initialization";
    private final String MEDIA = "media";
    /**
     * The segment length is given in timescale units, and parseMPD converts it to milliseconds
     * with TIMESCALE. START_NUMBER is optional and defaults to 1.
     */
    private final String CHUNK_DURATION = "duration";
    private final String TIMESCALE = "timescale";
    private final String START_NUMBER = "startNumber";

    public static synchronized M3U8ParserUtils getInstance() {
        if (_instance == null) {
            _instance = new M3U8ParserUtils();
        }
        return _instance;
    }

    /**
     * Private, so getInstance is the only way to get the shared object whose monitor the parsing
     * methods lock.
     */
    private M3U8ParserUtils() {
    }

    /**
     * Downloads the master playlist on every call, even if a copy is already on disk, and then
     * reads it back. It lists the audio languages and variant bandwidths so a caller can pick a
     * bitrate and languages before parse runs. A list stays null when the file has no matching
     * lines.
     */
    public synchronized AudioVideoManifestInfo getAudioVideoManifestInfos(String urlToParse, String downloadBasePath, String identifier) {

        /* - Download m3u8 file to .../basePath/playlist_id */
        DOWNLOAD_MANAGER_ERRORS downloadError = HttpHelper.getInstance().downloadFromUrl(urlToParse, addPathComponent(downloadBasePath, identifier), getLastPathComponent(urlToParse));

        AudioVideoManifestInfo audioVideoManifestInfo = new AudioVideoManifestInfo();
        // A null result from the download counts as success, the same as NO_ERROR.
        if (downloadError != null && downloadError != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
            audioVideoManifestInfo.setError(downloadError);
            return audioVideoManifestInfo;
        }
        InputStream inputStream = null;
        ArrayList<String> audioEntries = null;
        ArrayList<Number> streamInfEntries = null;
        BufferedReader bufferedReader = null;
        try {
            // Built the same way as the download target above, so the file just written is the one
            // opened. It is also the path parse looks for before downloading again.
            String pathToManifest = addPathComponent(addPathComponent(downloadBasePath, identifier), getLastPathComponent(urlToParse));
            File manifest = new File(pathToManifest);
            inputStream = new FileInputStream(manifest);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String strLine;
            // Read File Line By Line
            do {
                strLine = bufferedReader.readLine();
                // An audio line without a quoted LANGUAGE attribute adds a null entry, so the list
                // can hold nulls.
                if (strLine != null && strLine.startsWith("#EXT-X-MEDIA:TYPE=AUDIO")) {
                    if (audioEntries == null) {
                        audioEntries = new ArrayList<>();
                    }

                    audioEntries.add(extractQuotedTagValueByName(strLine, "LANGUAGE=\""));
                }

                // A line with no BANDWIDTH attribute passes null to Long.parseLong, which also
                // throws. It then ends the scan the same way as a non-numeric value.
                if (strLine != null && strLine.startsWith("#EXT-X-STREAM-INF:")) {
                    if (streamInfEntries == null) {
                        streamInfEntries = new ArrayList<>();
                    }
                    // Bandwidth is parsed directly here, so a non-numeric value throws.
                    // The catch below then returns the lists gathered so far.
                    streamInfEntries.add(Long.parseLong(extractNotQuotedTagValueByName(strLine, "BANDWIDTH=")));
                }
            }
            while (strLine != null);
        } catch (Exception e) {
            // Only logged. The returned info carries no error in this case, so a missing or
            // unreadable file looks like a manifest with no audio or variant lines.
            e.printStackTrace();
        } finally {
            // The stream is closed on its own below as well, which releases it even when the
            // reader was never assigned.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both lists may be null here, when no matching line was read or the read failed first.
        audioVideoManifestInfo.setBitrates(streamInfEntries);
        audioVideoManifestInfo.setLanguages(audioEntries);
        return audioVideoManifestInfo;
    }

    /**
     * Resolves an HLS master playlist to a single variant's chunk list. The master is downloaded
     * only if it is not already at basePath/identifier/<last URL segment>. selectedBitrate must be
     * a decimal long, or the selection loop throws and the item comes back with neither chunks nor
     * an error.
     */
    public synchronized DownloadItem parse(String urlToParse, String downloadBasePath, String identifier, String selectedBitrate, ArrayList<String> selectedLanguages, boolean firstStart) {
        DownloadItem downloadItem = new DownloadItem();
        // This is the URL up to and including its last '/'. Relative variant URIs are resolved
        // against it.
        downloadItem.setBaseUrl(getBasePathComponent(urlToParse));
        downloadItem.setBasePath(addPathComponent(downloadBasePath, identifier));
        downloadItem.setIdentifier(identifier);
        downloadItem.setFirstStart(firstStart);

        // This is the same location getAudioVideoManifestInfos downloads to. A master fetched
        // there is reused here without a second request.
        String pathToManifest = addPathComponent(addPathComponent(downloadBasePath, identifier), getLastPathComponent(urlToParse));
        File manifest = new File(pathToManifest);
        if (!manifest.exists()) {
            DOWNLOAD_MANAGER_ERRORS downloadError = HttpHelper.getInstance().downloadFromUrl(urlToParse, addPathComponent(downloadBasePath, identifier), getLastPathComponent(urlToParse));
            if (downloadError != null && downloadError != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
                downloadItem.setError(downloadError);
                return downloadItem;
            }
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(manifest);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            ArrayList<PlayListAudioEntryInfo> audioEntries = null;
            ArrayList<PlayListVideoEntryInfo> videoEntries = null;
            PlayListVideoEntryInfo selectedVideoEntry = null;
            PlayListVideoEntryInfo higherVideoEntry = null;
            String strLine;
            String baseUrlPlaylist = getBasePathComponent(urlToParse);
            // Read File Line By Line
            do {
                strLine = bufferedReader.readLine();
                if (strLine != null && strLine.startsWith("#EXT-X-MEDIA:TYPE=AUDIO")) {
                    if (audioEntries == null) {
                        audioEntries = new ArrayList<>();
                    }

                    audioEntries.add(generatePlayListAudioTagFromString(strLine));
                }

                // The variant's URI is read from the very next line, so it must directly follow
                // the tag. That line is consumed here and is not itself checked for tags.
                if (strLine != null && strLine.startsWith("#EXT-X-STREAM-INF:")) {
                    if (videoEntries == null) {
                        videoEntries = new ArrayList<>();
                    }
                    PlayListVideoEntryInfo playListVideoEntryInfo = generatePlayListVideoEntryInfoFromString(strLine);
                    strLine = bufferedReader.readLine();
                    playListVideoEntryInfo.setUrl(strLine);

                    if (playListVideoEntryInfo != null) {
                        videoEntries.add(playListVideoEntryInfo);
                    }
                }
            }
            while (strLine != null);

            // Walks the variants in file order and keeps the best one at or below the request, and
            // separately the smallest one above it. With variants 800000, 1400000 and 2800000 and
            // a request of "2000000", 800000 is kept, then replaced by 1400000, and 2800000
            // becomes the higher candidate. The result is 1400000. An exact match ends the walk at
            // once.
            for (PlayListVideoEntryInfo temp : videoEntries != null ? videoEntries : new ArrayList<PlayListVideoEntryInfo>()) {
                if (temp.getBandwidth() == Long.parseLong(selectedBitrate)) {
                    selectedVideoEntry = temp;
                    break;
                } else {
                    if ((selectedVideoEntry == null && temp.getBandwidth() < Long.parseLong(selectedBitrate))
                            || (selectedVideoEntry != null && temp.getBandwidth() > selectedVideoEntry.getBandwidth() && temp.getBandwidth() < Long.parseLong(selectedBitrate))) {
                        selectedVideoEntry = temp;
                        continue;
                    }

                    if ((higherVideoEntry == null && temp.getBandwidth() > Long.parseLong(selectedBitrate))
                            || (higherVideoEntry != null && temp.getBandwidth() < higherVideoEntry.getBandwidth() && temp.getBandwidth() > Long.parseLong(selectedBitrate))) {
                        higherVideoEntry = temp;
                        continue;
                    }
                }
            }

            // no exact or lower bitrate found: fall back to the closest higher one
            if (selectedVideoEntry == null) {
                selectedVideoEntry = higherVideoEntry;
            }

            // For a request of 500000 with the same variants, nothing is below it, so the fallback
            // above picks 800000.
            if (selectedVideoEntry != null) {
                downloadItem.setBitrate(selectedVideoEntry.getBandwidth());

                // A relative variant URI such as hi/index.m3u8 under a master at .../v/master.m3u8
                // is fetched from .../v/hi/index.m3u8. It is stored under basePath/identifier/hi/,
                // mirroring the relative folder.
                String urlSelectedPlaylist = selectedVideoEntry.getUrl();
                urlSelectedPlaylist = addPathComponent(baseUrlPlaylist, urlSelectedPlaylist);
                String basePathSelectedPlaylist = addPathComponent(addPathComponent(downloadBasePath, identifier), getBasePathComponent(selectedVideoEntry.getUrl()));
                // The canonical local path of the variant file must stay inside the item folder. A
                // URI such as ../x.m3u8 fails this check and returns MALFORMED_PLAYLIST before
                // anything is downloaded.
                if (!isInsideFolder(addPathComponent(downloadBasePath, identifier), addPathComponent(basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl())))) {
                    downloadItem.setError(DOWNLOAD_MANAGER_ERRORS.MALFORMED_PLAYLIST);
                    return downloadItem;
                }
                downloadItem.setBasePathForPlayList(basePathSelectedPlaylist);

                // Set before the download, so an item returned with a download error still names
                // the expected manifest location. It is replaced below with the path built from
                // folder and file name.
                downloadItem.setPathForManifest(addPathComponent(addPathComponent(downloadBasePath, identifier), selectedVideoEntry.getUrl()));
                DOWNLOAD_MANAGER_ERRORS downloadError = HttpHelper.getInstance().downloadFromUrl(urlSelectedPlaylist, basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl()));
                if (downloadError != null && downloadError != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
                    downloadItem.setError(downloadError);
                    return downloadItem;
                }

                // Segments in the media playlist are resolved against the variant playlist's own
                // URL folder and local folder, not the master's.
                downloadItem.setChunks(createPlaylist(getBasePathComponent(urlSelectedPlaylist), basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl())));
                String manifestPath = addPathComponent(basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl()));
                downloadItem.setPathForManifest(manifestPath);
            } else {
                downloadItem.setError(DOWNLOAD_MANAGER_ERRORS.MALFORMED_PLAYLIST);
                return downloadItem;
            }

            // The early returns above skip these closes. The finally block still closes the
            // underlying stream.
            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            // Only logged. The item keeps whatever was set before the failure and carries no
            // error.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return downloadItem;
    }

    /**
     * Each attribute is looked up with a quoted pattern, so an attribute written without quotes
     * comes back null rather than failing.
     */
    private PlayListAudioEntryInfo generatePlayListAudioTagFromString(String stringToConvert) {
        String groupId = extractQuotedTagValueByName(stringToConvert, "GROUP-ID=\"");
        String name = extractQuotedTagValueByName(stringToConvert, "NAME=\"");
        String defaultTag = extractQuotedTagValueByName(stringToConvert, "DEFAULT=\"");
        String autoSelect = extractQuotedTagValueByName(stringToConvert, "AUTOSELECT=\"");
        String language = extractQuotedTagValueByName(stringToConvert, "LANGUAGE=\"");
        String uri = extractQuotedTagValueByName(stringToConvert, "URI=\"");

        return new PlayListAudioEntryInfo(groupId, name, defaultTag, autoSelect, language, uri);
    }

    /**
     * PROGRAM-ID, BANDWIDTH and RESOLUTION are read up to the next comma, and CODECS and AUDIO
     * between quotes. A missing BANDWIDTH becomes 0, which the selection loops treat as the lowest
     * bitrate, and a non-numeric one throws.
     */
    private PlayListVideoEntryInfo generatePlayListVideoEntryInfoFromString(String stringToConvert) {
        String programId = extractNotQuotedTagValueByName(stringToConvert, "PROGRAM-ID=");
        String bandwidth = extractNotQuotedTagValueByName(stringToConvert, "BANDWIDTH=");
        String codecs = extractQuotedTagValueByName(stringToConvert, "CODECS=\"");
        String resolution = extractNotQuotedTagValueByName(stringToConvert, "RESOLUTION=");
        String audio = extractQuotedTagValueByName(stringToConvert, "AUDIO=\"");

        return new PlayListVideoEntryInfo(programId, (bandwidth != null ? Long.parseLong(bandwidth) : 0), resolution, audio, codecs);
    }

    /**
     * Builds an MPD item's chunk list, using the base path and bitrate from PreferenceManager. The
     * synchronized(this) block takes the same monitor as the synchronized methods. A failure
     * inside the try is only logged, so the item may come back with neither chunks nor an error.
     */
    public void parseMPD(DownloadItem downloadItem, String urlToParse, ArrayList<String> selectedLanguages) {
        synchronized (this) {
            String downloadBasePath = addPathComponent(PreferenceManager.instance().getOptionBasePath(), downloadItem.getIdentifier());
            String basePath = getBasePathComponent(urlToParse);
            long selectedBitrate = PreferenceManager.instance().getOptionBitrate();

            downloadItem.setBaseUrl(basePath);
            downloadItem.setBasePath(downloadBasePath);
            // An MPD already on disk at this path is parsed as is and not downloaded again.
            String pathToManifest = addPathComponent(downloadBasePath, getLastPathComponent(urlToParse));
            File mpd = new File(pathToManifest);
            if (!mpd.exists()) {
                DOWNLOAD_MANAGER_ERRORS downloadError = HttpHelper.getInstance().downloadFromUrl(urlToParse, downloadBasePath, getLastPathComponent(urlToParse));
                if (downloadError != null && downloadError != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
                    downloadItem.setError(downloadError);
                    return;
                }
            }
            downloadItem.setPathForManifest(pathToManifest);
            ArrayList<AudioStream> audioStreams = new ArrayList<>();
            ArrayList<VideoStream> videoStreams = new ArrayList<>();

            InputStream inputStream = null;
            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(true);
                XmlPullParser parser = pullParserFactory.newPullParser();
                inputStream = new FileInputStream(mpd);
                parser.setInput(inputStream, null);
                // State carried across pull events. mime and lang come from the enclosing
                // AdaptationSet, id and bandwidth from the latest Representation, and
                // presentationMillis from the root. Each SegmentTemplate uses whatever values were
                // seen most recently in document order.
                String mime = null;
                String lang = null;
                String id = null;
                long bandwidth = 0;
                long presentationMillis = 0;
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        switch (name) {
                            case MPD:
                                // If the attribute is absent, null reaches parseDurationMillis.
                                // The resulting exception ends parsing in the catch below, before
                                // any chunk is built.
                                String totalDuration = parser.getAttributeValue(null, DURATION);
                                // Reads each number and unit after "P", so "PT90S" gives 90
                                // seconds and "PT1H2M3.5S" gives 3723.5; the item duration is
                                // rounded up to whole seconds.
                                presentationMillis = parseDurationMillis(totalDuration);
                                long duration = (presentationMillis + 999) / 1000;
                                downloadItem.setDuration(duration);
                                break;
                            case ADAPTATION_SET:
                                mime = parser.getAttributeValue(null, STREAM_TYPE);
                                if (AUDIO_STREAM.equals(mime)) {
                                    // Video sets leave lang as cleared by the previous set's end
                                    // tag, so only audio streams carry a language.
                                    lang = parser.getAttributeValue(null, LANG);
                                }
                                break;
                            case REPRESENTATION:
                                // A Representation without a bandwidth attribute makes
                                // Long.parseLong throw, which ends the whole parse.
                                bandwidth = Long.parseLong(parser.getAttributeValue(null, BANDWIDTH));
                                id = parser.getAttributeValue(null, STREAM_ID);
                                break;
                            case SEGMENT_TEMPLATE:
                                String init = parser.getAttributeValue(null, INIT);
                                String template = parser.getAttributeValue(null, MEDIA);
                                // Both attributes are required. A timescale of 0 makes the
                                // conversion below throw ArithmeticException.
                                long timeScale = Long.parseLong(parser.getAttributeValue(null, TIMESCALE));
                                long duration2 = Long.parseLong(parser.getAttributeValue(null, CHUNK_DURATION));
                                // Converted to milliseconds: a duration of 180000 with a
                                // timescale of 90000 gives 2000.
                                duration2 = duration2 * 1000 / timeScale;
                                // The millisecond conversion just above uses integer division, so
                                // 100 units at timescale 3 gives 33 ms.
                                String startNumberValue = parser.getAttributeValue(null, START_NUMBER);
                                long startNumber = startNumberValue != null ? Long.parseLong(startNumberValue) : 1;
                                if (AUDIO_STREAM.equals(mime)) {
                                    AudioStream audioStream = new AudioStream(id, lang, init, template, bandwidth, duration2, startNumber);
                                    audioStreams.add(audioStream);

                                } else if (VIDEO_STREAM.equals(mime)) {
                                    VideoStream videoStream = new VideoStream(id, init, template, bandwidth, duration2, startNumber);
                                    videoStreams.add(videoStream);

                                }
                        }
                    }

                    // Closing an AdaptationSet clears mime and lang, so the next set cannot
                    // inherit the previous set's type or language.
                    if (event == XmlPullParser.END_TAG && ADAPTATION_SET.equals(parser.getName())) {
                        String name = parser.getName();
                        switch (name) {
                            case ADAPTATION_SET:
                                mime = null;
                                lang = null;
                                break;
                            case REPRESENTATION:
                                id = null;
                                bandwidth = 0;
                                break;
                        }
                    }
                    event = parser.next();
                }

                // Detaches the parser from the file stream before the finally block closes that
                // stream.
                parser.setInput(null);

                //select video based on desired bitrate
                Collections.sort(videoStreams, new Comparator<VideoStream>() {
                    @Override
                    public int compare(VideoStream lhs, VideoStream rhs) {
                        // Taking the sign of the long difference keeps the int result at -1, 0 or
                        // 1 instead of truncating a large difference. The loop below relies on
                        // this ascending order.
                        return (int) Math.signum(lhs.getBandwidth() - rhs.getBandwidth());
                    }
                });

                // On the sorted list, each stream below the request replaces the choice and the
                // first one above it ends the walk. With 500000, 1000000 and 3000000 and a request
                // of 2000000, the choice is 1000000. With a request of 300000, nothing is below
                // it, so the first stream, 500000, is taken.
                VideoStream selectedVideo = null;
                for (VideoStream videoStream : videoStreams) {
                    if (videoStream.getBandwidth() == selectedBitrate) {
                        selectedVideo = videoStream;
                        break;
                    }

                    if (videoStream.getBandwidth() < selectedBitrate) {
                        selectedVideo = videoStream;
                        continue;
                    }

                    if (selectedVideo != null) {
                        break;
                    }

                    selectedVideo = videoStream;
                    break;
                }
                if (selectedVideo == null) {
                    downloadItem.setError(DOWNLOAD_MANAGER_ERRORS.MALFORMED_PLAYLIST);
                }

                downloadItem.setBitrate(selectedVideo.getBandwidth());

                long bytes = 0;
                // Chunk order is, for each audio stream, its init file and then its numbered
                // segments. The selected video's init file and segments come last.
                ArrayList<Chunk> chunks = new ArrayList<>();
                for (AudioStream audioStream : audioStreams) {
                    // The size estimate is the duration times the bandwidth in bytes, summed over
                    // all audio streams and the selected video.
                    bytes += downloadItem.getDuration() * audioStream.getBandwidth() / 8;
                    // resolveInsideFolder throws when a name would resolve outside the download
                    // folder. That exception aborts the whole parse, so no chunks are set at all.
                    chunks.add(new Chunk(addPathComponent(basePath, audioStream.getInitFileName()), resolveInsideFolder(downloadBasePath, audioStream.getInitFileName())));
                    // The segment count is the ceiling of presentation length over segment length.
                    // For 61000 ms with 2000 ms segments, 61000 / 2000 is 30 with remainder 1000,
                    // giving 31.
                    long total = presentationMillis / audioStream.getChunkDuration();
                    if (presentationMillis % audioStream.getChunkDuration() > 0) {
                        total++;
                    }
                    // Segment numbers run from startNumber for total segments. Each one is
                    // substituted for "$Number$" in the media template.
                    for (long i = audioStream.getStartNumber(); i < audioStream.getStartNumber() + total; i++) {
                        // Only $Number$ is replaced. Any other placeholder in the template stays
                        // in the chunk name as written, so "seg-$Number$.m4s" with i = 1 gives
                        // "seg-1.m4s".
                        String chunk = audioStream.getChunkNameTemplate().replace("$Number$", String.valueOf(i));
                        // The URL is relative to the MPD's own URL folder, and the file path sits
                        // directly under the download folder.
                        chunks.add(new Chunk(addPathComponent(basePath, chunk), resolveInsideFolder(downloadBasePath, chunk)));
                    }
                }

                // Duration is in whole seconds and bandwidth in bits per second, so 120 s at
                // 2000000 gives 120 * 2000000 / 8 = 30000000 bytes.
                bytes += downloadItem.getDuration() * selectedVideo.getBandwidth() / 8;
                chunks.add(new Chunk(addPathComponent(basePath, selectedVideo.getInitFileName()), resolveInsideFolder(downloadBasePath, selectedVideo.getInitFileName())));
                // This is the same ceiling count as for audio. A chunk duration of 0, reached when
                // the template duration is under one millisecond, throws here.
                long total = presentationMillis / selectedVideo.getChunkDuration();
                if (presentationMillis % selectedVideo.getChunkDuration() > 0) {
                    total++;
                }
                for (long i = selectedVideo.getStartNumber(); i < selectedVideo.getStartNumber() + total; i++) {
                    String chunk = selectedVideo.getChunkNameTemplate().replace("$Number$", String.valueOf(i));
                    chunks.add(new Chunk(addPathComponent(basePath, chunk), resolveInsideFolder(downloadBasePath, chunk)));
                }
                // Both are set only once every stream has been expanded. Any earlier exception
                // leaves the item without chunks and without a total size.
                downloadItem.setChunks(chunks);
                downloadItem.setTotalSize(bytes);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does the same work as parse, but reads the base path and bitrate from PreferenceManager and
     * fills the given item instead of a new one. It does not set the identifier or the first-start
     * flag. Like parse, it reuses a master playlist already on disk.
     */
    public synchronized void parseHLS(DownloadItem downloadItem, String urlToParse, ArrayList<String> selectedLanguages) {
        String basePath = addPathComponent(PreferenceManager.instance().getOptionBasePath(), downloadItem.getIdentifier());
        long selectedBitrate = PreferenceManager.instance().getOptionBitrate();

        downloadItem.setBaseUrl(getBasePathComponent(urlToParse));
        downloadItem.setBasePath(basePath);

        // The folder is the option base path plus the item identifier, the same layout parseMPD
        // uses.
        String pathToManifest = addPathComponent(basePath, getLastPathComponent(urlToParse));
        File manifest = new File(pathToManifest);
        if (!manifest.exists()) {
            DOWNLOAD_MANAGER_ERRORS downloadError = HttpHelper.getInstance().downloadFromUrl(urlToParse, basePath, getLastPathComponent(urlToParse));
            if (downloadError != null && downloadError != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
                downloadItem.setError(downloadError);
                return;
            }
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(manifest);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            ArrayList<PlayListAudioEntryInfo> audioEntries = null;
            ArrayList<PlayListVideoEntryInfo> videoEntries = null;
            PlayListVideoEntryInfo selectedVideoEntry = null;
            PlayListVideoEntryInfo higherVideoEntry = null;
            String strLine;
            // Read File Line By Line
            do {
                strLine = bufferedReader.readLine();
                if (strLine != null && strLine.startsWith("#EXT-X-MEDIA:TYPE=AUDIO")) {
                    if (audioEntries == null) {
                        audioEntries = new ArrayList<>();
                    }

                    audioEntries.add(generateAudioEntryFromString(strLine));
                }

                if (strLine != null && strLine.startsWith("#EXT-X-STREAM-INF:")) {
                    if (videoEntries == null) {
                        videoEntries = new ArrayList<>();
                    }
                    // The URI is taken from the next line, which is consumed and not checked for
                    // tags, just as in parse.
                    PlayListVideoEntryInfo playListVideoEntryInfo = generateVideoEntryFromString(strLine);
                    strLine = bufferedReader.readLine();
                    playListVideoEntryInfo.setUrl(strLine);

                    if (playListVideoEntryInfo != null) {
                        videoEntries.add(playListVideoEntryInfo);
                    }
                }
            }
            while (strLine != null);

            // The selection rule is the same as in parse: exact match first, then the highest
            // variant below the request, then the lowest one above it. selectedBitrate is already
            // a long here, so no parse error can occur.
            for (PlayListVideoEntryInfo temp : videoEntries != null ? videoEntries : new ArrayList<PlayListVideoEntryInfo>()) {
                if (temp.getBandwidth() == selectedBitrate) {
                    selectedVideoEntry = temp;
                    break;
                } else {
                    if ((selectedVideoEntry == null && temp.getBandwidth() < selectedBitrate)
                            || (selectedVideoEntry != null && temp.getBandwidth() > selectedVideoEntry.getBandwidth() && temp.getBandwidth() < selectedBitrate)) {
                        selectedVideoEntry = temp;
                        continue;
                    }

                    if ((higherVideoEntry == null && temp.getBandwidth() > selectedBitrate)
                            || (higherVideoEntry != null && temp.getBandwidth() < higherVideoEntry.getBandwidth() && temp.getBandwidth() > selectedBitrate)) {
                        higherVideoEntry = temp;
                    }
                }
            }

            // no exact or lower bitrate found: fall back to the closest higher one
            if (selectedVideoEntry == null) {
                selectedVideoEntry = higherVideoEntry;
            }

            if (selectedVideoEntry != null) {
                downloadItem.setBitrate(selectedVideoEntry.getBandwidth());

                String urlSelectedPlaylist = selectedVideoEntry.getUrl();
                urlSelectedPlaylist = addPathComponent(getBasePathComponent(urlToParse), urlSelectedPlaylist);
                String basePathSelectedPlaylist = addPathComponent(basePath, getBasePathComponent(selectedVideoEntry.getUrl()));
                // A variant URI whose canonical local path leaves the item folder stops the item
                // with MALFORMED_PLAYLIST before any download.
                if (!isInsideFolder(basePath, addPathComponent(basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl())))) {
                    downloadItem.setError(DOWNLOAD_MANAGER_ERRORS.MALFORMED_PLAYLIST);
                    return;
                }
                downloadItem.setBasePathForPlayList(basePathSelectedPlaylist);

                // A provisional value, kept if the download below fails. On success it is
                // overwritten with the folder-plus-file-name path.
                downloadItem.setPathForManifest(addPathComponent(basePath, selectedVideoEntry.getUrl()));
                DOWNLOAD_MANAGER_ERRORS downloadError = HttpHelper.getInstance().downloadFromUrl(urlSelectedPlaylist, basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl()));
                if (downloadError != null && downloadError != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
                    downloadItem.setError(downloadError);
                    return;
                }

                // Segment URLs resolve against the variant playlist's URL folder, and segment
                // files go under its mirrored local folder.
                downloadItem.setChunks(createPlaylist(getBasePathComponent(urlSelectedPlaylist), basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl())));
                String manifestPath = addPathComponent(basePathSelectedPlaylist, getLastPathComponent(selectedVideoEntry.getUrl()));
                downloadItem.setPathForManifest(manifestPath);
            } else {
                downloadItem.setError(DOWNLOAD_MANAGER_ERRORS.MALFORMED_PLAYLIST);
                return;
            }

            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            // Only logged. The item keeps whatever fields were already set and carries no error.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Points a subtitle item at the folder of its video. The video folder is named by the
     * identifier text before the first underscore, so "movie42_en" maps to "movie42". An
     * identifier without an underscore makes substring throw, and no chunks or manifest path are
     * set here.
     */
    public synchronized void parseSRT(DownloadItem downloadItem, String urlToParse) {
        String videoIdentifier = downloadItem.getIdentifier().substring(0, downloadItem.getIdentifier().indexOf("_"));
        downloadItem.setBaseUrl(getBasePathComponent(urlToParse));
        downloadItem.setBasePath(addPathComponent(PreferenceManager.instance().getOptionBasePath(), videoIdentifier));
    }

    /**
     * Same extraction as generatePlayListAudioTagFromString. parseHLS uses this copy and parse
     * uses the other, so a change to attribute handling has to be made in both.
     */
    private PlayListAudioEntryInfo generateAudioEntryFromString(String stringToConvert) {
        String groupId = extractQuotedTagValueByName(stringToConvert, "GROUP-ID=\"");
        String name = extractQuotedTagValueByName(stringToConvert, "NAME=\"");
        String defaultTag = extractQuotedTagValueByName(stringToConvert, "DEFAULT=\"");
        String autoSelect = extractQuotedTagValueByName(stringToConvert, "AUTOSELECT=\"");
        String language = extractQuotedTagValueByName(stringToConvert, "LANGUAGE=\"");
        String uri = extractQuotedTagValueByName(stringToConvert, "URI=\"");

        return new PlayListAudioEntryInfo(groupId, name, defaultTag, autoSelect, language, uri);
    }

    /**
     * Same extraction as generatePlayListVideoEntryInfoFromString, used by parseHLS. A missing
     * BANDWIDTH gives 0 and a non-numeric one throws.
     */
    private PlayListVideoEntryInfo generateVideoEntryFromString(String stringToConvert) {
        String programId = extractNotQuotedTagValueByName(stringToConvert, "PROGRAM-ID=");
        String bandwidth = extractNotQuotedTagValueByName(stringToConvert, "BANDWIDTH=");
        String codecs = extractQuotedTagValueByName(stringToConvert, "CODECS=\"");
        String resolution = extractNotQuotedTagValueByName(stringToConvert, "RESOLUTION=");
        String audio = extractQuotedTagValueByName(stringToConvert, "AUDIO=\"");

        return new PlayListVideoEntryInfo(programId, (bandwidth != null ? Long.parseLong(bandwidth) : 0), resolution, audio, codecs);
    }

    /**
     * Returns the text after the tag up to the next double quote, for example "en" from
     * LANGUAGE="en",NAME=... It returns null when the tag is absent or no closing quote follows.
     */
    private String extractQuotedTagValueByName(String stringToParse, String tag) {
        String stringToReturn;
        int indexOfTag = stringToParse.indexOf(tag);
        if (indexOfTag == -1) {
            return null;
        }
        // The value begins right after the tag, and the tag already includes the opening quote. So
        // LANGUAGE="" yields an empty string, not null.
        stringToReturn = stringToParse.substring(indexOfTag + tag.length(), stringToParse.length());
        for (int i = 0; i < stringToReturn.length(); i++) {
            if (stringToReturn.charAt(i) == '"') {
                return stringToReturn.substring(0, i);
            }
        }

        return null;
    }

    /**
     * Returns the text after the tag up to the next comma, for example "1280000" from
     * BANDWIDTH=1280000,RESOLUTION=... It returns null when the tag is absent, and the rest of the
     * line when no comma follows, as when the attribute is last on the line.
     */
    private String extractNotQuotedTagValueByName(String stringToParse, String tag) {
        String stringToReturn;
        int indexOfTag = stringToParse.indexOf(tag);
        if (indexOfTag == -1) {
            return null;
        }
        // Spaces are not trimmed, so whatever text sits between the tag and the comma is returned
        // unchanged.
        stringToReturn = stringToParse.substring(indexOfTag + tag.length(), stringToParse.length());
        for (int i = 0; i < stringToReturn.length(); i++) {
            if (stringToReturn.charAt(i) == ',') {
                return stringToReturn.substring(0, i);
            }
        }

        return stringToReturn;
    }

    /**
     * Index 0 is the leading designator and is skipped. Each later letter closes the number that
     * started after the previous letter or after T. D adds days, H hours and M minutes wherever it
     * appears, and any other letter, S included, adds the number as seconds. The total is rounded
     * to the nearest millisecond, and a null input throws at length().
     */
    private long parseDurationMillis(String isoDuration) {
        double seconds = 0;
        int start = 1;
        for (int i = 1; i < isoDuration.length(); i++) {
            char unit = isoDuration.charAt(i);
            // T only moves the start of the next number and adds nothing, so "PT" alone gives 0.
            if (unit == 'T') {
                start = i + 1;
            } else if (Character.isLetter(unit)) {
                // An empty number, as in "PTS", makes Double.parseDouble throw.
                double value = Double.parseDouble(isoDuration.substring(start, i));
                if (unit == 'D') {
                    seconds += value * 86400;
                } else if (unit == 'H') {
                    seconds += value * 3600;
                } else if (unit == 'M') {
                    seconds += value * 60;
                } else {
                    seconds += value;
                }
                start = i + 1;
            }
        }
        return Math.round(seconds * 1000);
    }

    /**
     * Each line not starting with # becomes one chunk, in file order. Its URL is baseUrl plus the
     * line and its file is basePath plus the line, so "seg1.ts" gives baseUrl/seg1.ts and
     * basePath/seg1.ts. A read failure is only logged and returns the chunks gathered so far,
     * which may be none.
     */
    private ArrayList<Chunk> createPlaylist(String baseUrl, String basePath, String manifestName) {
        ArrayList<Chunk> chunks = new ArrayList<>();
        InputStream inputStream = null;
        try {
            String manifestPath = addPathComponent(basePath, manifestName);
            inputStream = new FileInputStream(manifestPath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String strLine;
            do {
                strLine = bufferedReader.readLine();
                if (strLine != null && !strLine.startsWith("#")) {

                    String urlChunk = addPathComponent(baseUrl, strLine);
                    String fileChunk = addPathComponent(basePath, strLine);
                    // A line whose file would land outside basePath is dropped on its own. The
                    // continue jumps to the while test, which is still true because strLine is
                    // non-null, so reading carries on.
                    if (!isInsideFolder(basePath, fileChunk)) {
                        continue;
                    }
                    Chunk chunk = new Chunk();
                    chunk.setUrl(urlChunk);
                    chunk.setPath(fileChunk);
                    chunks.add(chunk);
                }
            } while (strLine != null);
            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return chunks;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing, so base/../other
     * counts as outside. Adding the separator to the prefix keeps /data/item from accepting
     * /data/item2. The folder itself counts as inside. getCanonicalPath can throw IOException,
     * which callers pass on.
     */
    private boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Returns the joined path, or throws instead of returning false. In parseMPD a single bad init
     * or segment name therefore ends the whole parse.
     */
    private String resolveInsideFolder(String folder, String component) throws IOException {
        String path = addPathComponent(folder, component);
        if (!isInsideFolder(folder, path)) {
            throw new IOException("Path outside download folder: " + component);
        }
        return path;
    }

    /**
     * Counts from the end, so position 1 is the last element: "a/b/c" with 2 gives "b".
     * String.split drops trailing empty strings, so "a/b/" with 1 also gives "b". A position of 0
     * or above the element count throws ArrayIndexOutOfBoundsException.
     */
    public String getPathOrUrlElementAtPosition(String pathOrUrl, int position) {
        String[] pathElements = pathOrUrl.split("/");
        return pathElements[pathElements.length - position];
    }

    /**
     * Keeps the trailing slash, so ".../v/master.m3u8" gives ".../v/". Input with no slash gives
     * an empty string, which happens for a bare variant URI such as "index.m3u8".
     */
    public String getBasePathComponent(String pathOrUrlToParse) {
        int endindex = pathOrUrlToParse.lastIndexOf('/');
        String parsedBasePath;
        if (endindex != -1) {
            parsedBasePath = pathOrUrlToParse.substring(0, endindex + 1);
        } else {
            parsedBasePath = "";
        }
        return parsedBasePath;
    }

    /**
     * Android's Uri leaves out the query and fragment, so ".../master.m3u8?token=1" gives
     * "master.m3u8". The segment comes back decoded, and the result is null when the path has no
     * segments.
     */
    public String getLastPathComponent(String urlPathToParse) {
        Uri myUri = Uri.parse(urlPathToParse);
        return myUri.getLastPathSegment();
    }

    /**
     * Uri.withAppendedPath appends componentToAdd as an already encoded path, so slashes inside it
     * add several segments, as with "hi/index.m3u8". The same method builds both remote URLs and
     * local file paths.
     */
    public String addPathComponent(String basePath, String componentToAdd) {
        Uri myUri = Uri.parse(basePath);
        myUri = Uri.withAppendedPath(myUri, componentToAdd);
        return myUri.toString();
    }
}
