/*
 * Connects ArticleContentManagerActivity to its layout. The constructor stores the pager and the
 * tab strip in the activity's fields and sends clicks on bt_add_share to the activity's onClick
 * through a debouncing listener, which ignores repeated clicks in quick succession. unbind undoes
 * these steps.
 */
package com.yb315.skb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 分享内容管理
 */

public class ArticleContentManagerActivity_ViewBinding implements Unbinder {
    private ArticleContentManagerActivity target;

    private View addShareView;

    public ArticleContentManagerActivity_ViewBinding(final ArticleContentManagerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing from the layout or is not of the
        // given type.
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);
        view = Utils.findRequiredView(source, R.id.bt_add_share, "method 'onClick'");
        // The view is kept so unbind can detach its listener.
        addShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on, because onClick switches on its id.
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ArticleContentManagerActivity target = this.target;
        // A second call to unbind throws, because target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_pager = null;
        target.magic_indicator = null;

        // Detaching the listener stops later clicks from reaching an activity that has been
        // unbound.
        addShareView.setOnClickListener(null);
        addShareView = null;
    }
}
