package com.tallania.kbtt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * The local favourites, newest first, each row as a map of column name to value.
     */
    public List<Map<String, String>> queryFavorites() {
        return rows("favorites", null, null);
    }

    /**
     * The reading history, newest first, each row as a map of column name to value.
     */
    public List<Map<String, String>> queryHistory() {
        return rows("history", null, null);
    }

    /**
     * The history rows read on a day given as "yyyy-MM-dd".
     */
    public List<Map<String, String>> queryHistoryByDate(String day) {
        return rows("history", "date LIKE ?", new String[]{day + "%"});
    }

    public void deleteHistory(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("history", whereClause, whereArgs);
        } finally {
            db.close();
        }
    }

    private List<Map<String, String>> rows(String table, String selection, String[] selectionArgs) {
        List<Map<String, String>> rows = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try (Cursor c = db.query(table, null, selection, selectionArgs, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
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
