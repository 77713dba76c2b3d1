/*
 * ButterKnife binding that looks up rv_preview_content in the inflated layout and assigns it to
 * the activity, failing if the view is missing. unbind clears the field, and a second unbind
 * throws.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class PreviewContentActivity_ViewBinding implements Unbinder {
  private PreviewContentActivity target;

  public PreviewContentActivity_ViewBinding(PreviewContentActivity target, View source) {
    this.target = target;

    target.rv_preview_content = Utils.findRequiredViewAsType(source, R.id.rv_preview_content, "field 'rv_preview_content'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PreviewContentActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_preview_content = null;
  }
}
