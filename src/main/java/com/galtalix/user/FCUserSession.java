/*
 * Process-wide singleton that holds the current login (user id, session id, username, account
 * type, role info) together with a most-recent-first list of cached account strings. Each cached
 * entry starts with the username and a comma. addOrFrontAccountInfo and cleanAccountInfo change
 * the list and then call cacheAccountInfos. That method joins the entries with "&", DES-encrypts
 * the result and stores it under an MD5-hashed preference key. buildAccountInfosFromCache reverses
 * those steps to reload the list.
 */
package com.galtalix.user;

import com.galtalix.utils.PreferenceUtils;
import com.galtalix.utils.StringUtils;
import com.galtalix.utils.crypto.DES;
import com.galtalix.utils.crypto.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FCUserSession {
	/** 用户当前状态 */
	/** 游戏中 */
	public final static int PAGE_STATE_GAME = 0;
	
	/** 最大缓存账号数量*/
	private final static int CACHE_COUNT = 5;
	/** 保存账号信息的键*/
	private final static String KEY_ACCOUNTS = "fc_account";
	/**
	 * DES key used both when the list is written and when it is read back, so both sides must keep
	 * the same value.
	 */
	private final static String KEY = "fc_passw";
	
	/** 角色信息*/
	private FCRoleInfo roleInfo = new FCRoleInfo();
	/** 登陆类型*/
	private int accountType;
	/** 用户session ID*/
	private String sessionId;
	/** 用户ID*/
	private String userId;
	/** 用户名*/
	private String username;
	/** 用户缓存的账号信息列表*/
	private ArrayList<String> accountList = new ArrayList<String>();
	/** 唯一实例*/
	private static FCUserSession instance = new FCUserSession();
	
	private FCUserSession() {
		
	}
	
	public static FCUserSession instance() {
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public FCRoleInfo getRoleInfo() {
		return roleInfo;
	}

	public void setRoleInfo(FCRoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}

	public ArrayList<String> getAccountList() {
		return accountList;
	}

	public void setAccountList(ArrayList<String> accountList) {
		this.accountList = accountList;
	}

	/**
	 * Clears only the identity fields; roleInfo and the cached account list are left as they are.
	 */
	public void cleanSession() {
		try {
			this.userId = null;
			this.sessionId = null;
			this.username = null;
			this.accountType = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除用户账号信息
	 * @param accountInfo
	 */
	public void cleanAccountInfo(String accountInfo) {
		try {
			accountList.remove(accountInfo);
			cacheAccountInfos();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加或提前账号缓存
	 * @param accountInfo
	 */
	public void addOrFrontAccountInfo(String accountInfo) {
		try {
			/**检查缓存，如果存在则提前，不存在则缓存到数组头*/
			String username = accountInfo.split(",")[0]; 
			for (int i = 0; i < accountList.size(); i++) {
				String info = accountList.get(i);
				if (info.startsWith(username + ",")) {
					accountList.remove(i--);
				}
			}
			
			// When five entries remain after duplicates are removed, the last and oldest one is
			// dropped. Inserting the new entry at the front then brings the list back to
			// CACHE_COUNT.
			int listSize = accountList.size();
			if (listSize >= CACHE_COUNT) {
				/**移除最后一个*/
				accountList.remove(listSize - 1);
			}
			
			/**把当前Info放到第一个*/
			accountList.add(0, accountInfo);
			
			/**缓存化*/
			cacheAccountInfos();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 缓存账号信息
	 */
	public void cacheAccountInfos() {
		try {
			// Produces "e1&e2&e3", with no trailing separator. An empty list stores the encryption
			// of an empty string.
			StringBuffer sb = new StringBuffer();
			
			int size = accountList.size();
			for (int i = 0; i < size; i++) {
				sb.append(accountList.get(i));
				if (i < size - 1) {
					sb.append("&");
				}
			}
			PreferenceUtils.instance().putString(MD5.encode(KEY_ACCOUNTS), DES.encrypt(sb.toString(), KEY));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从持久化的储存中创建账号信息
	 * @return 账号信息列表
	 */
	public List<String> buildAccountInfosFromCache() {
		try {
			// If nothing is stored, or the decrypted text is empty, the in-memory list is kept. A
			// failure while decrypting is only printed, and the current list is still returned.
			String encodeData = PreferenceUtils.instance().getString(MD5.encode(KEY_ACCOUNTS), "");
			String data = StringUtils.isEmpty(encodeData)?"":DES.decrypt(encodeData, KEY);
			if (!StringUtils.isEmpty(data)) {
				// Copied into an ArrayList because the list from Arrays.asList has a fixed size,
				// so the later remove and add calls would throw.
				accountList = new ArrayList<String>(Arrays.asList(data.split("&")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountList;
	}
}
