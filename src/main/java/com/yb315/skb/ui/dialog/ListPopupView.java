/*
 * Shows a centered popup with a title, a vertical list of strings, and cancel and confirm buttons.
 * The chained setters setData, setListeners and hideConfirm only store values. initPopupContent,
 * run when the popup builds its content, copies them into the views, so they take effect only if
 * called before that. Tapping a row dismisses the popup and reports its string; cancel reports and
 * always dismisses; confirm reports and dismisses depending on popupInfo.autoDismiss.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.core.CenterPopupView;
import com.yb315.skb.R;

import java.util.List;

public class ListPopupView extends CenterPopupView implements View.OnClickListener {
    TextView titleView;
    TextView confirmView;
    TextView cancelView;
    RecyclerView recyclerView;

    String title;
    List<String> data;

    com.lxj.xpopup.interfaces.OnCancelListener cancelListener;
    OnConfirmListener confirmListener;
    OnItemSelectListener itemSelectListener;

    ContentAdapter contentAdapter;

    boolean hideCancel = false;
    boolean hideConfirm = false;
    boolean hideTitle = false;
    boolean hideContent = false;

    public ListPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);

        // Colors both buttons before listeners and visibility are applied; updateButtonColors is
        // protected, so a subclass can override how they are styled.
        updateButtonColors();

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // A null or empty title leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // initItemClickListener must follow initRecyclerView, since it attaches to the
        // contentAdapter that call creates.
        initRecyclerView();
        initItemClickListener();

        // Each hide flag removes its view with GONE, so the remaining views close up the space it
        // took.
        if (hideCancel) {
            cancelView.setVisibility(View.GONE);
        }

        if (hideConfirm) {
            confirmView.setVisibility(View.GONE);
        }

        if (hideTitle) {
            titleView.setVisibility(View.GONE);
        }

        if (hideContent) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected void updateButtonColors() {
        cancelView.setTextColor(XPopup.getPrimaryColor());
        confirmView.setTextColor(XPopup.getPrimaryColor());
    }



    public ListPopupView setListeners(OnConfirmListener confirmListener, com.lxj.xpopup.interfaces.OnCancelListener cancelListener, OnItemSelectListener itemSelectListener) {
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        this.itemSelectListener = itemSelectListener;
        return this;
    }

    /**
     * Stores the title and the list reference; both are read once, in initPopupContent.
     */
    public ListPopupView setData(String title, List<String> data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public ListPopupView hideConfirm() {
        this.hideConfirm = true;
        return this;
    }

    public interface OnItemSelectListener {
        void onItemSelect(String content);
    }

    @Override
    public void onClick(View v) {
        // Cancel calls its listener, if one is set, and then dismisses regardless of autoDismiss.
        if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        } else if (v == confirmView) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            // Confirm dismisses only when popupInfo.autoDismiss is true; otherwise the popup stays open
            // after the listener.
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        contentAdapter = new ContentAdapter(data);
        recyclerView.setAdapter(contentAdapter);
    }

    private void initItemClickListener() {
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses before looking up the tapped string. The value comes from the
                // adapter's own data list at the clicked position and is passed to the listener if
                // one is set.
                dismiss();
                String value = (String) adapter.getData().get(position);
                if(itemSelectListener != null) {
                    itemSelectListener.onItemSelect(value);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_list;
    }

    /**
     * Binds each string to the tv_content text of popup_item_content. setItemText is the protected
     * hook that convert delegates to, so a subclass can change how a row's text is set.
     */
    public class ContentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ContentAdapter(List<String> data) {
            super(R.layout.popup_item_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            setItemText(helper, item);
        }

        /**
         * 设置显示的文字
         */
        protected void setItemText(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }

    }
}
