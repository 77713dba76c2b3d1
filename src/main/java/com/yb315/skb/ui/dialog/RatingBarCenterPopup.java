/*
 * A centred popup holding a star rating bar that starts at the rating passed in. Confirm dismisses
 * the popup and then hands the bar's current rating to the listener, if one is set. Cancel only
 * dismisses.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lxj.xpopup.core.CenterPopupView;
import com.willy.ratingbar.BaseRatingBar;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

public class RatingBarCenterPopup extends CenterPopupView {
    private Button sureButton;
    private Button cancelButton;
    private BaseRatingBar ratingBar;

    private OnRatingSelectListener listener;
    /**
     * The 3 is always replaced, because the only constructor assigns this field before onCreate
     * reads it.
     */
    private float initialRating = 3;

    public RatingBarCenterPopup(Context context, float initialRating) {
        super(context);
        this.initialRating = initialRating;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_rating_bar;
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
        ratingBar = findViewById(R.id.rb_star);

        // The bar is seeded only once, at creation, so it starts from the caller's value rather
        // than the layout's.
        ratingBar.setRating(initialRating);

    }

    /**
     * Caps the width at the screen width less DensityUtils.dp2px of 30, which keeps a margin
     * beside the popup.
     */
    @Override
    protected int getMaxWidth() {
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30.0f);
    }


    private void setListeners() {
        // The rating is read at tap time, so the callback gets whatever the user last set on the
        // bar.
        sureButton.setOnClickListener((View v) -> {
            dismiss();
            if (listener != null) {
                listener.onRatingSelected(ratingBar.getRating());
            }
        });

        cancelButton.setOnClickListener((View v) -> {
            dismiss();
        });
    }

    /**
     * The listener is looked up on each confirm tap, so setting it after showing still takes
     * effect.
     */
    public void setOnRatingBarPopupListener(OnRatingSelectListener listener) {
        this.listener = listener;
    }


    public interface OnRatingSelectListener {
        void onRatingSelected(float rating);
    }
}
