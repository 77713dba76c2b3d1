/*
 * Binds MyAuthTransferActivity's refresh layout, refresh header, refresh footer and
 * rv_auth_transfer from source into the activity's fields in the constructor, and releases them in
 * unbind. The ids used here match the activity's @BindView annotations.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;

public class MyAuthTransferActivity_ViewBinding implements Unbinder {
    private MyAuthTransferActivity target;

    /**
     * Each lookup fails with an error naming the quoted field if source has no view with that id,
     * so the layout must keep all four ids.
     */
    public MyAuthTransferActivity_ViewBinding(MyAuthTransferActivity target, View source) {
        this.target = target;

        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
        target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
        target.rv_auth_transfer = Utils.findRequiredViewAsType(source, R.id.rv_auth_transfer, "field 'rv_auth_transfer'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyAuthTransferActivity target = this.target;
        // A binding can be cleared only once; the null target marks it as already used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSmartRefreshLayout = null;
        target.smart_refresh_header = null;
        target.smart_refresh_footer = null;
        target.rv_auth_transfer = null;
    }
}
