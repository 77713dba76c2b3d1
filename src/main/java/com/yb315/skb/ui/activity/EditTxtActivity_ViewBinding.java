/*
 * Fills EditTxtActivity's three view fields from the inflated layout and clears them on unbind.
 * Each lookup throws if its id is missing or the view has a different type.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolbar.MyToolBar;
import com.yb315.skb.R;

public class EditTxtActivity_ViewBinding implements Unbinder {
  private EditTxtActivity target;

  public EditTxtActivity_ViewBinding(EditTxtActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.areToolbar, "field 'mToolbar'", MyToolBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.arEditText, "field 'mEditText'", AREditText.class);
    target.edit_scroll = Utils.findRequiredViewAsType(source, R.id.edit_scroll, "field 'edit_scroll'", ScrollView.class);
  }

  @Override
  public void unbind() {
    EditTxtActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditText = null;
    target.edit_scroll = null;
  }
}
