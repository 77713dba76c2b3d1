/*
 * Connects ArticleLookActivity's two buttons to its fields and sends their clicks to its onClick
 * method. Clicks pass through DebouncingOnClickListener, ButterKnife's wrapper that drops rapid
 * repeat clicks. The views are kept so unbind can remove their listeners and clear the fields;
 * unbind works once and a second call throws.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class ArticleLookActivity_ViewBinding implements Unbinder {
    private ArticleLookActivity target;

    private View shareView;
    private View reuseView;

    public ArticleLookActivity_ViewBinding(final ArticleLookActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if bt_share is missing, and castView throws if it is not a
        // Button.
        view = Utils.findRequiredView(source, R.id.bt_share, "field 'bt_share' and method 'onClick'");
        target.bt_share = Utils.castView(view, R.id.bt_share, "field 'bt_share'", Button.class);
        shareView = view;
        // The listener holds target, so it is removed in unbind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_reuse, "field 'bt_reuse' and method 'onClick'");
        target.bt_reuse = Utils.castView(view, R.id.bt_reuse, "field 'bt_reuse'", Button.class);
        reuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ArticleLookActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bt_share = null;
        target.bt_reuse = null;

        // Removing the listeners lets the buttons stop referring to the activity after unbind.
        shareView.setOnClickListener(null);
        shareView = null;
        reuseView.setOnClickListener(null);
        reuseView = null;
    }
}
