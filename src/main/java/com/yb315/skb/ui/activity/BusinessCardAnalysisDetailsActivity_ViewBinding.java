/*
 * Connects the activity's @BindView fields to views in a source view and clears them again. The
 * constructor finds each of the twelve views by id and assigns it to the matching field. unbind
 * sets them all back to null, and it may be called only once.
 */
package com.yb315.skb.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;

public class BusinessCardAnalysisDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private BusinessCardAnalysisDetailsActivity target;

  /**
   * Each lookup is required: with ButterKnife, findRequiredViewAsType throws if the id is missing
   * or the view is not of the given class, and the quoted field name appears in that error.
   */
  public BusinessCardAnalysisDetailsActivity_ViewBinding(BusinessCardAnalysisDetailsActivity target,
      View source) {
    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
    target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
    target.tv_today_users_num = Utils.findRequiredViewAsType(source, R.id.tv_today_users_num, "field 'tv_today_users_num'", TextView.class);
    target.tv_this_week_users_num = Utils.findRequiredViewAsType(source, R.id.tv_this_week_users_num, "field 'tv_this_week_users_num'", TextView.class);
    target.tv_all_users_num = Utils.findRequiredViewAsType(source, R.id.tv_all_users_num, "field 'tv_all_users_num'", TextView.class);
    target.tv_users_num = Utils.findRequiredViewAsType(source, R.id.tv_users_num, "field 'tv_users_num'", TextView.class);
    target.tv_users_click_num = Utils.findRequiredViewAsType(source, R.id.tv_users_click_num, "field 'tv_users_click_num'", TextView.class);
    target.tv_users_average_browse_time = Utils.findRequiredViewAsType(source, R.id.tv_users_average_browse_time, "field 'tv_users_average_browse_time'", TextView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.rv_analysis_details = Utils.findRequiredViewAsType(source, R.id.rv_analysis_details, "field 'rv_analysis_details'", RecyclerView.class);
    target.ly_bottom_analysis = Utils.findRequiredViewAsType(source, R.id.ly_bottom_analysis, "field 'ly_bottom_analysis'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BusinessCardAnalysisDetailsActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the layout's views.
    target.mSmartRefreshLayout = null;
    target.smart_refresh_header = null;
    target.smart_refresh_footer = null;
    target.tv_today_users_num = null;
    target.tv_this_week_users_num = null;
    target.tv_all_users_num = null;
    target.tv_users_num = null;
    target.tv_users_click_num = null;
    target.tv_users_average_browse_time = null;
    target.tab_layout = null;
    target.rv_analysis_details = null;
    target.ly_bottom_analysis = null;
  }
}
