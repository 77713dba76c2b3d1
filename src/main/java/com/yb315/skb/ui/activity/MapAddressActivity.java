/*
 * Shows one fixed location on an AMap 2D map with its address text, and hands that point to an
 * installed navigation app. start packs longitude, latitude and address into the intent, and
 * initData reads them back, gets aMap and calls initMap to place a marker and center the camera.
 * The MapView gets each activity lifecycle call (create, resume, pause, save, destroy) forwarded
 * to it. Tapping the nav icon lists the installed map apps in a popup and converts the stored
 * coordinates to the system each app expects before starting navigation.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MarkerOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.ui.dialog.ListPopupView;
import com.yb315.skb.map.CoordinateConverter;
import com.yb315.skb.map.LatLng;
import com.yb315.skb.map.MapNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图地址显示Activity
 * 显示地址并提供地图导航功能
 */
public class MapAddressActivity extends BaseActivity {
    /** 高德地图对象 */
    private com.amap.api.maps2d.AMap aMap;
    /** 地图视图组件 */
    @BindView(R.id.map)
    MapView mapView;
    /** 地址显示文本 */
    @BindView(R.id.tv_address)
    TextView tv_address;
    /** 地图标记选项 */
    private MarkerOptions markerOptions;
    /** 经度 */
    private double lng = 0.0;
    /** 纬度 */
    private double lat = 0.0;
    /** 地址文本 */
    private String address = "";
    /** 地理坐标点 */
    private com.amap.api.maps2d.model.LatLng latLng;

    /**
     * 启动地图地址Activity
     * @param context 上下文
     * @param lng 经度
     * @param lat 纬度
     * @param address 地址文本
     */
    public static void start(Context context, double lng, double lat, String address) {
        // These three extra keys must match the ones initData reads; a missing number comes back
        // as 0.0 there.
        Intent intent = new Intent(context, MapAddressActivity.class);
        intent.putExtra("EXTRA_LNG", lng);
        intent.putExtra("EXTRA_LAT", lat);
        intent.putExtra("EXTRA_ADDRESS", address);
        context.startActivity(intent);
    }

    /**
     * Activity创建时的初始化
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mapView is used right after super.onCreate, so the view binding must already be done by
        // then or the next line throws a NullPointerException.
        super.onCreate(savedInstanceState);
        // 初始化地图
        this.mapView.onCreate(savedInstanceState);
    }

    /**
     * 初始化视图
     * 设置沉浸式状态栏
     */
    @Override
    protected void initView() {
        // 设置沉浸式状态栏
        immersionBar=ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF)
                .statusBarDarkFont(true);

