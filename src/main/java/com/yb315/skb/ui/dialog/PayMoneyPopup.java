/*
 * A bottom sheet for choosing how to pay a recharge amount. onCreate looks up the views and then
 * wires the listeners. The two update helpers read payWay, which starts at 1, so the label and
 * check boxes match it before any tap. Tapping the way content row opens an inner selection panel.
 * Picking a row there sets payWay, updates the boxes and label, and hides the panel again. The
 * confirm button hands payWay and the constructor's rechargeId to the listener, if one is set.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.yb315.skb.R;

/**
 * Bottom sheet that shows an amount, lets the user pick payWay 1 or 2, and reports the pick with
 * rechargeId. Confirming does not dismiss it; only the close icon does.
 */
public class PayMoneyPopup extends BottomPopupView {
    // 1 = WeChat, 2 = Alipay
    private int payWay = 1;
    private String money;
    private RelativeLayout payLayout;
    private ImageView closeIcon;
    private RelativeLayout wayContentLayout;
    private TextView wayNameView;
    private TextView moneyView;
    private Button sureButton;
    private RelativeLayout wayLayout;
    private RelativeLayout weChatWayLayout;
    private CheckBox weChatCheckBox;
    private RelativeLayout aliWayLayout;
    private CheckBox aliCheckBox;
    private ImageView wayBackIcon;
    private int rechargeId = -1;
    private OnPayClickListener payClickListener;

    public PayMoneyPopup(Context context, int rechargeId, String money) {
        super(context);
        this.money = money;
        this.rechargeId = rechargeId;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_pay_money;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        setListeners();
    }

    private void initViews() {
        payLayout = findViewById(R.id.rl_pay);
        closeIcon = findViewById(R.id.iv_pay_close);
        wayContentLayout = findViewById(R.id.rl_pay_way_content);
        wayNameView = findViewById(R.id.tv_pay_way_name);
        moneyView = findViewById(R.id.tv_pay_money);
        sureButton = findViewById(R.id.bt_sure);
        wayLayout = findViewById(R.id.rl_pay_way);
        weChatWayLayout = findViewById(R.id.rl_pay_way_weichat);
        weChatCheckBox = findViewById(R.id.cb_weichat_pay);
        aliWayLayout = findViewById(R.id.rl_pay_way_ali);
        aliCheckBox = findViewById(R.id.cb_ali_pay);
        wayBackIcon = findViewById(R.id.iv_pay_way_back);

        // The boxes cannot be clicked, so only the row listeners change payWay and the boxes just
        // mirror it.
        weChatCheckBox.setClickable(false);
        aliCheckBox.setClickable(false);

        // Appending "" turns a null amount into the text "null" instead of throwing.
        moneyView.setText(money + "");

        updateWayName();
        updateCheckBoxes();
    }

    private void setListeners() {
        closeIcon.setOnClickListener((View v) -> {
            dismiss();
        });

        // This opens the selection panel, and wayBackIcon closes it without changing payWay.
        wayContentLayout.setOnClickListener((View v) -> {
            wayLayout.setVisibility(VISIBLE);
        });

        wayBackIcon.setOnClickListener((View v) -> {
            wayLayout.setVisibility(GONE);
        });

        weChatWayLayout.setOnClickListener((View v) -> {
            payWay = 1;
            updateCheckBoxes();
            wayLayout.setVisibility(GONE);
            updateWayName();
        });

        aliWayLayout.setOnClickListener((View v) -> {
            payWay = 2;
            updateCheckBoxes();
            wayLayout.setVisibility(GONE);
            updateWayName();
        });

        // The sheet stays open after confirming. For example, picking the aliWayLayout row on a
        // popup built with rechargeId 15 makes a tap report (2, 15).
        sureButton.setOnClickListener((View v) -> {
            if (payClickListener != null) {
                payClickListener.onPayClick(payWay, rechargeId);
            }
        });

    }

    /**
     * Only the two row listeners write payWay, and they write only 1 or 2, so the default branch
     * is reached only if those listeners change.
     */
    private void updateCheckBoxes() {
        switch (payWay) {
            case 1:
                weChatCheckBox.setChecked(true);
                aliCheckBox.setChecked(false);
                break;
            case 2:
                weChatCheckBox.setChecked(false);
                aliCheckBox.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * This uses the same payWay values as updateCheckBoxes, so the label and the checked box
     * always name the same way.
     */
    private void updateWayName() {
        switch (payWay) {
            case 1:
                wayNameView.setText("微信");
                break;
            case 2:
                wayNameView.setText("支付宝");
                break;
            default:
                break;
        }
    }

    /**
     * The listener is read when confirm is tapped, so it can be set before or after the popup is
     * shown.
     */
    public void setOnPayClickListener(OnPayClickListener payListener) {
        this.payClickListener = payListener;
    }

    public interface OnPayClickListener {
        void onPayClick(int payWay, int rechargeId);
    }
}
