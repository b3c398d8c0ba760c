/*
 * Reads and writes rows of the channel table through a FavoritesDbHelper it creates itself.
 * queryChannels turns each matching row into a map of column name to string value, with nulls
 * turned into empty strings. clearChannels deletes every row and then resets the table's
 * autoincrement counter. insertChannel writes name, id, orderId and selected from a ChannelItem
 * and reports whether SQLite accepted the row. The query and insert methods open a database and
 * close it again within each call.
 */
package com.tallania.kbtt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallania.kbtt.bean.ChannelItem;
import com.tallania.kbtt.db.FavoritesDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao {

	/**
	 * Created per DAO instance, so each ChannelDao has its own helper.
	 */
	private FavoritesDbHelper dbHelper = null;

	public ChannelDao(Context context) {
		dbHelper = new FavoritesDbHelper(context);
	}

	private void clearSequence() {
		// reset the autoincrement counter of the channel table.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Setting seq to 0 in sqlite_sequence makes the next AUTOINCREMENT key restart from 1.
		db.execSQL("update sqlite_sequence set seq=0 where name='channel'");
	}

	/**
	 * select; each row becomes a map of column name to value
	 */
	public List<Map<String, String>> queryChannels(String selection,
			String[] selectionArgs) {
		SQLiteDatabase database = null;
		Cursor c = null;
		List<Map<String, String>> channels = new ArrayList<Map<String, String>>();
		try {

			database = dbHelper.getReadableDatabase();
			// The null column list returns every column, and the null orderBy leaves row order to
			// SQLite, so callers get no guarantee of orderId order.
			c = database.query(false, "channel",null , selection, selectionArgs, null,null, null, null);
			int columnCount = c.getColumnCount();
			while (c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < columnCount; i++) {
					String columnName = c.getColumnName(i);
					String columnValue = c.getString(c
							.getColumnIndex(columnName));
					// Turning nulls into "" means callers see an empty string, never null, for a
					// missing value.
					if(columnValue == null){
						columnValue = "";
					}
					
					map.put(columnName, columnValue);
				}
				channels.add(map);
			}
			

		} catch (Exception e) {
		} finally {
			// The cursor and database are closed even after an exception, so any rows read before
			// the failure are still returned.
			if (c != null)
				c.close();
			if (database != null)
				database.close();
		}

		return channels;
	}

	/**
	 * delete all channel data
	 */
	public void clearChannels() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every row but leaves the table itself in place.
		db.execSQL("DELETE FROM " + "channel" + ";");

		// Runs after the delete, so freshly inserted rows start from a reset counter.
		clearSequence();
	}

	/**
	 * insert data
	 */
	public boolean insertChannel(ChannelItem channel) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", channel.getName());
			values.put("id", channel.getId());
			values.put("orderId", channel.getOrderId());
			values.put("selected", channel.getSelected());
			// SQLiteDatabase.insert returns -1 when the row is rejected, which leaves result
			// false.
			long rowid = db.insert("channel", null, values);
			if (rowid != -1) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			// Closed after each insert, so a loop of inserts opens the database once per item.
			if (db != null)
				db.close();
		}

		return result;
	}

}
