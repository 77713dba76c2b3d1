/*
 * Lets the user pick an address on an AMap 2D map and returns the address with its coordinates to
 * registered listeners. The map center drives the choice: when the camera stops, reverseGeocode
 * asks GeocodeSearch for the address of latLng, and onRegeocodeSearched writes it to the top label
 * and the address field. The ignoreCameraMove flag skips that lookup once after the activity
 * itself moves the camera to a point whose address it already knows. Keyword searches go through
 * PoiSearch and show in an overlay list, and picking an entry moves the map there. With no
 * starting point, a one-shot location fix centers the map. The confirm button sends the current
 * address and latLng to listeners.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.callback.OnResultListener;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.lib_base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索地址Activity
 * 用于搜索和选择地址位置
 * 支持POI搜索和地理编码
 */
public class MapSearchAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, com.amap.api.maps2d.AMap.OnCameraChangeListener {
    /** 高德地图对象 */
    private com.amap.api.maps2d.AMap aMap;
    /** 地图视图组件 */
    @BindView(R.id.map)
    MapView mapView;
    /** 输入框 */
    @BindView(R.id.input_edittext)
    EditText input_edittext;
    /** 搜索栏布局 */
    @BindView(R.id.search_bar_layout)
    RelativeLayout search_bar_layout;
    /** 地址显示文本（顶部） */
    @BindView(R.id.tv_address_top)
    TextView tv_address_top;
    /** 地址显示文本（底部） */
    @BindView(R.id.tv_address)
    TextView tv_address;
    /** 搜索内容布局 */
    @BindView(R.id.fl_search_content)
    FrameLayout fl_search_content;
    /** 取消按钮 */
    @BindView(R.id.btn_cancel)
    TextView btn_cancel;
    /** 搜索内容列表RecyclerView */
    @BindView(R.id.rv_search_content)
    RecyclerView rv_search_content;
    /** POI搜索条件 */
    private PoiSearch.Query query;
    /** 地理编码搜索对象 */
    private GeocodeSearch geocodeSearch;
    /** POI搜索结果数据 */
    private com.amap.api.services.poisearch.PoiResult poiResult;
    /** POI搜索对象 */
    private PoiSearch poiSearch;
    /** 搜索内容适配器 */
    private MapSearchContentAdapter adapter;
    /** 地理坐标点 */
    private LatLng latLng;
    /** 搜索关键词 */
    private String keyword = "";
    /** 地址文本 */
    private String address = "";
    /** 是否忽略相机移动事件 */
    private boolean ignoreCameraMove;

    /**
     * 启动地图搜索地址Activity
     * @param context 上下文
     * @param lng 经度
     * @param lat 纬度
     * @param address 地址文本
     */
    public static void start(Context context, double lng, double lat, String address) {
        // Same extra keys as MapAddressActivity.start; initData reads them, and 0.0 for both
        // numbers with an empty address means no starting point.
        Intent intent = new Intent(context, MapSearchAddressActivity.class);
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
        // mapView is used right after super.onCreate, so the binding must already be done or this
        // throws.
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
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF)
                .statusBarDarkFont(true);

