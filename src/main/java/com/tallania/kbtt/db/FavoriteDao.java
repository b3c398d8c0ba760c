package com.tallania.kbtt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and deletes rows of the favorites and history tables.
 */
public class FavoriteDao {

    private final FavoritesDbHelper dbHelper;

    private FavoriteDao(Context context) {
        dbHelper = new FavoritesDbHelper(context.getApplicationContext());
    }

    public static FavoriteDao getInstance(Context context) {
        return new FavoriteDao(context);
    }

    /**
     * The title when the history holds it (the item was read), else "".
     */
    public String findTitle(String title) {
        return storedTitle("history", title);
    }

    /**
     * The title when the local favourites hold it, else "".
     */
    public String queryFavoriteTitle(String title) {
        return storedTitle("favorites", title);
    }

    public void deleteFavorites(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("favorites", whereClause, whereArgs);
        } finally {
            db.close();
        }
    }

    private String storedTitle(String table, String title) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try (Cursor c = db.query(table, new String[]{"title"}, "title=?", new String[]{title}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            db.close();
        }
    }
}
