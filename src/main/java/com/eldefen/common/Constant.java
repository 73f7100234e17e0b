/*
 * Gathers app-wide constants: the server base address and the API root built from it, app and API
 * version labels, the platform name, SharedPreferences keys, other short key strings, request
 * codes, storage paths and web page addresses. Most values are static final. NET_TYPE and
 * sLocal_Language are plain static fields, so any code can change them at runtime and every reader
 * then sees the new value.
 */
package com.eldefen.common;

public class Constant {
    public static final String DEFAULT_URL = "https://www.shop-rebate.example";
    public static final String TEST_URL = "http://192.168.1.196";
    public static final String RELEASE_URL = "https://www.shop-rebate.example";
    /**
     * Ends with a slash, so a relative path from MethodConstant, which has none at its start, can
     * be appended directly.
     */
    public static final String URL = DEFAULT_URL + "/api/";

    //服务账号
    public static final String SERVICE_EMAIL = "support@shop-rebate.example";

    public static final String APP_VER = "V1.4.0";
    public static final String API_VER = "v2";

    public static final String PLATFORM = "android";

    //网络类型
    public static String NET_TYPE = "4G";
    //默认语言版本
    public static String sLocal_Language = "cn";
    //webview 默认语音判断字段
    public static final String LANGUAGE_CHANGE = "language_change";
    /**
     * sLocal_Language starts out equal to LANGUAGE_CN.
     */
    public static final String LANGUAGE_CN = "cn";
    public static final String LANGUAGE_EN = "en";

    /**
     * The three codes differ from each other and from the picture request codes below, so one
     * handler can tell them apart.
     */
    public static final int IS_LOGON = 6400;
    public static final int REFRESH = 6401;
    public static final int REFRESH_OK = 6402;

    //下面是sharedperferance使用时的KEY
    public static final String SP_SPLASH = "sp_splash";
    /**
     * Each numbered key is a separate preference entry, so each first-open flag is stored and read
     * on its own.
     */
    public static final String SP_FIRST_OPEN = "sp_first_open";
    public static final String SP_FIRST_OPEN1 = "sp_first_open1";
    public static final String SP_FIRST_OPEN2 = "sp_first_open2";
    public static final String SP_FIRST_OPEN3 = "sp_first_open3";
    public static final String SP_FIRST_OPEN4 = "sp_first_open4";
    /**
     * These are key names only; the values are stored in SharedPreferences under them.
     */
    public static final String SP_USER = "sp_user";
    public static final String SP_PASSWORD = "sp_password";
    public static final String SP_PLATNAME = "sp_platname";
    public static final String SP_PLATVALUE = "sp_platvalue";
    public static final String SP_USERNAME = "sp_username";
    public static final String SP_LANGUAGE = "sp_language";

    public static final String WEB_URL = "web_url";
    public static final String OBJECT = "object";
    public static final String ID = "id";
    public static final String STORE_ID = "store_id";
    public static final String REST_ID = "rest_id";
    public static final String COUPON = "coupon";
    public static final String TITLE = "title";
    public static final String KEYWORDS = "keywords";
    public static final String MONEY = "money";
    public static final String PICS = "pics";

    /**
     * Short key names for latitude and longitude values.
     */
    public static final String GPS_LAT = "lat";
    public static final String GPS_LNG = "lng";

    //打开activity请求码
    public static final int PICTURE_REQUEST = 0x0010;
    /**
     * In decimal these codes are 16 and 17, and PICTURE_CROP_REQUEST (0x1603) is 5635, so all
     * three are distinct.
     */
    public static final int PICTURE_RESULT = 0x0011;

    public static final int PICTURE_CROP_REQUEST = 0x1603;
    /**
     * MIME pattern that matches any image subtype.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    //存储文件地址
    public static final String PIC_PATH = "/.eldefen/image/";
    /**
     * Each path starts and ends with a slash, so it follows a storage root without a separator and
     * a file name can follow it directly. The leading dot hides the folder in most file browsers.
     */
    public static final String LOG_PATH = "/.eldefen/log/";
    public static final String CATCH_PATH = "/.eldefen/catch/";

    //社交
    public static final String FB_URL = "https://m.facebook.com/exampleshop";
    public static final String INTAGRAM_URL = "https://instagram.com/exampleshop";
    public static final String SINA_URL = "http://m.weibo.cn/d/exampleshop";

    //帮助中心网址
    public static final String HELP = "http://www.shop-rebate.example/help/app_help";

    //使用条款网址
    public static final String TERMS = "http://www.shop-rebate.example/home/help/terms_app";

    //修改密码
    public static final String CHANGE_PWD = "https://www.shop-rebate.example/misc/changepw";
    //修改返现方式
    public static final String CHANGE_PAYWAY = "https://www.shop-rebate.example/misc/payway";

    /**
     * DEVELOPER_MODE is a static final false, so any branch that tests it cannot run in this
     * build.
     */
    public static class Config {
        //是否为开发模式
        public static final boolean DEVELOPER_MODE = false;
    }
}
