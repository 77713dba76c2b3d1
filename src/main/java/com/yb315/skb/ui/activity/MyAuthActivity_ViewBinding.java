/*
 * Binds the views of MyAuthActivity's layout into its fields: the constructor finds the refresh
 * layout, its header, its footer and the recharge RecyclerView inside source and assigns them, and
 * unbind clears them again. A binding can be cleared only once; a second unbind throws.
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

public class MyAuthActivity_ViewBinding implements Unbinder {
    private MyAuthActivity target;

    /**
     * Each lookup is required: the quoted field name goes into the error raised when source has no
     * view with that id or the view has another type.
     */
    public MyAuthActivity_ViewBinding(MyAuthActivity target, View source) {
        this.target = target;

        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
        target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
        target.rv_auth_recharge = Utils.findRequiredViewAsType(source, R.id.rv_auth_recharge, "field 'rv_auth_recharge'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyAuthActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this.target before the fields is what makes any later unbind fail at the check
        // above.
        this.target = null;

        target.mSmartRefreshLayout = null;
        target.smart_refresh_header = null;
        target.smart_refresh_footer = null;
        target.rv_auth_recharge = null;
    }
}
