/*
 * A centred dialog for choosing one of three sort keys: browse_time, browse_num or last_time.
 * sortKey starts from the constructor. Each option tap rewrites sortKey and restyles all three
 * option views so only the chosen one is filled. Confirm dismisses the dialog and then reports the
 * current key to the listener. Cancel dismisses without reporting, so any taps made since opening
 * are dropped.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

public class SortCenterPopup extends CenterPopupView {
    private Button sureButton;
    private Button cancelButton;
    private TextView oldestView;
    private TextView mostCountView;
    private TextView recentView;

    private OnSortSelectListener listener;
    /**
     * The only constructor always overwrites this default. Any value outside the three known keys
     * leaves the views in their layout styling until an option is tapped.
     */
    private String sortKey = "browse_time";

    public SortCenterPopup(Context context, String sortKey) {
        super(context);
        this.sortKey = sortKey;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_sort_center;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        setListeners();
    }

    private void initViews() {
        sureButton = findViewById(R.id.bt_sure);
        cancelButton = findViewById(R.id.bt_cancel);
        oldestView = findViewById(R.id.tv_browse_oldest);
        mostCountView = findViewById(R.id.tv_browse_most_count);
        recentView = findViewById(R.id.tv_browse_recent);

        // The views are styled at creation so the key the caller passed in shows as selected.
        setSelectedView(sortKey);
    }

    @Override
    protected int getMaxWidth() {
        // Same as the other centred popups: the popup is capped at the screen width minus 30 dp.
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30.0f);
    }


    private void setListeners() {
        sureButton.setOnClickListener((View v) -> {
            dismiss();
            // The key reported is the last option tapped, or the constructor's key if no option
            // was tapped.
            if (listener != null) {
                listener.onSortSelected(sortKey);
            }
        });

        cancelButton.setOnClickListener((View v) -> {
            dismiss();
        });

        // The views map to keys as follows: oldestView to browse_time, mostCountView to browse_num
        // and recentView to last_time.
        oldestView.setOnClickListener((View v) -> {
            sortKey = "browse_time";
            setSelectedView(sortKey);
        });

        mostCountView.setOnClickListener((View v) -> {
            sortKey = "browse_num";
            setSelectedView(sortKey);
        });

        recentView.setOnClickListener((View v) -> {
            sortKey = "last_time";
            setSelectedView(sortKey);
        });
    }

    public void setOnSortPopupListener(OnSortSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each case sets all three views: the chosen one gets the filled shape and white text, and the
     * others get the outlined shape and dark text. The result therefore never depends on the
     * previous selection. For example, browse_num fills mostCountView and outlines oldestView and
     * recentView.
     */
    private void setSelectedView(String sortKey) {
        switch (sortKey) {
            case "browse_time":
                oldestView.setBackground(getResources().getDrawable(R.drawable.shape_color_448bff_3dp));
                oldestView.setTextColor(getResources().getColor(R.color.white));

                mostCountView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                mostCountView.setTextColor(getResources().getColor(R.color.black_333333));

                recentView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                recentView.setTextColor(getResources().getColor(R.color.black_333333));
                break;
            case "browse_num":
                oldestView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                oldestView.setTextColor(getResources().getColor(R.color.black_333333));

                mostCountView.setBackground(getResources().getDrawable(R.drawable.shape_color_448bff_3dp));
                mostCountView.setTextColor(getResources().getColor(R.color.white));

                recentView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                recentView.setTextColor(getResources().getColor(R.color.black_333333));
                break;
            case "last_time":
                oldestView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                oldestView.setTextColor(getResources().getColor(R.color.black_333333));

                mostCountView.setBackground(getResources().getDrawable(R.drawable.shape_stroke_color_448bff_3dp));
                mostCountView.setTextColor(getResources().getColor(R.color.black_333333));

                recentView.setBackground(getResources().getDrawable(R.drawable.shape_color_448bff_3dp));
                recentView.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }


    }

    public interface OnSortSelectListener {
        void onSortSelected(String sort);
    }
}
