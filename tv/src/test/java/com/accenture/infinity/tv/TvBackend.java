package com.accenture.infinity.tv;

import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

import stubs.backend.StubBackend;

/**
 * The stand-in backend for the TV app, started once per test JVM, with the "tv.hosts" setting
 * pointing the app's hosts at it: pages under /static/tv, the AVS backend, images under /media.
 */
public final class TvBackend {

    private static StubBackend backend;

    public static synchronized String start() {
        if (backend == null) {
            backend = StubBackend.start(0);
        }
        String base = backend.baseUrl();
        System.setProperty("tv.hosts", "www.infinitytv.it=" + base + "/static/tv,www.tvservice.example=" + base
                + ",cdn.tvservice.example=" + base + "/media");
        return base;
    }

    /** The backend's answer to an AVS call, e.g. "action=SearchContents&query=casa". */
    public static JSONObject besc(String query) throws Exception {
        StringBuilder answer = new StringBuilder();
        try (InputStreamReader in = new InputStreamReader(new URL(start() + "/AVS/besc?" + query).openStream(), "UTF-8")) {
            for (int c; (c = in.read()) >= 0; ) {
                answer.append((char) c);
            }
        }
        return new JSONObject(answer.toString());
    }
}
