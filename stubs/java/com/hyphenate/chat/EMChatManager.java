// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations kept in memory per user, and the message
// listeners of this device. A group message goes into the group's conversation of each member. deliver(message)
// is the stand-in's own way for the chat service to hand this device a message from another user: it is stored
// and every listener is told of it.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final Map<String, Map<String, EMConversation>> conversations = new ConcurrentHashMap<>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

	EMChatManager() {
	}

	private EMConversation conversation(String owner, String peer) {
		return conversations.computeIfAbsent(String.valueOf(owner), k -> new ConcurrentHashMap<>())
				.computeIfAbsent(peer, k -> new EMConversation());
	}

	/**
	 * Does nothing here; Hyphenate loads saved conversations from the device's database.
	 */
	public void loadAllConversations() {
	}

	public EMConversation getConversation(String username) {
		return conversation(EMClient.getInstance().getCurrentUser(), username);
	}

	/**
	 * Stores the message at once, with no send status or callback, unlike Hyphenate, which sends
	 * it through its server.
	 */
	public void sendMessage(EMMessage message) {
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			for (String member : EMClient.getInstance().groupManager().getGroup(message.getTo()).getMembers())
				conversation(member, message.getTo()).add(message);
			return;
		}
		conversation(message.getFrom(), message.getTo()).add(message);
		conversation(message.getTo(), message.getFrom()).add(message);
	}

	public void deliver(EMMessage message) {
		conversation(message.getTo(), message.getFrom()).add(message);
		for (EMMessageListener listener : listeners)
			listener.onMessageReceived(Collections.singletonList(message));
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}
}
