/*
 * Connects the four @BindView fields of ArticleContentManagerFragment to views under a given root,
 * and disconnects them on unbind. The constructor assigns each field by resource id and expected
 * type, and unbind sets all four back to null.
 */
package com.yb315.skb.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;

public class ArticleContentManagerFragment_ViewBinding implements Unbinder
{
    private ArticleContentManagerFragment target;

    public ArticleContentManagerFragment_ViewBinding(ArticleContentManagerFragment target,
                                                     View source)
    {
        this.target = target;

        // Each lookup throws if source has no view with that id or the view has another type; the
        // quoted field name is used in that error.
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source,
                                                                  R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.smart_refresh_header = Utils.findRequiredViewAsType(source,
                                                                   R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
        target.smart_refresh_footer = Utils.findRequiredViewAsType(source,
                                                                   R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
        target.rv_share_content = Utils.findRequiredViewAsType(source,
                                                               R.id.rv_share_content, "field 'rv_share_content'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        ArticleContentManagerFragment target = this.target;
        // Because target is cleared first, a second unbind throws instead of repeating silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the bound views.
        target.mSmartRefreshLayout = null;
        target.smart_refresh_header = null;
        target.smart_refresh_footer = null;
        target.rv_share_content = null;
    }
}
