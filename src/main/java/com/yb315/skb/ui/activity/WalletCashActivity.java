/*
 * Lets the user withdraw wallet money to a bank card. initData installs the money filter and
 * watcher, disables the confirm button and starts a chain of requests. loadBonusInfo fetches the
 * bonus figures into the inherited account and saves it, then loadBankCard reveals the screen and
 * fills in the amounts and the card. Every edit to the amount re-checks it against the account's
 * maximum drawing cash to enable or disable the button. Tapping a bank row opens
 * BankInfoEditActivity with request code 0, and its result replaces bankCard. Confirming posts the
 * amount and then reloads the figures.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BankCardInfoBean;
import com.yb315.skb.bean.BankCardLookDataBean;
import com.yb315.skb.bean.DrawingCashBean;
import com.yb315.skb.bean.MyBonusBean;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.weiget.MoneyInputFilter;

public class WalletCashActivity extends BaseActivity {

    @BindView(R.id.root_view) LinearLayout root_view;

    @BindView(R.id.tv_res_money) TextView tv_res_money;
    @BindView(R.id.tv_max_money) TextView tv_max_money;
    @BindView(R.id.et_money) EditText et_money;

    @BindView(R.id.ly_add_bank) LinearLayout ly_add_bank;
    @BindView(R.id.ly_modify_bank) LinearLayout ly_modify_bank;
    @BindView(R.id.tv_bank_name) TextView tv_bank_name;
    @BindView(R.id.tv_bank_code) TextView tv_bank_code;

    @BindView(R.id.bt_sure) Button bt_sure;

    /**
     * Opened for a result; back() always sets RESULT_OK, so the caller sees that code whenever the
     * screen is left through back().
     */
    public static void start(Activity context, int code) {

        Intent it = new Intent(context, WalletCashActivity.class);
        context.startActivityForResult(it, code);
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_448BFF);
        immersionBar.init();
    }

    @Override protected void initData() {

        setTitleAndBack("钱包提现", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override public void onClick(View v) {
                back();
            }
        });

        initMoneyInput();
        // Starts with the button disabled, since 0 always fails the check; the maximum is read
        // from the account as already stored, before the new figures arrive.
        updateSureButton(0);
        loadBonusInfo();
    }

    private void initMoneyInput() {

        // setFilters replaces any filters set earlier, so MoneyInputFilter is the field's only
        // input filter.
        et_money.setFilters(new InputFilter[] {
                new MoneyInputFilter()
        });

        et_money.addTextChangedListener(moneyWatcher);
    }

    /**
     * Assigned at construction and attached in initMoneyInput; an empty field counts as 0, so
     * clearing the text disables the button, while "12.5" passes 12.5 to the check.
     */
    TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String money = s.toString().trim();

            double moneyNumber = 0;

            if (!StringUtils.isEmpty(money)) {
                moneyNumber = Double.parseDouble(money);
            }

            updateSureButton(moneyNumber);
        }
    };

    /**
     * Enables the button only for a nonzero amount not above the maximum: with a maximum of
     * "100.00", the amounts 0 and 100.01 disable it, while 50 and 100 enable it.
     */
    private void updateSureButton(double money) {

        double maxMoney = Double.parseDouble(account.getMaxDrawingCash());

        if (money == 0 || money > maxMoney) {

            bt_sure.setEnabled(false);
            bt_sure.setBackground(getResources().getDrawable(R.drawable.shape_color_e9e9e9_5dp));
            bt_sure.setTextColor(getResources().getColor(R.color.color_999999));
        } else {

            bt_sure.setEnabled(true);
            bt_sure.setBackground(getResources().getDrawable(R.drawable.shape_color_448bff_5dp));
            bt_sure.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void loadBonusInfo() {

        // root_view is made visible only when the bank card loads, so the indicator shows on a
        // load before the screen is revealed but not on the reload after a withdrawal.
        if (root_view.getVisibility() == View.GONE) {
            showLoading();
        }

        addDisposable(RetrofitClient.getInstance().getService()
                .getMyBonus()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<MyBonusBean>() {
                    @Override
                    public void onSuccess(MyBonusBean m) {

                        account.setMaxDrawingCash(m.max_drawing_cash);
                        account.setWalletMoney(m.user_wallet_money);
                        account.setAllBonus(m.user_all_bonus);

                        account.setAuthNumAll(m.auth_num_all);
                        account.setAuthNumOpen(m.auth_num_open);
                        account.setAuthNumRes(m.auth_num_res);
                        account.save();

                        // The indicator stays up through the chained bank-card request, whose
                        // callbacks dismiss it.
                        loadBankCard();
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {

                        dismissLoading();
                        // Codes 300 to 399, for example 301, show the server's message; any other
                        // code, such as 500, shows a generic retry prompt. The same rule is used
                        // in all three requests.
                        if (errCode >= 300 && errCode < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void loadBankCard() {

        addDisposable(RetrofitClient.getInstance().getService()
                .getBankCardEdit()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BankCardLookDataBean>() {

                    @Override public void onSuccess(BankCardLookDataBean m) {

                        dismissLoading();
                        root_view.setVisibility(View.VISIBLE);
                        bt_sure.setVisibility(View.VISIBLE);

                        showBankInfo(m);
                    }

                    @Override public void onFailure(int errCode, String msg) {

                        dismissLoading();
                        if (errCode >= 300 && errCode < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void showBankInfo(BankCardLookDataBean m) {

        // The amount labels are always refreshed from the account, while the card part is skipped
        // when m or its card_info is null, as in the call after a withdrawal.
        tv_res_money.setText("￥" + account.getWalletMoney() + "元");
        tv_max_money.setText("￥" + account.getMaxDrawingCash() + "元");

        if (m != null && m.card_info != null) {

            // Kept so that a later tap on a bank row passes the server's card to the edit screen.
            bankCard = m.card_info;

            // An empty bank_code means no card is linked yet, so the add row shows instead of the
            // modify row.
            if (StringUtils.isEmpty(bankCard.bank_code)) {
                ly_add_bank.setVisibility(View.VISIBLE);
                ly_modify_bank.setVisibility(View.GONE);
            } else {

                ly_add_bank.setVisibility(View.GONE);
                ly_modify_bank.setVisibility(View.VISIBLE);

                tv_bank_name.setText(bankCard.bank_name);
                tv_bank_code.setText(StringUtils.formatForDisplay(StringUtils.normalize(bankCard.card_code)));
            }
        }

    }

    /**
     * Starts as a new bean rather than null, so refreshBankInfo and the bank-row taps have an
     * object to read before any card loads.
     */
    private BankCardInfoBean bankCard = new BankCardInfoBean();

    /**
     * Repeats only the card half of showBankInfo, for a card returned by the edit screen; the
     * amount labels are left as they are.
     */
    private void refreshBankInfo() {


        if (StringUtils.isEmpty(bankCard.bank_code)) {
            ly_add_bank.setVisibility(View.VISIBLE);
            ly_modify_bank.setVisibility(View.GONE);
        } else {

            ly_add_bank.setVisibility(View.GONE);
            ly_modify_bank.setVisibility(View.VISIBLE);

            tv_bank_name.setText(bankCard.bank_name);
            tv_bank_code.setText(StringUtils.formatForDisplay(StringUtils.normalize(bankCard.card_code)));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_cash;
    }

    @OnClick({R.id.ly_add_bank,
            R.id.ly_modify_bank,
            R.id.bt_sure})
    void onClick(View v) {
        switch (v.getId()) {

        case R.id.bt_sure:

            // The button is enabled only after the watcher has parsed a nonzero amount within the
            // maximum, so the text here holds that amount.
            double money = Double.parseDouble(et_money.getText().toString().trim());

            drawCash(money);

            break;
        case R.id.ly_add_bank:
        case R.id.ly_modify_bank:

            // Request code 0 is the one onActivityResult handles; the current card is passed so
            // that the edit screen can start from it.
            BankInfoEditActivity.start(this, 0, bankCard);
            break;
        }
    }

    private void drawCash(double money) {

        showLoading();

        addDisposable(RetrofitClient.getInstance().getService()
                .drawCash(money)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<DrawingCashBean>() {
                    @Override
                    public void onSuccess(DrawingCashBean m) {

                        dismissLoading();

                        ToastUtils.show("提现成功");

                        // The new balance shows at once; the bonus figures are then loaded again,
                        // so the maximum drawing cash and the button's limit follow it.
                        account.setWalletMoney(m.res_moeny);
                        account.save();

                        // Passing null refreshes only the amount labels and leaves the card
                        // section untouched.
                        showBankInfo(null);
                        loadBonusInfo();
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {

                        dismissLoading();
                        if (errCode >= 300 && errCode < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, and a null intent, leave bankCard unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0:

                if (data != null) {

                    BankCardInfoBean bank = data.getParcelableExtra(
                            "EXTRA_BANK_CARD_INFO");

                    // The returned card replaces the previous one entirely, including for later
                    // taps on the bank rows.
                    bankCard = bank;

                    refreshBankInfo();
                }

                break;
            }
        }
    }

    @Override public void onBackPressed() {

        back();
        super.onBackPressed();
    }

    /**
     * Both the toolbar back icon and the back key go through here, so the caller gets RESULT_OK on
     * either path.
     */
    private void back() {

        setResult(RESULT_OK);
        finish();
    }
}
