/*
 * Caches article rows in a local SQLite table keyed by the category id ac_id: add inserts one row,
 * query returns one category's rows in insertion order as Article objects, and deleteAll removes
 * one category's rows. Each method opens the database and closes it before returning, so no
 * connection is held between calls.
 */
package com.example.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltaria.ipoplarec.entity.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表的本地缓存，按资讯分类ac_id存取
 */
public class SqlService extends SQLiteOpenHelper {

	public SqlService(Context context) {
		// Version 1 of article.db; onCreate runs only when the database file does not exist yet,
		// so changing the table statement affects new installs only.
		super(context, "article.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE article (ac_id TEXT, id TEXT, title TEXT, introduce TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void add(String acId, String id, String title, String introduce, String time) {
		ContentValues values = new ContentValues();
		values.put("ac_id", acId);
		values.put("id", id);
		values.put("title", title);
		values.put("introduce", introduce);
		values.put("time", time);
		SQLiteDatabase db = getWritableDatabase();
		// The table has no key or unique constraint, so adding the same id twice stores two rows.
		db.insert("article", null, values);
		db.close();
	}

	public List<Article> query(String acId) {
		List<Article> list = new ArrayList<Article>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by rowid returns rows in the order they were inserted; pic_url is not stored,
		// so every Article built here has a null picture URL.
		Cursor c = db.query("article", null, "ac_id = ?", new String[] { acId }, null, null, "rowid");
		while (c.moveToNext()) {
			Article article = new Article();
			article.setId(c.getString(c.getColumnIndex("id")));
			article.setTitle(c.getString(c.getColumnIndex("title")));
			article.setIntroduce(c.getString(c.getColumnIndex("introduce")));
			article.setTime(c.getString(c.getColumnIndex("time")));
			list.add(article);
		}
		c.close();
		db.close();
		return list;
	}

	public void deleteAll(String acId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("article", "ac_id = ?", new String[] { acId });
		db.close();
	}
}
