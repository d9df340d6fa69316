package com.bridanex.jyly.app;

/**
 * 构建属性
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bridanex.jyly.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.0.1.4";
    // 友盟统计AppKey
    public static final String UMENG_APP_KAY = "";
    // Bugly AppId
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
    // Bugly Id
    public static final String BUGLY_ID = "";
    // 新浪微博AppId
    public static final String SINA_APP_ID = "";
    // 新浪微博AppSecret
    public static final String SINA_APP_SECRET = "";
    // 新浪微博WebUrl
    public static final String SINA_URL = "";
    // 微信AppId
    public static final String WX_APP_ID = "";
    // 微信AppSecret
    public static final String WX_APP_SECRET = "";
    // QQ应用AppId
    public static final String QQ_APP_ID = "";
    // QQ应用密匙Key
    public static final String QQ_APP_SECRET = "";
    // 百度地图AppKey
    public static final String BD_MAP_AK = "";

}
