/*
 * Shows the user's wallet money, total bonus and count of activated authorizations, and links to
 * the record, cash-out, authorization and customer screens. initData loads the figures from the
 * server, and onSuccess copies them into the shared account object and saves it. refreshTexts then
 * draws the three labels from account. When the cash-out or authorization screen returns
 * RESULT_OK, the labels are redrawn from account without a new request.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.MyBonusBean;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;

//我的分红
public class BonusActivity extends BaseActivity {

    @BindView(R.id.tv_wallet_money)
    TextView tv_wallet_money;
    @BindView(R.id.tv_all_bonus)
    TextView tv_all_bonus;
    @BindView(R.id.tv_my_auth)
    TextView tv_my_auth;

    /**
     * Starts the screen without expecting a result; the cash-out and authorization screens are
     * opened for a result from onClick instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BonusActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both results only redraw from the values already stored in account; neither reloads
     * from the server.
     */
    private static final int REQUEST_CODE_CASH_OUT = 0;
    /**
     * Request codes passed to the child screens; onActivityResult acts only on these two and only
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_MY_AUTH = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("推广分红", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The labels keep their layout text until this request succeeds.
        loadBonusInfo();
    }

    /**
     * The flow and customer-list rows open screens without a result, so coming back from them does
     * not redraw the labels.
     */
    @OnClick({R.id.ly_bonus_flow, R.id.tv_cash_out, R.id.ly_customer_list, R.id.ly_my_auth})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_bonus_flow://明细流水
                WalletRecordActivity.start(this);
                break;
            case R.id.tv_cash_out://提现
                WalletCashActivity.start(this, REQUEST_CODE_CASH_OUT);
                break;
            case R.id.ly_my_auth://我的授权
                MyAuthActivity.start(this, REQUEST_CODE_MY_AUTH);
                break;
            case R.id.ly_customer_list://客户列表
                CustomerListActivity.start(this);
                break;
        }
    }

    private void loadBonusInfo() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .getMyBonus()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<MyBonusBean>() {
                    @Override
                    public void onSuccess(MyBonusBean bean) {
                        dismissLoading();
                        // Each value is stored in account and saved first, because
                        // refreshTexts reads account, not the bean.
                        account.setMaxDrawingCash(bean.max_drawing_cash);
                        account.setWalletMoney(bean.user_wallet_money);
                        account.setAllBonus(bean.user_all_bonus);
                        account.setAuthNumAll(bean.auth_num_all);
                        account.setAuthNumOpen(bean.auth_num_open);
                        account.setAuthNumRes(bean.auth_num_res);
                        account.save();

                        refreshTexts();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        // Codes 300 to 399 show the server's message; any other failure shows a
                        // generic retry text.
                        if (code >= 300 && code < 400)
                            ToastUtils.show(msg);
                        else
                            ToastUtils.show("请求失败，请重试");
                    }
                })
        );
    }

    /**
     * Reads only account, so values that another screen stored there show up here too.
     */
    private void refreshTexts() {
        tv_wallet_money.setText(account.getWalletMoney());
        // The value is shown as stored, wrapped in the label text; for example an all-bonus of
        // 12.50 reads 累计分红12.50元.
        tv_all_bonus.setText("累计分红" + account.getAllBonus() + "元");
        tv_my_auth.setText(account.getAuthNumRes() + "个激活授权");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the labels as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CASH_OUT:
                    refreshTexts();
                    break;
                case REQUEST_CODE_MY_AUTH:
                    refreshTexts();
                    break;
            }
        }
    }
}
