/*
 * Central constants and shared mutable state for the app: intent-extra keys, server path
 * fragments, chat constants, and public static fields that other classes read and write. The API
 * paths are relative to host and become full request URLs through API.getUrl, which also attaches
 * the login token. The non-final statics (PAGE, MESSAGE_TYPE, token, classid, CLAZZ_LIST and
 * others) are process-wide, so a write from any class changes what every reader sees.
 */
package com.brivovel.education.config;

import android.content.Context;
import android.text.TextUtils;

import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.Grade;
import com.brivovel.education.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App配置
 */
public class Config {

    /**
     * Prefix that API.getUrl puts before any path that does not start with "http"; it ends with
     * "/" so the relative paths below attach without a separator.
     */
    public static final String host = "http://app.example/";

    /**
     * intent action
     */
    public static final String INTENT_ACTION = "action";

    /**
     * intent type
     */
    public static final String INTENT_TYPE = "type";

    /**
     * intent url
     */
    public static final String INTENT_URL = "url";

    /**
     * 通知栏控制广播
     */
    public static final String STATUS = "com.brivovel.status";

    /**
     * visible
     */
    public static final String VISIBLE = "visible";

    /**
     * bottom visible
     */
    public static final String BOTTOM_VISIBLE = "bottomVisible";

    /**
     * userType
     */
    public static final String IDENTITY_TYPE = "IdentityType";

    /**
     * page size
     */
    public static final String PAGESIZE = "pagesize";

    /**
     * page index
     */
    public static final String PAGEINDEX = "pageindex";

    /**
     * keyword
     */
    public static final String KEYWORD = "KeyWord";

    /**
     * tab1
     */
    public static final String TAB1 = "tab1";

    /**
     * tab2
     */
    public static final String TAB2 = "tab2";

    /**
     * tab3
     */
    public static final String TAB3 = "tab3";

    /**
     * right_button_text
     */
    public static final String RIGHT_BUTTON_TEXT = "right_button_text";

    /**
     * currentPage
     */
    public static int PAGE = 0;

    /**
     * msgType
     */
    public static int MESSAGE_TYPE = 0;

    /**
     * token
     */
    public static String token;

    public static  int BADGE_COUNT=1;
    public static  int HIDE=1;

    /**
     * classid
     */
    public static String classid;

    public static String UploadContent;

    //身份验证
    public static int IsuserValidate=0;

    /**
     * Relative server paths plus the URL builder. Paths ending in "/" or "=" expect a value to be
     * concatenated, such as an id for the detail paths or a version string for apkpath.
     */
    public static class API {

        public static final String isApkUp = "app/isupdate";
        public static final String apkpath = "app/version?version=";

        /**
         * upload
         */
        public static final String upload_URL = "upload/img";

        /**
         *upload head
         */
        public static final String upload_User_Head_URL = "user/head";

        /**
         * login
         */
        public static final String USER_LOGIN = "user/login";

        public static final String USER_CHECKCODE = "user/checkCode";

        public static final String USER_REGISTER = "user/register";

        public static final String USER_AVATAR = "public/upload/avatar/";

        public static final String userbyid = "user/find/";

        public static final String USER_CHECKUSERID = "user/checkuserid";

        /**
         * error
         */
        public static final String error = "error/404";

        public static final String FUNCTION_DESCRIBE = "introduce";

        /**
         * 老板每日必看
         */
        public static final String NEWEST = "dayNews/newest";

        /**
         * 老板每日必看详情
         */
        public static final String DAY_DETAIL_URL = "dayNews/details/";

        /**
         * 最新
         */
        public static final String NEWS_NEWEST = "news/newest/";

        /**
         * 搜索
         */
        public static final String NEWS_SEARCH = "news/search/";

        /**
         * SearchContentAdapter checks this value with a substring test to decide whether a tap
         * opens TeacherDetailActivity instead of the web view.
         */
        public static final String SCHOOL_URL = "school/details/";

        /**
         * Same path as STYLE_URL, so both names build identical URLs.
         */
        public static final String SCHOOL_DETAIL_URL = "schoolNews/details/";

        public static final String AREA_DETAIL_URL = "areaNews/details/";

        public static final String CITY_DETAIL_URL = "cityNews/details/";

        /**
         * 热点新闻详情
         */
        public static final String HOT_DETAIL_URL = "hotNews/details/";

        /**
         * 官方新闻详情
         */
        public static final String AUTHORITY_DETAIL_URL = "news/authority/details/";

        /**
         * 风采教师
         */
        public static final String teacher_URL = "teacher/details/";

        /**
         * 班级详情
         */
        public static final String CLASS_DETAIL_URL = "classNews/details/";

        /**
         * 班级作业详情
         */
        public static final String HOMEWORK_DETAIL_URL = "classHomework/details/";

        /**
         * 公益活动
         */
        public static final String PUBLIC_URL = "publicWelfareNews/details/";

        /**
         * 创建文化
         */
        public static final String STYLE_URL = "schoolNews/details/";

        /**
         * 慈善捐助
         */
        public static final String beDonors_URL = "beDonors/details/";

        /**
         * 编辑推荐
         */
        public static final String bookRecommend_URL = "bookRecommend/details/";

        /**
         * 官网专栏
         */
        public static final String OFFICIAL_DETAIL_URL = "officialNews/details/";

        /**
         *视频专栏
         */
        public static final String OFFICIAL_VIDEO_DETAIL_URL = "officialNews/details2/";

        /**
         * 抢购进度
         */
        public static final String PANIC_BUYING_DETAIL_URL = "panicBuyingOrder/gift";

        /**
         * 关于我们
         */
        public static final String ABOUT_URL = "about/index";

        /**
         * 分享
         */
        public static final String SHARE_URL = "share/index";

