/*
 * Fills the four @BindView fields of AriticleModelFragment from a source view and clears them
 * again, as a ButterKnife Unbinder. The constructor looks up each id under source and assigns the
 * view to the matching field. unbind nulls the same fields and the stored target.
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

public class AriticleModelFragment_ViewBinding implements Unbinder {
  private AriticleModelFragment target;

  public AriticleModelFragment_ViewBinding(AriticleModelFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
    target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
    target.rv_ariticle_model = Utils.findRequiredViewAsType(source, R.id.rv_ariticle_model, "field 'rv_ariticle_model'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AriticleModelFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefreshLayout = null;
    target.smart_refresh_header = null;
    target.smart_refresh_footer = null;
    target.rv_ariticle_model = null;
  }
}
