// Stand-in for the Hyphenate chat SDK's EMContactManager: contacts and blacklists kept in memory per user.
// A friend request is accepted by the other side at once.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMContactManager {
	private final Map<String, Set<String>> contacts = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> blacklists = new ConcurrentHashMap<>();

	EMContactManager() {
	}

	private static synchronized Set<String> of(Map<String, Set<String>> map, String user) {
		return map.computeIfAbsent(user, k -> new LinkedHashSet<>());
	}

	private static String me() throws HyphenateException {
		String user = EMClient.getInstance().getCurrentUser();
		if (user == null)
			throw new HyphenateException(201, "not logged in");
		return user;
	}

	public synchronized void addContact(String username, String reason) throws HyphenateException {
		String me = me();
		if (username == null || username.isEmpty() || username.equals(me))
			throw new HyphenateException(205, "illegal user name");
		of(contacts, me).add(username);
		of(contacts, username).add(me);
	}

	public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
		// Reads the set in memory with no server call, unlike Hyphenate, which asks its server.
		return new ArrayList<>(of(contacts, me()));
	}

	public synchronized List<String> getBlackListUsernames() {
		String me = EMClient.getInstance().getCurrentUser();
		return me == null ? new ArrayList<>() : new ArrayList<>(of(blacklists, me));
	}

	public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
		of(blacklists, me()).add(username);
	}

	public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
		of(blacklists, me()).remove(username);
	}
}