        /**
         * 班级圈
         */
        public static final String classAlbum_URL = "classAlbum/search";

        /**
         * 论坛
         */
        public static final String FORUM_PRAISE = "forum/praise";

        /**
         * 论坛讨论
         */
        public static final String DISCUSS_FIND_BY_FORUM_ID = "forumDiscuss/findByForumId";

        /**
         * 论坛讨论保存
         */
        public static final String DISCUSS_SAVE = "forumDiscuss/save";

        /**
         * 设置页面
         */
        public static final String setting1 = "setting/details/1";
        public static final String setting3 = "setting/details/3";

        /**
         * 培训推荐
         */
        public static final String train_address = "trainRecommend/map?coordinate=";

        /**
         * Like the other fixed paths, these take no appended id and are passed to getUrl as they
         * are.
         */
        public static final String public_contact = "publicWelfare/contact";
        public static final String public_process = "publicWelfare/introduction";

        /**
         * Builds a full URL: prefixes the host for relative paths, appends the login token
         * and any non-empty extra query parameters.
         */
        public static String getUrl(Context context, String url, String... values) {
            // Builds the result piece by piece. The null or empty branch never consults the token,
            // so it can return without a context lookup.
            StringBuffer url_parameter = new StringBuffer();
            // A null or empty path yields host + the error path with no token and no extra values,
            // whatever was passed in values.
            if (TextUtils.isEmpty(url)) {
                url_parameter.append(Config.host + API.error);
            } else {
                // Absolute addresses are kept as they are and only relative paths get the host
                // prefix, so "http…" URLs from the server pass through unchanged.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    url_parameter.append(Config.host);
                }
                url_parameter.append(url);
                // Uses the static token when set, otherwise asks Common.getLoginToken. The
                // fallback result is not saved back into Config.token, so each such call repeats
                // the lookup.
                String tokenstr=Config.token;
               if (tokenstr==null){
                   tokenstr= Common.getLoginToken(context);
               }
                // Picks the token separator from whether the path already has a query.
                // "user/login" gives "user/login?token=T", and "news/details?newsId=7" gives
                // "news/details?newsId=7&token=T".
                if (!"".equals(url) && url.contains("?")) {
                    url_parameter.append("&token=" + tokenstr);
                } else {
                    url_parameter.append("?token=" + tokenstr);
                }

                // Each value is appended as "&" + value, so callers must pass whole "key=value"
                // pieces; empty strings are skipped. Example: ("news/search/", "a=1", "", "b=2")
                // gives host + "news/search/?token=T&a=1&b=2".
                for (int i = 0; i < values.length; i++) {
                    if (!"".equals(values[i])) {
                        url_parameter.append("&");
                        url_parameter.append(values[i]);
                    }
                }
            }
            return url_parameter.toString();
        }
    }

    /**
     * Constants for the chat connection: server location, broadcast action names, message-type
     * tags and static map image URLs.
     */
    public static class OpenfireConfig {

        public static final String XMPP_HOST = "192.168.1.9";

        /**
         * Port used together with XMPP_HOST for the chat connection.
         */
        public static final int XMPP_PORT = 5222;

        /**
         * xmpp登录
         */
        public static final String ACTION_XMPP_CONNECTION_SUCCESS = "action_xmpp_connection_success";

        public static final String ACTION_XMPP_CONNECTION_FAILURE = "action_xmpp_connection_success_failure";

        public static final String ACTION_LOGIN_SUCCESS = "action_openfire_login_success";

        /**
         * 消息通知常用变量
         */
        public static final int NOTIFY_ID = 0x90;

        /**
         * openfire登录常用变量
         */
        public static final String ACTION_LOGIN = "action_openfire_login";

        /**
         * 添加好友常用变量
         */
        public static final String ACTION_ADDFRIEND = "com.android.qq.addfriend";

        /**
         * Action strings like these and ACTION_ADDFRIEND only need to match between whoever sends
         * and whoever registers for the broadcast.
         */
        public static final String ACTION_MSG_OPER = "com.android.qq.msgoper";

        /**
         * 分割字符常用变量
         */
        public static final String SPLIT = "\u534d";

        /**
         * 聊天消息内容类型常用变量
         */
        public static final String MSG_TYPE_IMG = "msg_type_img";

        /**
         * Tags that tell which kind of chat content a message carries; senders and readers must
         * use the same strings.
         */
        public static final String MSG_TYPE_VOICE = "msg_type_voice";

        public static final String MSG_TYPE_LOCATION = "msg_type_location";

        public static final String MSG_TYPE_TEXT = "msg_type_text";

        public static final String MSG_TYPE_ADD_FRIEND = "msg_type_add_friend";

        public static final String MSG_TYPE_ADD_FRIEND_SUCCESS = "msg_type_add_friend_success";


        /**
         * 地图定位常用变量
         */
        public static final String LOCATION_URL_L = "http://api.map.baidu.com/staticimage?width=480&height=800&zoom=17&center=";

        /**
         * Same as LOCATION_URL_L apart from image size. Both end with "center=", so the coordinate
         * is concatenated onto the end.
         */
        public static final String LOCATION_URL_S = "http://api.map.baidu.com/staticimage?width=320&height=240&zoom=17&center=";


    }

    /**
     * 身份
     */
    public static final Map<String, List<Clazz>> CLAZZ_MAP = new HashMap<>();
    /**
     * Final reference, so the list object is shared and only its contents change. CLAZZ_MAP, keyed
     * by string, works the same way.
     */
    public static final List<Grade> GRADE_LIST = new ArrayList<>();
    /**
     * Not final, unlike GRADE_LIST, so code can swap in a new list and readers holding the old
     * reference will not see the change.
     */
    public static List<Clazz> CLAZZ_LIST = new ArrayList<>();
}
