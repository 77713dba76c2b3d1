/*
 * Looks up the WebView by id in the inflated view and assigns it to the fragment's field, and
 * clears that field on unbind. The lookup fails with the field name if the id is missing or is not
 * a WebView.
 */
package com.yb315.skb.ui.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class CommonWebFragment_ViewBinding implements Unbinder {
  private CommonWebFragment target;

  public CommonWebFragment_ViewBinding(CommonWebFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    CommonWebFragment target = this.target;
    // Unbind can run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
