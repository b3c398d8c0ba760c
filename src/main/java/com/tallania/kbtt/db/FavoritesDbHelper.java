/*
 * Creates the app's SQLite file "news.db" at schema version 1 with three tables. The favorites and
 * history tables share one column set for saved news items. The channel table holds each channel's
 * name, position and selection flag. The helper keeps the Context it was built with, so callers
 * can reach it through getContext.
 */
package com.tallania.kbtt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: local favourites, reading history and the channel configuration.
 */
public class FavoritesDbHelper extends SQLiteOpenHelper {

    /**
     * Both favorites and history use this column list, so their rows have the same shape, and
     * SQLite assigns each row's _id.
     */
    private static final String NEWS_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, infomation_id TEXT,"
            + " title TEXT, url TEXT, date TEXT, image TEXT, source TEXT)";

    private final Context context;

    public FavoritesDbHelper(Context context) {
        super(context, "news.db", null, 1);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so these
        // tables are created once per install.
        db.execSQL("CREATE TABLE favorites " + NEWS_COLUMNS);
        db.execSQL("CREATE TABLE history " + NEWS_COLUMNS);
        db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, orderId INTEGER, selected INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
