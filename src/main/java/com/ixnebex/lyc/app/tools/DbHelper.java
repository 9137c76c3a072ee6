/*
 * Stores rows of sign, packname, reqdata and page text in two SQLite tables with the same layout:
 * request, made in onCreate, and chatData, made on demand by checkTable2. Every chatData method
 * except update2 and createTable2 calls checkTable2 first. insert and insert2 act as upserts keyed
 * on the sign, packname and page trio: they look up a matching id, then either insert a row or
 * update that one. The query methods return open cursors and also keep the latest one in a field,
 * which close() shuts along with the database.
 */
package com.ixnebex.lyc.app.tools;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixnebex.lyc.jufeng.game.utils.Log;

/** 
 * 数据库处理类
 */
public class DbHelper extends SQLiteOpenHelper {
	
    private static final String TAG = "DBRequest";
    /**
     * Set only in onCreate; close() closes it if set.
     */
    private SQLiteDatabase db = null;
    /**
     * Latest cursor returned by query, queryWhere, queryWhere2 or queryWhere1. Each call
     * overwrites it, and close() closes only the most recent one.
     */
    private Cursor cursor = null;
    
    // Table
    private static final String TABLE1 = "request" ;
    private static final String TABLE2 = "chatData" ;
    
    //Constructor
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
	    super(context, name, factory, version);
    }
    
    public void onCreate(SQLiteDatabase db)
    {
	    this.db = db;
	    db.execSQL("CREATE TABLE " + TABLE1 + " (" +
	    			   "[id] integer primary key autoincrement, " +
	    			   "[sign] char(30) , " +
	    			   "[packname]char(100)," +
	    			   "[reqdata] text, " +
	    			   "[page] char(10) );");
    }
    
    @SuppressLint("NewApi")
	public void insert(ContentValues values)
    {
	    SQLiteDatabase db = getWritableDatabase();
	
	    // values must contain sign, packname and page, since each is read with toString().
	    String[] wheres = { values.get("sign").toString(), values.get("packname").toString(), values.get("page").toString() };
	    Cursor cursor = queryWhere(wheres);
	    String id = "";
	    
	    // Only the first matching row's id is used, so if the trio appears more than once, only
	    // that row is updated.
	    if (cursor.moveToFirst())
	    {
		    id = cursor.getString(cursor.getColumnIndex("id"));
	    }
	    cursor.close();
	    // Example: sign "a", packname "p", page "0" with no matching row gives an empty id and a
	    // new row. A second call with the same trio updates that row instead.
	    if (TextUtils.isEmpty(id))
	    {
		    db.insert(TABLE1, null, values);
		    Log.i(TAG, "增加一行");
	    }
	    else
	    {
		    update(values, Integer.parseInt(id));
	    }
    }
    
    @SuppressLint("NewApi")
	public void insert2(ContentValues values)
    {
    	//判断表是否存在，若不存在则创建
    	checkTable2() ;
    	//开始插入数据
	    SQLiteDatabase db = getWritableDatabase();
	
	    String[] wheres = { values.get("sign").toString(), values.get("packname").toString(), values.get("page").toString() };
	    Cursor cursor = queryWhere2(wheres);
	    String id = "";
	    
	    if (cursor.moveToFirst())
	    {
		    id = cursor.getString(cursor.getColumnIndex("id"));
	    }
	    cursor.close();
	    if (TextUtils.isEmpty(id))
	    {
		    db.insert(TABLE2, null, values);
		    Log.i(TAG, "增加一行");
	    }
	    else
	    {
		    update2(values, Integer.parseInt(id));
	    }
    }

    
    /**
     * 删除
     */
    public void delete(int id)
    {
	    SQLiteDatabase db = getWritableDatabase();
	    // An id with no matching row leaves the table unchanged.
	    db.delete(TABLE1, "id=?", new String[] { String.valueOf(id) });
	    Log.i(TAG, "删除一行");
    }
    
    public void deleteAll2()
    {
    	//清空存储对话记录的表格
    	checkTable2() ;
	    SQLiteDatabase db = getWritableDatabase();
	    // Removes every row but keeps the table. AUTOINCREMENT counters in sqlite_sequence are
	    // kept, so new ids continue past the old maximum.
	    db.execSQL("delete from "+TABLE2);
    }
    
    
    /**
     * 更新
     */
    public void update(ContentValues values, int id)
    {
	    SQLiteDatabase db = getWritableDatabase();
	    // Only the columns present in values are changed; the others keep their stored text.
	    db.update(TABLE1, values, "id=?", new String[] { String.valueOf(id) });
	    Log.i(TAG, "更新一行");
    }
    
    /**
     * 更新
     */
    public void update2(ContentValues values, int id)
    {
	    SQLiteDatabase db = getWritableDatabase();
	    db.update(TABLE2, values, "id=?", new String[] { String.valueOf(id) });
	    Log.i(TAG, "更新一行");
    }
    
    /**
     * 根据id,查询一行数据
     */
    public Cursor query(int id)
    {
	    SQLiteDatabase db = getWritableDatabase();
	    // The returned cursor is also kept in the cursor field; callers close it themselves or
	    // through close().
	    cursor = db	.query(TABLE1, null, "id=?", new String[] { String.valueOf(id) }, null, null, null, null);
	    Log.i(TAG, "按id查询一行");
	    return cursor;
    }
    

    /**
     * 根据条件查询一行数据
     *  String sign ,String packname, String page
     */
    public Cursor queryWhere(String[] wheres)
    {
	    SQLiteDatabase db = getWritableDatabase();
	    // String.valueOf turns a null entry into the text "null", so such an entry matches rows
	    // holding that word rather than SQL NULL.
	    cursor = db	.query(TABLE1, null, "sign=? and packname=?  and page=?", new String[] {String.valueOf(wheres[0]), String.valueOf(wheres[1]), String.valueOf(wheres[2])}, null, null, null, null);
	    return cursor;
    }
    
    public Cursor queryWhere2(String[] wheres)
    {
    	checkTable2() ;
	    SQLiteDatabase db = getWritableDatabase();
	    cursor = db	.query(TABLE2, null, "sign=? and packname=?  and page=?", new String[] {String.valueOf(wheres[0]), String.valueOf(wheres[1]), String.valueOf(wheres[2])}, null, null, null, null);
	    return cursor;
    }
    
    /**
     * 根据sign查询page为0的数据
     */
    public Cursor queryWhere1(String wheres)
    {
	    SQLiteDatabase db = getWritableDatabase();
	    // page is compared against the text "0", so only rows stored with page "0" match.
	    cursor = db .query(TABLE1, null, "sign=? and page=?", new String[] {String.valueOf(wheres ), String.valueOf("0")}, null, null, null, null);
	    return cursor;
    }
    
    public void deleteWhere(String[] wheres)
    {
	    Cursor cursor = queryWhere(wheres);
	    String id = "";
	    
	    if (cursor.moveToFirst())
	    {
		    id = cursor.getString(cursor.getColumnIndex("id"));
	    }
	    cursor.close();
	    // An empty id means no row matched, and nothing is deleted.
	    if (!id.equals(""))
	    {
		    delete(Integer.parseInt(id));
	    }
    }
    
    public void deleteWhere2(String[] wheres)
    {
    	checkTable2() ;
	    Cursor cursor = queryWhere2(wheres);
	    String id = "";
	    
	    if (cursor.moveToFirst())
	    {
		    id = cursor.getString(cursor.getColumnIndex("id"));
	    }
	    cursor.close();
	    if (!id.equals(""))
	    {
		    // Deletes by the id text directly, because delete() only works on the request table.
		    getWritableDatabase().delete(TABLE2, "id=?", new String[] { id });
		    Log.i(TAG, "删除一行");
	    }
    }
    

    
    /**
     * 查询所有数据
     */
    public Cursor query()
    {
	    SQLiteDatabase db = getWritableDatabase();
	    // Grouping by the unique id column returns each row once.
	    cursor = db.query(TABLE1, null, null, null, "id", null, null, null);
	    Log.i(TAG, "查询所有");
	    return cursor;
    }
    
    /**
     * 根据传入sql语句操作数据库
     */
    public void handleBySql(String sql)
    {
	    SQLiteDatabase db = getWritableDatabase();
	    db.execSQL(sql);
	    Log.i(TAG, "执行sql语句");
    }
    
    /**
     * Empty, so raising the version leaves existing tables and data as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {  	
    }
    
    
    //close database
    public void close()
    {
	    // db is set only by onCreate; otherwise super.close() alone closes the open database.
	    if (db != null)
	    {
		    db.close();
		    db = null;
	    }
	    if (cursor != null)
	    {
		    cursor.close();
		    cursor = null;
	    }
	    super.close();
    }
    
    
    
    /**
     * 创建表2
     */
    public void createTable2  (){
    	// A plain CREATE TABLE, which fails if chatData already exists; checkTable2 calls it only
    	// after finding no such table.
    	getWritableDatabase().execSQL(
    			"CREATE TABLE " + TABLE2 + " (" +
	    			   "[id] integer primary key autoincrement, " +
	    			   "[sign] char(30) , " +
	    			   "[packname]char(100)," +
	    			   "[reqdata] text, " +
	    			   "[page] char(10) );");
    }
    
    public void  checkTable2 ()
    {
        	// Counts sqlite_master entries of type table named chatData: 1 if it exists, 0 if not.
        	String sql="select count(*) as c from sqlite_master "
        			+ "where type ='table' and name ='"+TABLE2+"';" ;
    		Cursor cursor = getWritableDatabase().rawQuery(sql, null) ;
    		int count = 0;
    		if(cursor.moveToNext()){
    			count=cursor.getInt(0);
    			// Only a count of zero creates the table; an existing table just logs at error
    			// level.
    			if(count>0){
    				Log.e(TAG, "表已存在");
    			}else{
    				createTable2 ();
    			}
    		}
    		cursor.close();
    }
    
    public long getTable2Size()
    {
    	checkTable2() ;
    	// Adds LENGTH(reqdata) over all rows, and for text values LENGTH counts characters. With
    	// no rows, SUM yields NULL, which is read here as 0.
    	SQLiteStatement byteStatement = getWritableDatabase().compileStatement("SELECT SUM(LENGTH(reqdata)) FROM chatData");
    	long bytes=byteStatement.simpleQueryForLong();
    	return bytes ;
    }
    
}
