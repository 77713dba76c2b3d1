/*
 * Binds the views of a map address search screen to fields of the activity and routes two button
 * clicks to its onClick method. The constructor looks each view up by id in the source view and
 * fails if any is missing or of the wrong type. unbind later clears those fields and listeners,
 * and may run only once, since it nulls the stored target and throws on a second call.
 */
package com.yb315.skb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.yb315.skb.R;

public class MapSearchAddressActivity_ViewBinding implements Unbinder {
    private MapSearchAddressActivity target;

    /**
     * Kept so unbind can detach the click listeners; bt_sure has no field on the activity, so
     * sureView is its only reference.
     */
    private View cancelView;
    private View sureView;

    public MapSearchAddressActivity_ViewBinding(MapSearchAddressActivity target, View source) {
        this.target = target;

        target.search_bar_layout = Utils.findRequiredViewAsType(source, R.id.search_bar_layout, "field 'search_bar_layout'", RelativeLayout.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
        target.tv_address_top = Utils.findRequiredViewAsType(source, R.id.tv_address_top, "field 'tv_address_top'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);

        View view;
        // One lookup serves both the field and the listener, so the view is fetched untyped and
        // cast afterwards.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClick'");
        target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", TextView.class);
        cancelView = view;
        // The debouncing listener ignores a click that arrives too soon after another, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.input_edittext = Utils.findRequiredViewAsType(source, R.id.input_edittext, "field 'input_edittext'", EditText.class);
        target.fl_search_content = Utils.findRequiredViewAsType(source, R.id.fl_search_content, "field 'fl_search_content'", FrameLayout.class);
        target.rv_search_content = Utils.findRequiredViewAsType(source, R.id.rv_search_content, "field 'rv_search_content'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.bt_sure, "method 'onClick'");
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MapSearchAddressActivity target = this.target;
        // Clearing target first makes a repeated unbind fail here rather than touching already
        // cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search_bar_layout = null;
        target.mapView = null;
        target.tv_address_top = null;
        target.tv_address = null;
        target.btn_cancel = null;
        target.input_edittext = null;
        target.fl_search_content = null;
        target.rv_search_content = null;

        // Removing the listeners drops the anonymous classes that capture the activity, so these
        // views no longer keep it reachable.
        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
