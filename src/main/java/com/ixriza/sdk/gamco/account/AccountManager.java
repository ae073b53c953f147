/*
 * Keeps the current login account in a lazily created singleton and hands out clones, so callers
 * change the stored instance only through setCurrentLoginAccount or updateAccount. AccountHandler
 * passes every parsed server account through updateAccount before saving it.
 */
package com.ixriza.sdk.gamco.account;

import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.common.util.SPUtil;

/**
 * 账户管理器 .
 */
public class AccountManager {
	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile AccountManager instance = null;
	private AccountInfo currentLoginAccount = null;
	
	private AccountManager() {}

	public static AccountManager getInstance() {
		if (instance == null) {
			synchronized (AccountManager.class) {
				if(instance == null) {
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取当前登录的账户信息
	 * @return
	 */
	public AccountInfo getCurrentLoginAccount() {
		return currentLoginAccount == null ? null : currentLoginAccount.clone();
	}
	
	/**
	 * 设置当前帐号信息
	 * @param currentLoginAccount
	 */
	public void setCurrentLoginAccount(AccountInfo currentLoginAccount) {
		this.currentLoginAccount = currentLoginAccount;
	}
	
	/**
	 * 更新当前帐号信息
	 * @param account
	 * @return
	 */
	public AccountInfo updateAccount(AccountInfo account) {
		//服务器未返回sessionid时，沿用当前账户的sessionid
		if(currentLoginAccount != null && TextUtils.isEmpty(account.getSessionid())) {
			account.setSessionid(currentLoginAccount.getSessionid());
		}
		currentLoginAccount = account;
		// Each update stamps the login time and marks the account as allowed to log in next time,
		// on the stored object before the clone is returned.
		currentLoginAccount.setLastlogintime(System.currentTimeMillis());
		currentLoginAccount.setIscanloginnext(true);
		return currentLoginAccount.clone();
	}
	
	/**
	 * 获取最后一次登录的sessionId
	 * @return
	 */
	public String getCurrentAccountSessionId() {
		String sessionId = null;
		if(currentLoginAccount != null) {
			sessionId = currentLoginAccount.getSessionid();
		} else {
			// Falls back to the account saved in SharedPreferences only when nothing is in memory.
			// An in-memory account with an empty session id is returned as it is, and
			// isHaveSessionId then reports false.
			AccountInfo account = SPUtil.getLastLoginAccountFromSp(Global.getAppContext());
			if(account != null) {
				sessionId = account.getSessionid();
				if(!TextUtils.isEmpty(sessionId)) {
					return sessionId;
				}
			}
			sessionId = null;
		}
		return sessionId;
	}
	
	public boolean isHaveSessionId() {
		return !TextUtils.isEmpty(getCurrentAccountSessionId());
	}
	
	public String getCurrentAccountUserId() {
		return currentLoginAccount == null ? null : currentLoginAccount.getUserid();
	}
}
