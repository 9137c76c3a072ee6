/*
 * Stores saved login accounts in a separate SQLite database with one table, one row per insert,
 * and offers inserts, single-field updates, deletes and full listings as JSON. getInstance must be
 * called first, because every data method works through the static instance rather than this. Each
 * data method opens the writable database, does one operation and closes it, so the next call
 * reopens it through the helper. Update and delete results report only whether at least one
 * matching row changed.
 */
package com.ixnebex.lyc.jufeng.game.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  账号SQL帮助类
 */

public class UserSQL extends SQLiteOpenHelper {
    private static final String SQL_NAME ="user_account.db";
    private static final int SQL_VERSION = 2;
    private static UserSQL instance;

    private UserSQL(Context context) {
        super(context, SQL_NAME, null, SQL_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userNick has a default, but an explicit null from insertUser does not fall back to it;
        // lastDate holds epoch milliseconds used for newest-first ordering.
        db.execSQL("create table user_5qwan(user_id integer primary key autoincrement," +
                "userID varchar(200) not null," +
                "userName varchar(200) not null," +
                "userNick varchar(200) not null default '社区玩家'," +
                "password varchar(200)," +
                "isRemember integer default 0," +
                "isAccountSale integer default 0," +
                "ltoken varchar(200) not null," +
                "lastDate integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version rise adds the ltoken column; a database created at version 2 already has it
        // from onCreate, so this runs only on files made by an older version.
        if (oldVersion < newVersion){
            upgradeToVersion(db);
        }
    }

    private void upgradeToVersion(SQLiteDatabase db){
        // Unlike the onCreate definition, the added column allows null, and rows that existed
        // before the upgrade get a null ltoken.
        String sql = "alter table user_5qwan add column ltoken varchar(200)";
        db.execSQL(sql);
    }

    /**
     * 获取当前SQL
     * @param context 上下文
     */
    public static UserSQL getInstance(Context context){
        // Double-checked lazy creation that keeps only the application context; later calls return
        // the first instance and ignore their context argument.
        if(instance == null) {
            synchronized (UserSQL.class) {
                if(instance == null) {
                    instance = new UserSQL(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 添加账户
     *  @param userID 用户ID
     * @param userName 用户名称
     * @param userNick 用户昵称
     * @param password 密码
     * @param isRemember 是否记住密码
     * @return 是否添加成功
     */
    public boolean insertUser(String userID,String userName,String userNick,String password,boolean isRemember,String ltoken,boolean isAccountSale){
        ContentValues contentValues = new ContentValues();
        contentValues.put("userID",userID);
        contentValues.put("userName",userName);
        contentValues.put("userNick",userNick);
        contentValues.put("password",password);
        contentValues.put("isRemember",isRemember ? 1 : 0);
        contentValues.put("isAccountSale",isAccountSale?1:0);
        contentValues.put("ltoken",ltoken);
        // lastDate is set to the current time in milliseconds, which puts this account first in
        // selectAll.
        contentValues.put("lastDate",new Date().getTime());
        SQLiteDatabase write = instance.getWritableDatabase();
        // insert returns -1 instead of throwing when it fails, e.g. when userID, userName,
        // userNick or ltoken is null; userID is not unique, so repeating a call adds a second row.
        long tag = write.insert("user_5qwan", null, contentValues);
        write.close();
        return tag != -1;
    }

    /**
     * 更新用户昵称
     * @param userID 用户ID
     * @param userNick 用户昵称
     * @return 是否更新成功
     */
    public boolean upNick(String userID,String userNick){
        SQLiteDatabase write = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userNick",userNick);
        // Matches every row with this userID and returns true if at least one changed.
        int tag = write.update("user_5qwan", values, "userID  = ?", new String[]{userID});
        write.close();
        return tag != 0;
    }

    /**
     * 更新账号
     * @param userID 用户ID
     * @param account 账号(存入userNick字段)
     * @return 是否更新成功
     */
    public boolean upAccount(String userID,String account){
        SQLiteDatabase write = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The account text goes into userNick, the same column upNick writes, so the two methods
        // overwrite each other.
        values.put("userNick",account);
        int tag = write.update("user_5qwan", values, "userID  = ?", new String[]{userID});
        write.close();
        return tag != 0;
    }

    /**
     * 更新用户信息
     * @param userID 用户id
     * @param ltoken 登录令牌
     * @return 是否更新成功
     */
    public boolean upDate(String userID,String ltoken){
        SQLiteDatabase write = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Refreshing lastDate moves this account to the front of the selectAll order.
        values.put("lastDate",new Date().getTime());
        values.put("ltoken",ltoken);
        int tag = write.update("user_5qwan", values, "userID  = ?", new String[]{userID});
        write.close();
        return tag != 0;
    }

    /**
     * 更新用户密码
     * @param name 用户名称
     * @param password 密码
     * @return 是否更新成功
     */
    public boolean upPassworrd(String name,String password){
        SQLiteDatabase write = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("password",password);
        // Unlike the other updates this matches on userName, so every row with that name gets the
        // new password.
        int tag = write.update("user_5qwan", values, "userName  = ?", new String[]{name});
        write.close();
        return tag != 0;
    }

    /**
     * 删除用户
     * @param userID 用户ID
     * @return 是否删除成功
     */
    public boolean deleteUser(String userID){
        SQLiteDatabase write = instance.getWritableDatabase();
        // Returns true when at least one row with this userID was removed.
        long tag = write.delete("user_5qwan", "userID=?", new String[]{userID});
        write.close();
        return tag != 0;
    }

    /**
     * 查找全部用户
     */
    public JSONArray selectAll() {
        return selectAll(new JSONArray());
    }

    /**
     * 查找全部用户
     * @param jsonArray 用于存储用户信息的Array
     */
    public JSONArray selectAll(JSONArray jsonArray){
        SQLiteDatabase write = instance.getWritableDatabase();
        // Rows come newest first by lastDate and are appended to the given array, so entries
        // already in it stay ahead of them.
        Cursor cursor = write.query("user_5qwan", null, null, null, null, null, "lastDate desc", null);
        try {
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userID",cursor.getString(cursor.getColumnIndex("userID")));
                jsonObject.put("userName",cursor.getString(cursor.getColumnIndex("userName")));
                jsonObject.put("userNick",cursor.getString(cursor.getColumnIndex("userNick")));
                jsonObject.put("password",cursor.getString(cursor.getColumnIndex("password")));
                // The 0/1 integer columns become JSON booleans; a null lastDate reads as 0 through
                // getLong.
                jsonObject.put("isRemember",cursor.getInt(cursor.getColumnIndex("isRemember"))==1);
                jsonObject.put("isAccountSale",cursor.getInt(cursor.getColumnIndex("isAccountSale"))==1);
                jsonObject.put("ltoken",cursor.getString(cursor.getColumnIndex("ltoken")));
                jsonObject.put("lastDate",cursor.getLong(cursor.getColumnIndex("lastDate")));
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, leaving in the array only the rows added before it.
            e.printStackTrace();
        }
        cursor.close();
        write.close();
        return jsonArray;
    }

    public JSONArray selectAllNoDesc(JSONArray jsonArray) {
        SQLiteDatabase write = instance.getWritableDatabase();
        // Same conversion as selectAll but with no order clause, so SQLite guarantees no row
        // order.
        Cursor cursor = write.query("user_5qwan", null, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userID",cursor.getString(cursor.getColumnIndex("userID")));
                jsonObject.put("userName",cursor.getString(cursor.getColumnIndex("userName")));
                jsonObject.put("userNick",cursor.getString(cursor.getColumnIndex("userNick")));
                jsonObject.put("password",cursor.getString(cursor.getColumnIndex("password")));
                jsonObject.put("isRemember",cursor.getInt(cursor.getColumnIndex("isRemember"))==1);
                jsonObject.put("isAccountSale",cursor.getInt(cursor.getColumnIndex("isAccountSale"))==1);
                jsonObject.put("ltoken",cursor.getString(cursor.getColumnIndex("ltoken")));
                jsonObject.put("lastDate",cursor.getLong(cursor.getColumnIndex("lastDate")));
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();
        write.close();
        return jsonArray;
    }
}
