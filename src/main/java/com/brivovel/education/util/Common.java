/*
 * Static helpers that persist app state in SharedPreferences and do small conversions. Each stored
 * item lives in its own preferences file and under its own key, both named after one
 * SharedPreferencesKey constant, so a getter sees only what its matching saver wrote. Objects such
 * as the user, identity password and notice map are written as fastjson JSON strings and parsed
 * back into their model classes, and parse failures become null. Plain strings such as the token,
 * statement, welcome image and client id are stored as they are. The login check, province lookup
 * and logout all work through the User file.
 */
package com.brivovel.education.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.models.IdentityPsw;
import com.brivovel.education.models.Location;
import com.brivovel.education.models.User;
import com.brivovel.education.models.UserNoticeMap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Common {
    /**
     * Shared year-month-day pattern used by dateTimeToString.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat openFireDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * 保存登录用户
     */
    public static final void saveUserSharedPreferences(Context context, User user) {
        // The JSON replaces any earlier user; apply() writes to disk in the background, so the
        // call returns before the write ends.
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.User.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(SharedPreferencesKey.User.toString(), JSON.toJSONString(user));
        userEditor.apply();
    }

    /**
     *返回用户数据
     */
    public static final User getLoginedUser(Context context) {
        SharedPreferences config = context.getSharedPreferences(SharedPreferencesKey.User.toString(), Context.MODE_APPEND);
        if (config == null) {
            return null;
        }
        // A missing entry yields "", which is handed to the parser like any stored value.
        String memberJson = config.getString(SharedPreferencesKey.User.toString(), "");

        User user;
        try {
            // Any parse exception is logged and becomes null, which memberIsLogined and
            // userLoginProvince treat as no login.
            user = JSON.parseObject(memberJson, User.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            user = null;
        }
        return user;
    }
    /**
     * 保存登录密码
     */
    public static final void saveIdentityPswSharedPreferences(Context context, IdentityPsw identityPsw) {
        // Same JSON-in-its-own-file scheme as the user, under the IdentityPsw key.
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.IdentityPsw.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(SharedPreferencesKey.IdentityPsw.toString(), JSON.toJSONString(identityPsw));
        userEditor.apply();
    }

    /**
     *返回密码数据
     */
    public static final IdentityPsw getLoginedIdentityPsw(Context context) {
        // Reads back the saved identity password the same way; data that fails to parse gives
        // null.
        SharedPreferences config = context.getSharedPreferences(SharedPreferencesKey.IdentityPsw.toString(), Context.MODE_APPEND);
        if (config == null) {
            return null;
        }
        String memberJson = config.getString(SharedPreferencesKey.IdentityPsw.toString(), "");

        IdentityPsw identityPsw;
        try {
            identityPsw = JSON.parseObject(memberJson, IdentityPsw.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            identityPsw = null;
        }
        return identityPsw;
    }
//保存密码请求数据
    public static final void saveNoticeMapSharedPreferences(Context context, UserNoticeMap noticeMap) {
        // Stores the notice map under the UserNotice key, using the same scheme as the user.
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.UserNotice.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(SharedPreferencesKey.UserNotice.toString(), JSON.toJSONString(noticeMap));
        userEditor.apply();
    }
//返回密码请求数据
    public static final UserNoticeMap getNoticeMap(Context context) {
        SharedPreferences config = context.getSharedPreferences(SharedPreferencesKey.UserNotice.toString(), Context.MODE_APPEND);
        if (config == null) {
            return null;
        }
        String memberJson = config.getString(SharedPreferencesKey.UserNotice.toString(), "");

        UserNoticeMap noticeMap;
        try {
        noticeMap = JSON.parseObject(memberJson, UserNoticeMap.class);
    } catch (Exception ex) {
        ex.printStackTrace();
        noticeMap = null;
    }
        return noticeMap;
    }

    /**
     * 获取SharedPreferences内容
     */
    public static String getFromSharedPreferences(Context context, SharedPreferencesKey key) {
        SharedPreferences config = context.getSharedPreferences(key.toString(), Context.MODE_APPEND);
        if (config == null) {
            return null;
        }
        // Unlike the typed getters, a missing value here returns null rather than "".
        return config.getString(key.toString(), null);
    }

    /**
     * 保存字符串和SharedPreferencesKey
     */
    public static void saveToSharedPreferences(Context context, SharedPreferencesKey key, String value) {
        // Generic counterpart of getFromSharedPreferences: the file and the key both take the
        // constant's name.
        SharedPreferences settings = context.getSharedPreferences(key.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(key.toString(), value);
        userEditor.apply();
    }

    /**
     * 保存Token
     */
    public static final void saveToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.Token.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(SharedPreferencesKey.Token.toString(), token);
        // commit() writes synchronously and its success result is dropped; the user saver uses
        // apply() instead.
        userEditor.commit();
    }

    /**
     *返回Token
     */
    public static final String getLoginToken(Context context) {
        SharedPreferences config = context.getSharedPreferences(SharedPreferencesKey.Token.toString(), Context.MODE_APPEND);
        if (config == null) {
            return null;
        }
        // With no saved token this returns "", not null.
        return config.getString(SharedPreferencesKey.Token.toString(), "");
    }

    public static final Location userLoginProvince(Context context) {

        User user = getLoginedUser(context);
        if (user == null) {
            return null;
        }
        // Null when no user is saved; otherwise the province held inside the stored user JSON.
        return user.getProvince();
    }

    /**
     * 保存声明
     */
    public static final void saveStatement(Context context, String values) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.Statement.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(SharedPreferencesKey.Statement.toString(), values);
        userEditor.commit();
    }

    public static final String getStatement(Context context) {
        // Any exception while reading returns "" instead of propagating, so callers get "" rather
        // than an exception.
        try {
            SharedPreferences config = context.getSharedPreferences(SharedPreferencesKey.Statement.toString(), Context.MODE_APPEND);
            if (config == null) {
                return "";
            }
            return config.getString(SharedPreferencesKey.Statement.toString(), "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
    /**
     * 保存欢迎图
     */
    public static final void saveWcmImg(Context context, String values) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.WcmImg.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(SharedPreferencesKey.WcmImg.toString(), values);
        userEditor.commit();
    }

    public static final String getWcmImg(Context context) {
        // Same read pattern as getStatement, keyed by WcmImg.
        try {
            SharedPreferences config = context.getSharedPreferences(SharedPreferencesKey.WcmImg.toString(), Context.MODE_APPEND);
            if (config == null) {
                return "";
            }
            return config.getString(SharedPreferencesKey.WcmImg.toString(), "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
    /**
     * 保存客户Cid
     */
    public static final void saveClientID(Context context, String cid) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.ClientID.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        userEditor.putString(SharedPreferencesKey.ClientID.toString(), cid);
        userEditor.commit();
    }

    public static final String getClientID(Context context) {
        try {
            // Same read pattern, keyed by ClientID; errors and absence both give "".
            SharedPreferences userClientID = context.getSharedPreferences(SharedPreferencesKey.ClientID.toString(), Context.MODE_APPEND);
            if (userClientID == null) {
                return "";
            }
            return userClientID.getString(SharedPreferencesKey.ClientID.toString(), "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /***
     * 判断用户是否已经登陆
     */
    public static final boolean memberIsLogined(Context context) {
        // Delegates to getLoginedUser; any non-null result counts as logged in.
        User user = getLoginedUser(context);
        if (user != null) {
            return true;
        }
        return false;
    }

    /**
     * 返回用户登录的电话
     */
    public static final String userLoginPhone(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.User.toString(), Context.MODE_APPEND);
        // Reads a separate "phone" entry from the User file, not the phone inside the user JSON;
        // an absent entry returns "".
        String phone = settings.getString("phone", "");
        return phone;
    }
    /**
     * 退出登录清理用户数据
     */
    public static final void outLoginUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.User.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        // Clears only the User file; the token, identity password, notice map and the other files
        // are left in place.
        editor.clear();
        editor.commit();
    }
    /**
     * 新版本是否已经引导
     */
    public static final void saveGuided(Context context, boolean guide) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.Guide.toString(), Context.MODE_APPEND);
        SharedPreferences.Editor userEditor = settings.edit();
        // Stored under the fixed key "isFirstIn" in the Guide file, which getGuide reads back.
        userEditor.putBoolean("isFirstIn", guide);
        userEditor.commit();
    }

    /**
     * defaultValue is returned when no value was ever saved.
     */
    public static final boolean getGuide(Context context, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(SharedPreferencesKey.Guide.toString(), Context.MODE_PRIVATE);
        boolean result = settings.getBoolean("isFirstIn",defaultValue);
        return result;
    }
//日期转换
    public static final String dateTimeToString(Date date) {
        try
        {
            // A null date gives "" rather than throwing.
            return date == null ? "" : dateFormat.format(date);
        }catch (Exception ex) {
            ex.printStackTrace();
            try
            {
                return "";
            }catch (Exception e) {
                ex.printStackTrace();
                return "";
            }
        }
    }
//Bitmap转换
    public static Bitmap createImageBitmap(String url)
    {
        Bitmap bmp = null;

        try
        {
            // Downloads synchronously on the calling thread; any connection or read error is
            // logged and null is returned.
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so null can also mean an
            // unreadable image.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return bmp;
    }
}
