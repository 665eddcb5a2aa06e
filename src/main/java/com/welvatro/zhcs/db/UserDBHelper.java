/*
 * Persists exactly one logged-in user as a JSON string in a single-row SQLite table keyed by id 1.
 * insertOrUpdate serialises through User.toJSON, select rebuilds a User from that text, and clear
 * empties the table. Each call opens and closes its own database handle.
 */
package com.welvatro.zhcs.db;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvatro.zhcs.model.User;

import xtom.frame.exception.DataParseException;

/**
 * 保存当前登录用户的数据库
 * 
 */
public class UserDBHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "zhcs_user.db";
	private static final String TABLE = "user";

	public UserDBHelper(Context context) {
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only two columns, the key and the whole user as JSON text, so new User fields need no
		// schema change.
		db.execSQL("create table " + TABLE
				+ " (id integer primary key, json text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存用户（只保留一个）
	 */
	public void insertOrUpdate(User user) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// The key is fixed at 1, so replace overwrites the previous user instead of adding rows.
		values.put("id", 1);
		values.put("json", user.toJSON().toString());
		db.replace(TABLE, null, values);
		db.close();
	}

	/**
	 * 取出保存的用户，没有时返回null
	 */
	public User select() {
		User user = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "json" }, "id=?",
				new String[] { "1" }, null, null, null);
		// With no row the method returns null. A stored string that fails to parse is printed and
		// also leaves the result null.
		if (cursor.moveToFirst()) {
			try {
				user = new User(new JSONObject(cursor.getString(0)));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (DataParseException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		db.close();
		return user;
	}

	/**
	 * 清除保存的用户
	 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}
}
