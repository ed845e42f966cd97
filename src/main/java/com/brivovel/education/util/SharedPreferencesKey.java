package com.brivovel.education.util;

/**
 * Each name serves as both the preferences file name and the entry key, so renaming a constant
 * orphans saved data.
 */
public enum SharedPreferencesKey {
    /** 账户 */
    User,
    /** 是否引导 */
    Guide,
    /** 客户标识 */
    ClientID,
    /** 声明 */
    Statement,
    /** Token */
    Token,
    /** 电话 */
    Phone,
    /** 密码 */
    Password,
    /** 真实姓名 */
    TrueName,
   /** 用户ID */
    UserId,
    /** 身份密码 */
    IdentityPsw,
    /** 密码请求参数 */
    UserNotice,
    /** 欢迎图片 */
    WcmImg;


}
