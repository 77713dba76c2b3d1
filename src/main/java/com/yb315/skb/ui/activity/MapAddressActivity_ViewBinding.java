/*
 * Wires MapAddressActivity's map view and address text into its fields, and sends nav icon clicks
 * to its onClick through a debouncing listener. unbind clears both fields, removes the listener
 * and throws if called a second time.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.yb315.skb.R;

/**
 * MapAddressActivity视图绑定（ViewBinding）类
 * 使用ButterKnife实现View的依赖注入
 *
 */
public class MapAddressActivity_ViewBinding implements Unbinder {
  
  private MapAddressActivity target;
  
  /**
   * The nav view is kept so unbind can detach its click listener.
   */
  private View navIcon;

  public MapAddressActivity_ViewBinding(final MapAddressActivity target, View source) {
    this.target = target;

    // 绑定地图视图
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    // 绑定地址显示文本
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'",
        TextView.class);
    // 绑定导航按钮点击事件
    navIcon = Utils.findRequiredView(source, R.id.iv_nav, "method 'onClick'");
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has been handled.
    navIcon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MapAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    // 清空所有视图引用
    target.mapView = null;
    target.tv_address = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the old activity.
    navIcon.setOnClickListener(null);
    navIcon = null;
  }
}
