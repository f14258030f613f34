// Stand-in for the push/inbox marketing SDK (not served): one inbox message with its buttons and custom parameters.
package com.ad4screen.sdk;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Message {

    public static class Button {
        private final String id;
        private final String title;

        Button(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    private final String id;
    private final String title;
    private final String text;
    private final String body;
    private final String urlIcon;
    private final Date sendDate;
    private boolean read;
    private final List<Button> buttons;
    private final HashMap<String, String> customParameters;

    Message(String id, String title, String text, String body, String urlIcon, Date sendDate, boolean read,
            List<Button> buttons, HashMap<String, String> customParameters) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.body = body;
        this.urlIcon = urlIcon;
        this.sendDate = sendDate;
        this.read = read;
        this.buttons = buttons;
        this.customParameters = customParameters;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getBody() {
        return body;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int countButtons() {
        return buttons.size();
    }

    public Button getButton(int index) {
        return (index >= 0 && index < buttons.size()) ? buttons.get(index) : null;
    }

    public HashMap<String, String> getCustomParameters() {
        return customParameters;
    }
}
