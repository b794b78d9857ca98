/*
 * Keeps one process-wide record of the signed-in account and passes account storage through to an
 * AccountStore. buildAccountInfos must run first: it opens the store and loads the saved accounts.
 * Until then addAccount, deleteAccount and getCurrentUserInfo throw IllegalStateException, and the
 * other store-backed methods use db without that check. addAccount and updateTime copy an entity
 * into the current-account fields, cleanCurrent clears them, and the getters read them back; with
 * the visitor flag set, getCurrentUsername answers with visitorUsername instead.
 */
package com.melsalia.model;

import android.app.Application;

import com.melsalia.utils.AccountCache;
import com.melsalia.utils.db.AccountStore;

import java.util.ArrayList;

/**
 * 管理用户的账号切换
 * 
 */
public class UserSession {
	private static UserSession instance;
	private AccountStore db;

	public String currentUserId;
	public String visitorUsername;
	public String currentUsername;
	private String currentToken;
	public String currentPhoneNo;
	public String currentEmail;
	private AFRoleInfo roleInfo = new AFRoleInfo();
	/**
	 * Snapshot of the store's accounts taken by buildAccountInfos; calling it again reloads the
	 * list.
	 */
	public ArrayList accountList;
	private boolean hadIDAuth = false;
	private boolean isAdult = false;
	private boolean isVisitor = false;

	/**
	 * 获取单例对象
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	/**
	 * Copies the stored fields into the session; the visitor flag, visitorUsername and roleInfo
	 * keep their previous values.
	 */
	private void setCurrentAccount(final AFAccountEntity info) {
		currentUsername = info.username;
		currentPhoneNo = info.phoneNo;
		currentToken = info.token;
		currentUserId = info.userId;
		currentEmail = info.email;
		isAdult = info.isAdult;
		hadIDAuth = info.hadIDAuth;
	}

	private UserSession() {
	}

