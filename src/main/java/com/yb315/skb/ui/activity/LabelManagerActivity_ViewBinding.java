/*
 * Fills LabelManagerActivity's root layout and label list fields, and routes taps on the add
 * button to the activity's onClick through a debouncing listener. unbind() clears those fields,
 * detaches that listener and can run only once.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class LabelManagerActivity_ViewBinding implements Unbinder {
  private LabelManagerActivity target;

  /**
   * Kept so unbind() can remove the click listener installed here.
   */
  private View addButton;

  public LabelManagerActivity_ViewBinding(final LabelManagerActivity target, View source) {
    this.target = target;

    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", LinearLayout.class);
    target.rv_label = Utils.findRequiredViewAsType(source, R.id.rv_label, "field 'rv_label'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_label_add, "method 'onClick'");
    addButton = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a
    // quick double tap opens one add dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LabelManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_view = null;
    target.rv_label = null;

    // Detaching stops a later tap from reaching onClick on an activity whose fields are now null.
    addButton.setOnClickListener(null);
    addButton = null;
  }
}