        // Below Android M (API 23) the status bar also gets 0.3 alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.barAlpha(0.3f);
        }
        immersionBar.init();
    }

    /**
     * 初始化数据
     * 设置标题栏、初始化地图和搜索功能
     */
    @Override
    protected void initData() {
        setTitleAndBack("位置信息", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The map is fetched once and shared by the camera listener, moveCamera calls and location
        // callback.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // This must exist before initListeners registers this activity as its callback.
        geocodeSearch = new GeocodeSearch(this);
        // 从Intent获取地址参数
        Intent intent = getIntent();
        // Missing extras give 0.0, which the check below treats as no point having been passed.
        double tempLat = intent.getDoubleExtra("EXTRA_LAT", 0.0);
        double tempLng = intent.getDoubleExtra("EXTRA_LNG", 0.0);
        address = intent.getStringExtra("EXTRA_ADDRESS");
        // 创建地理坐标点（纬度，经度）
        latLng = new LatLng(tempLat, tempLng);
        fl_search_content.setVisibility(View.GONE);

        // The adapter is created here because initListeners attaches the item listener
        // to it; reversing the two calls would hit a null adapter.
        initRecyclerView();
        // Location starts only when address is empty and both numbers are exactly 0.0. For
        // example, address "X" with (0, 0) does not locate; the label shows "X" and the camera
        // moves to (0, 0).
        if (StringUtils.isEmpty(address) && tempLat == 0.0 && tempLng == 0.0) {
            startLocation();
        } else {
            // This makes the next camera-finish callback skip once, so moving to the given point does
            // not reverse-geocode it and overwrite the passed-in address.
            ignoreCameraMove = true;
            tv_address_top.setText(address);
            // Zoom 16, tilt 0, bearing 0 is the same camera setup used by every move in this
            // screen.
            aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));
        }

        initListeners();
    }

    /**
     * 初始化搜索结果列表
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_search_content.setLayoutManager(manager);
        adapter = new MapSearchContentAdapter(null);
        rv_search_content.setAdapter(adapter);
    }

    /**
     * 设置地图、地理编码、输入框和列表的监听
     */
    private void initListeners() {
        // This listener is what turns each finished pan of the map into a reverse-geocode of the
        // new center.
        aMap.setOnCameraChangeListener(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        input_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query; returning false leaves the
                // event unconsumed, so the system's default handling for it still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    showLoading();
                    searchPoi();
                }
                return false;
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<Object> items = adapter.getData();
                // The adapter holds only PoiItem items, which is what this cast relies on.
                com.amap.api.services.core.PoiItem currentItem = (com.amap.api.services.core.PoiItem) items.get(position);
                com.amap.api.services.core.LatLonPoint point = currentItem.getLatLonPoint();
                double lng = point.getLongitude();
                double lat = point.getLatitude();
                currentItem.getSnippet();
                String address = currentItem.getTitle();
                String adName = currentItem.getAdName();
                String businessArea = currentItem.getBusinessArea();
                // Empty parts drop out. For example, adName "A" with an empty businessArea gives
                // "A".
                String addressFull = (StringUtils.isEmpty(adName) ? "" : adName) + (StringUtils.isEmpty(businessArea) ? "" : businessArea);
                int viewId = view.getId();
                // Only taps on the row root act, which bindItem registers as a child click target.
                if (viewId == R.id.ly_root_view) {
                    // Set before the move so the camera callback does not reverse-geocode the
                    // point and replace the chosen place's name.
                    ignoreCameraMove = true;
                    latLng = new LatLng(lat, lng);
                    // The area text comes before the title; adName "A", businessArea "B" and title
                    // "T" show as "ABT".
                    tv_address_top.setText(addressFull + address);
                    // The field takes the trimmed label text, which is what confirm sends.
                    MapSearchAddressActivity.this.address = tv_address_top.getText().toString().trim();
                    aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));
                    // Picking a result also clears the input and closes the result list.
                    resetSearch();
                }
            }
        });
    }

    /** Started by startLocation, destroyed with the screen. */
    private com.amap.api.location.AMapLocationClient mlocationClient;

    /**
     * 开始定位，定位成功后移动相机到当前位置
     */
    private void startLocation() {
        // The loading indicator stays up until the location callback dismisses it.
        showLoading();
        com.amap.api.location.AMapLocationClientOption mLocationOption = new com.amap.api.location.AMapLocationClientOption();
        mLocationOption.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // This second call replaces the mode set on the line above, so Battery_Saving is the mode
        // in effect.
        mLocationOption.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // One fix is delivered and then the client stops, so the callback below runs once per
        // startLocation call.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        // The client is built on the application context instead of this activity.
        mlocationClient = new com.amap.api.location.AMapLocationClient(getApplicationContext());
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(new com.amap.api.location.AMapLocationListener() {
            @Override
            public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
                // Loading is dismissed whatever the outcome; a null location does nothing else.
                dismissLoading();
                if (aMapLocation != null) {
                    // Only code 0 moves the camera; any other code leaves latLng at the (0, 0)
                    // read from the intent. ignoreCameraMove stays false here, so the next camera
                    // callback runs reverseGeocode for the located point.
                    if (aMapLocation.getErrorCode() == 0) {
                        latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));
                    }
                }
            }
        });

        mlocationClient.startLocation();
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
        // The client exists only if startLocation ran, which happens only when no starting point
        // was passed in.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }


    @OnClick({R.id.bt_sure, R.id.btn_cancel})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // 将地址和坐标回传给已注册的监听者
                Object[] result = new Object[2];
                result[0] = address;
                result[1] = latLng;
                // Every registered object that implements OnResultListener gets the code 2 and
                // this array; other registered objects are skipped.
                for (Object listener : ListenerRegistry.getInstance().getListeners()) {
                    if (listener instanceof OnResultListener) {
                        ((OnResultListener) listener).onResult(2, result);
                    }
                }
                finish();
                break;
            case R.id.btn_cancel:
                // Cancel only closes the search overlay; the screen and the picked point stay as
                // they are.
                resetSearch();
                break;
        }
    }

    /**
     * 按输入框中的关键词进行POI搜索
     */
    protected void searchPoi() {
        // The keyword is trimmed, and an empty keyword still sends a query.
        keyword = input_edittext.getText().toString().trim();
        // The query is kept in a field so onPoiSearched can tell whether a result belongs to the
        // latest search.
        query = new PoiSearch.Query(keyword, "", "");
        query.setCityLimit(true);
        // A new PoiSearch is built for each search, with this activity as its callback.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The search runs asynchronously; its result arrives in onPoiSearched below.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(com.amap.api.services.poisearch.PoiResult poiResult, int rCode) {
        dismissLoading();
        // Only rCode 1000 counts as success; every other code just shows the no-result toast.
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // A result for an older query is dropped without a toast, though loading has
                // already been dismissed above.
                if (poiResult.getQuery().equals(query)) {
                    this.poiResult = poiResult;
                    List<com.amap.api.services.core.PoiItem> poiItems = poiResult.getPois();
                    poiResult.getSearchSuggestionCitys();
                    poiResult.getSearchSuggestionKeywords();
                    // An empty result list shows the toast and also clears the input and hides the
                    // overlay.
                    if (poiItems != null && poiItems.size() > 0) {
                        showResults(poiItems);
                    } else {
                        ToastUtils.show("无搜索结果");
                        resetSearch();
                    }
                }
            } else {
                ToastUtils.show("无搜索结果");
            }
        } else {
            ToastUtils.show("无搜索结果");
        }
    }

    @Override
    public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int rCode) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The flag skips one callback and is then cleared, so each programmatic move suppresses
        // exactly one lookup.
        if (!ignoreCameraMove) {
            // target is the map center, so the picked point is always the point under the screen
            // center after a pan.
            latLng = cameraPosition.target;
            reverseGeocode();
        } else {
            ignoreCameraMove = false;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    private void reverseGeocode() {
        com.amap.api.services.core.LatLonPoint latLonPoint = new com.amap.api.services.core.LatLonPoint(latLng.latitude, latLng.longitude);
        // The lookup searches within 100 meters of the point, given in AMap's own coordinate
        // system; the answer arrives in onRegeocodeSearched.
        com.amap.api.services.geocoder.RegeocodeQuery query = new com.amap.api.services.geocoder.RegeocodeQuery(latLonPoint, 100, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }


    @Override
    public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Failure codes and null results leave the label and the address field unchanged.
        if (rCode == 1000) {
            if (regeocodeResult != null) {
                com.amap.api.services.geocoder.RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                String street = streetNumber.getStreet();
                String number = streetNumber.getNumber();
                String province = regeocodeAddress.getProvince();
                String city = regeocodeAddress.getCity();
                String township = regeocodeAddress.getTownship();
                String neighborhood = regeocodeAddress.getNeighborhood();
                String building = regeocodeAddress.getBuilding();
                String addressStart = (StringUtils.isEmpty(street) ? "" : street) + (StringUtils.isEmpty(number) ? "" : number);
                List<com.amap.api.services.core.PoiItem> mPoiItems = regeocodeAddress.getPois();
                String addressEnd = "";
                if (mPoiItems != null && mPoiItems.size() > 0) {
                    addressEnd = mPoiItems.get(0).getSnippet();
                }

                String addrName = (StringUtils.isEmpty(province) ? "" : province) +
                        (StringUtils.isEmpty(city) ? "" : city) +
                        (StringUtils.isEmpty(township) ? "" : township) +
                        (StringUtils.isEmpty(neighborhood) ? "" : neighborhood) +
                        (StringUtils.isEmpty(building) ? "" : building) +
                        (StringUtils.isEmpty(addressStart) ? "" : addressStart + addressEnd);

                // The label shows the formatted address from the service, not the pieces joined
                // above.
                String allAddrName = regeocodeAddress.getFormatAddress();
                // After the first lookup, the top label is shown and the bottom address text is
                // hidden.
                tv_address_top.setVisibility(View.VISIBLE);
                tv_address.setVisibility(View.GONE);
                tv_address_top.setText(allAddrName);

                // The address field follows the label text, trimmed, so confirm sends what the
                // user sees.
                address = tv_address_top.getText().toString().trim();
            }
        }
    }

    private void showResults(List<com.amap.api.services.core.PoiItem> mPoiItems) {
        fl_search_content.setVisibility(View.VISIBLE);
        // replaceData swaps the whole list, so results from an earlier search do not stay behind.
        adapter.replaceData(mPoiItems);

    }

    /**
     * Shared by cancel, back press, an empty search and picking a result: it clears the input,
     * hides the overlay and empties the list.
     */
    private void resetSearch() {
        input_edittext.setText("");
        fl_search_content.setVisibility(View.GONE);
        adapter.replaceData(new ArrayList<>());
    }


    /**
     * The inner adapter renders each PoiItem with the item_map_search row layout.
     */
    public class MapSearchContentAdapter extends BaseQuickAdapter<com.amap.api.services.core.PoiItem, BaseViewHolder> {

        public MapSearchContentAdapter(List<com.amap.api.services.core.PoiItem> data) {
            super(R.layout.item_map_search, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, com.amap.api.services.core.PoiItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder viewHolder, com.amap.api.services.core.PoiItem item) {
            // Registering the row root here is what routes row taps to the item-child listener set
            // in initListeners.
            viewHolder.addOnClickListener(R.id.ly_root_view);
            com.amap.api.services.core.LatLonPoint point = item.getLatLonPoint();
            point.getLongitude();
            point.getLatitude();

            String address = item.getTitle();
            String content = item.getSnippet();

            // Each row shows the POI title on top and its snippet below.
            viewHolder.setText(R.id.tv_adress, address);
            viewHolder.setText(R.id.tv_content, content);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_search_address;
    }

    @Override
    public void onBackPressed() {
        // While results are visible, back only closes them; a second back finishes the screen
        // without notifying listeners.
        if (fl_search_content.getVisibility() == View.VISIBLE) {
            resetSearch();
        } else {
            finish();
        }
    }
}
