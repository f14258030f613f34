// Stand-in for the push/inbox marketing SDK (not served): the entry point; the inbox is read from the stand-in backend, tracking calls are dropped.
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ad4screen.sdk.service.modules.profile.DeviceInformation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The inbox is the JSON file {@code http://<host:port>/static/inbox.json} of the stand-in backend, where
 * {@code <host:port>} is the app's backend setting, system property {@code infinity.backend} (default 127.0.0.1:8080):
 * {"messages":[{"id","title","text","body","urlIcon","sendDate" (ms),"buttons":[{"id","title"}],
 * "customParameters":{...}}]}. Read states set through updateMessages are remembered here.
 */
public class A4S {

    public interface Callback<T> {
        void onResult(T result);

        void onError(int code, String message);
    }

    public interface MessageCallback {
        void onResult(Message message, int index);

        void onError(int code, String message);
    }

    private static A4S instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> readMessageIds = new HashSet<>();

    /**
     * The context is never used here, unlike the SDK, which builds its instance around that
     * context.
     */
    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    // Push display, activity tracking, events and device attributes go to the marketing service,
    // which is not rebuilt: they are taken and dropped.

    public void setPushNotificationLocked(boolean locked) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity(Activity activity) {
    }

    public void setIntent(Intent intent) {
    }

    public void updateDeviceInfo(Bundle bundle) {
    }

    public void updateDeviceInformation(DeviceInformation information) {
    }

    public void trackEvent(long eventId, String data) {
    }

    /**
     * Reads the inbox off the main thread and answers on the main thread.
     */
    public void getInbox(final Callback<Inbox> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Inbox inbox = readInbox();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(inbox);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(-1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "A4S-inbox").start();
    }

    /**
     * Keeps the read state of the inbox's messages for the next getInbox.
     */
    public synchronized void updateMessages(Inbox inbox) {
        if (inbox == null) {
            return;
        }
        // Read states live only in this in-memory set, so a new process starts with every message
        // unread; the SDK saves them with its service.
        for (Message message : inbox.messages()) {
            if (message.isRead()) {
                readMessageIds.add(message.getId());
            } else {
                readMessageIds.remove(message.getId());
            }
        }
    }

    private Inbox readInbox() throws Exception {
        String server = "http://" + System.getProperty("infinity.backend", "127.0.0.1:8080");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/static/inbox.json").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("inbox: HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray items = new JSONObject(out.toString("UTF-8")).getJSONArray("messages");
            List<Message> messages = new ArrayList<>();
            synchronized (this) {
                for (int i = 0; i < items.length(); i++) {
                    messages.add(parseMessage(items.getJSONObject(i)));
                }
            }
            return new Inbox(messages);
        } finally {
            connection.disconnect();
        }
    }

    private Message parseMessage(JSONObject item) throws Exception {
        String id = item.getString("id");
        List<Message.Button> buttons = new ArrayList<>();
        JSONArray buttonItems = item.optJSONArray("buttons");
        if (buttonItems != null) {
            for (int i = 0; i < buttonItems.length(); i++) {
                JSONObject button = buttonItems.getJSONObject(i);
                buttons.add(new Message.Button(button.optString("id", String.valueOf(i)), button.optString("title")));
            }
        }
        HashMap<String, String> customParameters = null;
        JSONObject parameters = item.optJSONObject("customParameters");
        if (parameters != null) {
            customParameters = new HashMap<>();
            JSONArray names = parameters.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                customParameters.put(names.getString(i), parameters.getString(names.getString(i)));
            }
        }
        return new Message(id, item.optString("title"), item.optString("text"), item.optString("body"),
                item.optString("urlIcon", null), new java.util.Date(item.optLong("sendDate")),
                readMessageIds.contains(id), buttons, customParameters);
    }
}
