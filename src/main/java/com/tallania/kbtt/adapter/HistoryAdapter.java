package com.tallania.kbtt.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Rows of the reading history, shown like the local favourites.
 */
public class HistoryAdapter extends LocalFavoriteAdapter {

    public HistoryAdapter(List<Map<String, String>> rows, Context context) {
        super(rows, context);
    }
}
