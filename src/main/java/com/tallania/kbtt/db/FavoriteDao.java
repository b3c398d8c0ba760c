package com.tallania.kbtt.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and deletes rows of the favorites and history tables, through one database connection
 * that stays open for the application.
 */
public class FavoriteDao {

    private static FavoriteDao instance;

    private final Context context;
    private final FavoritesDbHelper dbHelper;

    private FavoriteDao(Context context) {
        this.context = context;
        dbHelper = new FavoritesDbHelper(context);
    }

    public static synchronized FavoriteDao getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FavoriteDao(context.getApplicationContext());
        }
        return instance;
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
        dbHelper.getWritableDatabase().delete("favorites", whereClause, whereArgs);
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
        dbHelper.getWritableDatabase().delete("history", whereClause, whereArgs);
    }

    private List<Map<String, String>> rows(String table, String selection, String[] selectionArgs) {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor c = dbHelper.getReadableDatabase().query(table, null, selection, selectionArgs, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private String storedTitle(String table, String title) {
        try (Cursor c = dbHelper.getReadableDatabase().query(table, new String[]{"title"}, "title=?", new String[]{title}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }
}
