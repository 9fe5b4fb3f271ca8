/*
 * Creates the SQLite file with three tables: user for members and balances, syslog for the
 * activity log, and syssetting for one balance row. onCreate runs only when the database file does
 * not yet exist.
 */
package com.tallavo.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * eatLog.db：用户表 user，日志表 syslog，系统设置表 syssetting(小金库余额)
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// Schema version 1. onUpgrade does nothing, so changing the schema also needs upgrade
		// steps there.
		super(context, "eatLog.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user(id integer primary key autoincrement, name text, sex text,"
				+ " money numeric default 0, tel text, state text)");
		// logdate defaults to the local time of the insert, so writers may leave it out.
		db.execSQL("create table syslog(id integer primary key autoincrement, logtype text,"
				+ " target text, remark text, money numeric default 0,"
				+ " logdate text default (datetime('now','localtime')))");
		db.execSQL("create table syssetting(balance numeric)");
		// Seeds the single balance row at 0 so readers of syssetting always find exactly one row.
		db.execSQL("insert into syssetting(balance) values(0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
