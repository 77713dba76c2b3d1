/*
 * Wires BusinessCardHonourInfoActivity to its layout. The constructor finds the root layout, the
 * bt_sure_edit button and the rv_honour_info list inside source and stores them in the activity's
 * fields. Button clicks go to target.onClick through a debouncing listener. unbind must be called
 * once after the constructor; it nulls those fields and detaches the listener.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class BusinessCardHonourInfoActivity_ViewBinding implements Unbinder {
    private BusinessCardHonourInfoActivity target;

    /**
     * Kept only so unbind can remove the click listener, which captures target, from this button.
     */
    private View viewBtSureEdit;

    public BusinessCardHonourInfoActivity_ViewBinding(final BusinessCardHonourInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_sure_edit, "field 'bt_sure_edit' and method 'onClick'");
        target.bt_sure_edit = Utils.castView(view, R.id.bt_sure_edit, "field 'bt_sure_edit'", Button.class);
        viewBtSureEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rv_honour_info = Utils.findRequiredViewAsType(source, R.id.rv_honour_info, "field 'rv_honour_info'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BusinessCardHonourInfoActivity target = this.target;
        // A second unbind call fails here because the first one has already nulled this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.bt_sure_edit = null;
        target.rv_honour_info = null;

        viewBtSureEdit.setOnClickListener(null);
        viewBtSureEdit = null;
    }
}
