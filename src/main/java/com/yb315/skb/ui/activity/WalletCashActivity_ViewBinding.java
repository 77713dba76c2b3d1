/*
 * Connects a WalletCashActivity to its inflated layout. The constructor looks up nine required
 * views into the activity's fields and routes debounced clicks on ly_add_bank, ly_modify_bank and
 * bt_sure to onClick, keeping those three views in its own fields. unbind clears the activity's
 * fields and detaches the three listeners, and it can run only once, because a second call throws.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class WalletCashActivity_ViewBinding implements Unbinder {
  private WalletCashActivity target;

  /**
   * Held only so that unbind can detach the click listeners; the activity's own fields are nulled
   * separately.
   */
  private View addBankView;

  private View modifyBankView;

  private View sureView;

  public WalletCashActivity_ViewBinding(final WalletCashActivity target, View source) {
    this.target = target;

    View view;
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", LinearLayout.class);
    target.tv_res_money = Utils.findRequiredViewAsType(source, R.id.tv_res_money, "field 'tv_res_money'", TextView.class);
    target.tv_max_money = Utils.findRequiredViewAsType(source, R.id.tv_max_money, "field 'tv_max_money'", TextView.class);
    target.et_money = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'et_money'", EditText.class);
    // Views that are both fields and click targets are found once and then cast, so a missing view
    // is reported as needed by both the field and the method.
    view = Utils.findRequiredView(source, R.id.ly_add_bank, "field 'ly_add_bank' and method 'onClick'");
    target.ly_add_bank = Utils.castView(view, R.id.ly_add_bank, "field 'ly_add_bank'", LinearLayout.class);
    addBankView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just passed on,
    // so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_modify_bank, "field 'ly_modify_bank' and method 'onClick'");
    target.ly_modify_bank = Utils.castView(view, R.id.ly_modify_bank, "field 'ly_modify_bank'", LinearLayout.class);
    modifyBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_bank_name = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tv_bank_name'", TextView.class);
    target.tv_bank_code = Utils.findRequiredViewAsType(source, R.id.tv_bank_code, "field 'tv_bank_code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_sure, "field 'bt_sure' and method 'onClick'");
    target.bt_sure = Utils.castView(view, R.id.bt_sure, "field 'bt_sure'", Button.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WalletCashActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_view = null;
    target.tv_res_money = null;
    target.tv_max_money = null;
    target.et_money = null;
    target.ly_add_bank = null;
    target.ly_modify_bank = null;
    target.tv_bank_name = null;
    target.tv_bank_code = null;
    target.bt_sure = null;

    addBankView.setOnClickListener(null);
    addBankView = null;
    modifyBankView.setOnClickListener(null);
    modifyBankView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
