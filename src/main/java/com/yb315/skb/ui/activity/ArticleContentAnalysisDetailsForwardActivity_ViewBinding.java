/*
 * Connects each @BindView field of ArticleContentAnalysisDetailsForwardActivity to the view with
 * the same id under a root view, and clears them again. The constructor looks up all fifteen views
 * with a type check. unbind sets the target reference and every field to null, so the activity
 * must not use those views afterwards, and the instance can be unbound only once.
 */
package com.yb315.skb.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;

public class ArticleContentAnalysisDetailsForwardActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup is required: a missing id, or a view of another class than the field's, throws at
   * once with the quoted field description in the message instead of leaving the field null.
   */
  private ArticleContentAnalysisDetailsForwardActivity target;public ArticleContentAnalysisDetailsForwardActivity_ViewBinding(ArticleContentAnalysisDetailsForwardActivity target, View source) {
  // source is the root whose descendants are searched, so the activity's layout must contain all
  // fifteen ids.
  this.target = target;target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
    target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
    target.riv_user = Utils.findRequiredViewAsType(source, R.id.riv_user, "field 'riv_user'", RoundedImageView.class);
    target.iv_vx = Utils.findRequiredViewAsType(source, R.id.iv_vx, "field 'iv_vx'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_forward_count = Utils.findRequiredViewAsType(source, R.id.tv_forward_count, "field 'tv_forward_count'", TextView.class);
    target.tv_point_users_num = Utils.findRequiredViewAsType(source, R.id.tv_point_users_num, "field 'tv_point_users_num'", TextView.class);
    target.tv_point_users_browse_time = Utils.findRequiredViewAsType(source, R.id.tv_point_users_browse_time, "field 'tv_point_users_browse_time'", TextView.class);
    target.tv_users_num = Utils.findRequiredViewAsType(source, R.id.tv_users_num, "field 'tv_users_num'", TextView.class);
    target.tv_users_click_num = Utils.findRequiredViewAsType(source, R.id.tv_users_click_num, "field 'tv_users_click_num'", TextView.class);
    target.tv_users_average_browse_time = Utils.findRequiredViewAsType(source, R.id.tv_users_average_browse_time, "field 'tv_users_average_browse_time'", TextView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.rv_analysis_details = Utils.findRequiredViewAsType(source, R.id.rv_analysis_details, "field 'rv_analysis_details'", RecyclerView.class);
    target.ly_bottom_analysis = Utils.findRequiredViewAsType(source, R.id.ly_bottom_analysis, "field 'ly_bottom_analysis'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target reference is the guard: the first unbind sets it to null, so a second call throws
    // instead of clearing fields again.
    ArticleContentAnalysisDetailsForwardActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }this.target = null;target.mSmartRefreshLayout = null;
    target.smart_refresh_header = null;
    target.smart_refresh_footer = null;
    target.riv_user = null;
    target.iv_vx = null;
    target.tv_name = null;
    target.tv_forward_count = null;
    target.tv_point_users_num = null;
    target.tv_point_users_browse_time = null;
    target.tv_users_num = null;
    target.tv_users_click_num = null;
    target.tv_users_average_browse_time = null;
    target.tab_layout = null;
    target.rv_analysis_details = null;
    target.ly_bottom_analysis = null;
  }
}
