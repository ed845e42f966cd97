// Stand-in for the Hyphenate chat SDK's EMGroupManager: the signed-in user's groups, kept in memory. loadAllGroups
// fetches them from the chat service, whose part the stub server plays (http://im.example/chat/groups): one group
// per class of the user. The nicknames and avatars of the members that it brings are kept by EMClient.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
	private static final String SERVICE = "http://im.example/chat/groups?user=";
	private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();

	EMGroupManager() {
	}

	public void loadAllGroups() {
		groups.clear();
		String user = EMClient.getInstance().getCurrentUser();
		if (user == null)
			return;
		try (InputStream in = new URL(SERVICE + user).openStream()) {
			for (Object o : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data")) {
				JSONObject group = (JSONObject) o;
				List<String> members = new ArrayList<>();
				for (Object m : group.getJSONArray("members")) {
					JSONObject member = (JSONObject) m;
					members.add(member.getString("id"));
					EMClient.getInstance().setUserInfo(member.getString("id"), member.getString("trueName"), member.getString("headImg"));
				}
				groups.put(group.getString("groupId"), new EMGroup(group.getString("groupId"), group.getString("groupName"), group.getString("owner"), members));
			}
		} catch (IOException e) {
			// A failed fetch is only printed and leaves no groups; Hyphenate's loadAllGroups reads
			// groups from the local database instead.
			e.printStackTrace();
		}
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<>(groups.values());
	}

	public EMGroup getGroup(String groupId) {
		return groupId == null ? null : groups.get(groupId);
	}
}
