/*
 * Connects ArticleContentAnalysisManagerActivity to its layout: the constructor finds the pager
 * and the tab strip by id and stores them in the activity's fields, and unbind clears them again.
 */
package com.yb315.skb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ArticleContentAnalysisManagerActivity_ViewBinding implements Unbinder {
    private ArticleContentAnalysisManagerActivity target;

    public ArticleContentAnalysisManagerActivity_ViewBinding(ArticleContentAnalysisManagerActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing from the layout or is not of the
        // given type.
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);
    }

    @Override
    public void unbind() {
        ArticleContentAnalysisManagerActivity target = this.target;
        // A second call to unbind throws, because target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_pager = null;
        target.magic_indicator = null;
    }
}
