/*
 * Looks up the view pager and the tab indicator in the source view and stores them on the
 * activity. No click listeners are attached, so unbind only needs to null the two fields, and a
 * second unbind throws because the stored target is already null.
 */
package com.yb315.skb.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AriticleSelectModelActivity_ViewBinding implements Unbinder {
    private AriticleSelectModelActivity target;

    public AriticleSelectModelActivity_ViewBinding(AriticleSelectModelActivity target, View source) {
        this.target = target;

        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
        target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);
    }

    @Override
    public void unbind() {
        AriticleSelectModelActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_pager = null;
        target.magic_indicator = null;
    }
}
