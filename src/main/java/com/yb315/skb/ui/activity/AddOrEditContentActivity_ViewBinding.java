/*
 * Looks up the activity's article list, bottom bar and two buttons in the source view and stores
 * them in the activity's fields. Clicks on both buttons go to the activity's single onClick
 * handler. The button views are also kept here so that unbind can detach their listeners. Calling
 * unbind clears every field and listener it set, and a second call throws.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yb315.skb.R;

public class AddOrEditContentActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and checked there, so it also marks whether the bindings are still
     * live.
     */
    private AddOrEditContentActivity target;

    private View btAddView;
    private View btSaveDraftView;

    public AddOrEditContentActivity_ViewBinding(final AddOrEditContentActivity target, View source) {
        this.target = target;

        View view;
        target.rv_add_article = Utils.findRequiredViewAsType(source, R.id.rv_add_article, "field 'rv_add_article'", RecyclerView.class);
        target.ly_buttom = Utils.findRequiredViewAsType(source, R.id.ly_buttom, "field 'ly_buttom'", LinearLayout.class);
        // The same looked-up view feeds both the typed field and the listener; a missing id or a
        // wrong type throws with the quoted text in the message.
        view = Utils.findRequiredView(source, R.id.bt_add, "field 'bt_add' and method 'onClick'");
        target.bt_add = Utils.castView(view, R.id.bt_add, "field 'bt_add'", Button.class);
        btAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_save_draft, "field 'bt_save_draft' and method 'onClick'");
        target.bt_save_draft = Utils.castView(view, R.id.bt_save_draft, "field 'bt_save_draft'", Button.class);
        btSaveDraftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddOrEditContentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_add_article = null;
        target.ly_buttom = null;
        target.bt_add = null;
        target.bt_save_draft = null;

        btAddView.setOnClickListener(null);
        btAddView = null;
        btSaveDraftView.setOnClickListener(null);
        btSaveDraftView = null;
    }
}
