/*
 * Keeps a short list of saved login accounts in the Account table, encrypting username, user ID
 * and token before writing them and decrypting them on read. One lazily created instance shares a
 * single writable database, and each public method wraps its work in a transaction. Lookups by
 * username or user ID encrypt the plain value first and compare it to the stored ciphertext, so
 * they only find a row when StringCipher.encrypt gives the same output for the same input and key.
 * Accounts are ranked by a last-seen timestamp in seconds, which addAccount and updateTime
 * refresh, and getAllAccounts trims the rows past the newest ones.
 */
package com.melsalia.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsalia.model.AFAccountEntity;
import com.melsalia.utils.crypto.StringCipher;

import java.util.ArrayList;

public class AccountStore {
	private static SQLiteDatabase database;
	private static AccountStore instance;
	/**
	 * Each field has its own key: token uses KEY_PASSWORD, username uses USER_ID_KEY and user ID
	 * uses USERNAME_KEY. Every encrypt and decrypt call must keep this exact pairing, or lookups
	 * and reads will not match.
	 */
	private static final String KEY_PASSWORD = "<token-key>";
	private static final String USERNAME_KEY ="<username-key>";
	private static final String USER_ID_KEY = "<user-id-key>";
	private AccountStore(){};
	
	private static String TABLE_NAME = "Account";
	private static String  USERNAME = "username";
	private static String  UID = "uid";
	private static String  TOKEN = "token";
	private static String  TIMESTAMP = "timestamp";
	private static String  HIDE_FLOAT = "isHideFloat";
	private static String  AUTO_LOGIN = "isAutoLogin";
	
	private static String TRUE = "true";
	private static String ORDER_BY = "timestamp DESC"; //根据时间降序排序来获取账户
	
