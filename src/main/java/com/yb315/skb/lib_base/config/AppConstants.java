package com.yb315.skb.lib_base.config;

/**
 * Mutable static values shared app-wide; not final, so any code may reassign them.
 */
public class AppConstants {
    // WeChat app id
    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    // Base URL of the backend; RetrofitClient rebuilds its service when this changes
    public static String baseUrl = "http://localhost:8080/";
}
