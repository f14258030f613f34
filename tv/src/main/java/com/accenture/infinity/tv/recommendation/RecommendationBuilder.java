/*
 * Builds Android TV recommendation notifications and serves their background images through a
 * nested content provider. Callers set fields through chained setters and then call build().
 * build() writes the background bitmap to a cache file named after the id, and points the
 * notification's background URI at this provider with that id as the last path segment.
 * RecommendationBackgroundContentProvider.openFile parses the id back out and opens the same file
 * through tempImageFile. The content URI only resolves if build() ran earlier for the same id.
 */
package com.accenture.infinity.tv.recommendation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.NotificationCompat;

import com.accenture.infinity.tv.util.CrashReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Constructs a notification suitable for a recommendation card in the recommendations row on the
 * Android TV home screen. Supports the basic fields present in a notification: identifier,
 * icon, title, and text. Additionally allows a content intent, a large icon and a
 * background image.
 */
public class RecommendationBuilder {

    /**
     * backgroundImage is written to the cache PNG, while largeIcon is shown on the card itself.
     */
    private Bitmap backgroundImage, largeIcon;
    private int smallIcon;
    private int id, priority;
    private Context context;
    /**
     * priorityGroup and opacity are derived from id inside build(), so any earlier value is
     * overwritten.
     */
    private String title, description, backgroundUri, priorityGroup, opacity;
    private PendingIntent intent;

    public RecommendationBuilder() {}

    /**
     * Requires setContext first, because both the cache directory and the color resource are read
     * from context.
     */
    public Notification build() {
        Bundle extras = new Bundle();
        File filePath = tempImageFile(context, id);
        // Only the URI's presence matters; its text is not used, and the extra always points at
        // this app's own provider.
        if (backgroundUri != null) {
            extras.putString(Notification.EXTRA_BACKGROUND_IMAGE_URI,
                    Uri.parse("content://com.accenture.infinity.tv.recommendation/" + Integer
                            .toString(id)).toString());
        }

        // Ids 0 to 2 give "Top" and "1.0", ids 3 and 4 give "Middle" and "0.7", and anything
        // higher gives "Bottom" and "0.3". For example, id 4 gives "Middle" with sort key "0.7".
        priorityGroup = (id < 3)? "Top" : (id < 5)? "Middle" : "Bottom";
        opacity = (id < 3)? "1.0" : (id < 5)? "0.7" : "0.3";

        FileOutputStream fos = null;
        try {
            // The file is created or truncated even when backgroundImage is null, which leaves an
            // empty PNG for the provider to serve.
            filePath.createNewFile();
            fos = new FileOutputStream(filePath);
            if (fos != null && Bitmap.CompressFormat.PNG != null && backgroundImage != null) {
                // PNG is lossless, so the quality argument 85 is ignored by Bitmap.compress.
                backgroundImage.compress(Bitmap.CompressFormat.PNG, 85, fos);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // A write failure is only logged, and the notification is still built with the
            // background extra set.
            CrashReporter.logException(e);
        }

        // BigPictureStyle wraps the builder, and its build() returns the finished Notification.
        // The card is both auto-cancel and ongoing.
        return new NotificationCompat.BigPictureStyle(
                new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setContentTitle((CharSequence) title)
                        .setContentText((CharSequence) description)
                        .setPriority(priority)
                        .setLocalOnly(true)
                        .setOngoing(true)
                        .setGroup(priorityGroup)
                        .setSortKey(opacity)
                        .setColor(context.getResources().getColor(android.R.color.holo_purple))
                        .setCategory("recommendation")
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(smallIcon)
                        .setContentIntent(intent)
                        .setExtras(extras))
                        .build();
    }

    /**
     * The id selects the cache file, the provider URI segment and the priority group.
     */
    public RecommendationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public RecommendationBuilder setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public RecommendationBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public RecommendationBuilder setBackgroundImage(Bitmap bitmap) {
        this.backgroundImage = bitmap;
        return this;
    }

    public RecommendationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RecommendationBuilder setSmallIcon(int icon) {
        this.smallIcon = icon;
        return this;
    }

    public RecommendationBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public RecommendationBuilder setBackgroundUri(String uri) {
        this.backgroundUri = uri;
        return this;
    }

    /**
     * setLargeImage, setCardImage and setCardImageUrl are aliases that forward to the background
     * image, large icon and background URI setters.
     */
    public RecommendationBuilder setLargeImage(Bitmap bitmap) {
        return setBackgroundImage(bitmap);
    }

    public RecommendationBuilder setCardImage(Bitmap bitmap) {
        return setLargeIcon(bitmap);
    }

    public RecommendationBuilder setCardImageUrl(String uri) {
        return setBackgroundUri(uri);
    }

    @Override
    public String toString() {
        return "RecommendationBuilder{" +
                ", mId=" + id +
                ", mPriority=" + priority +
                ", mSmallIcon=" + smallIcon +
                ", mTitle='" + title + '\'' +
                ", mDescription='" + description + '\'' +
                ", mBitmap='" + largeIcon + '\'' +
                ", mBackgroundUri='" + backgroundUri + '\'' +
                ", mIntent=" + intent +
                '}';
    }

    /**
     * Content provider that can open temporary PNG files for reading.
     */
    public static class RecommendationBackgroundContentProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The last path segment must be a decimal id. Otherwise parseInt throws
         * NumberFormatException, and a file not yet written makes open throw
         * FileNotFoundException.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String seg = uri.getLastPathSegment();
            int id = Integer.parseInt(seg);

            // The background image of the recommendation is opened read-only.
            return ParcelFileDescriptor.open(tempImageFile(getContext(), id),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only openFile is used, so query, getType, insert, delete and update return null or 0
         * without doing anything.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection,
                          String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Returns the file where the background image for this recommendation with id {@code id}
     * should be stored.
     */
    private static File tempImageFile(Context context, int id) {
        // One file per id in the app cache, e.g. id 7 maps to tmp7.png, so rebuilding the same id
        // overwrites the earlier image.
        return new File(context.getCacheDir(), "tmp" + Integer.toString(id) + ".png");
    }
}
