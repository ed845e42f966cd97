// Stand-in for the Hyphenate chat SDK's EMGroupManager: groups kept in memory. createGroup(id, name, members)
// is the stand-in's own way for the chat service to hold a group (the app's groups are made on the server side).
package com.hyphenate.chat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
	private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();

	EMGroupManager() {
	}

	public EMGroup createGroup(String groupId, String groupName, List<String> members) {
		EMGroup group = new EMGroup(groupId, groupName, members);
		groups.put(groupId, group);
		return group;
	}

	public void loadAllGroups() {
	}

	public EMGroup getGroup(String groupId) {
		return groupId == null ? null : groups.get(groupId);
	}
}
