/*
 * One shared instance, set up by init, which stores the application context and settings model and
 * registers a profile provider and a message listener with the chat SDK. The other methods rely on
 * init having run first. Each incoming message goes to saveNotice, which adds it to the logged-in
 * user's stored notice lists and may post a notification. The profile provider answers first from
 * UserProfileManager, which combines the name set through setCurrentUserName with the logged-in
 * user. reset clears both.
 */
package com.hyphenate.easeui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.OfficialNoticeListActivity;
import com.brivovel.education.models.NoticeClass;
import com.brivovel.education.models.User;
import com.brivovel.education.models.UserNotice;
import com.brivovel.education.models.UserNoticeMap;
import com.brivovel.education.util.Common;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用与聊天SDK之间的粘合层：设置、联系人、当前用户及群成员的资料，以及把收到的通知消息存入通知列表并提醒。
 * 通知消息带有int属性noticeType（0官方，1评论，2赞）和字符串属性notice（NoticeClass的JSON）。
 */
public class DemoHelper {
    /**
     * Notification titles indexed by noticeType 0 to 2.
     */
    private static final String[] NOTICE_TITLES = {"官方消息", "评论", "赞"};
    private static DemoHelper instance;
    private Context appContext;
    private DemoModel model;
    private String currentUserName;
    private final UserProfileManager userProfileManager = new UserProfileManager();
    /**
     * Every received batch is passed one message at a time to saveNotice.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                saveNotice(message);
            }
        }
    };

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        model = new DemoModel(appContext);
        EaseUI.getInstance().init(appContext);
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // The current user's own profile is returned first, when it has been built.
                EaseUser me = userProfileManager.currentUserInfo;
                if (me != null && me.getUsername().equals(username)) {
                    return me;
                }
                // If the chat service knows a nickname, a profile is built from it. Otherwise the
                // contact list is fetched from the server and searched, which can give null.
                return EMClient.getInstance().getUserNick(username) != null ? user(username) : getContactList().get(username);
            }
        });
        // Removing before adding means calling init again still leaves one registration.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public DemoModel getModel() {
        return model;
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public void reset() {
        currentUserName = null;
        userProfileManager.currentUserInfo = null;
        EaseUI.getInstance().getNotifier().reset();
    }

    /**
     * Builds a fresh map from the server on every call. If the server call throws, the map built
     * so far is returned.
     */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> contacts = new HashMap<>();
        try {
            for (String username : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
                contacts.put(username, user(username));
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * 聊天服务所知的用户：昵称、头像和排序字母
     */
    private EaseUser user(String username) {
        EaseUser user = new EaseUser(username);
        user.setNick(EMClient.getInstance().getUserNick(username));
        user.setAvatar(EMClient.getInstance().getUserAvatar(username));
        EaseCommonUtils.setUserInitialLetter(user);
        return user;
    }

    /**
     * Fetches the whole contact list from the server on each call.
     */
    public boolean isFriend(String username) {
        return getContactList().containsKey(username);
    }

    /**
     * Synchronized because it reads, changes and writes back the whole stored map; overlapping
     * calls could otherwise lose a notice.
     */
    private synchronized void saveNotice(EMMessage message) {
        int type = message.getIntAttribute("noticeType", -1);
        User user = Common.getLoginedUser(appContext);
        // Messages with no noticeType (default −1) or one outside 0 to 2 are dropped, as are all
        // messages while no user is logged in.
        if (type < 0 || type > 2 || user == null) {
            return;
        }
        // A message without a notice attribute parses "{}" into an empty NoticeClass.
        NoticeClass notice = JSON.parseObject(message.getStringAttribute("notice", "{}"), NoticeClass.class);
        UserNoticeMap noticeMap = Common.getNoticeMap(appContext);
        if (noticeMap == null) {
            noticeMap = new UserNoticeMap();
        }
        if (noticeMap.getNoticeMap() == null) {
            noticeMap.setNoticeMap(new HashMap<String, UserNotice>());
        }
        // Keyed by the user id as a string, so each account on the device keeps separate lists.
        UserNotice userNotice = noticeMap.getNoticeMap().get(String.valueOf(user.getId()));
        if (userNotice == null) {
            userNotice = new UserNotice();
            noticeMap.getNoticeMap().put(String.valueOf(user.getId()), userNotice);
        }
        List<NoticeClass> list = type == 0 ? userNotice.getOfficialList() : type == 1 ? userNotice.getDiscussList() : userNotice.getPraiseList();
        list = list == null ? new ArrayList<NoticeClass>() : list;
        // Newest first.
        list.add(0, notice);
        // Stored back because the list may have just been created.
        if (type == 0) {
            userNotice.setOfficialList(list);
        } else if (type == 1) {
            userNotice.setDiscussList(list);
        } else {
            userNotice.setPraiseList(list);
        }
        // Saved before notifying, so the list screen opened from the notification already holds
        // this notice.
        Common.saveNoticeMapSharedPreferences(appContext, noticeMap);
        if (model.getSettingMsgNotification()) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating a channel with an existing id has no effect. The notification id and
            // request code are the notice type, so each type keeps one notification that later
            // notices replace, and FLAG_UPDATE_CURRENT refreshes its extras.
            manager.createNotificationChannel(new NotificationChannel("notice", "通知", NotificationManager.IMPORTANCE_DEFAULT));
            Intent intent = new Intent(appContext, OfficialNoticeListActivity.class).putExtra("type", type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            manager.notify(type, new Notification.Builder(appContext, "notice")
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(NOTICE_TITLES[type])
                    .setContentText(notice.getTitle())
                    .setAutoCancel(true)
                    .setDefaults((model.getSettingMsgSound() ? Notification.DEFAULT_SOUND : 0) | (model.getSettingMsgVibrate() ? Notification.DEFAULT_VIBRATE : 0))
                    .setContentIntent(PendingIntent.getActivity(appContext, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build());
        }
    }

    /**
     * 当前用户的昵称，取自已登录的用户
     */
    public class UserProfileManager {
        /**
         * Null until asyncGetCurrentUserInfo succeeds, and again after reset.
         */
        private EaseUser currentUserInfo;

        /**
         * Runs on the calling thread. It needs setCurrentUserName first and a logged-in user;
         * otherwise the previous profile is left as it was.
         */
        public void asyncGetCurrentUserInfo() {
            User user = Common.getLoginedUser(appContext);
            if (currentUserName != null && user != null) {
                EaseUser info = new EaseUser(currentUserName);
                info.setNick(user.getTrueName());
                info.setAvatar(user.getHeadImg());
                currentUserInfo = info;
            }
        }
    }
}
