/*
 * Binds the single required ImageView iv_qr_code into BusinessCardQRCodeActivity when constructed
 * and nulls it in unbind. With no click handlers, unbind only clears the field, and a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class BusinessCardQRCodeActivity_ViewBinding implements Unbinder {
    private BusinessCardQRCodeActivity target;

    public BusinessCardQRCodeActivity_ViewBinding(BusinessCardQRCodeActivity target, View source) {
        this.target = target;

        target.iv_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'iv_qr_code'", ImageView.class);
    }

    @Override
    public void unbind() {
        BusinessCardQRCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_qr_code = null;
    }
}
