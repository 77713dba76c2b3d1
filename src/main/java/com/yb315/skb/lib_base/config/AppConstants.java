package com.yb315.skb.lib_base.config;

/**
 * Mutable static values shared app-wide; not final, so any code may reassign them.
 */
public class AppConstants {
    // WeChat app id
    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    //app的数据表结构版本号
    public static int schemaVersion = 1;
    //用户关系链的加载状态
    public static int initState = 0;
    // Base URL of the backend; RetrofitClient rebuilds its service when this changes
    public static String baseUrl = "http://localhost:8080/";
}
