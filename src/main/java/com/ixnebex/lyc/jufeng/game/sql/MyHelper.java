/*
 * Opens the local SQLite database and, when the file is first created, builds four key-value
 * tables keyed by a string key, one per stored type (boolean, int, string, long), plus a table of
 * download records keyed by URL.
 */
package com.ixnebex.lyc.jufeng.game.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHelper extends SQLiteOpenHelper {

    private static final String SQL_NAME = "5qwan.db";
    /**
     * Raising this number makes the framework call onUpgrade, which leaves the existing tables
     * unchanged.
     */
    private static final int SQL_VERSION = 2;

    public MyHelper(Context context) {
        super(context, SQL_NAME, null, SQL_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table sp_boolean(key varchar(30) primary key,value boolean)");
        db.execSQL("create table sp_int(key varchar(30) primary key,value int)");
        db.execSQL("create table sp_string(key varchar(30) primary key,value varchar(500))");
        db.execSQL("create table sp_long(key varchar(30) primary key,value long)");
        db.execSQL("create table downloadBean(url varchar(500) primary key, mFileName varchar(30),key varchar(30), canPase boolean, mSize long, pre varchar(100), mFileSize long, retry short, mSaveFilePath varchar(100), stat short)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
