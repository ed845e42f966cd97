// Stand-in for the Hyphenate chat SDK's EMClient: an in-memory chat service (accounts, signed-in user,
// nicknames and avatars) with its chat, group and contact managers. Calls answer at once, callbacks on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final Set<String> accounts = ConcurrentHashMap.newKeySet();
	private final Map<String, String> nicks = new ConcurrentHashMap<>();
	private final Map<String, String> avatars = new ConcurrentHashMap<>();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMContactManager contactManager = new EMContactManager();
	private volatile String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public void createAccount(String username, String password) throws HyphenateException {
		if (username == null || username.isEmpty() || password == null || password.isEmpty())
			throw new HyphenateException(205, "illegal user name or password");
		if (!accounts.add(username))
			throw new HyphenateException(203, "user already exist");
	}

	/**
	 * Any non-empty password signs in, and an unknown user becomes an account, unlike Hyphenate,
	 * which rejects a wrong password or an unregistered user.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(101, "用户名或密码为空");
			return;
		}
		accounts.add(username);
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		if (callback != null)
			callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nick) {
		if (currentUser == null || nick == null)
			return false;
		nicks.put(currentUser, nick);
		return true;
	}

	public String getUserNick(String username) {
		return nicks.get(username);
	}

	public String getUserAvatar(String username) {
		return avatars.get(username);
	}

	void setUserInfo(String username, String nick, String avatar) {
		if (nick != null)
			nicks.put(username, nick);
		if (avatar != null)
			avatars.put(username, avatar);
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}
}
