/*
 * Connects MyFragment's annotated fields and click method to the views in a layout. The
 * constructor looks up each required view, assigns it to the fragment, and gives the four
 * clickable rows a debouncing listener that calls MyFragment.onClick with the clicked view. unbind
 * reverses this: it clears the fragment's fields and the listeners, and it may run only once per
 * binding.
 */
package com.yb315.skb.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.yb315.skb.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  /**
   * These four references are kept only so unbind can remove their click listeners later.
   */
  private View vipView;
  private View bonusView;
  private View shareAppView;
  private View applyView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing from the layout or the view has
    // the wrong type, rather than leaving a null field.
    target.rv_header = Utils.findRequiredViewAsType(source, R.id.rv_header, "field 'rv_header'", RoundedImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_tel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tv_tel'", TextView.class);
    target.tv_agent_level = Utils.findRequiredViewAsType(source, R.id.tv_agent_level, "field 'tv_agent_level'", TextView.class);
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.tv_all_bonus = Utils.findRequiredViewAsType(source, R.id.tv_all_bonus, "field 'tv_all_bonus'", TextView.class);
    // ly_apply is both a bound field and a click source, so it is looked up once, cast for the
    // field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.ly_apply, "field 'ly_apply' and method 'onClick'");
    target.ly_apply = Utils.castView(view, R.id.ly_apply, "field 'ly_apply'", LinearLayout.class);
    applyView = view;
    // DebouncingOnClickListener drops taps that come in quick succession; all four listeners call
    // the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_vip, "method 'onClick'");
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_bonus, "method 'onClick'");
    bonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_share_app, "method 'onClick'");
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_header = null;
    target.tv_name = null;
    target.tv_tel = null;
    target.tv_agent_level = null;
    target.tv_vip = null;
    target.tv_all_bonus = null;
    target.ly_apply = null;
    target.tv_protocol = null;

    // The listeners are removed so the views no longer refer to the fragment after it is unbound.
    applyView.setOnClickListener(null);
    applyView = null;
    vipView.setOnClickListener(null);
    vipView = null;
    bonusView.setOnClickListener(null);
    bonusView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
  }
}
