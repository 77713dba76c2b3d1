/*
 * Runs the phone-number login screen. The user enters a phone number, requests an SMS code, and
 * submits both to the login endpoint. Text watchers re-check the get-code and login buttons after
 * every edit. A 60-second countdown timer locks the get-code button between requests and shares
 * its counting flag with updateGetCodeButton. A successful login replaces any cached account for
 * the returned user id, makes the new one the default and opens MainActivity. A 304 error opens a
 * WeChat authorization popup, and a WeChat code delivered later to the registered listener
 * triggers a second login that also sends that code.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.yb315.skb.R;
import com.yb315.skb.base.App;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.UpdateInfoBean;
import com.yb315.skb.bean.UseBean;
import com.yb315.skb.listener.ArticleChangeListener;
import com.yb315.skb.utils.RxSchedulers;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.lib_base.config.AppConstants;
import com.yb315.skb.lib_base.config.AppSettings;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.listener.ListenerRegistry;
import com.yb315.skb.network.RetrofitClient;
import com.yb315.skb.network.api.callback.ApiCallback;
import com.yb315.skb.ui.dialog.WXAuthPopup;
import com.yb315.skb.wxapi.WxApiHelper;

public class LoginActivity extends BaseActivity {
    /**
     * Starts the screen with a bare intent; this class passes and reads no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.ly_root)
    LinearLayout ly_root;

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.view_phone_line)
    View view_phone_line;
    @BindView(R.id.et_sms_verify)
    EditText et_sms_verify;
    @BindView(R.id.view_sms_verify_line)
    View view_sms_verify_line;
    /**
     * Underline of whichever input field most recently gained focus. The focus listeners in
     * setupListeners set it, and it is passed to scrollToView when the keyboard shows or hides. It
     * stays null until either field has been focused.
     */
    private View focusedLine;
    @BindView(R.id.bt_get_code)
    Button bt_get_code;

    @BindView(R.id.tv_protocol)
    TextView tv_protocol;

    @BindView(R.id.bt_login)
    Button bt_login;

    private ListenerRegistry<ArticleChangeListener> eventCenter;
    /**
     * Registered in onCreate and unregistered in onDestroy. onWeChatCode passes the received code
     * straight into loginWithWeChatCode, which repeats the login with that code added.
     */
    private ArticleChangeListener eventListener = new ArticleChangeListener() {
        @Override
        public void onWeChatCode(String code) {
            loginWithWeChatCode(code);
        }

        @Override
        public void onUpdateInfo(String info) {
            // The JSON payload is parsed on whichever thread delivered the callback. Only the
            // loading dismissal and the UpdateActivity launch are posted with runOnUiThread, so
            // the view work runs on the main thread.
            final UpdateInfoBean bean = new Gson().fromJson(info, UpdateInfoBean.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    UpdateActivity.start(LoginActivity.this, "1", bean.data.download_url, bean.data.version_msg, bean.data.app_size);
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // Enables the keyboard callbacks that drive onKeyboardVisibilityChanged below.
        registerKeyboardListener();
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean visible) {
        super.onKeyboardVisibilityChanged(visible);
        // Scrolls the root layout so the focused field's underline stays in view. focusedLine is
        // still null if neither field has gained focus yet.
        scrollToView(ly_root, focusedLine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before any request can be sent, so a WeChat code delivered
        // after the authorization popup reaches this activity.
        eventCenter = ListenerRegistry.getInstance();
        eventCenter.register(eventListener);
        String content = "用户登录代表同意《用户协议与隐私政策》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // The prefix is eight characters, so the span runs from index 8 to the end of the
        // 19-character string. Only the bracketed agreement title is clickable, and ProtocolSpan
        // type 0 opens the agreement page.
        spannableStringBuilder.setSpan(new ProtocolSpan(0), 8, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the TextView pass taps to ClickableSpan.onClick. The
        // transparent highlight colour stops the tapped span from flashing a selection background.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
        tv_protocol.setText(spannableStringBuilder);
        // Sets the login button's starting state before the watchers are attached. The get-code
        // button is first re-checked here when the phone text changes.
        updateLoginButton();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventCenter.unregister(eventListener);
        // Cancelling stops further onTick calls that would otherwise update the button of a
        // destroyed activity.
        countDownTimer.cancel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EXTRA_IS_FIRST", true);
    }

    @Override
    protected void initView() {
        // immersionBar is inherited from BaseActivity; init applies the ImmersionBar window
        // styling for this activity.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    private void setupListeners() {
        // Each focus listener acts only when focus is gained. Losing focus leaves focusedLine
        // unchanged, so it always holds the last field focused.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedLine = view_phone_line;
                }
            }
        });
        et_sms_verify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedLine = view_sms_verify_line;
                }
            }
        });
        // The phone watcher updates both buttons, but the SMS watcher updates only the login
        // button. Only the phone number decides whether a code can be requested.
        et_phone.addTextChangedListener(phoneWatcher);
        et_sms_verify.addTextChangedListener(smsWatcher);
    }

    @OnClick({
            R.id.bt_get_code,
            R.id.bt_login
    })
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_code:
                // Only emptiness is checked here. The 11-character length is enforced through the
                // button's enabled state in updateGetCodeButton.
                String phone = et_phone.getText().toString().trim();
                if (!StringUtils.isEmpty(phone)) {
                    requestSmsCode();
                } else {
                    ToastUtils.show("请输入手机号码");
                }
                break;
            case R.id.bt_login:
                login();
                break;
        }
    }

    private void resetCountDown() {
        // The flag is cleared first because updateGetCodeButton changes nothing while it is true.
        // CountDownTimer.cancel does not call onFinish, so the button must be re-checked here.
        countDownTimer.setCounting(false);
        countDownTimer.cancel();
        updateGetCodeButton();
    }

    /**
     * Counts 60 seconds in 1-second steps. This single instance is reused for every request and
     * restarted by start() in requestSmsCode.
     */
    private CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60000L, 1000L);

    class CodeCountDownTimer extends CountDownTimer {
        /**
         * True from the first onTick until onFinish or resetCountDown. While it is true,
         * updateGetCodeButton leaves the button alone, so editing the phone number cannot
         * re-enable it mid-countdown.
         */
        private boolean counting;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            // Rounds to whole seconds and then subtracts one, so the label counts down to 0s. For
            // example, 59990 ms rounds to 60 and shows 59s, and 1010 ms rounds to 1 and shows 0s.
            int seconds = (int) (Math.round((double) millisUntilFinished / 1000) - 1);
            bt_get_code.setText(seconds + "s");
            bt_get_code.setEnabled(false);
            bt_get_code.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onFinish() {
            counting = false;
            // The retry label is set first. updateGetCodeButton then enables the button only if
            // the phone field still holds exactly 11 characters.
            bt_get_code.setText("重新获取");
            updateGetCodeButton();
        }

        public boolean getCounting() {
            return counting;
        }

        public void setCounting(boolean counting) {
            this.counting = counting;
        }
    }

    private void updateGetCodeButton() {
        int phoneLength = et_phone.getText().toString().trim().length();
        if (!countDownTimer.getCounting()) {
            // The get-code button needs exactly 11 characters, whereas updateLoginButton accepts
            // 11 or more.
            if (phoneLength == 11) {
                bt_get_code.setEnabled(true);
                bt_get_code.setTextColor(getResources().getColor(R.color.white));
            } else {
                bt_get_code.setEnabled(false);
                bt_get_code.setTextColor(getResources().getColor(R.color.color_B3FFFFFF));
            }
        }
    }

    private void updateLoginButton() {
        int phoneLength = et_phone.getText().toString().trim().length();
        int smsVerifyLength = et_sms_verify.getText().toString().trim().length();
        // Both checks are minimum lengths on the trimmed text: 11 characters of phone number and 6
        // of code. Nothing else about the values is checked before login().
        if (phoneLength >= 11 && smsVerifyLength >= 6) {
            bt_login.setEnabled(true);
            bt_login.setTextColor(getResources().getColor(R.color.color_448BFF));
        } else {
            bt_login.setEnabled(false);
            bt_login.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
            updateGetCodeButton();
        }
    };

    private TextWatcher smsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };

    /**
     * Clickable part of the agreement text. linkType selects the page to open, and only type 0 is
     * handled.
     */
    private class ProtocolSpan extends ClickableSpan {
        private int linkType;

        public ProtocolSpan(int linkType) {
            this.linkType = linkType;
        }

        @Override
        public void onClick(View widget) {
            if (linkType == 0) {
                // The agreement page lives under the configured base URL and opens in
                // CommonAWebActivity with its title.
                String url = AppConstants.baseUrl + "h5/StaticPage/slas.html";
                String title = "用户协议与隐私政策";
                CommonAWebActivity.start(LoginActivity.this, title, url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips ClickableSpan's default underline and link colour. The link
            // is drawn in plain white on a transparent background.
            ds.bgColor = Color.TRANSPARENT;
            ds.linkColor = Color.TRANSPARENT;
            ds.setColor(getResources().getColor(R.color.white));
        }
    }

    private void requestSmsCode() {
        String phone = et_phone.getText().toString().trim();
        showLoading();
        // The countdown starts only in onSuccess, after the server accepts the request. A failed
        // request leaves the button usable.
        addDisposable(RetrofitClient.getInstance().getService().requestLoginCode(phone)
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean bean) {
                        dismissLoading();
                        ToastUtils.show(bean.msg);
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(int code, String message) {
                        dismissLoading();
                        resetCountDown();
                        // For codes 300 to 399 the server's message is shown as is. Any other code
                        // shows a generic retry prompt.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                        } else {
                            ToastUtils.show("请求失败，请重试");
                        }
                    }
                }));
    }

    private void login() {
        String phone = et_phone.getText().toString().trim();
        String smsCode = et_sms_verify.getText().toString().trim();
        showLoading();
        // Sends the trimmed phone number and SMS code together with the device token stored in
        // AppSettings.
        addDisposable(RetrofitClient.getInstance().getService().login(phone, smsCode, AppSettings.getDeviceToken())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<UseBean>() {
                    @Override
                    public void onSuccess(UseBean bean) {
                        AccountManager accountManager = AccountManager.getInstance(App.getAppContext());
                        // 清除该用户原来的信息缓存
                        if (accountManager.hasAccount(bean.info.user_id)) {
                            accountManager.removeAccount(accountManager.getAccount(bean.info.user_id));
                        }
                        // A new Account keyed by the returned user id is filled from the response.
                        // bean.info and bean.easemob are read without null checks, so a successful
                        // response must contain both.
                        account = new Account(App.getAppContext(), bean.info.user_id);
                        account.setToken(bean.token);
                        account.setAuthKey(bean.authkey);
                        account.setTel(bean.info.user_tel);
                        account.setWxNickName(bean.info.user_wxnickname);
                        account.setAvatar(bean.info.user_avatar);
                        account.setGender(bean.info.user_gender);
                        account.setVipType(bean.info.user_vip_type);
                        account.setVipEnd(bean.info.user_vip_ed);
                        account.setIsVip(bean.info.is_vip);
                        account.setIsApply(bean.info.user_is_apply);
                        account.setAllBonus(bean.info.user_all_bonus);
                        account.setUnionId(bean.info.user_unionid);
                        account.setOpenId(bean.info.user_openid);
                        account.setEaseUser(bean.easemob.username);
                        account.setEasePsw(bean.easemob.password);
                        account.setAuthorName(bean.author_name);
                        // The account is added before it is made default. After load(),
                        // account is replaced by what getDefaultAccount() returns, not the
                        // object built above.
                        accountManager.addAccount(account);
                        accountManager.setDefaultAccount(account);
                        accountManager.load();
                        account = accountManager.getDefaultAccount();

                        dismissLoading();
                        // finish() after starting MainActivity removes the login screen from the
                        // back stack.
                        MainActivity.start(LoginActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                            // On 304 the server's message is shown, and then the WeChat
                            // authorization popup opens. A code later delivered to onWeChatCode
                            // retries the login through loginWithWeChatCode.
                            if (code == 304) {
                                showWeChatAuthPopup();
                            }
                        } else {
                            ToastUtils.show("登录失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Repeats login() with the WeChat authorization code added. It reads the phone and SMS fields
     * again, so they must still hold the values from the first attempt.
     */
    private void loginWithWeChatCode(String weChatCode) {
        String phone = et_phone.getText().toString().trim();
        String smsCode = et_sms_verify.getText().toString().trim();
        showLoading();
        addDisposable(RetrofitClient.getInstance().getService().loginWithCode(phone, smsCode, weChatCode, AppSettings.getDeviceToken())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<UseBean>() {
                    @Override
                    public void onSuccess(UseBean bean) {
                        AccountManager accountManager = AccountManager.getInstance(App.getAppContext());
                        // 清除该用户原来的信息缓存
                        if (accountManager.hasAccount(bean.info.user_id)) {
                            accountManager.removeAccount(accountManager.getAccount(bean.info.user_id));
                        }
                        account = new Account(App.getAppContext(), bean.info.user_id);
                        account.setToken(bean.token);
                        account.setAuthKey(bean.authkey);
                        account.setTel(bean.info.user_tel);
                        account.setWxNickName(bean.info.user_wxnickname);
                        account.setAvatar(bean.info.user_avatar);
                        account.setGender(bean.info.user_gender);
                        account.setVipType(bean.info.user_vip_type);
                        account.setVipEnd(bean.info.user_vip_ed);
                        account.setIsVip(bean.info.is_vip);
                        account.setIsApply(bean.info.user_is_apply);
                        account.setAllBonus(bean.info.user_all_bonus);
                        account.setUnionId(bean.info.user_unionid);
                        account.setOpenId(bean.info.user_openid);
                        account.setEaseUser(bean.easemob.username);
                        account.setEasePsw(bean.easemob.password);
                        account.setAuthorName(bean.author_name);
                        accountManager.addAccount(account);
                        accountManager.setDefaultAccount(account);
                        accountManager.load();
                        account = accountManager.getDefaultAccount();

                        dismissLoading();
                        MainActivity.start(LoginActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        dismissLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(message);
                            // Another 304 reopens the popup, so the user can try the authorization
                            // again.
                            if (code == 304) {
                                showWeChatAuthPopup();
                            }
                        } else {
                            ToastUtils.show("登录失败，请重试");
                        }
                    }
                }));
    }

    private void showWeChatAuthPopup() {
        // The popup is shown before its listener is attached. Confirming authorization asks
        // WxApiHelper to send the WeChat auth request.
        WXAuthPopup popup = new WXAuthPopup(this);
        new XPopup.Builder(this).asCustom(popup).show();
        popup.setOnWXAuthListener(new WXAuthPopup.OnWXAuthListener() {
            @Override
            public void onAuthorized() {
                WxApiHelper.getInstance().sendAuthRequest();
            }
        });
    }
}
