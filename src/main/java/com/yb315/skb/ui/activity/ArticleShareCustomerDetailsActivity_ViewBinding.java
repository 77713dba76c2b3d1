/*
 * Connects the activity's annotated fields and click handler to its inflated layout. The
 * constructor finds each view in source, assigns it to the matching activity field, and attaches
 * debounced listeners that forward to the activity's single onClick. The four clickable views are
 * held here so that unbind can detach their listeners before clearing every field.
 */
package com.yb315.skb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.willy.ratingbar.BaseRatingBar;
import com.yb315.skb.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds the activity's views and routes four clicks to onClick; unbind reverses this.
 */
public class ArticleShareCustomerDetailsActivity_ViewBinding implements Unbinder {
    private ArticleShareCustomerDetailsActivity target;

    private View editView;
    private View chatView;
    private View sortView;
    private View vxView;

    public ArticleShareCustomerDetailsActivity_ViewBinding(ArticleShareCustomerDetailsActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent from the layout or has another type,
        // so a layout that loses one of these views fails at bind time, not later.
        target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
        target.rb_star = Utils.findRequiredViewAsType(source, R.id.rb_star, "field 'rb_star'", BaseRatingBar.class);

        View view = Utils.findRequiredView(source, R.id.iv_article_customer_edit,
                "field 'iv_article_customer_edit' and method 'onClick'");
        target.iv_article_customer_edit = Utils.castView(view, R.id.iv_article_customer_edit,
                "field 'iv_article_customer_edit'", ImageView.class);
        // Held so unbind can remove the listener. DebouncingOnClickListener ignores further clicks
        // until its posted reset runs, so a quick double tap opens one popup.
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.tv_put_time = Utils.findRequiredViewAsType(source, R.id.tv_put_time, "field 'tv_put_time'", TextView.class);
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);

        target.fl_msg = Utils.findRequiredViewAsType(source, R.id.fl_msg, "field 'fl_msg'", FrameLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.bt_to_chat, "field 'bt_to_chat' and method 'onClick'");
        target.bt_to_chat = Utils.castView(view2, R.id.bt_to_chat, "field 'bt_to_chat'", Button.class);
        chatView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // iv_sort and iv_vx have no activity fields, only the click binding. The local view
        // variable is reused, and only the holder fields keep them.
        view = Utils.findRequiredView(source, R.id.iv_sort, "method 'onClick'");
        sortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_vx, "method 'onClick'");
        vxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ArticleShareCustomerDetailsActivity target = this.target;
        // A second unbind throws, because target is set to null right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_header = null;
        target.tv_name = null;
        target.tv_label = null;
        target.rb_star = null;
        target.iv_article_customer_edit = null;
        target.tv_put_time = null;
        target.view_pager = null;
        target.magic_indicator = null;
        target.fl_msg = null;
        target.bt_to_chat = null;

        // Removing the listeners drops the views' references to the activity, which each anonymous
        // listener captures through target.
        editView.setOnClickListener(null);
        editView = null;
        chatView.setOnClickListener(null);
        chatView = null;
        sortView.setOnClickListener(null);
        sortView = null;
        vxView.setOnClickListener(null);
        vxView = null;
    }
}
