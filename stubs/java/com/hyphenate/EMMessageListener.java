// Stand-in for the Hyphenate chat SDK's EMMessageListener: told of messages that reach the signed-in user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);
}
