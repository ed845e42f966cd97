/*
 * Adds app-level constants on top of those inherited from EaseConstant. These are strings for
 * account states and broadcast actions, identifiers for special list items and a robot message
 * attribute, and intent extra keys and type codes for sharing.
 */
package com.hyphenate.easeui;

/**
 * constant class, define some constant
 */
public class Constant extends EaseConstant {
    // 被踢掉线
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_REMOVED = "account_removed";

    // group change
    public static final String ACTION_GROUP_CHANGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANGED = "action_contact_changed";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    
    public static final String EXTRA_SHARE_TYPE = "share_type";
    //分享来源，0为分享ID 1为分享URL
    public static final int EXTRA_SHARE_TYPE_ID = 0;
    public static final int EXTRA_SHARE_TYPE_URL = 1;
    public static final String EXTRA_SHARE_ID = "id";
    public static final String EXTRA_SHARE_URL = "url";
    public static final String EXTRA_SHARE_TITLE = "title";
    public static final String EXTRA_SHARE_CONTEXT = "context";
    public static final String EXTRA_SHARE_ACTION = "share_action";
    /**
     * One character, given as a Unicode escape.
     */
    public static final String SPLIT ="\u534d";


}