	/**
	 * getAllAccounts keeps cursor positions 0 through MAX_ACCOUNTS, which is five rows for a value
	 * of 4.
	 */
	private static int MAX_ACCOUNTS = 4;
	/**
	 * The first caller's context opens the database; later calls return the same instance and
	 * ignore their context.
	 */
	public static AccountStore getInstance(Context context){
		if(null==instance){
			instance = new AccountStore();
			database = new AccountDbHelper(context).getWritableDatabase();
		}
		return instance;
	}
	/**
	 * 加密账户信息
	 * @param afAccount
	 */
	private void encryptEntity(AFAccountEntity afAccount) {
		// Overwrites the caller's entity fields in place, so after addAccount the passed object
		// holds ciphertext. If an encrypt call throws, the fields already replaced stay encrypted
		// and the rest stay plain.
		try {
			afAccount.token = StringCipher.encrypt(afAccount.token, KEY_PASSWORD);
			afAccount.userId = StringCipher.encrypt(afAccount.userId, USERNAME_KEY);
			afAccount.username = StringCipher.encrypt(afAccount.username, USER_ID_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private long currentTimestamp() {
		return System.currentTimeMillis()/1000;
	}
	/**
	 * Expects the value exactly as stored, which is already encrypted, so callers pass column
	 * values read straight from a cursor.
	 */
	private void deleteByUsername(String username) {
		try {
			database.delete(TABLE_NAME, USERNAME + "=?",new String[] {username});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes an already encrypted username and returns the first matching row without decrypting
	 * it, or null when nothing matches or the query fails.
	 */
	private AFAccountEntity findByUsername(String username) {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_NAME, null, USERNAME + "=?",new String[] {username}, null, null, null);
			if(cursor.moveToNext()){
				AFAccountEntity entity = new AFAccountEntity();
				entity
					.setUsername(cursor.getString(cursor.getColumnIndex(USERNAME)))
					.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)))
					.setTimestamp(cursor.getString(cursor.getColumnIndex(TIMESTAMP)))
					.setAutoLogin(0 == cursor.getString(cursor.getColumnIndex(AUTO_LOGIN)).compareToIgnoreCase(TRUE))
					.setHideFloat(0 == cursor.getString(cursor.getColumnIndex(HIDE_FLOAT)).compareToIgnoreCase(TRUE))
					.setUserId(cursor.getString(cursor.getColumnIndex(UID)));
				
				return entity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	} 
	
	/**
	 * 加密用户名
	 * @param username
	 * @return
	 */
	private String encryptUsername(String username) {
		// Returns an empty string when encryption throws.
		String encryptName ="";
		try {
			encryptName = StringCipher.encrypt(username, USER_ID_KEY);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return encryptName;
	}
	
	/**
	 * 加密用户ID
	 * @param userId
	 * @return
	 */
	private String encryptUserId(String userId) {
		String encryptId ="";
		try {
			encryptId = StringCipher.encrypt(userId, USERNAME_KEY);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return encryptId;
	}
	
	/**
	 * 获取全部账户信息
	 * @return
	 */
	public ArrayList getAllAccounts() {
		database.beginTransaction();
		ArrayList accounts = new ArrayList();
		Cursor cursor = null;
		try {
			// Rows come back newest first, so the higher cursor positions hold the oldest
			// accounts.
			cursor = database.query(TABLE_NAME, null, null, null, null, null, ORDER_BY);
			database.setTransactionSuccessful();
			while (cursor.moveToNext()) {//移动下一条数据，移动失败返回false
				// With MAX_ACCOUNTS at 4 and seven rows, positions 0 to 4 are decrypted and
				// returned, while positions 5 and 6 are deleted from the table using their stored
				// username.
				if(cursor.getPosition() <= MAX_ACCOUNTS){ //只返回位置不超过 MAX_ACCOUNTS 的数据
					AFAccountEntity afAccount = new AFAccountEntity();
					//解密用户名
					afAccount
						.setUsername(StringCipher.decrypt(cursor.getString(cursor.getColumnIndex(USERNAME)), USER_ID_KEY))
						.setToken(StringCipher.decrypt(cursor.getString(cursor.getColumnIndex(TOKEN)),KEY_PASSWORD))
						.setTimestamp(cursor.getString(cursor.getColumnIndex(TIMESTAMP)))
						.setAutoLogin(0 == cursor.getString(cursor.getColumnIndex(AUTO_LOGIN)).compareToIgnoreCase(TRUE))
						.setHideFloat(0 == cursor.getString(cursor.getColumnIndex(HIDE_FLOAT)).compareToIgnoreCase(TRUE))
						.setUserId(StringCipher.decrypt(cursor.getString(cursor.getColumnIndex(UID)), USERNAME_KEY));
					accounts.add(afAccount);
				}else {
					//如果超过了数据数量限制，则删除旧的数据
					deleteByUsername(cursor.getString(cursor.getColumnIndex(USERNAME)));
				}
			}
			return accounts;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.endTransaction();
		}
		// Reached only when something throws, so callers get null rather than a partial list.
		return null;
	}
	
	/**
	 * 添加登陆账户信息，保存新的账户
	 * @param entity
	 */
	public void addAccount(AFAccountEntity entity) {
		database.beginTransaction();
		ContentValues cv = new ContentValues(); 
		// Encrypts the username only for this lookup; the entity itself is encrypted below. Both
		// steps must use the same key for an existing row to be found.
		if(null == findByUsername(encryptUsername(entity.username))){//新帐号登录
			try {
				//加密存储
				encryptEntity(entity);
				
				 //key为字段名，value为值
				cv.put(USERNAME, entity.username);
				cv.put(TOKEN, entity.token);
				cv.put(TIMESTAMP, currentTimestamp());
				cv.put(AUTO_LOGIN, entity.getAutoLoginState());
				cv.put(HIDE_FLOAT, entity.getHideFloatState());
				cv.put(UID, entity.userId);
				database.insert(TABLE_NAME, "", cv);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { //旧账户登录，更新部分数据
			try {
				//加密存储
				encryptEntity(entity);
				
				// An existing account only gets a new token, timestamp and user ID; its auto-login
				// and hide-float flags keep their stored values.
				cv.put(TOKEN, entity.token);
				cv.put(TIMESTAMP, currentTimestamp());
				cv.put(UID, entity.userId);
				database.update(TABLE_NAME, cv, USERNAME + "=?", new String[] {entity.username});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If the insert or update threw, the transaction ends without being marked successful, so
		// nothing is committed.
		database.endTransaction();
	}
	
	/**
	 * 将游客账号更改为普通的账号
	 * @param uid
	 * @param phoneNumber
	 */
	 public void changeVisitorToAccount(String uid,String phoneNumber) {
		 database.beginTransaction();
		 try {
			 // Removes the whole saved row whose stored user ID matches the encrypted uid.
			 database.delete(TABLE_NAME, UID + "=?",new String[] {encryptUserId(uid)});
			 database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	  }
	
	/**
	 * 删除登录账户信息
	 * @param username 
	 */
	public void deleteAccount(String username) {
		database.beginTransaction();
		try {
			database.delete(TABLE_NAME, USERNAME + "=?",new String[] {encryptUsername(username)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * 更新时间，以该时间作为排序从本地数据库获取数据
	 * @param entity
	 */
	public void updateTime(AFAccountEntity entity){
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(TIMESTAMP, currentTimestamp());
			// Matches on the encrypted user ID, so the entity passed in must still hold the plain
			// user ID, not one already encrypted by addAccount.
			database.update(TABLE_NAME, cv, UID +  "=?", new String[] {encryptUserId(entity.userId)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 根据用户名获取指定账户
	 * @param username
	 * @return
	 */
	public AFAccountEntity getAccount(String username) {
		database.beginTransaction();
		Cursor cursor = null;
		try {
			// Returns the decrypted account, or null when no row matches or reading or decryption
			// fails.
			cursor = database.query(TABLE_NAME, null, USERNAME + "=?",new String[] {encryptUsername(username)}, null, null, null);
			if(cursor.moveToNext()){
				AFAccountEntity afAccount = new AFAccountEntity();
				//密钥解密
				afAccount
					.setUsername(StringCipher.decrypt(cursor.getString(cursor.getColumnIndex(USERNAME)), USER_ID_KEY))
					.setToken(StringCipher.decrypt(cursor.getString(cursor.getColumnIndex(TOKEN)), KEY_PASSWORD))
					.setTimestamp(cursor.getString(cursor.getColumnIndex(TIMESTAMP)))
					.setAutoLogin(0 == cursor.getString(cursor.getColumnIndex(AUTO_LOGIN)).compareToIgnoreCase(TRUE))
					.setHideFloat(0 == cursor.getString(cursor.getColumnIndex(HIDE_FLOAT)).compareToIgnoreCase(TRUE))
					.setUserId(StringCipher.decrypt(cursor.getString(cursor.getColumnIndex(UID)), USERNAME_KEY));
				
				 database.setTransactionSuccessful();
				return afAccount;
			}
			 database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.endTransaction();
		}
		
		return null;
	}
	
	/**
	 * 切换悬浮窗隐藏状态，返回切换后的状态
	 * @param username
	 * @return
	 */
	public boolean toggleHideFloat(String username) {
		boolean result = false;
		database.beginTransaction();
		try {
			AFAccountEntity afAccount = findByUsername(encryptUsername(username));
			// If the account is missing, afAccount is null and this line throws; the transaction
			// then ends without a commit and false is returned.
			result = !afAccount.isHideFloat;
			ContentValues cv = new ContentValues();
			// The flag is stored as the text true or false. For example, a stored false reads as
			// false, so true is written back and returned.
			cv.put(HIDE_FLOAT, String.valueOf(!afAccount.isHideFloat));
			database.update(TABLE_NAME, cv, USERNAME + "=?", new String[] {encryptUsername(username)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return result;
	}

	/**
	 * 切换自动登录状态，返回切换后的状态
	 * @param username
	 * @return
	 */
	public boolean  toggleAutoLogin(String username) {
		boolean result = false;
		database.beginTransaction();
		try {
			AFAccountEntity afAccount = findByUsername(encryptUsername(username));
			result = !afAccount.isAutoLogin;
			ContentValues cv = new ContentValues();
			// Same read, flip and write as toggleHideFloat, applied to the auto-login column.
			cv.put(AUTO_LOGIN, String.valueOf(!afAccount.isAutoLogin));
			database.update(TABLE_NAME, cv, USERNAME + "=?", new String[] {encryptUsername(username)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return result;
	}
	
	
	
}
