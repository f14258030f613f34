/*
 * Turns each incoming Firebase push message that carries a data payload into a system notification
 * which opens CheckPermissionsActivity with the payload attached. onMessageReceived copies the
 * payload keys and values into the launch intent, wraps it in a PendingIntent, and hands the
 * payload, image URL and PendingIntent to MyAsyncTask. That task downloads the big-picture image
 * off the main thread, then builds the notification in onPostExecute. It uses an image style when
 * the download produced a bitmap and a plain text style otherwise.
 */
package it.mediaset.infinity.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.collection.ArrayMap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.mediaset.infinity.activity.CheckPermissionsActivity;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

public class InfinityFirebaseMessagingService extends FirebaseMessagingService {

    private Bitmap image = null;

    /**
     * Channel id shared by both notification builders below.
     */
    private static final String CHANNEL_ID = "Infinity notifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("PushTag", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("PushTag", "Message data payload: " + remoteMessage.getData());

            // The payload map is cast to ArrayMap so it can be passed to MyAsyncTask, whose
            // constructor takes that type.
            ArrayMap<String,String> data = (ArrayMap<String, String>) remoteMessage.getData();

            // Null when the payload has no image key; the background load then fails and the
            // text-only notification is used.
            String image_url = data.get("a4sbigpicture");

            Intent intent = new Intent(this, CheckPermissionsActivity.class);
            // Keys and values are copied from the same map with no change in between, so index i
            // of each list refers to the same payload entry.
            ArrayList<String> splash_action_values = new ArrayList<>(data.values());
            intent.putExtra("push_notification_keys", new ArrayList<>(data.keySet()));
            intent.putExtra("push_notification_values", splash_action_values);
            // Request code 0 gives every message the same PendingIntent identity, so
            // FLAG_UPDATE_CURRENT replaces the extras of any earlier one with this payload.
            // FLAG_ONE_SHOT lets it be fired only once.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Application context is passed because the task outlives this callback and does
            // blocking image loading.
            new MyAsyncTask(getApplicationContext(), image_url, data, pendingIntent).execute();
        }
    }

    /**
     * Non-static inner class, so onPostExecute can call the service's getApplicationContext().
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private Bitmap result;
        private String url;
        private ArrayMap<String,String> remoteMessageData;
        private Context context;
        private PendingIntent pendingIntent;

        MyAsyncTask(Context context, String url, ArrayMap<String,String> remoteMessageData, PendingIntent pendingIntent) {
            this.context = context;
            this.url = url;
            this.remoteMessageData = remoteMessageData;
            this.pendingIntent = pendingIntent;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // get() blocks this background thread until Glide delivers a bitmap sized to
                // 800x300 or fails. Any failure, including a null url, is caught and leaves result
                // null.
                result = Glide.with(context).asBitmap().load(this.url).into(800, 300).get();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Null here routes onPostExecute to the notification without an image.
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            super.onPostExecute(result);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Title and text come from the payload and are null when their keys are missing.
            String notTitle = remoteMessageData.get("a4stitle");
            String notText = remoteMessageData.get("a4sbigcontent");

            // Fixed id 0 means each new push replaces the notification currently shown instead of
            // adding another.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // notificationId identifies the notification, e.g. to cancel it
            // later with NotificationManager.cancel().
            int notificationId = 0;

            // A downloaded bitmap is used both as the large icon and as the expanded picture.
            // bigLargeIcon(null) hides the large icon while the notification is expanded, so the
            // image is not shown twice.
            if(result != null) {
                Log.d("PushTag","Showing Notification with image");
                // Use a NotificationCompat.Builder to build the notification
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher) // notification icon
                        .setLargeIcon(result) // notification large icon
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(result)
                                .bigLargeIcon(null))
                        .setContentTitle(notTitle) // title for notification
                        .setContentText(notText) // message for notification
                        .setAutoCancel(true) // clear notification after click
                        .setChannelId(CHANNEL_ID)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                notificationManager.notify(notificationId, mBuilder.build());
            } else {
                Log.d("PushTag","Showing Notification without image");

                // Same settings as the image branch, minus the large icon and the big-picture
                // style.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher) // notification icon
                        .setContentTitle(notTitle) // title for notification
                        .setContentText(notText) // message for notification
                        .setAutoCancel(true) // clear notification after click
                        .setChannelId(CHANNEL_ID)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
                notificationManager.notify(notificationId, mBuilder.build());
            }
        }
    }
}
