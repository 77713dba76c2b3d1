/*
 * Connects HomeFragment to its inflated layout. The constructor looks up the three statistic
 * TextViews and the three clickable rows, failing if any id is missing, and routes each row's
 * click through a debouncing listener to HomeFragment.onClick. unbind may run only once; it nulls
 * the fragment's fields and detaches the row listeners.
 */
package com.yb315.skb.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept only so unbind can detach the listeners set in the constructor.
   */
  private View shareContentView;
  private View shareAnalysisView;
  private View shareCustomerManagerView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.tv_today_num = Utils.findRequiredViewAsType(source, R.id.tv_today_num, "field 'tv_today_num'", TextView.class);
    target.tv_month_num = Utils.findRequiredViewAsType(source, R.id.tv_month_num, "field 'tv_month_num'", TextView.class);
    target.tv_today_customer_add_num = Utils.findRequiredViewAsType(source, R.id.tv_today_customer_add_num, "field 'tv_today_customer_add_num'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.ly_share_content, "method 'onClick'");
    shareContentView = view;
    // DebouncingOnClickListener suppresses a rapid repeat click, so a double tap does not open a
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_share_analysis, "method 'onClick'");
    shareAnalysisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_share_customer_manager, "method 'onClick'");
    shareCustomerManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, since target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_today_num = null;
    target.tv_month_num = null;
    target.tv_today_customer_add_num = null;

    // Removing the listeners drops the anonymous listeners that hold the fragment, so the rows no
    // longer reference it.
    shareContentView.setOnClickListener(null);
    shareContentView = null;
    shareAnalysisView.setOnClickListener(null);
    shareAnalysisView = null;
    shareCustomerManagerView.setOnClickListener(null);
    shareCustomerManagerView = null;
  }
}
