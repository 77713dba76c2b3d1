/*
 * Wires BonusActivity to its layout. The constructor finds the three labels the activity binds and
 * stores them in its fields, then sends taps on the bonus-flow row, the cash-out text, the
 * authorization row and the customer-list row to the activity's single onClick. The four clickable
 * views are kept so that unbind can remove their listeners. unbind may run only once; it clears
 * the fields and listeners and drops the activity reference.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class BonusActivity_ViewBinding implements Unbinder {
  private BonusActivity target;

  private View viewLyBonusFlow;

  private View viewTvCashOut;

  private View viewLyMyAuth;

  private View viewLyCustomerList;

  public BonusActivity_ViewBinding(final BonusActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or has another view type, so such a mismatch shows up as soon as the screen opens.
    target.tv_wallet_money = Utils.findRequiredViewAsType(source, R.id.tv_wallet_money, "field 'tv_wallet_money'", TextView.class);
    target.tv_all_bonus = Utils.findRequiredViewAsType(source, R.id.tv_all_bonus, "field 'tv_all_bonus'", TextView.class);
    target.tv_my_auth = Utils.findRequiredViewAsType(source, R.id.tv_my_auth, "field 'tv_my_auth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_bonus_flow, "method 'onClick'");
    viewLyBonusFlow = view;
    // DebouncingOnClickListener ignores taps that follow one another too closely, so a quick
    // double tap opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cash_out, "method 'onClick'");
    viewTvCashOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_my_auth, "method 'onClick'");
    viewLyMyAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_customer_list, "method 'onClick'");
    viewLyCustomerList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BonusActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_wallet_money = null;
    target.tv_all_bonus = null;
    target.tv_my_auth = null;

    viewLyBonusFlow.setOnClickListener(null);
    viewLyBonusFlow = null;
    viewTvCashOut.setOnClickListener(null);
    viewTvCashOut = null;
    viewLyMyAuth.setOnClickListener(null);
    viewLyMyAuth = null;
    viewLyCustomerList.setOnClickListener(null);
    viewLyCustomerList = null;
  }
}
