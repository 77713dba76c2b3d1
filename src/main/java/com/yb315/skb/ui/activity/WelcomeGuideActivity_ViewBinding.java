/*
 * Binds WelcomeGuideActivity's vp field to the vp_guide view and clears it on unbind; a missing or
 * wrongly typed view throws, and a second unbind throws IllegalStateException.
 */
package com.yb315.skb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

/**
 * WelcomeGuideActivity的辅助绑定类
 */
public class WelcomeGuideActivity_ViewBinding implements Unbinder {
    private WelcomeGuideActivity target;

    public WelcomeGuideActivity_ViewBinding(WelcomeGuideActivity target, View source) {
        this.target = target;

        target.vp = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vp'", ViewPager.class);
    }

    @Override
    public void unbind() {
        WelcomeGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vp = null;
    }
}
