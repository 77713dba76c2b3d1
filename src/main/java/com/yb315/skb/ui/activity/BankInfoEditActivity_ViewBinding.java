/*
 * Connects BankInfoEditActivity to its layout. The constructor looks up the three annotated views
 * by id, stores them in the activity's fields, and sends taps on the bank row and the save button
 * to the activity's onClick. unbind undoes this once, clearing the fields and both click
 * listeners.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;
import com.yb315.skb.weiget.SpaceEditText;

public class BankInfoEditActivity_ViewBinding implements Unbinder {
  private BankInfoEditActivity target;

  private View viewLyBankCode;

  private View viewBtSure;

  public BankInfoEditActivity_ViewBinding(final BankInfoEditActivity target, View source) {
    this.target = target;

    View view;
    target.et_card_code = Utils.findRequiredViewAsType(source, R.id.et_card_code, "field 'et_card_code'", SpaceEditText.class);
    target.tv_bank_code = Utils.findRequiredViewAsType(source, R.id.tv_bank_code, "field 'tv_bank_code'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    // Both views share one onClick, which tells them apart by view id; DebouncingOnClickListener
    // ignores taps that follow one another too closely.
    view = Utils.findRequiredView(source, R.id.ly_bank_code, "method 'onClick'");
    viewLyBankCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_sure, "method 'onClick'");
    viewBtSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BankInfoEditActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_card_code = null;
    target.tv_bank_code = null;
    target.et_name = null;

    viewLyBankCode.setOnClickListener(null);
    viewLyBankCode = null;
    viewBtSure.setOnClickListener(null);
    viewBtSure = null;
  }
}
