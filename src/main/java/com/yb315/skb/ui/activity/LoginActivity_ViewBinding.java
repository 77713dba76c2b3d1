/*
 * Connects LoginActivity's @BindView fields to the views of an inflated layout and routes clicks
 * on the get-code and login buttons to the activity's onClick. The constructor looks up each view
 * by id and fails if a view is missing or has the wrong type. It keeps the two clickable views so
 * unbind can detach their listeners and null out the activity's fields.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so that unbind can remove the click listener installed on it.
   */
  private View viewGetCode;

  private View viewLogin;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.ly_root = Utils.findRequiredViewAsType(source, R.id.ly_root, "field 'ly_root'", LinearLayout.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.view_phone_line = Utils.findRequiredView(source, R.id.view_phone_line, "field 'view_phone_line'");
    target.et_sms_verify = Utils.findRequiredViewAsType(source, R.id.et_sms_verify, "field 'et_sms_verify'", EditText.class);
    target.view_sms_verify_line = Utils.findRequiredView(source, R.id.view_sms_verify_line, "field 'view_sms_verify_line'");
    view = Utils.findRequiredView(source, R.id.bt_get_code, "field 'bt_get_code' and method 'onClick'");
    target.bt_get_code = Utils.castView(view, R.id.bt_get_code, "field 'bt_get_code'", Button.class);
    viewGetCode = view;
    // DebouncingOnClickListener filters rapid repeated clicks before passing the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_protocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tv_protocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onClick'");
    target.bt_login = Utils.castView(view, R.id.bt_login, "field 'bt_login'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_root = null;
    target.et_phone = null;
    target.view_phone_line = null;
    target.et_sms_verify = null;
    target.view_sms_verify_line = null;
    target.bt_get_code = null;
    target.tv_protocol = null;
    target.bt_login = null;

    // Removing the listeners stops the views from holding a reference to the activity after
    // unbinding.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
