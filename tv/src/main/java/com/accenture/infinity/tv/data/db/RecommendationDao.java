/*
 * Keeps recommendations in one SQLite table and reads them back as data.common.RecommendationItem
 * objects. open() must run before any insert, delete or query, because only it sets the database
 * those calls use. Every read goes through query, which orders rows by _id and fills each item by
 * column position. The two base-type getters only widen what getRecommendations and
 * getRecommendation return.
 */
package com.accenture.infinity.tv.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.accenture.infinity.tv.data.common.RecommendationItem;

import java.util.ArrayList;

/**
 * The stored recommendations. Ids are SQLite row ids: after deleteAll the next insert starts again
 * at 1, so the stored ids run from 1 to the size of the last update.
 */
public class RecommendationDao {

    private static final String table = "recommendations";
    /**
     * The cursor indices in query follow this order: 0 is _id, 1 title, 2 card image, 3 background
     * image, 4 url.
     */
    private static final String[] columns = {"_id", "title", "card_image_url", "background_image_url", "url"};

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public RecommendationDao(Context context) {
        // onCreate runs only when recommendations.db does not exist yet; an INTEGER PRIMARY KEY
        // _id is the SQLite row id.
        helper = new SQLiteOpenHelper(context, "recommendations.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title TEXT,"
                        + " card_image_url TEXT, background_image_url TEXT, url TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public RecommendationItem insertItem(String title, String cardImageUrl, String backgroundImageUrl,
                                         String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("card_image_url", cardImageUrl);
        values.put("background_image_url", backgroundImageUrl);
        values.put("url", url);
        // insert returns the new row id, or -1 when the insert fails, and the returned item
        // carries that value unchanged.
        long id = database.insert(table, null, values);
        return new RecommendationItem(id, title, cardImageUrl, backgroundImageUrl, url);
    }

    public void deleteAll() {
        database.delete(table, null, null);
    }

    /**
     * All stored items by id, so the last one has the highest id.
     */
    public ArrayList<RecommendationItem> getRecommendations() {
        return query(null, null);
    }

    public RecommendationItem getRecommendation(long id) {
        // The id is bound as an argument; since _id is the primary key at most one row matches,
        // and no match gives null.
        ArrayList<RecommendationItem> items = query("_id = ?", new String[]{Long.toString(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    public ArrayList<com.accenture.infinity.tv.data.model.RecommendationItem> getAllItems() {
        // Copies into a base-type list, because an ArrayList of the subclass cannot be assigned to
        // one of the base class.
        return new ArrayList<com.accenture.infinity.tv.data.model.RecommendationItem>(getRecommendations());
    }

    public com.accenture.infinity.tv.data.model.RecommendationItem getItem(long id) {
        return getRecommendation(id);
    }

    private ArrayList<RecommendationItem> query(String selection, String[] selectionArgs) {
        ArrayList<RecommendationItem> items = new ArrayList<RecommendationItem>();
        Cursor cursor = database.query(table, columns, selection, selectionArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                items.add(new RecommendationItem(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
