/*
 * Two callbacks, each receiving a Message from the imported notification SDK.
 */
package it.mediaset.infinity.listener;

import com.ad4screen.sdk.Message;

public interface NotificationClickListener {
    void showFirstMessage(Message message);
    void onNotificationClicked(Message message);
}
