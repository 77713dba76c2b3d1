/*
 * Connects BusinessCardPersonalDocActivity to its views. The constructor finds each required view
 * in source by id, casts it to the declared widget type and writes it into the activity's field.
 * For seven clickable views it installs a debouncing listener that forwards to the single
 * target.onClick(View) handler, which must tell the views apart by the View it receives. Three of
 * those clickable views (bt_add, ly_honorary_title_p, ly_address) are held only here, not in the
 * activity. unbind reverses the constructor once: it nulls every activity field, then clears and
 * drops each listener view.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.yb315.skb.R;

public class BusinessCardPersonalDocActivity_ViewBinding implements Unbinder {
    private BusinessCardPersonalDocActivity target;

    /**
     * The seven view fields below exist only so unbind can detach the click listeners; each
     * anonymous listener holds target, so a listener left attached keeps the activity reachable
     * from its view.
     */
    private View viewRvHeader;
    private View viewBtWxUpdate;
    private View viewLyWorkShow;
    private View viewLyHonoraryTitleShow;
    private View viewBtAdd;
    private View viewLyHonoraryTitleP;
    private View viewLyAddress;

    public BusinessCardPersonalDocActivity_ViewBinding(final BusinessCardPersonalDocActivity target, View source) {
        this.target = target;

        View view;
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
        // findRequiredView throws if the id is absent from source, naming both the field and the
        // method in its message; lookup and cast are split so the same View can also receive the
        // listener.
        view = Utils.findRequiredView(source, R.id.rv_header, "field 'rv_header' and method 'onClick'");
        target.rv_header = Utils.castView(view, R.id.rv_header, "field 'rv_header'", RoundedImageView.class);
        viewRvHeader = view;
        // Every listener in this class calls the same target.onClick, so the activity's handler
        // receives rv_header as v and must branch on its id; the debouncing base class swallows
        // rapid repeated taps before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ly_name = Utils.findRequiredViewAsType(source, R.id.ly_name, "field 'ly_name'", LinearLayout.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.ly_phone = Utils.findRequiredViewAsType(source, R.id.ly_phone, "field 'ly_phone'", LinearLayout.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.ly_weichat = Utils.findRequiredViewAsType(source, R.id.ly_weichat, "field 'ly_weichat'", LinearLayout.class);
        target.tv_weichat = Utils.findRequiredViewAsType(source, R.id.tv_weichat, "field 'tv_weichat'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_wx_update, "field 'bt_wx_update' and method 'onClick'");
        target.bt_wx_update = Utils.castView(view, R.id.bt_wx_update, "field 'bt_wx_update'", Button.class);
        viewBtWxUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ly_qq = Utils.findRequiredViewAsType(source, R.id.ly_qq, "field 'ly_qq'", LinearLayout.class);
        target.et_qq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'et_qq'", EditText.class);
        target.ly_mail = Utils.findRequiredViewAsType(source, R.id.ly_mail, "field 'ly_mail'", LinearLayout.class);
        target.et_mail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'et_mail'", EditText.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.ly_honorary_title = Utils.findRequiredViewAsType(source, R.id.ly_honorary_title, "field 'ly_honorary_title'", LinearLayout.class);
        target.tv_honorary_title_show = Utils.findRequiredViewAsType(source, R.id.tv_honorary_title_show, "field 'tv_honorary_title_show'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ly_work_show, "field 'ly_work_show' and method 'onClick'");
        target.ly_work_show = Utils.castView(view, R.id.ly_work_show, "field 'ly_work_show'", LinearLayout.class);
        viewLyWorkShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ly_work = Utils.findRequiredViewAsType(source, R.id.ly_work, "field 'ly_work'", LinearLayout.class);
        target.tv_work_show = Utils.findRequiredViewAsType(source, R.id.tv_work_show, "field 'tv_work_show'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ly_honorary_title_show, "field 'ly_honorary_title_show' and method 'onClick'");
        target.ly_honorary_title_show = Utils.castView(view, R.id.ly_honorary_title_show, "field 'ly_honorary_title_show'", LinearLayout.class);
        viewLyHonoraryTitleShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // bt_add has no field in the activity, so only the listener is bound, the message mentions
        // just the method, and no cast to a widget type is done.
        view = Utils.findRequiredView(source, R.id.bt_add, "method 'onClick'");
        viewBtAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_honorary_title_p, "method 'onClick'");
        viewLyHonoraryTitleP = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Same pattern as bt_add: ly_address is looked up only to attach the listener and is
        // remembered in viewLyAddress for unbind.
        view = Utils.findRequiredView(source, R.id.ly_address, "method 'onClick'");
        viewLyAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        BusinessCardPersonalDocActivity target = this.target;
        // unbind is one-shot: this.target is nulled before the fields are cleared, so a second
        // call hits this check and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only views with an activity field are nulled here; bt_add, ly_honorary_title_p and
        // ly_address never had one.
        target.mRootView = null;
        target.rv_header = null;
        target.ly_name = null;
        target.et_name = null;
        target.ly_phone = null;
        target.et_phone = null;
        target.ly_weichat = null;
        target.tv_weichat = null;
        target.bt_wx_update = null;
        target.ly_qq = null;
        target.et_qq = null;
        target.ly_mail = null;
        target.et_mail = null;
        target.tv_address = null;
        target.ly_honorary_title = null;
        target.tv_honorary_title_show = null;
        target.ly_work_show = null;
        target.ly_work = null;
        target.tv_work_show = null;
        target.ly_honorary_title_show = null;

        // Setting each listener to null breaks the view-to-listener-to-activity chain; nulling the
        // field then lets this binding drop the view as well.
        viewRvHeader.setOnClickListener(null);
        viewRvHeader = null;
        viewBtWxUpdate.setOnClickListener(null);
        viewBtWxUpdate = null;
        viewLyWorkShow.setOnClickListener(null);
        viewLyWorkShow = null;
        viewLyHonoraryTitleShow.setOnClickListener(null);
        viewLyHonoraryTitleShow = null;
        viewBtAdd.setOnClickListener(null);
        viewBtAdd = null;
        viewLyHonoraryTitleP.setOnClickListener(null);
        viewLyHonoraryTitleP = null;
        viewLyAddress.setOnClickListener(null);
        viewLyAddress = null;
    }
}
