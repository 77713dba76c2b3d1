/*
 * Connects ArticleContentSelectActivity to its layout. The constructor finds six clickable views
 * and gives each a debouncing listener that calls the activity's single onClick, which switches on
 * the view's id. unbind detaches all six listeners and clears the references.
 */
package com.yb315.skb.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

/**
 * 选择内容添加分享
 */

public class ArticleContentSelectActivity_ViewBinding implements Unbinder {
    private ArticleContentSelectActivity target;

    /**
     * These are kept only so unbind can detach each view's listener.
     */
    private View lyTxtImgShare, lyLinkShare, tvPicTxtHelp, tvLinkHelp, lyModel, tvModelHelp;

    public ArticleContentSelectActivity_ViewBinding(final ArticleContentSelectActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, so all six views must be
        // present.
        view = Utils.findRequiredView(source, R.id.ly_txt_img_share, "method 'onClick'");
        lyTxtImgShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through, because the activity chooses the action by
                // its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_link_share, "method 'onClick'");
        lyLinkShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pic_txt_help, "method 'onClick'");
        tvPicTxtHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_link_help, "method 'onClick'");
        tvLinkHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_model, "method 'onClick'");
        lyModel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_model_help, "method 'onClick'");
        tvModelHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call to unbind throws, because target is set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        // Detaching each listener stops clicks from reaching the activity after unbind.
        lyTxtImgShare.setOnClickListener(null);
        lyTxtImgShare = null;
        lyLinkShare.setOnClickListener(null);
        lyLinkShare = null;
        tvPicTxtHelp.setOnClickListener(null);
        tvPicTxtHelp = null;
        tvLinkHelp.setOnClickListener(null);
        tvLinkHelp = null;
        lyModel.setOnClickListener(null);
        lyModel = null;
        tvModelHelp.setOnClickListener(null);
        tvModelHelp = null;
    }
}
