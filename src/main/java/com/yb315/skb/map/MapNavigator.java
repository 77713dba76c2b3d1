/*
 * Checks for four map apps by package name and launches them. Each navigate method builds that
 * app's route URI from a destination and label, and the caller must pass coordinates in the system
 * the method names. start then opens the URI with an intent bound to that package, so the matching
 * installed check should come first.
 */
package com.yb315.skb.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Which map apps are installed, and a route to a point in each of them through its URI scheme.
 */
public final class MapNavigator {

    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String TENCENT = "com.tencent.map";
    private static final String AMAP = "com.autonavi.minimap";
    private static final String GOOGLE = "com.google.android.apps.maps";

    private MapNavigator() {
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isInstalled(context, BAIDU);
    }

    public static boolean isTencentMapInstalled(Context context) {
        return isInstalled(context, TENCENT);
    }

    public static boolean isAmapInstalled(Context context) {
        return isInstalled(context, AMAP);
    }

    public static boolean isGoogleMapInstalled(Context context) {
        return isInstalled(context, GOOGLE);
    }

    /** lat/lng in BD-09. */
    public static void navigateWithBaiduMap(Context context, double lat, double lng, String address) {
        // Uri.encode escapes the address so characters such as '&' or '|' cannot split the query;
        // coordinates are appended as Double.toString gives them, e.g. 39.9 as "39.9".
        start(context, BAIDU, "baidumap://map/direction?destination=name:" + Uri.encode(address)
                + "|latlng:" + lat + "," + lng + "&coord_type=bd09ll&mode=driving&src="
                + context.getPackageName());
    }

    /** lat/lng in GCJ-02. */
    public static void navigateWithTencentMap(Context context, double lat, double lng, String address) {
        start(context, TENCENT, "qqmap://map/routeplan?type=drive&to=" + Uri.encode(address)
                + "&tocoord=" + lat + "," + lng + "&referer=" + context.getPackageName());
    }

    /** lat/lng in GCJ-02. */
    public static void navigateWithAmap(Context context, double lat, double lng, String address) {
        start(context, AMAP, "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(address) + "&dev=0&t=0");
    }

    /** lat/lng in WGS-84. */
    public static void navigateWithGoogleMap(Context context, double lat, double lng, String address) {
        start(context, GOOGLE, "google.navigation:q=" + lat + "," + lng);
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void start(Context context, String pkg, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits the intent to that one app; startActivity throws
        // ActivityNotFoundException when it is missing.
        intent.setPackage(pkg);
        // A non-Activity context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
