/*
 * Opens the SQLite database that holds saved login accounts and a Track table of event records,
 * and creates both tables the first time the file is opened. When the version changes, it copies
 * every Account row into memory, drops and recreates the table, and writes the rows back, all in
 * one transaction. Column names here must match the strings AccountStore uses, because both
 * classes address the same Account table by name.
 */
package com.melsalia.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melsalia.model.AFAccountEntity;
import com.melsalia.utils.Logger;

import java.util.ArrayList;

public class AccountDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the platform call onUpgrade the next time an existing database
     * file is opened.
     */
    private static final int VERSION = 4;
    
    private static String TABLE_NAME = "Account";
    private static String  USERNAME = "username";
	private static String  UID = "uid";
    private static String  TOKEN = "token";
    private static String  TIMESTAMP = "timestamp";
    private static String  HIDE_FLOAT = "isHideFloat";
    private static String  AUTO_LOGIN = "isAutoLogin";
    private static String TRUE = "true";
    
    public static String DATABASE_NAME = "ExampleAccount.db";
    
    private static String TRACK_TABLE_NAME = "Track";
    
	private static final String TAG = "AoFeiSQLiteHelper";
	/**
	 * Flag columns hold the text true or false, and timestamp holds whole seconds; readers compare
	 * the flags against TRUE, ignoring case.
	 */
	private String CREATE_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ UID + " VARCHAR(15), "
			+ USERNAME + " VARCHAR(50), "
			+ TOKEN + " VARCHAR(500), " 
			+ HIDE_FLOAT + " VARCHAR(5), " 
			+ AUTO_LOGIN + " VARCHAR(5),"
			+ TIMESTAMP + " VARCHAR(15))";
	
	private String CREATE_TRACK_TABLE = "CREATE TABLE IF NOT EXISTS " + TRACK_TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "eventType INTEGER, "
			+ "view VARCHAR(50), "
			+ "timestamp VARCHAR(15),"
			+ "netWorkType VARCHAR(20), "
			+ "uid VARCHAR(20),"
			+ "status INTEGER, "
			+ "duration INTEGER,"
			+ "reson VARCHAR(50),"
			+ "pageNo INTEGER,"
			+ "sdkVersion VARCHAR(15),"
			+ "packageVersion VARCHAR(20),"
			+ "os VARCHAR(10),"
			+ "appID VARCHAR(20),"
			+ "device VARCHAR(20),"
			+ "guid VARCHAR(50),"
			+ "osVersion VARCHAR(10))";
	
	
	/**
	 * Uses the fixed file name and VERSION, so every instance built this way opens the same
	 * database.
	 */
	public AccountDbHelper(Context context){
		super(context, DATABASE_NAME, null, VERSION);
	}
	
	public AccountDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}
	
    @Override  
    public void onCreate(SQLiteDatabase db) {  
    	//建立账户数据表，用来保存多账户模式的账户信息
        db.execSQL(CREATE_ACCOUNT_TABLE);
        //建立数据上报表
        db.execSQL(CREATE_TRACK_TABLE);
    }  
  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
    	// One transaction covers the read, drop, recreate and reinsert; if anything throws,
    	// setTransactionSuccessful is skipped and endTransaction rolls back, so the old table and
    	// its rows survive.
    	db.beginTransaction();
    	ArrayList<AFAccountEntity> accounts = new ArrayList<>();
    	try {
    		//先保存旧数据表的值
    		Cursor cursor = db.query(TABLE_NAME, null, null,null, null, null, null);
    		while(cursor.moveToNext()){
    			AFAccountEntity afAccount = new AFAccountEntity(); //临时转储
    			 // Values are copied exactly as stored, so encrypted columns stay encrypted; a
    			 // null flag column throws here, which aborts the whole upgrade.
    			 afAccount
    				.setUsername(cursor.getString(cursor.getColumnIndex(USERNAME)))
    				.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)))
    				.setTimestamp(cursor.getString(cursor.getColumnIndex(TIMESTAMP)))
    				.setAutoLogin(0 == cursor.getString(cursor.getColumnIndex(AUTO_LOGIN)).compareToIgnoreCase(TRUE))
    				.setHideFloat(0 == cursor.getString(cursor.getColumnIndex(HIDE_FLOAT)).compareToIgnoreCase(TRUE))
    				.setUserId(cursor.getString(cursor.getColumnIndex(UID)));
    			accounts.add(afAccount);
    		}
    		cursor.close();
    		//删除旧有的表
    		db.execSQL("DROP TABLE " + TABLE_NAME);
    		//创建新的表
    		db.execSQL(CREATE_ACCOUNT_TABLE);
    		// IF NOT EXISTS leaves an existing Track table and its rows untouched; only Account is
    		// dropped and rebuilt.
    		db.execSQL(CREATE_TRACK_TABLE);
    		//插入原有表中的数据
    		for(AFAccountEntity afAccount: accounts){
    			 ContentValues cv = new ContentValues(); //key为字段名，value为值
    			 cv.put(USERNAME, afAccount.username);
    			 cv.put(TOKEN, afAccount.token);	
    			 // Every migrated row gets the current time in seconds, so rows copied in one
    			 // upgrade share nearly the same timestamp and lose their previous order.
    			 cv.put(TIMESTAMP, System.currentTimeMillis()/1000);
    			 cv.put(AUTO_LOGIN, afAccount.getAutoLoginState());
    			 cv.put(HIDE_FLOAT, afAccount.getHideFloatState());
    			 cv.put(UID, afAccount.userId);
    			 db.insert(TABLE_NAME, "", cv);
			}
    		db.setTransactionSuccessful();
    		Log.w(TAG,"升级数据库成功！");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance().w(TAG,"数据库升级失败");
		}
    	db.endTransaction();
    	
    }  
}
