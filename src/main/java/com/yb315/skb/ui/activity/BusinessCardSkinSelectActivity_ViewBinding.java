/*
 * Connects BusinessCardSkinSelectActivity to its layout. The constructor looks up root_view and
 * rv_select_model by id, failing if either is missing or of another type. It also routes clicks on
 * bt_sure to the activity's onClick through a debouncing listener. unbind clears those fields and
 * the click listener, and throws IllegalStateException if called a second time.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class BusinessCardSkinSelectActivity_ViewBinding implements Unbinder {
    private BusinessCardSkinSelectActivity target;
    /**
     * Kept so unbind can detach the click listener set on it.
     */
    private View btSureView;

    public BusinessCardSkinSelectActivity_ViewBinding(BusinessCardSkinSelectActivity target, View source) {
        this.target = target;

        View view;
        target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
        target.rv_select_model = Utils.findRequiredViewAsType(source, R.id.rv_select_model, "field 'rv_select_model'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_sure, "method 'onClick'");
        btSureView = view;
        // ButterKnife's debouncing listener ignores further clicks until the previous one has been
        // dispatched, so a quick double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BusinessCardSkinSelectActivity target = this.target;
        // target is nulled right after this check, so any later unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root_view = null;
        target.rv_select_model = null;

        btSureView.setOnClickListener(null);
        btSureView = null;
    }
}
