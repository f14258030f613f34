// Stand-in for the push/inbox marketing SDK (not served): the messages of the inbox, in the order they were read.
package com.ad4screen.sdk;

import java.util.List;

public class Inbox {

    private final List<Message> messages;

    Inbox(List<Message> messages) {
        this.messages = messages;
    }

    List<Message> messages() {
        return messages;
    }

    public int countMessages() {
        return messages.size();
    }

    public int countUnReadMessages() {
        int count = 0;
        for (Message message : messages) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    public void getMessage(int index, A4S.MessageCallback callback) {
        if (index < 0 || index >= messages.size()) {
            callback.onError(-1, "no message at " + index);
        } else {
            callback.onResult(messages.get(index), index);
        }
    }
}
