/*
 * Fills the four @BindView fields of ArticleContentAnalysisManagerFragment from a source view and
 * clears them, as a ButterKnife Unbinder. The constructor finds each id under source and assigns
 * the view to the matching field. unbind sets those fields and the stored target back to null.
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

public class ArticleContentAnalysisManagerFragment_ViewBinding implements Unbinder {
  private ArticleContentAnalysisManagerFragment target;

  public ArticleContentAnalysisManagerFragment_ViewBinding(
      ArticleContentAnalysisManagerFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view is of another type.
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
    target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
    target.rv_share_content_analysis = Utils.findRequiredViewAsType(source, R.id.rv_share_content_analysis, "field 'rv_share_content_analysis'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArticleContentAnalysisManagerFragment target = this.target;
    // Calling unbind a second time throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's references to the views that were bound.
    target.mSmartRefreshLayout = null;
    target.smart_refresh_header = null;
    target.smart_refresh_footer = null;
    target.rv_share_content_analysis = null;
  }
}
