/*
 * Looks up the required ImageView iv_model in source when constructed, failing with an
 * IllegalStateException naming the field if the id is missing. unbind nulls it again and may run
 * only once, since it clears target first.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class BusinessCardSkinPreviewActivity_ViewBinding implements Unbinder {
    private BusinessCardSkinPreviewActivity target;

    public BusinessCardSkinPreviewActivity_ViewBinding(BusinessCardSkinPreviewActivity target, View source) {
        this.target = target;

        target.iv_model = Utils.findRequiredViewAsType(source, R.id.iv_model, "field 'iv_model'", ImageView.class);
    }

    @Override
    public void unbind() {
        BusinessCardSkinPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_model = null;
    }
}
