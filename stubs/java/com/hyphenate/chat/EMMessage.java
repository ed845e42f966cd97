// Stand-in for the Hyphenate chat SDK's EMMessage: a text message with sender, receiver (a user or a group), chat
// type and attributes.
// createTxtReceiveMessage is the stand-in's own way to build a message that another user sends to this one.
package com.hyphenate.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	private final String from;
	private final String to;
	private final String text;
	private final Map<String, Object> attributes = new ConcurrentHashMap<>();
	private ChatType chatType = ChatType.Chat;

	private EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), username, content);
	}

	public static EMMessage createTxtReceiveMessage(String content, String from) {
		return new EMMessage(from, EMClient.getInstance().getCurrentUser(), content);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : String.valueOf(value);
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}
}
