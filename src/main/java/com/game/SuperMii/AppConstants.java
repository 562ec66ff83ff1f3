/*
 * Holds the SDK app identifiers and the integer codes that tag login and share results sent to
 * UtilityHelper by the Facebook and QQ managers.
 */
package com.game.SuperMii;

public class AppConstants {
    //QQ分享登录的AppId
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    // 微信分享登录的ApiId
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    //微博分享的AppKey
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    //登录
    public static final int Login_QQ = 1;
    public static final int Login_WeiXin = 2;
    public static final int Login_Facebook = 3;

    //分享
    public static final int Share_Sina = 1;
    public static final int Share_QQ = 2;
    public static final int Share_QZone = 3;
    public static final int Share_WeiXin = 4;
    public static final int Share_WXCircle = 5;
    public static final int Share_RenRen = 6;
    public static final int Share_QQWeibo = 7;
    /**
     * No code here takes the value 8.
     */
    public static final int Share_Facebook = 9;
}
