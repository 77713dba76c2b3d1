/*
 * Connects WalletRecordActivity's annotated view fields to the views in its inflated layout and
 * later releases them.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yb315.skb.R;

/**
 * WalletRecordActivity的辅助绑定类
 */
public class WalletRecordActivity_ViewBinding implements Unbinder {
    private WalletRecordActivity target;

    /**
     * Each lookup is by resource id; findRequiredViewAsType throws if the view is missing or of
     * another type, naming the quoted field in the message, so the layout must contain all eight
     * ids.
     */
    public WalletRecordActivity_ViewBinding(WalletRecordActivity target, View source) {
        this.target = target;

        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.smart_refresh_header = Utils.findRequiredViewAsType(source, R.id.smart_refresh_header, "field 'smart_refresh_header'", ClassicsHeader.class);
        target.smart_refresh_footer = Utils.findRequiredViewAsType(source, R.id.smart_refresh_footer, "field 'smart_refresh_footer'", ClassicsFooter.class);
        target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
        target.rb_all = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rb_all'", RadioButton.class);
        target.rb_income = Utils.findRequiredViewAsType(source, R.id.rb_income, "field 'rb_income'", RadioButton.class);
        target.rb_pay_cash = Utils.findRequiredViewAsType(source, R.id.rb_pay_cash, "field 'rb_pay_cash'", RadioButton.class);
        target.rv_wallet_record = Utils.findRequiredViewAsType(source, R.id.rv_wallet_record, "field 'rv_wallet_record'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        WalletRecordActivity target = this.target;
        // A second unbind throws; target is cleared first so the binding no longer holds the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity keeps no references to its views after
        // unbinding.
        target.mSmartRefreshLayout = null;
        target.smart_refresh_header = null;
        target.smart_refresh_footer = null;
        target.radio_group = null;
        target.rb_all = null;
        target.rb_income = null;
        target.rb_pay_cash = null;
        target.rv_wallet_record = null;
    }
}
