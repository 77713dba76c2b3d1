/*
 * Wires the link editing screen by fetching twenty-two views from the source view into the
 * activity's fields. It attaches debounced click listeners to five views, and all of them call the
 * activity's one onClick method, which receives the clicked view and must tell the views apart by
 * it. Two of the clickable views are also stored as fields, while three are bound only for clicks
 * and have no field. The five listener views are kept in this class so unbind can detach them
 * after nulling the activity's fields.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.yb315.skb.R;

public class AddOrEditLinkActivity_ViewBinding implements Unbinder {
    private AddOrEditLinkActivity target;

    /**
     * One reference per click-bound view, needed only to clear its listener in unbind; the
     * activity keeps no field for three of them.
     */
    private View viewLinkSwitchView;
    private View btAddView;
    private View rlTitlePicView;
    private View tvInputCopyView;
    private View rlLinkPicView;

    public AddOrEditLinkActivity_ViewBinding(final AddOrEditLinkActivity target, View source) {
        this.target = target;

        View view;
        target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
        // Bound as a plain View with no type check, so any widget type under these ids is
        // accepted.
        target.view_title = Utils.findRequiredView(source, R.id.view_title, "field 'view_title'");
        // The field name differs from the layout id it reads, view_edit_label; the quoted name in
        // the error text follows the field.
        target.view_label = Utils.findRequiredView(source, R.id.view_edit_label, "field 'view_label'");
        target.view_link = Utils.findRequiredView(source, R.id.view_link, "field 'view_link'");
        target.view_link_pic = Utils.findRequiredView(source, R.id.view_link_pic, "field 'view_link_pic'");
        target.iv_title_pic = Utils.findRequiredViewAsType(source, R.id.iv_title_pic, "field 'iv_title_pic'", ImageView.class);
        target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
        target.et_title_intro = Utils.findRequiredViewAsType(source, R.id.et_title_intro, "field 'et_title_intro'", EditText.class);
        target.ly_link = Utils.findRequiredViewAsType(source, R.id.ly_link, "field 'ly_link'", LinearLayout.class);
        target.et_link = Utils.findRequiredViewAsType(source, R.id.et_link, "field 'et_link'", EditText.class);
        target.tv_label_manager = Utils.findRequiredViewAsType(source, R.id.tv_label_manager, "field 'tv_label_manager'", TextView.class);
        target.rv_label = Utils.findRequiredViewAsType(source, R.id.rv_label, "field 'rv_label'", RecyclerView.class);
        target.ly_link_pic_add = Utils.findRequiredViewAsType(source, R.id.ly_link_pic_add, "field 'ly_link_pic_add'", LinearLayout.class);
        target.iv_link_pic = Utils.findRequiredViewAsType(source, R.id.iv_link_pic, "field 'iv_link_pic'", ImageView.class);
        // Looked up once and then cast, so the field and the click listener refer to the same
        // LinearLayout; a different widget type at this id throws from castView.
        view = Utils.findRequiredView(source, R.id.view_link_switch, "field 'view_link_switch' and method 'onClick'");
        target.view_link_switch = Utils.castView(view, R.id.view_link_switch, "field 'view_link_switch'", LinearLayout.class);
        viewLinkSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The three switches get fields only; no listener is attached here, so any reaction to
        // toggling must be set up by the activity.
        target.cb_show_promote = Utils.findRequiredViewAsType(source, R.id.cb_show_promote, "field 'cb_show_promote'", SwitchButton.class);
        target.rl_show_author = Utils.findRequiredViewAsType(source, R.id.rl_show_author, "field 'rl_show_author'", RelativeLayout.class);
        target.cb_show_card = Utils.findRequiredViewAsType(source, R.id.cb_show_card, "field 'cb_show_card'", SwitchButton.class);
        target.cb_show_chat = Utils.findRequiredViewAsType(source, R.id.cb_show_chat, "field 'cb_show_chat'", SwitchButton.class);
        target.ly_buttom = Utils.findRequiredViewAsType(source, R.id.ly_buttom, "field 'ly_buttom'", LinearLayout.class);
        // Unlike bt_add, the save-draft button is bound without a listener in this class.
        target.bt_save_draft = Utils.findRequiredViewAsType(source, R.id.bt_save_draft, "field 'bt_save_draft'", Button.class);
        view = Utils.findRequiredView(source, R.id.bt_add, "field 'bt_add' and method 'onClick'");
        target.bt_add = Utils.castView(view, R.id.bt_add, "field 'bt_add'", Button.class);
        btAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Click-only binding: the view is found and given a listener but never stored on the
        // activity, so onClick is the only way the activity sees it.
        view = Utils.findRequiredView(source, R.id.rl_title_pic, "method 'onClick'");
        rlTitlePicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_input_copy, "method 'onClick'");
        tvInputCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_link_pic, "method 'onClick'");
        rlLinkPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared first, so a repeated call hits the null check
        // and throws.
        AddOrEditLinkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root_view = null;
        target.view_title = null;
        target.view_label = null;
        target.view_link = null;
        target.view_link_pic = null;
        target.iv_title_pic = null;
        target.et_title = null;
        target.et_title_intro = null;
        target.ly_link = null;
        target.et_link = null;
        target.tv_label_manager = null;
        target.rv_label = null;
        target.ly_link_pic_add = null;
        target.iv_link_pic = null;
        target.view_link_switch = null;
        target.cb_show_promote = null;
        target.rl_show_author = null;
        target.cb_show_card = null;
        target.cb_show_chat = null;
        target.ly_buttom = null;
        target.bt_save_draft = null;
        target.bt_add = null;

        // Detaching the listeners matters because each anonymous listener captures the activity,
        // so a view that outlives unbind would otherwise keep it reachable.
        viewLinkSwitchView.setOnClickListener(null);
        viewLinkSwitchView = null;
        btAddView.setOnClickListener(null);
        btAddView = null;
        rlTitlePicView.setOnClickListener(null);
        rlTitlePicView = null;
        tvInputCopyView.setOnClickListener(null);
        tvInputCopyView = null;
        rlLinkPicView.setOnClickListener(null);
        rlLinkPicView = null;
    }
}
