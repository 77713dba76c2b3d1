/*
 * Connects the activity's two @OnClick views to its onClick method and removes those listeners on
 * unbind. Each view is looked up by id and given a debouncing listener that forwards the clicked
 * view to target.onClick. The views are kept in fields so unbind can clear them.
 */
package com.yb315.skb.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class BusinessCardContentSelectActivity_ViewBinding implements Unbinder {
  private BusinessCardContentSelectActivity target;

  /**
   * Kept only so unbind can remove the listeners set here.
   */
  private View shareView;
  private View helpView;

  public BusinessCardContentSelectActivity_ViewBinding(
      final BusinessCardContentSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id; the quoted text names the
    // method in that message.
    view = Utils.findRequiredView(source, R.id.ly_txt_img_share, "method 'onClick'");
    shareView = view;
    // The debouncing listener drops a second click that comes before the first has been handled,
    // so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pic_txt_help, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removes the listeners so the views no longer call onClick on the activity.
    shareView.setOnClickListener(null);
    shareView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