	/**
	 * 添加当前用户的账号信息
	 * 
	 * @param info
	 */
	public void addAccount(AFAccountEntity info)
	{
		if (null == db)
			throw new IllegalStateException(
					"AoFeiDBManager is null.Please call buildAccountInfos first.");
		
		try {
			// The session switches before the write, so if db.addAccount throws, the error is only
			// printed and the new account stays current in memory.
			setCurrentAccount(info);
			db.addAccount(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化用户列表
	 */
	public ArrayList buildAccountInfos(Application application) {
		db = AccountStore.getInstance(application);
		accountList = db.getAllAccounts();
		return accountList;
	}

	/**
	 * 切换auto login状态
	 */
	public boolean changeAutoLoginStatus() {
		// Keyed by currentUsername, even when isVisitor makes getCurrentUsername return
		// visitorUsername; the same holds for the float toggle and both status getters.
		return db.toggleAutoLogin(currentUsername);
	}

	/**
	 * 切换float状态
	 */
	public boolean changeFloatStatus() {
		return db.toggleHideFloat(currentUsername);
	}

	public void changeVisitorToAccount(String uid, String phoneNumber) {
		// The store is updated first, then AccountCache is emptied and left holding only the new
		// phone number.
		db.changeVisitorToAccount(uid, phoneNumber);
		AccountCache.getInstance().clear();
		AccountCache.getInstance().setPhoneNumber(phoneNumber);
	}

	/**
	 * 注销时需要清空
	 */
	public void cleanCurrent() {
		// Only the current-account fields and flags are reset; visitorUsername, roleInfo, the
		// store and accountList outlive a logout.
		this.currentUsername = null;
		this.currentPhoneNo = null;
		this.currentToken = null;
		this.currentUserId = null;
		this.currentEmail = null;
		this.hadIDAuth = false;
		this.isAdult = false;
		this.isVisitor = false;
	}

	public void deleteAccount(String username){
		if (null == db)
			throw new IllegalStateException(
					"AoFeiDBManager is null.Please call buildAccountInfos first.");
		
		try {
			db.deleteAccount(username);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the isAdult
	 */
	public boolean getAdult() {
		return isAdult;
	}

	/**
	 * 自动登录的状态
	 */
	public boolean getAutoLoginStatus() {
		// Reads the stored row on every call instead of keeping a copy in the session.
		return db.getAccount(currentUsername).isAutoLogin;
	}

	/**
	 * @return the currentToken
	 */
	public String getCurrentToken() {
		return currentToken;
	}

	/**
	 * @return the currentUserId
	 */
	public String getCurrentUserId() {
		return currentUserId;
	}

	public AFAccountEntity getCurrentUserInfo() {
		if (null == db)
			throw new IllegalStateException(
					"AoFeiDBManager is null.Please call buildAccountInfos first.");
		// A fresh entity on each call, so callers may change it without touching the session;
		// username follows getCurrentUsername, and currentEmail is not copied.
		AFAccountEntity info = new AFAccountEntity();
		info.username = getCurrentUsername();
		info.phoneNo = currentPhoneNo;
		info.userId = currentUserId;
		info.token = currentToken;
		info.hadIDAuth = hadIDAuth;
		info.isAdult = isAdult;
		return info;
	}

	/**
	 * @return the currentUsername
	 */
	public String getCurrentUsername() {
		return isVisitor ? visitorUsername : currentUsername;
	}

	/**
	 * float显示的状态
	 */
	public boolean getFloatStatus() {
		return db.getAccount(currentUsername).isHideFloat;
	}

	/**
	 * @return the hadIDAuth
	 */
	public boolean getHadIDAuth() {
		return hadIDAuth;
	}

	/**
	 * @return the roleInfo
	 */
	public AFRoleInfo getRoleInfo() {
		return roleInfo;
	}

	/**
	 * 是否是游客账号
	 */
	public boolean isVisitor() {
		return isVisitor;
	}

	public AFAccountEntity queryAccount(String username) {
		return db.getAccount(username);
	}

	/**
	 * @param isAdult
	 *            the isAdult to set
	 */
	public void setAdult(boolean isAdult) {
		this.isAdult = isAdult;
	}

	/**
	 * @param currentToken
	 *            the currentToken to set
	 */
	public void setCurrentToken(String currentToken) {
		this.currentToken = currentToken;
	}

	/**
	 * @param currentUserId
	 *            the currentUserId to set
	 */
	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	/**
	 * @param hadIDAuth
	 *            the hadIDAuth to set
	 */
	public void setHadIDAuth(boolean hadIDAuth) {
		this.hadIDAuth = hadIDAuth;
	}

	/**
	 * @param roleInfo
	 *            the roleInfo to set
	 */
	public void setRoleInfo(AFRoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}

	/**
	 * 是否是游客账号
	 */
	public void setVisitor(boolean isVisitor) {
		this.isVisitor = isVisitor;
	}

	@Override
	public String toString() {
		return "UserSession [db=" + db + ", currentUserId=" + currentUserId
				+ ", visitorUsername=" + visitorUsername + ", currentUsername="
				+ currentUsername + ", currentToken=" + currentToken
				+ ", currentPhoneNo=" + currentPhoneNo + ", roleInfo="
				+ roleInfo + ", currentEmail=" + currentEmail + ", hadIDAuth="
				+ hadIDAuth + ", isAdult=" + isAdult + "]";
	}

	/**
	 * Persists the time, reloads the stored row for the same username and overlays the caller's
	 * hadIDAuth and isAdult before making it current, so those two flags come from info and the
	 * rest from the store.
	 */
	public void updateTime(AFAccountEntity info) {
		db.updateTime(info);
		AFAccountEntity stored = queryAccount(info.username);

		stored.hadIDAuth = info.hadIDAuth;
		stored.isAdult = info.isAdult;

		setCurrentAccount(stored);
	}
}
