/*
 * Binds the activity's six annotated view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind.
 */
package com.yb315.skb.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;

public class ArticleShareCustomerManagerActivity_ViewBinding implements Unbinder {
  private ArticleShareCustomerManagerActivity target;

  public ArticleShareCustomerManagerActivity_ViewBinding(
      ArticleShareCustomerManagerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view is not of the expected class.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
    target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
    target.rv_customer = Utils.findRequiredViewAsType(source, R.id.rv_customer, "field 'rv_customer'", RecyclerView.class);
    target.tab_layout_label = Utils.findRequiredViewAsType(source, R.id.tab_layout_label, "field 'tab_layout_label'", TabLayout.class);
    target.tab_layout_star = Utils.findRequiredViewAsType(source, R.id.tab_layout_star, "field 'tab_layout_star'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ArticleShareCustomerManagerActivity target = this.target;
    // unbind works only once; target is cleared afterward, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views so they can be released.
    target.mSmartRefreshLayout = null;
    target.smart_refresh_header = null;
    target.smart_refresh_footer = null;
    target.rv_customer = null;
    target.tab_layout_label = null;
    target.tab_layout_star = null;
  }
}