        // Below Android M (API 23) the status bar also gets 0.3 alpha; on M and above only the
        // color and dark font settings apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.barAlpha(0.3f);
        }
        immersionBar.init();
    }

    /**
     * 初始化数据
     * 从Intent获取地址参数并初始化地图
     */
    @Override
    protected void initData() {
        // 设置标题和返回按钮
        setTitleAndBack("位置信息", false);
        // 设置返回按钮点击事件
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 从Intent获取地址参数
        Intent intent = getIntent();
        // With no extras, both values fall back to 0.0, so the map would center on (0, 0).
        lng = intent.getDoubleExtra("EXTRA_LNG", 0.0);
        lat = intent.getDoubleExtra("EXTRA_LAT", 0.0);
        address = intent.getStringExtra("EXTRA_ADDRESS");
        // 设置地址文本
        tv_address.setText(address);
        // 创建地理坐标点（纬度，经度）
        latLng = new com.amap.api.maps2d.model.LatLng(lat, lng);
        // 获取地图对象
        if (aMap == null) {
            // aMap is fetched only once; a second initData call reuses the same map object.
            aMap = mapView.getMap();
        }
        // This must run after aMap and latLng are set above, because initMap reads both.
        initMap();
    }

    /**
     * 点击事件处理
     * 导航按钮点击后弹出地图应用选择对话框
     * @param v 被点击的视图
     */
    @OnClick({R.id.iv_nav})
    void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_nav:
                // 显示可用的地图应用选择对话框
                chooseMapApp();
                break;
        }
    }

    /**
     * Activity恢复时调用地图的onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Activity暂停时调用地图的onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 保存Activity实例状态
     * @param outState 用于保存状态的Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存地图状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Activity销毁时调用地图的onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 初始化地图视图
     * 添加标记并移动相机到指定位置
     */
    private void initMap() {
        // 创建标记选项：使用自定义标记图标
        markerOptions = new MarkerOptions().icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.mipmap.icon_lac)).position(latLng).draggable(true);
        // The marker can be dragged, but nothing reads its new position; navigation uses the lat
        // and lng fields read from the intent.
        aMap.addMarker(markerOptions);
        // 移动相机到指定位置，缩放级别16
        aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));
    }

    
    /**
     * 检查并显示可用的地图应用选择对话框
     * 支持百度地图、腾讯地图、高德地图、Google地图
     */
    private void chooseMapApp() {
        // 检查已安装的地图应用并添加到选择列表
        List<String> mapApps = new ArrayList<>();
        
        // Only installed apps are listed, in the fixed order Baidu, Tencent, AMap, Google; these
        // labels are also the keys the popup switch matches on.
        if (MapNavigator.isBaiduMapInstalled(this)) {
            mapApps.add("百度地图");
        }
        if (MapNavigator.isTencentMapInstalled(this)) {
            mapApps.add("腾讯地图");
        }
        if (MapNavigator.isAmapInstalled(this)) {
            mapApps.add("高德地图");
        }
        if (MapNavigator.isGoogleMapInstalled(this)) {
            mapApps.add("Google地图");
        }
        
        // With no supported app installed, no popup opens and only a toast is shown.
        if (mapApps.size() > 0) {
            showMapApps(mapApps);
        } else {
            ToastUtils.show("未找到支持的地图应用");
        }
    }
    
    /**
     * 显示地图应用选择对话框
     * 使用ListPopupView显示可用的地图应用列表
     */
    private void showMapApps(List<String> mapApps) {
        // 创建列表弹窗视图
        ListPopupView mListPopupView = new ListPopupView(this);
        mListPopupView.setData("选择", mapApps);
        // 隐藏确认按钮
        mListPopupView.hideConfirm();
        // The confirm and cancel callbacks do nothing; the only action comes from picking an item.
        mListPopupView.setListeners(new com.lxj.xpopup.interfaces.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }, new com.lxj.xpopup.interfaces.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                },

                new ListPopupView.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(String title) {
                        // 根据选择的地图应用进行导航
                        switch (title) {
                            case "百度地图":
                                // 转换坐标系：GCJ02 -> BD-09
                                LatLng bd09Coordinate = CoordinateConverter.gcj02ToBd09(lat, lng);
                                MapNavigator.navigateWithBaiduMap(MapAddressActivity.this, bd09Coordinate.getLatitude(), bd09Coordinate.getLongitude(), address);
                                break;
                            case "腾讯地图":
                                // 腾讯地图直接使用原坐标
                                MapNavigator.navigateWithTencentMap(MapAddressActivity.this, lat, lng, address);
                                break;
                            case "高德地图":
                                // 高德地图直接使用原坐标
                                MapNavigator.navigateWithAmap(MapAddressActivity.this, lat, lng, address);
                                break;
                            case "Google地图":
                                // 转换坐标系
                                LatLng wgs84Coordinate = CoordinateConverter.gcj02ToWgs84(lat, lng);
                                MapNavigator.navigateWithGoogleMap(
                                    MapAddressActivity.this,
                                    wgs84Coordinate.getLatitude(),
                                    wgs84Coordinate.getLongitude(),
                                    address);
                                break;
                        }
                    }
                });

        // XPopup shows the custom list view; a new popup instance is built on every nav tap.
        new com.lxj.xpopup.XPopup.Builder(this)
                .asCustom(mListPopupView)
                .show();
    }

    /**
     * 获取布局ID
     * @return Activity布局资源ID
     */
    @Override
    protected int getLayoutId() {
        // This layout must contain the map, tv_address and iv_nav ids that the view binding looks
        // up.
        return R.layout.activity_map_address;
    }
}
