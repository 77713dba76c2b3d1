/*
 * Lets the user edit or delete the one bank card passed in by start, and returns the changed
 * BankCardInfoBean as the activity result. initData reads the card from the intent, fills the
 * views and fetches the bank list. The card-number focus listener, the name watcher and the bank
 * picker all write into the same bankCardInfo object, which submitBankCard then sends. Leaving the
 * number field with a new number asks the server to check it and, if the card is valid, fills in
 * the bank. Both save and delete end in finishWithResult, which returns bankCardInfo under the
 * extra key that start used.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BankCardCheckDataBean;
import com.yb315.skb.bean.BankCardInfoBean;
import com.yb315.skb.bean.BankInfoBean;
import com.yb315.skb.bean.BankListDataBean;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.ContentCenterPopup;
import com.yb315.skb.weiget.SpaceEditText;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

//银行信息编辑
public class BankInfoEditActivity extends BaseActivity {

    @BindView(R.id.et_card_code)
    SpaceEditText et_card_code;
    @BindView(R.id.tv_bank_code)
    TextView tv_bank_code;
    @BindView(R.id.et_name)
    EditText et_name;

    /**
     * Working copy of the card, null when the caller passed none; its name, bank code and bank
     * name are updated as the views change.
     */
    private BankCardInfoBean bankCardInfo;
    /**
     * Set to true while the bank picker is open and back to false when it is dismissed.
     */
    private boolean pickerShowing;

    //银行列表
    private ArrayList<BankInfoBean> bankList = new ArrayList<>();

    /**
     * Opens the editor for a result. The card goes in under EXTRA_BANK_CARD_INFO, the same key the
     * result intent uses, so the caller reads the edited card back from that key in
     * onActivityResult.
     */
    public static void start(Activity activity, int requestCode
            , BankCardInfoBean cardInfo) {
        Intent intent = new Intent(activity, BankInfoEditActivity.class);
        intent.putExtra("EXTRA_BANK_CARD_INFO", cardInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_info_edit;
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
        // May be null when the caller gave no extra; in that case fillViews, the watcher, the
        // focus check and the save button do nothing with it.
        bankCardInfo = getIntent().getParcelableExtra("EXTRA_BANK_CARD_INFO");
        setTitleAndBack("银行卡管理", false);
        setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The delete icon appears only for a card that already has a number, so a new, empty card
        // offers no delete.
        if (bankCardInfo != null && !StringUtils.isEmpty(bankCardInfo.card_code)) {
            //显示删除按钮
            setRightIconAndClick(R.mipmap.icon_white_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirm();
                }
            });
        }
        // Listeners are attached before fillViews, so setting the name text there also runs the
        // watcher, which stores the trimmed name back into the card.
        initListeners();
        fillViews();
        // Passing false only fills bankList in the background; the picker opens only when the user
        // taps the bank row.
        loadBankList(false);
    }

    private void initListeners() {
        et_card_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Spaces are removed before comparing, so a number shown as "6222 0212 3456" is
                // compared and checked as "622202123456".
                String cardId = et_card_code.getText().toString().replaceAll(" ", "");

                // Runs only when focus is lost and the number differs from the stored one, so
                // leaving an unchanged field sends no request. The number is stored before the
                // check, so the same number does not trigger a second check on the next focus
                // loss.
                if (!hasFocus && bankCardInfo != null && !cardId.equals(bankCardInfo.card_code)) {
                    bankCardInfo.card_code = cardId;
                    checkBankCard(bankCardInfo.card_code);
                }
            }
        });
        et_name.addTextChangedListener(cardNameWatcher);
    }


    @OnClick({R.id.bt_sure, R.id.ly_bank_code})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sure:
                // Bank code and name come from bankCardInfo, set by the picker, the card check and
                // the name watcher. The card number is read fresh from the field, so a number
                // typed without leaving the field is still sent.
                if (bankCardInfo != null) {
                    submitBankCard(bankCardInfo.bank_code, bankCardInfo.name
                            , et_card_code.getText().toString().replaceAll(" ", ""));
                }
                break;
            case R.id.ly_bank_code:
                // With no list loaded yet, the tap fetches it and opens the picker once it
                // arrives.
                if (bankList.size() > 0) {
                    showBankPicker();
                } else {
                    loadBankList(true);
                }
                break;
        }
    }

    private TextWatcher cardNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Keeps the card's name in step with every edit, trimmed, so the save button never has
            // to read the name field.
            if (bankCardInfo != null)
                bankCardInfo.name = editable.toString().trim();
        }
    };

    /**
     * Setting et_name's text fires cardNameWatcher; both cursors are moved to the end so typing
     * continues after the prefilled text.
     */
    private void fillViews() {
        if (bankCardInfo != null) {
            et_card_code.setText(bankCardInfo.card_code);
            tv_bank_code.setText(bankCardInfo.bank_name);
            et_name.setText(bankCardInfo.name);
            WeChatUtils.moveCursorToEnd(et_name);
            WeChatUtils.moveCursorToEnd(et_card_code);
        }
    }

    /**
     * Called both after a picker choice and after a successful card check; it changes the stored
     * code and the shown bank name together, so the two stay in step.
     */
    private void updateBankInfo(String code, String name) {
        if (bankCardInfo != null) {
            bankCardInfo.bank_code = code;
            bankCardInfo.bank_name = name;
            tv_bank_code.setText(bankCardInfo.bank_name);
        }
    }

    /**
     * On success the sent number is copied into the card before finishing, so the caller gets back
     * the number that was sent. On failure the screen stays open with the user's input.
     */
    private void submitBankCard(String bankCode, String name, String cardCode) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .editBankCard(bankCode, name, cardCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean bean) {
                        dismissLoading();
                        ToastUtils.show(bean.msg);
                        //完成
                        bankCardInfo.card_code = cardCode;
                        finishWithResult();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        // Codes 300 to 399 show the server's own message; any other failure shows
                        // a generic retry text.
                        if (code >= 300 && code < 400)
                            ToastUtils.show(msg);
                        else
                            ToastUtils.show("请求失败，请重试");
                    }
                })
        );
    }

    /**
     * The card is deleted only after the user confirms in the popup; cancelling does nothing.
     */
    private void showDeleteConfirm() {
        ContentCenterPopup popup = new ContentCenterPopup(this, "删除银行卡", "确认要删除该银行卡？");
        popup.setContentPopupListener(new ContentCenterPopup.ContentPopupListener() {
            @Override
            public void onConfirm() {
                deleteBankCard();
            }

            @Override
            public void onCancel() {

            }
        });
        new com.lxj.xpopup.XPopup.Builder(this).asCustom(popup).show();
    }

    /**
     * Sends no card data. On success bankCardInfo is replaced with a new empty bean, and that
     * empty card is what the caller gets back.
     */
    private void deleteBankCard() {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .deleteBankCard()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean bean) {
                        dismissLoading();
                        ToastUtils.show(bean.msg);
                        //清空数据
                        bankCardInfo = new BankCardInfoBean();
                        finishWithResult();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        if (code >= 300 && code < 400)
                            ToastUtils.show(msg);
                        else
                            ToastUtils.show("请求失败，请重试");
                    }
                })
        );
    }

    /**
     * Called only from the focus listener. The bank is filled in only when the server returns
     * card_info with a non-zero validated value; otherwise the current bank stays as it was and no
     * message is shown.
     */
    private void checkBankCard(String cardCode) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .checkBankCard(cardCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BankCardCheckDataBean>() {
                    @Override
                    public void onSuccess(BankCardCheckDataBean bean) {
                        dismissLoading();
                        if (bean != null && bean.card_info != null && bean.card_info.validated != 0) {
                            BankCardInfoBean checkCardInfo = bean.card_info;
                            updateBankInfo(checkCardInfo.bank_code, checkCardInfo.bank_name);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoading();
                        if (code >= 300 && code < 400)
                            ToastUtils.show(msg);
                        else
                            ToastUtils.show("请求失败，请重试");
                    }
                })
        );
    }

    /**
     * Returns RESULT_OK with the current bankCardInfo under the extra key that start uses; after a
     * delete this is the new empty bean.
     */
    private void finishWithResult() {
        Intent okIntent = new Intent();
        okIntent.putExtra("EXTRA_BANK_CARD_INFO", bankCardInfo);
        setResult(RESULT_OK, okIntent);
        finish();
    }

    /**
     * With showAfter true the picker opens once the list arrives; with false only bankList is
     * filled. A null response or a null bank_list leaves bankList unchanged.
     */
    private void loadBankList(boolean showAfter) {
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService()
                .getBankList()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BankListDataBean>() {
                    @Override
                    public void onSuccess(BankListDataBean data) {
                        if (data != null && data.bank_list != null) {
                            TreeMap<String, String> banks = data.bank_list;
                            // The list is cleared before refilling so a reload does not duplicate
                            // banks. TreeMap iteration yields entries in ascending key order, so
                            // keys "ABC" and "BOC" appear in that order.
                            bankList.clear();
                            for (Map.Entry<String, String> entry : banks.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                bankList.add(new BankInfoBean(key, value));
                            }
                        }
                        // Loading is dismissed and the picker is shown through runOnUiThread,
                        // which runs the code at once when already on the main thread and posts it
                        // otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                if (showAfter) {
                                    showBankPicker();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                if (code >= 300 && code < 400)
                                    ToastUtils.show(msg);
                                else
                                    ToastUtils.show("请求失败，请重试");
                            }
                        });
                    }
                })
        );
    }

    private void showBankPicker() {
        pickerShowing = true;
        // Index 0 is the default when no bank code matches. The loop does not stop at the first
        // hit, so if a code appears twice the later position is chosen.
        int defaultSelectIndex = 0;

        if (bankCardInfo != null && bankList.size() > 0) {
            for (int i = 0; i < bankList.size(); i++) {
                BankInfoBean info = bankList.get(i);
                if (bankCardInfo.bank_code.equals(info.code)) {
                    defaultSelectIndex = i;
                }
            }
        }
        com.bigkoo.pickerview.view.OptionsPickerView<BankInfoBean> pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is an index into bankList, the same list handed to setPicker below.
                BankInfoBean info = bankList.get(options1);
                updateBankInfo(info.code, info.name);
            }
        }).setTitleText("银行选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(defaultSelectIndex)
                .setBgColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setSubmitText("确认")
                .setCancelText("取消")
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBgColor(getResources().getColor(R.color.white))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvCustomOptions.setPicker(bankList);
        pvCustomOptions.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                pickerShowing = false;
            }
        });
        pvCustomOptions.show();
        // Hides the keyboard after showing the picker, so the number or name field's keyboard does
        // not stay over it.
        WeChatUtils.hideKeyboard(this);
    }

}
