/*
 * Connects ArticleDraftBoxActivity's four bound view fields to views found by id in the given
 * source view, and clears them again on unbind. findRequiredViewAsType throws if a view is missing
 * or has the wrong type, so the activity's layout must contain all four ids.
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

public class ArticleDraftBoxActivity_ViewBinding implements Unbinder {
    private ArticleDraftBoxActivity target;

    public ArticleDraftBoxActivity_ViewBinding(ArticleDraftBoxActivity target, View source) {
        this.target = target;

        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
        target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
        target.rv_ariticle_draft = Utils.findRequiredViewAsType(source, R.id.rv_ariticle_draft, "field 'rv_ariticle_draft'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ArticleDraftBoxActivity target = this.target;
        // unbind may run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields so they no longer hold the inflated views.
        target.mSmartRefreshLayout = null;
        target.smart_refresh_header = null;
        target.smart_refresh_footer = null;
        target.rv_ariticle_draft = null;
    }
}
