package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

/**
 * Sort chooser for an article's visitor list, on the sort popup's layout. The order values are the
 * backend's: 1 most recent visit, 2 most visits, 3 longest visit time. A tap only moves the
 * highlight; confirm reports the highlighted order, cancel reports nothing.
 */
public class ArticleContentAnalysisSortPopup extends CenterPopupView {
    private static final int ORDER_RECENT = 1;
    private static final int ORDER_COUNT = 2;
    private static final int ORDER_TIME = 3;

    private int sortOrder;
    private TextView recentView;
    private TextView countView;
    private TextView timeView;
    private OnSortPopupListener listener;

    public ArticleContentAnalysisSortPopup(Context context, int sortOrder) {
        super(context);
        this.sortOrder = sortOrder;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_sort_center;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recentView = findViewById(R.id.tv_browse_recent);
        countView = findViewById(R.id.tv_browse_most_count);
        timeView = findViewById(R.id.tv_browse_oldest);
        bindOption(recentView, ORDER_RECENT);
        bindOption(countView, ORDER_COUNT);
        bindOption(timeView, ORDER_TIME);
        showSelected();

        findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSortSelected(sortOrder);
                }
            }
        });
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30.0f);
    }

    public void setOnSortPopupListener(OnSortPopupListener listener) {
        this.listener = listener;
    }

    private void bindOption(TextView view, final int order) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = order;
                showSelected();
            }
        });
    }

    private void showSelected() {
        mark(recentView, sortOrder == ORDER_RECENT);
        mark(countView, sortOrder == ORDER_COUNT);
        mark(timeView, sortOrder == ORDER_TIME);
    }

    private void mark(TextView view, boolean selected) {
        view.setBackground(getResources().getDrawable(selected
                ? R.drawable.shape_color_448bff_3dp : R.drawable.shape_stroke_color_448bff_3dp));
        view.setTextColor(getResources().getColor(selected ? R.color.white : R.color.black_333333));
    }

    public interface OnSortPopupListener {
        void onSortSelected(int sortOrder);
    }
}
