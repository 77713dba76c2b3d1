/*
 * Binds the views of a business card screen to fragment fields by id and sends four of them,
 * bt_edit, iv_bg_edit, iv_bg_model and iv_bg_browse, to the fragment's single onClick(View). The
 * constructor assigns each field and attaches the click listeners. unbind nulls every field and
 * detaches every listener, and it may run only once. Two of the clickable views have no fragment
 * field, so this object keeps its own references to all four clickable views.
 */
package com.yb315.skb.ui.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class BusinessCardFragment_ViewBinding implements Unbinder {
  private BusinessCardFragment target;

  /**
   * Each clickable view is kept here, not read back from the fragment, so unbind can remove its
   * listener even when the fragment has no field for it.
   */
  private View btEditView;

  private View ivBgEditView;

  private View ivBgModelView;

  private View ivBgBrowseView;

  public BusinessCardFragment_ViewBinding(final BusinessCardFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
    target.cardview_bt_edit = Utils.findRequiredViewAsType(source, R.id.cardview_bt_edit, "field 'cardview_bt_edit'", CardView.class);
    // Reused for each clickable view, which is first found as a plain View so the same object can
    // be cast to a field and also given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.bt_edit, "field 'bt_edit' and method 'onClick'");
    target.bt_edit = Utils.castView(view, R.id.bt_edit, "field 'bt_edit'", Button.class);
    btEditView = view;
    // A debouncing listener drops repeated clicks that arrive in quick succession. Every click
    // goes to target.onClick, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rv_business_card = Utils.findRequiredViewAsType(source, R.id.rv_business_card, "field 'rv_business_card'", RecyclerView.class);
    target.fy_model_bg_about = Utils.findRequiredViewAsType(source, R.id.fy_model_bg_about, "field 'fy_model_bg_about'", FrameLayout.class);
    target.tv_about = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tv_about'", TextView.class);
    target.iv_model_bg_about = Utils.findRequiredViewAsType(source, R.id.iv_model_bg_about, "field 'iv_model_bg_about'", ImageView.class);
    target.iv_model_bg = Utils.findRequiredViewAsType(source, R.id.iv_model_bg, "field 'iv_model_bg'", ImageView.class);
    target.iv_bg_model_d = Utils.findRequiredViewAsType(source, R.id.iv_bg_model_d, "field 'iv_bg_model_d'", ImageView.class);
    target.iv_bg_browse_d = Utils.findRequiredViewAsType(source, R.id.iv_bg_browse_d, "field 'iv_bg_browse_d'", ImageView.class);
    target.card_view_edit = Utils.findRequiredViewAsType(source, R.id.card_view_edit, "field 'card_view_edit'", CardView.class);
    view = Utils.findRequiredView(source, R.id.iv_bg_edit, "field 'iv_bg_edit' and method 'onClick'");
    target.iv_bg_edit = Utils.castView(view, R.id.iv_bg_edit, "field 'iv_bg_edit'", ImageView.class);
    ivBgEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_bg_edit_d = Utils.findRequiredViewAsType(source, R.id.iv_bg_edit_d, "field 'iv_bg_edit_d'", ImageView.class);
    // This view and iv_bg_browse are bound only for clicks; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.iv_bg_model, "method 'onClick'");
    ivBgModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_browse, "method 'onClick'");
    ivBgBrowseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BusinessCardFragment target = this.target;
    // Unbind can run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_title = null;
    target.tv_right = null;
    target.root_view = null;
    target.cardview_bt_edit = null;
    target.bt_edit = null;
    target.rv_business_card = null;
    target.fy_model_bg_about = null;
    target.tv_about = null;
    target.iv_model_bg_about = null;
    target.iv_model_bg = null;
    target.iv_bg_model_d = null;
    target.iv_bg_browse_d = null;
    target.card_view_edit = null;
    target.iv_bg_edit = null;
    target.iv_bg_edit_d = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the fragment.
    btEditView.setOnClickListener(null);
    btEditView = null;
    ivBgEditView.setOnClickListener(null);
    ivBgEditView = null;
    ivBgModelView.setOnClickListener(null);
    ivBgModelView = null;
    ivBgBrowseView.setOnClickListener(null);
    ivBgBrowseView = null;
  }
}
